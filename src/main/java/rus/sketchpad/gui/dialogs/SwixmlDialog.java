/*
 * Base dialog that builds its components from a Swixml form during construction. Every constructor
 * calls buildGUI, so a subclass's assingComponents override runs before that subclass's field
 * initializers and constructor body. Without a form path, the descriptor is looked up from the
 * runtime class and inserted into the dialog itself. With a path, the resource is loaded through
 * the class loader into the content pane.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import rus.sketchpad.gui.GuiUtils;

public abstract class SwixmlDialog extends AbstractDialog {
    private final static Log log = LogFactory.getLog(SwixmlDialog.class);

	protected String xulFormPath = null;
	protected SwingEngine swingEngine;

	public SwixmlDialog() {super(GuiUtils.getRootFrame()); buildGUI(); };
	/**
	 * The path is stored before buildGUI, which reads it.
	 */
	protected SwixmlDialog(String xulFormPath) {super(GuiUtils.getRootFrame()); this.xulFormPath = xulFormPath; buildGUI(); };
	protected SwixmlDialog(Frame owner) {super(owner); buildGUI();};
	protected SwixmlDialog(Dialog owner) {super(owner); buildGUI();};
	protected SwixmlDialog(Frame owner, String xulFormPath) {super(owner); this.xulFormPath = xulFormPath; buildGUI(); };
	protected SwixmlDialog(Dialog owner, String xulFormPath) {super(owner); this.xulFormPath = xulFormPath; buildGUI(); };
	protected SwixmlDialog(Frame owner, boolean modal) {super(owner, modal); buildGUI();};
	protected SwixmlDialog(Frame owner, boolean modal, String xulFormPath) {super(owner, modal); this.xulFormPath = xulFormPath; buildGUI();};

	protected void buildGUI() {
        // Builds a new engine on each call, so a rebuild replaces the id map.
        swingEngine = new SwingEngine(this);
        try {
        	if (xulFormPath == null)
        		swingEngine.insert(GuiUtils.findSwixmlDescriptor(getClass()), this);
        	else
        		swingEngine.insert(
					getClass().getClassLoader().getResource(xulFormPath), 
					getContentPane()
				);
        	assingComponents(swingEngine.getIdMap());
        } catch (Exception e) {
            log.error("Error in loading Swixml XUL file", e);
            // A failed form load aborts construction with an unchecked exception.
            throw new RuntimeException("Error in loading Swixml XUL file", e);
        }
	}

	protected void assingComponents(Map idMap) {
		// Default hook: hands the id map to GuiUtils to assign the components onto this dialog.
		GuiUtils.assignComponents(idMap, this);
	}
}
