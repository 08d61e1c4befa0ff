/*
 * Binds the glue's x and y expressions on one root model with a bindExpressionField call per
 * coordinate, each with its own expression field and its own value and script buttons.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.binding.IBeanModel;

public class FixedTranslateGlueViewController extends BaseExpressionViewController {
    private static final Log log = LogFactory.getLog(FixedTranslateGlueViewController.class);

    public FixedTranslateGlueViewController(JComponent panel) {
       super(panel);
       IBeanModel model = getRootModel();
       bindExpressionField(model, "glue->x", "x" ,"$expressionX", "$btnValueX", "$btnScriptX");
       bindExpressionField(model, "glue->y", "y" ,"$expressionY", "$btnValueY", "$btnScriptY");
   }
}
