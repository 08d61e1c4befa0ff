/*
 * Base for component units that show text in a JEditorPaneEx. The text starts as the resource
 * string "text". The loading constructor replaces it with the stored "text" subnode, using the
 * resource string as the fallback. setText rejects null and raises the revalidate flag only when
 * the value actually changes, so recalculate pushes the new text to the editor pane. save writes
 * the text back under "text".
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * <p/>
 * BaseTextObject is base class for components with text
 */
public abstract class BaseTextObject extends AbstractComponentObject implements IComponentObject
{
	//text of component
	protected String text;

	//component
	protected JEditorPane component;

	public BaseTextObject(TextObjectFactory factory, String typeId, String typeDisplayName, String uid, Vector2D vector, ComponentStyle style, IModelRestriction _restriction)
	{
		super( factory, typeId, typeDisplayName, uid, vector, style, _restriction);
        this.text = SketchpadResources.getString("text");
        this.component = new JEditorPaneEx();
    }

    public BaseTextObject(TextObjectFactory factory, String typeId, String typeDisplayName, ILoadNode node) throws StorageException
    {
        super(factory, typeId, typeDisplayName, node);
        this.text = SketchpadResources.getString("text");
        this.component = new JEditorPaneEx();

        // The resource default loaded just above is the fallback when the subnode holds no string.
        this.text = node.subNode("text").getString(text);
    }

	protected JComponent getComponentImpl()
	{
		return component;
	}

	protected String getTextImpl()
	{
		return text;
	}

	public void setText(String text)
	{
		if (text == null)
		{
			// Thrown explicitly so null is refused even before the equals comparison.
			throw new NullPointerException("Text can't be null!");
		}

		if (!text.equals(this.text))
		{
			this.text = text;
			// Passing true makes recalculate reapply the text and style to the component.
			invalidate(true);
		}
	}

    public void save(IStoreNode node) throws StorageException
    {
        super.save(node);
        node.subNode("text").put(text);
    }
}
