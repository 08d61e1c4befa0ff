package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.border.Border;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.TextMode;

/**
 * Component figures visual properties.
 */
public class ComponentStyle extends AbstractStyle
{
    private static final Log log = LogFactory.getLog(ComponentStyle.class);

    // Fields ==========

    /**
     * Type id.
     */
    public static final String TYPE_ID = "component-style";

    /**
     * Style's font.
     */
    private Font font;

    /**
     * Style's background.
     */
    private Color backgroundColor;

    /**
     * Style's background opaque.
     */
    private boolean opaqueBackground;

    /**
     * Style's resize by content flag. If it is set to true then figure resizes by each figure draw to fit component
     * preferred size otherwise uses specified bounds to draw.
     */
    private boolean resizeByContent;

    /**
     * Style's bounds.
     */
    private Dimension bounds;

    /**
     * Style's enum border.
     */
    private EnumBorder enumBorder = EnumBorder.EMPTY;

    /**
     * Style's custom (if necessary) border.
     */
    private Border border;

    /**
     * Style's margin.
     */
    private Insets margin = new Insets(0, 0, 0, 0);

    /**
     * Text drawing mode.
     */
    private TextMode textMode = TextMode.BASIC;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Creates a figure style with the specified font name, size and font style constant.
     * 
     * @param name Given font name.
     * @param fontSize Given font size.
     * @param style Given font style.
     */
    public ComponentStyle(String name, int fontSize, int style) {
        this(name, fontSize, style, null, null, null);
    }

    /**
     * Creates a figure style with the specified font name, size, font style constant and component default size.
     * 
     * @param name Given font name.
     * @param fontSize Given font size.
     * @param style Given font style.
     * @param defaultBounds Component default size.
     */
    public ComponentStyle(String name, int fontSize, int style, Dimension defaultBounds) {
        this(name, fontSize, style, null, null, defaultBounds);
    }

    /**
     * Creates a figure style with the specified font name, size, font style constant and color constant.
     * 
     * @param name Given font name.
     * @param fontSize Given font size.
     * @param style Given font style.
     * @param color Font color.
     */
    public ComponentStyle(String name, int fontSize, int style, Color color) {
        this(name, fontSize, style, color, null, null);
    }

    /**
     * Creates a figure style with the specified font name, size, font style constant, color constant and component
     * default size.
     * 
     * @param name Given font name.
     * @param fontSize Given font size.
     * @param style Given font style.
     * @param color Font color.
     * @param defaultBounds Component default size.
     */
    public ComponentStyle(String name, int fontSize, int style, Color color, Dimension defaultBounds) {
        this(name, fontSize, style, color, null, defaultBounds);
    }

    /**
     * Creates a figure style with the specified font name, size, font style constant, color constant and background
     * constant.
     * 
     * @param name Given font name.
     * @param fontSize Given font size.
     * @param style Given font style.
     * @param color Font color.
     * @param backgroundColor Font background.
     */
    public ComponentStyle(String name, int fontSize, int style, Color color, Color backgroundColor) {
        this(name, fontSize, style, color, backgroundColor, null);
    }

    /**
     * Creates a component style with the specified font name, size, font style constant, color constant, background
     * constant and component default size.
     * 
     * @param name Given font name.
     * @param fontSize Given font size.
     * @param style Given font style.
     * @param color Font color.
     * @param backgroundColor Font background.
     * @param defaultBounds Component default size.
     */
    public ComponentStyle(String name, int fontSize, int style, Color color, Color backgroundColor
            , Dimension defaultBounds) {
        this(name, fontSize, style, color, backgroundColor, defaultBounds, true, true, TextMode.SIMPLE);
    }

    /**
     * Creates a component style with the specified font name, size, font style constant, color constant, background
     * constant, component default size, component opaque flag and text mode.
     * 
     * @param name Given font name.
     * @param fontSize Given font size.
     * @param style Given font style.
     * @param color Font color.
     * @param backgroundColor Font background.
     * @param defaultBounds Component default size.
     * @param opaqueBackground Component opaque flag.
     * @param resizeByContent Resize by content property.
     * @param textMode Text drawing mode.
     */
    public ComponentStyle(String name, int fontSize, int style, Color color, Color backgroundColor
            , Dimension defaultBounds, boolean opaqueBackground, boolean resizeByContent, TextMode textMode) {
        super(TYPE_ID, color);
        this.font = new Font(name, style, fontSize);
        this.backgroundColor = backgroundColor;
        this.opaqueBackground = opaqueBackground;
        this.resizeByContent = resizeByContent;
        this.bounds = defaultBounds == null ? new Dimension(80, 30) : (Dimension) defaultBounds.clone();
        this.textMode = textMode;
    }

