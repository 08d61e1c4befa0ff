/*
 * Binds the glue's "factor" expression on the root model by passing its "glue->factor" path,
 * property name, script field and value/script buttons to bindExpressionField.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FixedHomothetyGlueViewController extends BaseExpressionViewController {
    private static final Log log = LogFactory.getLog(FixedHomothetyGlueViewController.class);

    public FixedHomothetyGlueViewController(JComponent panel) {
       super(panel);

       bindExpressionField(getRootModel(),
           "glue->factor", "factor", "$scriptFactor", "$btnValueFactor", "$btnScriptFactor");
    }
}
