package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Font;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.TextMode;

/**
 * Label visual properties.
 */
public class LabelStyle extends AbstractStyle
{
    private static final Log log = LogFactory.getLog(LabelStyle.class);

    // Constants ==========

    /**
     * Default label style.
     */
    private static final LabelStyle defaultInstance
            = new LabelStyle("Arial", 12, Font.PLAIN, TextMode.BASIC, Color.BLACK);

    /**
     * Type id.
     */
    public static final String TYPE_ID = "label-style";

    // Fields ==========

    /**
     * Label font.
     */
    private Font font;

    /**
     * Text drawing mode.
     */
    private TextMode textMode;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Creates a label style with the specified color, font name, size and font style constant.
     * 
     * @param name Given font name.
     * @param fontSize Given font size.
     * @param style Given font style.
     * @param textMode Text drawing mode.
     * @param color Font color.
     */
    public LabelStyle(String name, int fontSize, int style, TextMode textMode, Color color) {
        // TYPE_ID is a compile-time constant, so it is already set when the static
        // defaultInstance, declared above it, runs this constructor.
        super(TYPE_ID, color);
        // Font takes (name, style, size), not this constructor's parameter order.
        this.font = new Font(name, style, fontSize);
        this.textMode = textMode;
    }

    /**
     * Creates a label style from stored data.
     *
     * @param storeNode Node to load data from.
     * @throws StorageException If storage exception was caught.
     */
    public LabelStyle(ILoadNode storeNode) throws StorageException {
        super(storeNode, TYPE_ID);
        // Neither font nor text mode has a default on load.
        this.font = (Font) storeNode.subNode("font").getObject();
        textMode = (TextMode) storeNode.subNode("text-mode").getObject();
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * @return Label font
     */
    public Font getFont() {
        return font;
    }

    /**
     * @param font New label font
     */
    public void setFont(Font font) {
        this.font = font;
        firePropertyChange();
    }

    /**
     * @return Text mode.
     */
    public TextMode getTextMode() {
        return textMode;
    }

    /**
     * @param textMode New text mode.
     */
    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
        firePropertyChange();
    }

    /**
     * {@inheritDoc}
     */
    public void save(IStoreNode storeNode) throws StorageException {
        super.save(storeNode);
        storeNode.subNode("font").put(font);
        storeNode.subNode("text-mode").put(textMode);
    }

    /**
     * @return Default label style.
     */
    public static LabelStyle getDefaultInstance() {
        // Returns one shared instance. Calling its setters changes it for every holder and
        // notifies every listener registered on it, so clone it before changing.
        return defaultInstance;
    }
}
