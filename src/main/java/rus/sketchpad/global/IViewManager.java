/*
 * Gives the workbook, command manager and view canvas, and displays status text and x/y
 * coordinates.
 */
package rus.sketchpad.global;

import org.pietschy.command.CommandManager;

import rus.sketchpad.view.IViewCanvas;

public interface IViewManager {
	public IWorkbook getWorkbook();

	public CommandManager getCommandManager();

	public IViewCanvas getViewCanvas();

	public void showStatus(String status);

	public void showCoords(double x, double y);
}
