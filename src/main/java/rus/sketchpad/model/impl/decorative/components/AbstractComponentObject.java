/*
 * Base for canvas units that show a Swing component at a stored location vector. Subclasses supply
 * the component and its text through getComponentImpl and getTextImpl. The public getters call
 * validate() before reading state. recalculate pushes the style's font, colours, opacity, border,
 * text and margin onto that component and sizes it. That work runs only while the
 * componentNeedsRevalidate flag is set, and invalidate(true) is what sets it. The location is
 * saved under a "vector" subnode, and the loading constructor reads it back from there.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractCanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.TextUtils;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * <p/>
 * AbstractComponentObject is base and not concrete class for all Sketchpad Component units.
 * Unit is a <code>ICanvasObject</code>.
 * Represents GUI component in designer:
 */
public abstract class AbstractComponentObject extends AbstractCanvasObject implements IComponentObject
{
	private final static Log LOG = LogFactory.getLog(AbstractComponentObject.class);

	/**
	 * Starts true so the first valid recalculate configures the component. It is cleared at the
	 * end of that pass, including when the size turns out to be unusable.
	 */
	private boolean componentNeedsRevalidate = true;

    /**
     * Invalidated at the end of every recalculate and on each canvas change.
     */
    private IComponentBorder componentBorder = new SimpleComponentBorder();


	//border for decorative components
	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(10,10,10,10);

	//location of component
	protected Vector2D vector;

    protected AbstractComponentObject(AbstractComponentFactory factory, String typeId, String typeDisplayName, String uid, Vector2D vector, ComponentStyle style, IModelRestriction _restriction )
	{
		super( factory, typeId, typeDisplayName, uid, style, _restriction);

		this.vector = vector;
	}

    protected AbstractComponentObject(AbstractComponentFactory factory, String typeId, String typeDisplayName, ILoadNode node) throws StorageException
    {
        super(factory, typeId, typeDisplayName, node);
        // Reads the same "vector" subnode that save writes.
        vector = (Vector2D) node.subNode("vector").getObject();
    }

    public final String getText()
	{
		// Validates first so the text reflects any pending recalculation.
		validate();
		return getTextImpl();
	}

	protected abstract String getTextImpl();

    public void shiftLocation(Vector2D shiftOnVector)
	{
		// translate returns the moved vector, and it replaces the field. Plain invalidate() leaves
		// the revalidate flag alone, so style properties are not reapplied just for a move.
		vector = vector.translate(shiftOnVector);
		invalidate();
	}

    public JComponent getComponent()
	{
		validate();
		return getComponentImpl();
	}

	protected abstract JComponent getComponentImpl();

    public Vector2D getOrigin()
	{
		validate();
		return vector;
	}

	public void setOrigin(Vector2D vector)
	{
		this.vector = vector;
		invalidate();
	}

	public IComponentBorder getComponentBorder()
	{
		validate();
		return componentBorder;
	}

	/**
	 * Component setup runs only if the object is still valid after super.recalculate() and the
	 * flag is set. The border is invalidated in every case.
	 */
	public void recalculate()
	{
		super.recalculate();

		if (isValid())
		{
			if (isNeedRevalidateComponent())
			{
				//setup common properties
				ComponentStyle cs = (ComponentStyle) getStyle();
				// getComponentImpl is used instead of getComponent, which would call validate()
				// again.
				JComponent component = getComponentImpl();

				//set Style properties on component
				component.setFont(cs.getFont());
				component.setForeground(cs.getColor());
				component.setBackground(cs.getBackgroundColor());
				component.setOpaque(cs.isOpaqueBackground());
				component.setBorder(cs.getBorder());

				TextMode textMode = cs.getTextMode();
				String text = getTextImpl();

				if (textMode == TextMode.HTML)
				{
					// In HTML mode the text is wrapped with the style's colour, background and
					// font.
					text = TextUtils.wrapHTML(cs.getColor(), cs.getBackgroundColor(), cs.getFont(), text);
				}

				// JEditorPane is itself a JTextComponent, so it must be tested first. Otherwise
				// its content type would never be set.
				if (component instanceof JEditorPane)
				{
					JEditorPane ep = (JEditorPane) component;
					ep.setContentType(textMode.getContentType());
					ep.setText(text);
					ep.setMargin(cs.getMargin());
				} else if (component instanceof AbstractButton)
				{
					AbstractButton b = (AbstractButton) component;
					b.setText(text);
					b.setMargin(cs.getMargin());
				} else if (component instanceof JTextComponent)
				{
					JTextComponent tc = (JTextComponent) component;
					tc.setText(text);
					tc.setMargin(cs.getMargin());
				} else
				{
					try
					{
						// Any other component type gets its text through a "text" bean property by
						// reflection. If that fails, it becomes an unchecked exception naming the
						// component.
						PropertyUtils.setProperty( component, "text", text );
					}
					catch (Exception ex)
					{
						throw new RuntimeException(new StringBuffer()
							.append("Unsupported component:").append(component)
							.append(" -- unknown type, and can't set 'text' bean property")
							.toString(), ex );
					}
				}

				if (textMode != TextMode.HTML)
				{
					component.putClientProperty("html", null); // turn off html from css at all
				}

				component.setLocation(0, 0);
				Dimension size;

				if (cs.isResizeByContent())
				{
					// set zero size and get preferred size 
					component.setSize(0,0);
					size = component.getPreferredSize();
				} else
				{
					// use style bounds size
					size = cs.getBounds();
				}

				// Only a strictly positive size is applied. For example, fixed style bounds of
				// 0x20 leave the size unchanged and mark the object invalid.
				if (size.width > 0 && size.height > 0)
				{
					component.setSize((Dimension) size.clone());
				} else
				{
					markInvalid();
				}

                // Cleared even after markInvalid, so a later pass will not reapply the style
                // unless invalidate(true) is called again.
                componentNeedsRevalidate = false;
			}
		}

	    componentBorder.invalidate();
    }

    public void stateChanged(ChangeEvent e)
	{
		super.stateChanged(e);
		// A style change must reapply all style properties, so the revalidate flag is raised as
		// well.
		invalidate(true);
    }

    public void save(IStoreNode node) throws StorageException
    {
		super.save(node);
		node.subNode("vector").put(vector);
    }

    public void onCanvasChanged()
    {
        componentBorder.invalidate();

    }

    /**
     * Raising the flag while a validation is in progress still takes effect on the next pass. Only
     * the immediate invalidate() call is skipped then.
     */
    public final void invalidate (boolean componentNeedsRevalidate)
    {
        if ( componentNeedsRevalidate )
            this.componentNeedsRevalidate = true;

        if ( !isValidateInProgress() )
            invalidate();
    }

    protected final boolean isNeedRevalidateComponent()
    {
        return componentNeedsRevalidate;
    }

}
