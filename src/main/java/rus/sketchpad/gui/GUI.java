package rus.sketchpad.gui;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collection of String static data used by GUI-related classes to identify groups.
 */
public final class GUI {

	static private final Log log = LogFactory.getLog(GUI.class);

	/** Group of the main menu */
	public static final String MAINMENU_GROUP_ID = "mainmenu";

	/** Group of the tool bars */
	public static final String TOOLBARS_GROUP_ID = "toolbars";

	/** Group of the default popup menu */
	public static final String DEFAULT_POPUP_GROUP_ID = "default-popup";

	/** Group of the empty popup menu */
	public static final String EMPTY_POPUP_GROUP_ID = "empty-popup";

	/** A group that should be used for all editor commands */
	public static final String EDITOR_COMMANDS_GROUP_ID = "editor-commands";

	/** Name of the default mode */
	public static final String DEFAULT_MODE = "single-selection";
}
