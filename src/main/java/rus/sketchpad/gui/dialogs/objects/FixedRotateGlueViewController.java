/*
 * Binds the glue's "angle" expression on the root model by passing its "glue->angle" path,
 * property name, script field and value/script buttons to bindExpressionField.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FixedRotateGlueViewController extends BaseExpressionViewController {
    private static final Log log = LogFactory.getLog(FixedRotateGlueViewController.class);

    public FixedRotateGlueViewController(JComponent panel) {
       super(panel);

       bindExpressionField(getRootModel(),
               "glue->angle", "angle", "$scriptAngle", "$btnValueAngle", "$btnScriptAngle");
    }
}
