/*
 * A toggle-button unit backed by a JToggleButton with its content area left unfilled and a
 * ToggleButtonModelEx model. There are four constructors, two for new objects and two for loading,
 * and each repeats the same button setup. Each starts the action name as the resource string
 * "Button", and the loading ones then override it from the "action-name" subnode. The action name
 * becomes the button's text, wrapped in <html> tags when the style is in HTML mode. Changing the
 * name raises the revalidate flag so recalculate pushes the new text.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.commands.ToggleButtonModelEx;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.TextUtils;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * <p/>
 * ButtonObject is a toggle button component unit.
 */
public class ButtonObject extends AbstractComponentObject implements IButtonObject
{
    //text of action for button
    private String actionName;

    //component
    private JToggleButton toggleButton;

    public ButtonObject(ButtonObjectFactory factory, String uid, Vector2D vector, ComponentStyle style, IModelRestriction _restriction)
    {
        // BUTTON_TYPE_ID is static and is only reached through the instance here.
        super(factory, factory.BUTTON_TYPE_ID, ButtonObjectFactory.BUTTON_NAME, uid, vector, style, _restriction);
        toggleButton = new JToggleButton();

        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new ToggleButtonModelEx());
        actionName = SketchpadResources.getString("Button");
    }

    /**
     * This constructor lets callers pass their own type id and display name.
     */
    public ButtonObject(ButtonObjectFactory factory, String typeId, String name, String uid, Vector2D vector, ComponentStyle style, IModelRestriction _restriction)
    {
        super(factory, typeId, name, uid, vector, style, _restriction);
        toggleButton = new JToggleButton();

        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new ToggleButtonModelEx());
        actionName = SketchpadResources.getString("Button");
    }

    public ButtonObject(ButtonObjectFactory factory, ILoadNode node) throws StorageException
    {
        super(factory, factory.BUTTON_TYPE_ID, ButtonObjectFactory.BUTTON_NAME, node);
        toggleButton = new JToggleButton();

        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new ToggleButtonModelEx());
        actionName = SketchpadResources.getString("Button");

        // The resource default is the fallback when no action name was stored.
        actionName = node.subNode("action-name").getString(actionName);
    }

    protected ButtonObject(ButtonObjectFactory factory, String typeId, String displayName, ILoadNode node) throws StorageException
    {
        super(factory, typeId, displayName, node);
        toggleButton = new JToggleButton();

        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new ToggleButtonModelEx());
        actionName = SketchpadResources.getString("Button");

        actionName = node.subNode("action-name").getString(actionName);
    }


    public void setActionName(String actionName)
    {
        // The check runs only with assertions enabled. Without it, a null reaches equals and
        // throws NullPointerException.
        assert actionName != null : "Text can't be null!";

        if (!actionName.equals(this.actionName))
        {
            this.actionName = actionName;
            // true raises the revalidate flag so recalculate sets the new text on the button.
            invalidate( true );
        }
    }

    public String getActionName()
    {
        // Validates first, so a pending recalculation runs before the name is read.
        validate();
        return actionName;
    }


    protected String getTextImpl()
    {
        final ComponentStyle componentStyle = (ComponentStyle) getStyle();

        // Text already wrapped is returned as is. For example, in HTML mode "Go" becomes
        // "<html>Go</html>", while "<html>Go</html>" stays unchanged.
        if (TextMode.HTML.equals(componentStyle.getTextMode()) && !TextUtils.isHtmlWrapped(actionName))
            return  "<html>" + actionName + "</html>";
        else
            return actionName;
    }

    protected JComponent getComponentImpl()
	{
		return toggleButton;
	}

    public void save(IStoreNode node) throws StorageException
    {
        super.save(node);
        // Written under the key both loading constructors read.
        node.subNode("action-name").put(actionName);
    }
}
