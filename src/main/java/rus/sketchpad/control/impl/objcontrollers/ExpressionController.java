/*
 * On a left click, creates a text object whose content is a script expression, initially 0;, shown
 * with the configured expression format. The object is added as an undoable change and its edit
 * dialog is then opened.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.EventUtils;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * <promo>
 * Конмпонент рисования выражения
 * </promo>
 */
public class ExpressionController extends AbstractComponentController
{
	public static final String EXPRESSION_FACTORY_TYPE_ID = "component-expression";
	
	public ExpressionController() {
		super(EXPRESSION_FACTORY_TYPE_ID, "controllers.expression", "cursors.expression");
	}

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);

		if (EventUtils.isLeftButton(e)) {
			ISpaceTransformer spaceTrans = getViewCanvas().getSpaceTransformer();
			// Converts the click from screen to logical coordinates, and getComponentOrigin
			// derives the object's origin from that point.
			Vector2D point = spaceTrans.toLogical(e.getPoint());
			// The object is built by the text factory, not by the factory id passed to the
			// superclass.
			TextObjectFactory factory = (TextObjectFactory) getApplication().getGlobalFactory().getFactory("component-text");

			String uid = factory.createNextObjectUid(getActiveSheet());
			Vector2D origin = getComponentOrigin(point);
			
			ConstructionDefaults cons = getApplication().getConstructionDefaults();
			
			String format = getApplication().getConstructionDefaults().getExpressionFormat();
			ComponentStyle style = cons.createExpressionStyle();
			CommonModelRestriction modRest = cons.createMR(ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION);
			TextObject textObject = new TextObject(factory, uid, origin, style, modRest);

			textObject.setGlue(new ExpressionGlue(getActiveSheet().getScriptingContext(), "0;", format));

			// The object is added undoably before the dialog opens, so it already exists on the
			// sheet while it is being edited.
			ModelHelpers.addObjectUndoable(getActiveSheet(), textObject);
			textObject.getController().showEditDialog(getActiveSheet(), getViewCanvas());
		}
	}
}
