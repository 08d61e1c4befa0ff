/*
 * Builds a command manager configuration document for the export and opens ExportAsAppletDialog
 * with its root element. It uses the workbook's own commands element when one exists, and
 * otherwise the configuration named by fallbackConfigName.
 */
package rus.sketchpad.control.impl.controllers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.gui.dialogs.ExportAsAppletDialog;

public class ExportAsAppletController extends AbstractActionController {

    private static final Log log = LogFactory.getLog(ExportAsAppletController.class);

    public static final String TYPE_ID = "export-as-applet";

    public static final String EXPORT_ID = "export-as-applet";

    /**
     * Export name, used both to generate the configuration and by the dialog.
     */
    private String name;
    private String title;
    /**
     * Name of the configuration used when the workbook has no commands element of its own.
     */
    private String fallbackConfigName;

    public ExportAsAppletController(String name, String title,
            String fallbackConfigName) {
        super(TYPE_ID);
        this.name = name;
        this.title = title;
        this.fallbackConfigName = fallbackConfigName;
    }

    public void execute(ActionControllerEvent evt) {
        Document doc = null;
        IApplicationGlobal application = getApplication();
        Element commands = application.getWorkbook().getCommandsElement();

        try {
            if (null != commands) {
                // Clones the workbook's element, so the generator receives a detached copy and the
                // workbook's own element is left untouched.
                doc = ViewManager.generateCommandManagerConfig(name, (Element) commands.clone());
            } else {
                doc = ViewManager.generateCommandManagerConfig(name, fallbackConfigName);
            }
        } catch (Exception e) {
            // Any failure while generating the configuration is rethrown unchecked, and the dialog
            // is not shown.
            throw new RuntimeException(e);
        }

        ExportAsAppletDialog dialog = new ExportAsAppletDialog(application, name, title, doc.getRootElement());
        dialog.setVisible(true);
    }
}
