/*
 * Immutable mode switch. In editor mode every object may be selected, edited and moved whatever
 * its model restriction, and commands are not loaded; otherwise each check follows the object's
 * restriction flags.
 */
package rus.sketchpad.global;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;

public final class ModeSettings {
	private static final Log log = LogFactory.getLog(ModeSettings.class);

	private final boolean editorMode;

	public ModeSettings(boolean editorMode) {
		this.editorMode = editorMode;
	}

	public boolean isEditorMode() {
		return editorMode;
	}

	public boolean canSelect(ICanvasObject object) {
		// The restriction is read before the mode flag, so object must be non-null even in editor
		// mode.
		return object.getModelRestriction().isSelectable() || editorMode;
	}

	public boolean canLoadCommands() {
		return !editorMode;
	}

	public boolean canEdit(ICanvasObject object) {
		return object.getModelRestriction().isEditable() || editorMode;
	}

	public boolean canMove(ICanvasObject object) {
		return object.getModelRestriction().isMovable() || editorMode;
	}
}
