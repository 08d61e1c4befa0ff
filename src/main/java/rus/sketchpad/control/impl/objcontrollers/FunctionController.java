/*
 * Places a new function component on a left mouse press. The click point is converted to logical
 * coordinates, and a function object is built with the factory's next uid, the expression style
 * and restriction defaults, and the string "x". It is then added with undo support and opened for
 * editing.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;

import rus.sketchpad.control.ControlUtils;
import rus.sketchpad.control.EventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObjectFactory;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Контроллер, создающий новую функцию.
 * Создается функция одной переменной в точке нажатия мыши.
 */
public class FunctionController extends AbstractComponentController
{
  /**
   * Конструктор.
   */
  public FunctionController()
  {
    // The same factory id is used for the lookup in mousePressed.
    super("component-scalar-function", "controllers.function", "cursors.function");
  }


  public void mousePressed(MouseEvent e)
  {
    // The base handler runs for every button; creation happens only for the left one.
    super.mousePressed(e);

    if (EventUtils.isLeftButton(e))  {
        final IViewCanvas canvas = getViewCanvas();
        final ISheet sheet = getActiveSheet();

        final Vector2D zero = canvas.getSpaceTransformer().toLogical(e.getPoint());

        // Правильно создаем новую функцию и добавляем в лист по нажатию на мысь

        final FunctionObjectFactory factory = (FunctionObjectFactory) getApplication().
                getGlobalFactory().
                getFactory("component-scalar-function");

        final String uid = factory.createNextObjectUid(sheet);

        final ConstructionDefaults defaults = getApplication().
                getConstructionDefaults();

        final ComponentStyle style = defaults.createExpressionStyle();

        final CommonModelRestriction mr = defaults.createMR(
                ConstructionDefaults.ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION);

        // The component origin is derived from the logical click point by getComponentOrigin
        // rather than taken directly.
        final FunctionObject object = new FunctionObject(
                factory,
                sheet.getScriptingContext(),
                "x",
                uid,
                getComponentOrigin(zero),
                style,
                mr);

        // вместо пустой геометрии задаем пустой Glue
        object.setGlue(new EmptyComponentGlue());
        // Adding with undo support happens before editing, so the object is already on the sheet
        // when the editor opens.
        ModelHelpers.addObjectUndoable(sheet, object);

        ControlUtils.editObject(canvas, sheet, object);
      }
  }
}
