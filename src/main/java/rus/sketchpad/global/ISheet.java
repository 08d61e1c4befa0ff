/*
 * A workbook sheet holding canvas objects addressed by uid, with its own selection, tracer,
 * settings, undo manager and sheet listeners. A space transformer, a logical canvas rectangle and
 * a view top-left corner tie logical coordinates to the view. Objects can be added as temporary
 * and later rolled back or committed under a command name. The sheet is storable and scriptable,
 * and it takes part in event delegation.
 */
package rus.sketchpad.global;

import java.awt.geom.Rectangle2D;
import java.util.List;

import rus.sketchpad.helpers.scripting.IScriptable;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.events.IDelegatingEventTarget;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.IStorable;
import rus.sketchpad.view.SpaceTransformer;

public interface ISheet extends IStorable, IDelegatingEventTarget, IScriptable {
	public List getObjects();

	/**
	 * Tells whether some object on this sheet already uses uid.
	 */
	public boolean isUidOccuped(String uid);

	public ICanvasObject getObjectByUid(String uid);

	public String getName();

	public void addObject(ICanvasObject canvasObject);

	public void removeObject(ICanvasObject canvasObject);

	public ISelection getSelection();

	public ITracer getTracer();

	/**
	 * Reports membership in the temporary list, which rollbackTemporary and commitTemporary empty.
	 */
	public boolean isTemporary(ICanvasObject canvasObject);

	public void addTemporaryObject(ICanvasObject canvasObject);

	public void removeTemporaryObject(ICanvasObject canvasObject);

	public List getTemporaryObjects();

	/** Rollback temporary object creation (delete all temporary objects and clear list) */
	public void rollbackTemporary();

	/** Commit temporary object creation (make objects persistent and clear list) */
	public void commitTemporary(String commandName);

	public IWorkbook getWorkbook();

	/** Gets shared scripting context from workbook */
	public IScriptingContext getScriptingContext();

	public void addSheetListener(ISheetListener listener);

	public void removeSheetListener(ISheetListener sheetListener);

	public void setName(String name);

	public ISheetSettings getSettings();

	/**
	 * Each sheet exposes its own undo manager, so undo history is kept per sheet.
	 */
	public UndoManager getUndoManager();

	public void destroy();

	public void setLogicalCanvasBounds(Rectangle2D logicalCanvasBounds);

	public Rectangle2D getLogicalCanvasBounds();

	public Vector2D getViewTopLeftCorner();

	public void setViewTopLeftCorner(Vector2D viewTopLeftCorner);

	public SpaceTransformer getSpaceTransformer();
}
