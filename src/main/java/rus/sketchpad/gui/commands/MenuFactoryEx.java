/*
 * Supplies one shared menu factory. Its check-box menu items use ToggleButtonModelEx, so they fire
 * their action on release but never flip their own selected state.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JCheckBoxMenuItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.DefaultMenuFactory;

public class MenuFactoryEx extends DefaultMenuFactory
{
    static private final Log log = LogFactory.getLog(MenuFactoryEx.class);
    /**
     * Created eagerly when the class loads. The private constructor leaves getInstance as the only
     * way to get a factory.
     */
    private static final MenuFactoryEx instance = new MenuFactoryEx();

    private MenuFactoryEx()
    {
    }

    public static MenuFactoryEx getInstance()
    {
        return instance;
    }

    @Override
    public JCheckBoxMenuItem createCheckBoxMenuItem()
    {
        JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem();
        checkBoxMenuItem.setModel(new ToggleButtonModelEx());

        return checkBoxMenuItem;
    }
}