    /**
     * Creates and initializes a component style from stored data.
     *
     * @param storeNode Node to load data from.
     * @throws StorageException If storage exception was caught.
     */
    public ComponentStyle(ILoadNode storeNode) throws StorageException {
        super(storeNode, TYPE_ID);
        this.backgroundColor = (Color) storeNode.subNode("background-color").getObject();
        this.font = (Font) storeNode.subNode("font").getObject();
        opaqueBackground = storeNode.subNode("background-opaque").getBoolean(false);
        resizeByContent = storeNode.subNode("resize-by-content").getBoolean(true);
        bounds = (Dimension) storeNode.subNode("size").getObject(new Dimension(80, 30));
        textMode = (TextMode) storeNode.subNode("text-mode").getObject();
        margin = (Insets) storeNode.subNode("margin").getObject(margin);
        setEnumBorder((EnumBorder) storeNode.subNode("border").getObject());
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Get bounds width.
     * 
     * @return Bounds width.
     */
    public int getBoundsWidth() {
        return bounds.width;
    }

    /**
     * Set bounds width.
     * 
     * @param width New width.
     */
    public void setBoundsWidth(int width) {
        bounds = new Dimension(width, bounds.height);
        firePropertyChange();
    }

    /**
     * Get bounds height.
     * 
     * @return Bounds height.
     */
    public int getBoundsHeight() {
        return bounds.height;
    }

    /**
     * Set bounds height.
     * 
     * @param height New height.
     */
    public void setBoundsHeight(int height) {
        bounds = new Dimension(bounds.width, height);
        firePropertyChange();
    }

    /**
     * Get resize by content flag. If it is set to true then each figure resizes as its content changes. Otherwise
     * resize happens by reference bounds.
     * 
     * @return Get resize by content flag.
     */
    public boolean isResizeByContent() {
        return resizeByContent;
    }

    /**
     * Set resize by content flag. If it is set to true then each figure resizes as its content changes. Otherwise
     * resize happens by reference bounds.
     * 
     * @param resizeByContent New flag value.
     */
    public void setResizeByContent(boolean resizeByContent) {
        this.resizeByContent = resizeByContent;
        firePropertyChange();
    }

    /**
     * @return Component font
     */
    public Font getFont() {
        return font;
    }

    /**
     * @param font New component font
     */
    public void setFont(Font font) {
        this.font = font;
        firePropertyChange();
    }

    /**
     * @return Background color.
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor New background color.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        firePropertyChange();
    }

    /**
     * @return Background opaque property.
     */
    public boolean isOpaqueBackground() {
        return opaqueBackground;
    }

    /**
     * @param opaqueBackground New background opaque property.
     */
    public void setOpaqueBackground(boolean opaqueBackground) {
        this.opaqueBackground = opaqueBackground;
        firePropertyChange();
    }

    /**
     * @return Component bounds.
     */
    public Dimension getBounds() {
        return bounds;
    }

    /**
     * @param dimension New component bounds.
     */
    public void setBounds(Dimension dimension) {
        bounds = (Dimension) dimension.clone();
        firePropertyChange();
    }

    /**
     * @return Component enum border.
     */
    public EnumBorder getEnumBorder() {
        return enumBorder;
    }

    /**
     * @param enumBorder New component border.
     */
    public void setEnumBorder(EnumBorder enumBorder) {
        this.enumBorder = enumBorder;
        this.border = enumBorder.createBorder();
        firePropertyChange();
    }

    /**
     * @return Component border.
     */
    public Border getBorder() {
        return border;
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
        if (textMode != this.textMode) {
            this.textMode = textMode;
            firePropertyChange();
        }
    }

    /**
     * @return Margin.
     */
    public Insets getMargin() {
        return margin;
    }

    /**
     * @param margin New margin.
     */
    public void setMargin(Insets margin) {
        this.margin = margin;
        firePropertyChange();
    }

    /**
     * @return Top margin value.
     */
    public int getMarginTop() {
        return margin.top;
    }

    /**
     * @return Bottom margin value.
     */
    public int getMarginBottom() {
        return margin.bottom;
    }

    /**
     * @return Left margin value.
     */
    public int getMarginLeft() {
        return margin.left;
    }

    /**
     * @return Right margin value.
     */
    public int getMarginRight() {
        return margin.right;
    }

    /**
     * @param top New top margin value.
     */
    public void setMarginTop(int top) {
        margin.top = top;
        firePropertyChange();
    }

    /**
     * @param bottom New bottom margin value.
     */
    public void setMarginBottom(int bottom) {
        margin.bottom = bottom;
        firePropertyChange();
    }

    /**
     * @param left New left margin value.
     */
    public void setMarginLeft(int left) {
        margin.left = left;
        firePropertyChange();
    }

    /**
     * @param right New right margin value.
     */
    public void setMarginRight(int right) {
        margin.right = right;
        firePropertyChange();
    }

    /**
     * {@inheritDoc}
     */
    public void save(IStoreNode storeNode) throws StorageException {
        super.save(storeNode);
        storeNode.subNode("background-color").put(backgroundColor);
        storeNode.subNode("font").put(font);
        storeNode.subNode("background-opaque").put(opaqueBackground);
        storeNode.subNode("resize-by-content").put(resizeByContent);
        storeNode.subNode("border").put(enumBorder);
        storeNode.subNode("size").put(bounds);
        storeNode.subNode("text-mode").put(textMode);
        storeNode.subNode("margin").put(margin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        ComponentStyle newStyle = (ComponentStyle) super.clone();
        newStyle.bounds = (Dimension) bounds.clone();
        newStyle.margin = (Insets) margin.clone();
        newStyle.setEnumBorder(newStyle.enumBorder);
        return newStyle;
    }
}
