/*
 * Base for the editor actions in this package: it holds the target text component that subclasses
 * read and write, and builds the AbstractAction name and icon from resources.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import rus.sketchpad.global.SketchpadResources;

/**
 * Base action bound to a text component; with isToggle set, its enabled state
 * is refreshed on every caret move.
 */
public abstract class DefaultEditorKitActions$SimpleEditorAction extends AbstractAction {
    protected final JTextComponent comp;
    private final DefaultEditorKitActions editorKitActions;

    public DefaultEditorKitActions$SimpleEditorAction(DefaultEditorKitActions editorKitActions,
        JTextComponent comp, final String nameKey, final String iconPath, 
        boolean showText, boolean isToggle) 
        {
        // The localized name is looked up only when showText is set, otherwise the label is empty;
        // a null icon path means no icon.
        super(
                showText ? SketchpadResources.getString(nameKey) : "",
                (null != iconPath) ? SketchpadResources.getIcon(iconPath) : null
        );
        this.editorKitActions = editorKitActions;
        this.comp = comp;

        if (isToggle) {
            comp.addCaretListener(new DefaultEditorKitActions$SimpleEditorAction$1(this, editorKitActions));
        }
    }

}
