/*
 * Base class for controllers of property-editor panels. At construction it reads the panel's
 * SwingEngine and bean model from client properties. For the sheet, canvas, edited object and root
 * model it walks up the component tree to the enclosing PropertiesEditorDialog. Getters that go
 * through the dialog work only once the panel sits inside such a dialog.
 */
package rus.sketchpad.gui.components;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.helpers.binding.IBeanModel;
import rus.sketchpad.helpers.binding.IObjectResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.IViewCanvas;

public class AbstractPanelController
{
    static private final Log log = LogFactory.getLog(AbstractPanelController.class);

    protected final JComponent panel;
    protected final SwingEngine engine;
    protected final IBeanModel model;

    public AbstractPanelController(JComponent panel)
    {
        this.panel = panel;
        // Both client properties must be set on the panel before the controller is built. They are
        // read only here into final fields, so a later change is never seen.
        this.engine = (SwingEngine) panel.getClientProperty("swing-engine");
        this.model  = (IBeanModel)  panel.getClientProperty("bean-model");
    }

    /**
     * Looks the component up by name in the panel's SwingEngine on each call.
     */
    protected void setVisible(String name, boolean visible)
    { engine.find(name).setVisible(visible); }

    protected void setEnabled(String name, boolean enabled)
    { engine.find(name).setEnabled(enabled); }

    public ISheet getSheet()
    { return getDialog().getSheet(); }

    public IViewCanvas getViewCanvas()
    { return getDialog().getViewCanvas(); }

    public IObjectResolver getObjectResolver()
    { return getDialog().getTarget(); }

    /**
     * getAncestorOfClass returns null when the panel has no PropertiesEditorDialog ancestor, so
     * every getter built on this fails outside such a dialog.
     */
    public PropertiesEditorDialog getDialog()
    { return (PropertiesEditorDialog)SwingUtilities.getAncestorOfClass(PropertiesEditorDialog.class, panel); }

    /**
     * Assumes the target's value is an ICanvasObject; any other value makes the cast throw
     * ClassCastException.
     */
    public ICanvasObject getCanvasObject()
    { return (ICanvasObject)getDialog().getTarget().getValue(); }
    
    public IBeanModel getRootModel()
    { return getDialog().getBeanModel(); }
}
