/*
 * Drives the property panel for a canvas object. The "visibility" checkbox writes VISIBLE or
 * HIDDEN into the value model, and the label fields are hidden when a labelable object has no
 * label on its sheet. Two buttons open popup menus listing the object's parents and children.
 * Choosing an entry rebinds the owning dialog to that object and makes it the sheet's sole
 * selection, but only if the mode settings allow editing it. A button ignores a click that comes
 * within the multi-click interval after its menu was cancelled.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.objcontrollers.LabelController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.AbstractPanelController;
import rus.sketchpad.gui.components.helpers.ArrowIcon;
import rus.sketchpad.helpers.binding.SheetResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;

public class BaseObjectViewController extends AbstractPanelController {
    private static final Log log = LogFactory.getLog(BaseObjectViewController.class); 

    /**
     * Field initializers run after super(panel) returns, so the engine they query must already be
     * set up by the parent constructor.
     */
    protected final JCheckBox chkVisible = (JCheckBox)engine.find("$visibility");
    protected final JButton btnParents = (JButton)engine.find("$parents");
    protected final JButton btnChildren = (JButton)engine.find("$children");
    
    public BaseObjectViewController(JComponent panel) {
        super(panel);

        final ValueModel valueModel = model.getValueModel("visibility");
        chkVisible.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (chkVisible.isSelected())
                    valueModel.setValue(Visibility.VISIBLE);
                else
                    valueModel.setValue(Visibility.HIDDEN);
            }
        });
        // The listener is already attached here, so setting the initial checkbox state writes the
        // matching visibility back into the model.
        Visibility visibility = (Visibility)valueModel.getValue();
        chkVisible.setSelected(visibility.isVisible());
        
        configureChildrenAndParentsButtons();
        
        // Hide the label fields when the object has no label
        Component label = engine.find("label");
        Component labelLabel = engine.find("$labelLabel");
        ICanvasObject obj = getCanvasObject();
        ISheet sheet = getSheet();
        // Only labelable objects are checked; any other object keeps both label fields visible.
        if (obj instanceof ILabelable && LabelController.findLabel(sheet, (ILabelable)obj) == null) {
            label.setVisible(false);
            labelLabel.setVisible(false);
        }
    }
    
    protected void configureChildrenAndParentsButtons() {
        ISheet sheet = getSheet();
        ICanvasObject obj = getCanvasObject();
        // Parents come from the object itself, while children are found by searching every object
        // on the sheet.
        List<ICanvasObject> parents = obj.getParents();
        List<ICanvasObject> children = ModelHelpers.getChildren(obj, sheet.getObjects());

        JPopupMenu parentsMenu = new JPopupMenu();
        JPopupMenu childrenMenu = new JPopupMenu();
        for (ICanvasObject o: parents)
            parentsMenu.add(new EditObjectAction(this, o, sheet));
        for (ICanvasObject o: children)
            childrenMenu.add(new EditObjectAction(this, o, sheet));

        // A button with an empty list is disabled and shows the gray disabled arrow icon instead.
        btnParents.setEnabled(!parents.isEmpty());
        btnChildren.setEnabled(!children.isEmpty());
        
        btnParents.setIcon(new ArrowIcon());
        btnParents.setDisabledIcon(new ArrowIcon(Color.GRAY));
        btnParents.addActionListener(new FixedMenuPopperButtonAction(btnParents, parentsMenu));
        
        btnChildren.setIcon(new ArrowIcon());
        btnChildren.setDisabledIcon(new ArrowIcon(Color.GRAY));
        btnChildren.addActionListener(new FixedMenuPopperButtonAction(btnChildren, childrenMenu));
    }

    /**
     * A menu entry is titled by the object's toString(). It is disabled when built if editing is
     * forbidden. The same check runs again at click time, so mode settings changed after the menu
     * was built still apply.
     */
    static final class EditObjectAction extends AbstractAction {
        private final ICanvasObject object;
        private final ISheet sheet;
        private final BaseObjectViewController controller;

        public EditObjectAction(BaseObjectViewController controller, ICanvasObject obj, ISheet sheet) {
            super(obj.toString());
            this.controller = controller;
            this.object = obj;
            this.sheet = sheet;
            if (!sheet.getWorkbook().getApplication().getModeSettings().canEdit(this.object))
                setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            if (sheet.getWorkbook().getApplication().getModeSettings().canEdit(object)) {
                controller.getDialog().rebind(new SheetResolver(sheet, object));
                // The selection is cleared before adding, so the chosen object ends up as the only
                // selected one.
                sheet.getSelection().clear();
                sheet.getSelection().add(object);
            }
        }
    }

    static class FixedMenuPopperButtonAction extends PopperButtonAction {
        private JPopupMenu menu;
        
        public FixedMenuPopperButtonAction(JComponent button, JPopupMenu menu) {
            super(button);
            this.menu = menu;
        }

        @Override
        protected JPopupMenu getPopupMenu() {
            return menu;
        }
    }

    abstract static class PopperButtonAction implements ActionListener {
        /**
         * Shared by all popper buttons; taken from the desktop property, or 200 ms when the
         * toolkit does not provide it.
         */
        private static long multiClickInterval; 
        static {             
            Object p = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval"); 
            if (p != null) 
                multiClickInterval = ((Number)p).longValue(); 
            else  
                multiClickInterval = 200; 
        } 
        
        /**
         * Zero makes the time since the last close huge, so the first click is never ignored.
         */
        private long lastPopupClosed = 0;
        private JComponent button;
        
        public PopperButtonAction(JComponent button) {
            this.button = button;
        }
        
        /**
         * Only a cancel updates the timestamp; choosing an item does not. Example: with a 200 ms
         * interval and a cancel at t=1000, a click at 1150 (difference 150) is ignored, while a
         * click at 1300 shows the menu.
         */
        public void actionPerformed(ActionEvent e) {
            // Check if last popup was closed in last "multiClickInterval" milliseconds,
            // if true - ignore that click
            if (System.currentTimeMillis() - lastPopupClosed <= multiClickInterval)  return;
            
            final JPopupMenu menu = getPopupMenu();
            menu.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuCanceled(PopupMenuEvent e) { lastPopupClosed = System.currentTimeMillis(); }
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
            }); 
            // Placed at x 0 and y equal to the button height, directly under the button's left
            // edge.
            menu.show(button, 0, button.getHeight());
        }
        
        protected abstract JPopupMenu getPopupMenu();
    }
}
