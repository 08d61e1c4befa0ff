/*
 * Turns the actions supplied by an AbstractEditorKitActions instance for one text component into a
 * toolbar, a popup menu and keyboard shortcuts. Both the toolbar and the popup read a two-level
 * array in which each inner array is a group of actions, and a separator is placed between groups.
 * Shortcuts are resolved by action name and written into the component's own input and action
 * maps.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;

/**
 * EditorActions builds toolbars, popup menus and key bindings for the actions
 * of an editor.
 */
public class EditorActions {
	private static final transient Log log = LogFactory.getLog(GuiUtils.class);
	
    protected JTextComponent editor;
    protected AbstractEditorKitActions editorKitActions;
    
    /**
     * Creates a new EditorActions object for an editor.
     */
    public EditorActions(JTextComponent editor) {
        this.editor = editor;
        // Every later lookup goes through this per-component action set, so it must be created
        // before any other method runs.
        this.editorKitActions = AbstractEditorKitActions.forComponent(editor);
    }
    
    /**
     * Returns a toolbar with default actions added.
     */
    public JToolBar getToolbar() {
        Action[][] tbActions = editorKitActions.getToolbarActions();
        JToolBar toolbar = new JToolBar();
        
        // A fixed toolbar with rollover borders, so buttons show their frame only under the mouse.
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        for (int i = 0; i < tbActions.length; ++i) {
            for (int j = 0; j < tbActions[i].length; ++j) {
                JButton b = new JButton();
                b.setAction(tbActions[i][j]);
                // Must follow setAction, which copies the action's name into the button text;
                // clearing it afterwards leaves an icon-only button.
                b.setText("");
                toolbar.add(b);
            }
            // A separator goes only between groups, so [[a, b], [c]] yields a, b, separator, c,
            // with nothing after the last group.
            if (i != tbActions.length - 1) {
                toolbar.addSeparator();
            }
        }
        return toolbar;
    }
    
    /**
     * Returns a default PopupMenu for the editor.
     */
    public JPopupMenu getPopupMenu() {
        Action[][] popActions = editorKitActions.getPopupMenuActions();
        JPopupMenu pMenu = new JPopupMenu();
        
        for (int i = 0; i < popActions.length; ++i) {
            for (int j = 0; j < popActions[i].length; ++j) {
                // JPopupMenu.add(Action) builds a menu item from the action, keeping its name as
                // the label.
                pMenu.add(popActions[i][j]);
            }
            if (i != popActions.length - 1) {
                pMenu.addSeparator();
            }
        } 
        return pMenu;
    }
    
    /**
     * Binds the standard keyboard shortcuts to the editor actions.
     */
    public void bindActions() {
        bindAction("cut", 
            KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK));
        bindAction("copy",
            KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK));
        bindAction("paste",
            KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK));
        bindAction("bold", 
            KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
        bindAction("underline",
            KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK));
        bindAction("italic",
            KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
        bindAction("subscript",
            KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK));
        bindAction("superscript",
            KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, InputEvent.CTRL_MASK));
    }
    
    /**
     * Names the action kit does not provide are skipped silently, so a kit may support only some
     * of these shortcuts.
     */
    protected void bindAction(String actionName, KeyStroke ks) {
        Action action = editorKitActions.byName(actionName);
        if (null == action) {
            return;
        }
        InputMap inputMap = editor.getInputMap();
        ActionMap actionMap = editor.getActionMap();
        inputMap.put(ks, action); // associate shortcut with the action key
        // The Action object itself serves as the lookup key in both maps, so no separate string
        // key is needed.
        actionMap.put(action, action); // associate key with an action
    }
}
