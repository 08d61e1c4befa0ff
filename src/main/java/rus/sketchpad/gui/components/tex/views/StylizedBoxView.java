/*
 * Gives a box view the font, foreground and background that the HTML style sheet assigns to it,
 * read from the document's view attributes. The three style getters call sync, which drops the
 * cached attributes and rereads them, so every call reflects the current style sheet; setParent
 * with a non-null parent and changedUpdate refresh the same way. The document must be an
 * HTMLDocument, as it is cast to one.
 */
package rus.sketchpad.gui.components.tex.views;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.tex.BoxViewEx;

public class StylizedBoxView extends BoxViewEx {
    private static final Log log = LogFactory.getLog(StylizedBoxView.class);
    private AttributeSet attributes;
    private Font font;
    private java.awt.Color foreground;
    private java.awt.Color background;

    public StylizedBoxView(Element elem, int axis) {
        super(elem, axis);
    }


    public Color getBackground() {
        sync();
        return background;
    }

    public Color getForeground() {
        sync();
        return foreground;
    }

    public Font getFont() {
        sync();
        return font;
    }

    final void sync() {
        attributes = null; // the style sheet may have changed since (JEditorPaneEx sets the font after the text)
        updatePropertiesFromAttributes();
    }

    /**
     * Does nothing while attributes are cached; if the style sheet yields no attributes, font and
     * colours keep their previous values.
     */
    protected void updatePropertiesFromAttributes() {
        if (attributes == null) {
            attributes = getStyleSheet().getViewAttributes(this);

            if (attributes != null) {
                HTMLDocument hd = (HTMLDocument) getDocument();
                font = hd.getFont(attributes);
                foreground = hd.getForeground(attributes);
                // Without a style foreground the container's foreground is used; background stays
                // null unless the style defines one.
                if (foreground == null) {
                    foreground = getContainer().getForeground();
                }
                Object o = attributes.isDefined(StyleConstants.Background) ?
                        hd.getBackground(attributes) : null;
                background = (Color) o;
            }
        }
    }

    protected StyleSheet getStyleSheet() {
        HTMLDocument doc = (HTMLDocument) getDocument();
        return doc.getStyleSheet();
    }

	public void setParent(View parent) {
	    super.setParent(parent);

        if (parent != null) {
            attributes = null;
            updatePropertiesFromAttributes();
        }
    }

	public AttributeSet getAttributes() {
        if (attributes == null) {
            updatePropertiesFromAttributes();
        }
        return attributes;
    }

	/**
	 * The refresh runs before the superclass update, so the values are current while it runs.
	 */
	public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
        attributes = null;
        updatePropertiesFromAttributes();
        super.changedUpdate(changes, a, f);
    }
}
