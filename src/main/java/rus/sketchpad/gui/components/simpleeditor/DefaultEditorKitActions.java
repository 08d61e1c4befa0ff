/*
 * Registers the standard editing actions of a text component under string names and groups them
 * for the toolbar and the popup menu. The constructor fills the name map through createActions,
 * and getToolbarActions then fetches its entries by those same names, so a key renamed in one
 * place must change in the other. The popup groups instead construct fresh action objects on each
 * call. The static log is shared with this package's action classes for their error reports.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the defalt implementation of EditorKitActions and contains standard
 * actions for editor kits.
 */
public class DefaultEditorKitActions extends AbstractEditorKitActions {
	
	static final Log log = LogFactory.getLog(DefaultEditorKitActions.class);
	
    // constants; import these to use them in your custom actions
    public static final String DELETE_ACTION_NAME = "delete";
    public static final String SELECT_ALL_ACTION_NAME = "select-all";
    public static final String FORMAT_SEGMENT_NAME_ACTION_NAME = "format-segment-name";
    
    public static final String INSERT_PI = "INSERT_PI";
    public static final String INSERT_E = "INSERT_E";
    
    
    /**
     * Standard and only constructor.
     */
    public DefaultEditorKitActions(JTextComponent editor) {
        super(editor);
        // A subclass that overrides createActions runs here, during this constructor, before its
        // own field initializers have run.
        createActions();
    }
    
    public Action[][] getToolbarActions() {
        // There are four groups: clipboard actions, text styling, sub- and superscript, and
        // segment-name formatting. Delete and select-all are registered but not placed here.
        return new Action[][] {
            {
                byName("cut"),
                byName("copy"),
                byName("paste")
            },
            {
                byName("bold"),
                byName("underline"),
                byName("italic")
            },
            {
                byName("subscript"),
                byName("superscript")  
            },
            {
                byName(FORMAT_SEGMENT_NAME_ACTION_NAME),
            },
        };
    }
    
    public Action[][] getPopupMenuActions() {
        // Each call builds new action instances, and the cut, copy and delete ones each add
        // another caret listener to the editor every time.
        return new Action[][] {
            {
                new DefaultEditorKitActions$CutAction(this, editor, true),
                new DefaultEditorKitActions$CopyAction(this, editor, true),
                new DefaultEditorKitActions$PasteAction(this, editor, true),
                new DefaultEditorKitActions$DeleteAction(this, editor, true),
            },
            {
                new DefaultEditorKitActions$SelectAllAction(this, editor, true),
            },
        };
        
    }
    
    /// ---- section for additional actions - general-purpose ----
    protected void createActions() {
        // Every registered action passes showText true, so each carries its resource label as its
        // name.
        nameToAction.put("cut", new DefaultEditorKitActions$CutAction(this, editor, true));
        nameToAction.put("copy", new DefaultEditorKitActions$CopyAction(this, editor, true));
        nameToAction.put("paste", new DefaultEditorKitActions$PasteAction(this, editor, true));
        nameToAction.put(DELETE_ACTION_NAME, new DefaultEditorKitActions$DeleteAction(this, editor, true));
        nameToAction.put(SELECT_ALL_ACTION_NAME, new DefaultEditorKitActions$SelectAllAction(this, editor, true));
        
        nameToAction.put("bold", new DefaultEditorKitActions$SimpleBoldAction(this, editor, true));
        nameToAction.put("underline", new DefaultEditorKitActions$SimpleUnderlineAction(this, editor, true));
        nameToAction.put("italic", new DefaultEditorKitActions$SimpleItalicAction(this, editor, true));
        nameToAction.put("subscript", new DefaultEditorKitActions$SimpleSubscriptAction(this, editor, true));
        nameToAction.put("superscript", new DefaultEditorKitActions$SimpleSuperscriptAction(this, editor, true));
        
        nameToAction.put(FORMAT_SEGMENT_NAME_ACTION_NAME, new DefaultEditorKitActions$FormatSegmentNameAction(this, editor, true));
    }
}
