/*
 * Storable display settings of one sheet: background color and image, trace image, grid visibility
 * and step, whether hidden objects are shown, and autoresize. Change listeners can be registered
 * for updates.
 */
package rus.sketchpad.global;

import java.awt.Color;
import java.awt.Image;

import javax.swing.event.ChangeListener;

import rus.sketchpad.storage.IStorable;

public interface ISheetSettings extends IStorable {
	public Color getBackgroundColor();

	public void setBackgroundColor(Color backgroundColor);

	public Image getBackgroundImage();

	public void setBackgroundImage(Image backgroundImage);

	public Image getTraceImage();

	public void setTraceImage(Image traceImage);

	public boolean isShowGrid();

	public void setShowGrid(boolean showGrid);

	public double getGridStep();

	public void setGridStep(double gridStep);

	public boolean isShowHidden();

	public void setAutoresize(boolean autoresize);

	public boolean isAutoresize();

	public void setShowHidden(boolean showHidden);

	public void addChangeListener(ChangeListener listener);

	public void removeChangeListener(ChangeListener listener);
}
