/*
 * Places a new text component where the user left-clicks and opens its edit dialog straight away.
 * `mousePressed` converts the screen point to logical coordinates and builds a `TextObject` with
 * the default text style and the text model restriction. It adds the object to the active sheet
 * through the undo-aware helper, then shows that object's own editor.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.EventUtils;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class TextController
    extends AbstractComponentController
{

	/*=====================s====================================================
	|* Init
	|*-----------------------------------------------------------------------=*/

	public TextController()
	{
		super("component-text", "controllers.text", "cursors.text");
	}

	/*=====================s====================================================
	|* Обработка мыши
	|*-----------------------------------------------------------------------=*/

	public void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);
		// Only the left button creates a component; other buttons get just the base handling
		// above.
		if (EventUtils.isLeftButton(e))
		{
			Vector2D mousePoint = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
			// The factory is looked up in the global factory under "component-text" rather than
			// taken from the controller.
			TextObjectFactory f = (TextObjectFactory) getApplication().getGlobalFactory().getFactory("component-text");
			String uid = f.createNextObjectUid(getActiveSheet());
			ConstructionDefaults defaults = getApplication().getConstructionDefaults();
			ComponentStyle style = defaults.createTextStyle();
			CommonModelRestriction mr = defaults.createMR(ConstructionDefaults.ModelRestrictionFor.TEXT_MODEL_RESTRICTION);
			// The position is whatever `getComponentOrigin` returns for the logical click point,
			// not the raw point itself.
			TextObject obj = new TextObject(f, uid, getComponentOrigin(mousePoint), style, mr);
			obj.setGlue(new EmptyComponentGlue());
			ModelHelpers.addObjectUndoable(getActiveSheet(), obj);
			// The dialog opens only after the object has been added, so the editor works on an
			// object already on the sheet.
			obj.getController().showEditDialog(getActiveSheet(), getViewCanvas());
		}
	}
}
