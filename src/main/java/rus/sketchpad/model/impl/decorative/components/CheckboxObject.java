/*
 * A checkbox unit backed by a JCheckBox with its content area left unfilled. Its action name is
 * the visible text, wrapped in <html> tags in HTML text mode. The name starts as the CHECKBOX_NAME
 * constant, not a resource string, and the loading constructors override it from "action-name".
 * The selected state lives only in the JCheckBox. save writes that state under "selected", and
 * loading restores it, defaulting to false when absent.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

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
 * Checkbox is <code>AbstractComponentObject</code> edit component
 */
public class CheckboxObject extends AbstractComponentObject implements IButtonObject
{

	//text of action for button
	private String actionName;

	//component
	private JCheckBox checkBox;

    public CheckboxObject(ButtonObjectFactory factory, String uid, Vector2D point, ComponentStyle style, IModelRestriction _restriction)
	{
		super(factory, factory.CHECKBOX_TYPE_ID, ButtonObjectFactory.CHECKBOX_NAME, uid, point, style, _restriction);

        checkBox = new JCheckBox();
		checkBox.setContentAreaFilled(false);
		actionName = ButtonObjectFactory.CHECKBOX_NAME;
    }

    /**
     * A protected variant for subclasses that supply their own type id and name.
     */
    protected CheckboxObject(ButtonObjectFactory factory, String typeId, String name, String uid, Vector2D point, ComponentStyle style, IModelRestriction _restriction)
    {
        super(factory, typeId, name, uid, point, style, _restriction);

        checkBox = new JCheckBox();
        checkBox.setContentAreaFilled(false);
        actionName = ButtonObjectFactory.CHECKBOX_NAME;
    }

    public CheckboxObject(ButtonObjectFactory factory, ILoadNode node) throws StorageException
    {
        super(factory, factory.CHECKBOX_TYPE_ID, ButtonObjectFactory.CHECKBOX_NAME, node);

        checkBox = new JCheckBox();
        checkBox.setContentAreaFilled(false);
        actionName = ButtonObjectFactory.CHECKBOX_NAME;

		// The constant set just above is the fallback when no name was stored.
		actionName = node.subNode("action-name").getString(actionName);

		// A missing "selected" subnode leaves the box unchecked.
		checkBox.setSelected( node.subNode("selected").getBoolean(false) );
    }

    protected CheckboxObject(ButtonObjectFactory factory, String typeId, String name, ILoadNode node) throws StorageException
    {
        super(factory, typeId, name, node);

        checkBox = new JCheckBox();
        checkBox.setContentAreaFilled(false);
        actionName = ButtonObjectFactory.CHECKBOX_NAME;

        actionName = node.subNode("action-name").getString(actionName);

        checkBox.setSelected( node.subNode("selected").getBoolean(false) );
    }



    public void setActionName(String actionName)
    {
        // Only checked with assertions enabled. A null otherwise fails at equals with
        // NullPointerException.
        assert actionName != null : "Text can't be null!";

        if (!actionName.equals(this.actionName))
        {
            this.actionName = actionName;
            // true makes recalculate push the new text onto the checkbox.
            invalidate( true );
        }
    }

    public String getActionName()
    {
        validate();
        return actionName;
    }


    protected String getTextImpl()
    {
        final ComponentStyle componentStyle = (ComponentStyle) getStyle();

        // For example, in HTML mode "Show" becomes "<html>Show</html>", while already-wrapped text
        // is left as is.
        if (TextMode.HTML.equals(componentStyle.getTextMode()) && !TextUtils.isHtmlWrapped(actionName))
            return  "<html>" + actionName + "</html>";
        else
            return actionName;
    }

    protected JComponent getComponentImpl()
	{
		return checkBox;
	}

	public void save(IStoreNode node) throws StorageException
	{
		super.save(node);
		node.subNode("action-name").put(actionName);

		// Reads the live Swing state, so a click by the user is saved.
		node.subNode("selected").put( isSelected() );
	}

    public boolean isSelected()
    {
        // Unlike getActionName, this does not validate first.
        return checkBox.isSelected();
    }

    public void setSelected(boolean selected)
    {
        checkBox.setSelected(selected);
        // Plain invalidate() leaves the revalidate flag unset, because the selection is already on
        // the component and no style needs reapplying.
        invalidate();
    }
}
