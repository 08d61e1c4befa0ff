/*
 * Base for icon-only actions: each subclass chooses another action, and every event is forwarded
 * to that action unchanged.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rus.sketchpad.global.SketchpadResources;

/** Abstract action wrapper */
public abstract class HTMLEditorKitActions$WrappedEditorAction extends AbstractAction {

	private final HTMLEditorKitActions actions;

	protected Action wrappedAction;

	public HTMLEditorKitActions$WrappedEditorAction(HTMLEditorKitActions owner, Action act, String iconPath) {
		// The name is empty, so buttons show only the icon; a null path gives no icon at all.
		super("", null != iconPath ? SketchpadResources.getIcon(iconPath) : null);
		this.actions = owner;
		// Rejecting null here lets actionPerformed call the wrapped action without checking it.
		if (null == act) {
			throw new IllegalStateException("Found no action in the editor kit to wrap.");
		}
		wrappedAction = act;
	}

	public void actionPerformed(ActionEvent e) {
		wrappedAction.actionPerformed(e);
	}
}
