/*
 * Menu factory for the command library that builds plain Swing menu components, except that
 * check-box items get the "pinning-behaviour" client property set to PIN_ME. A single shared
 * INSTANCE exists because the constructor is private. ViewManager.rebuildGui installs it on the
 * command manager, so menus built after that call carry the property.
 */
package rus.sketchpad.global;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.pietschy.command.MenuFactory;

import rus.sketchpad.control.IActionDispatcher.ConstructionCompletionHint;

final class ViewManager$PinMenuItemsFactory implements MenuFactory
{

	public JMenu createMenu()
	{
		return new JMenu();
	}

	public JMenuItem createMenuItem()
	{
		return new JMenuItem();
	}

	public JRadioButtonMenuItem createRadioButtonMenuItem()
	{
		return new JRadioButtonMenuItem();
	}

	public JPopupMenu createPopupMenu()
	{
		return new JPopupMenu();
	}

	public JMenuBar createMenuBar()
	{
		return new JMenuBar();
	}

	public JCheckBoxMenuItem createCheckBoxMenuItem()
	{
		JCheckBoxMenuItem result = new JCheckBoxMenuItem();
		// This key string must match ViewManager.CLIENT_PROPERTY_PINNING_BEHAVIOUR.
		result.putClientProperty("pinning-behaviour", ConstructionCompletionHint.PIN_ME);
		return result;
	}

	public static final ViewManager$PinMenuItemsFactory INSTANCE;

	static 
	{
		INSTANCE = new ViewManager$PinMenuItemsFactory();
	}

	private ViewManager$PinMenuItemsFactory()
	{
	}

}
