package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.FilledPatternType;

/**
 * Closed filling figures visual properties.
 */
public class FilledStyle extends AbstractStyle
{
    // Fields ==========

    /**
     * Type id.
     */
    public static final String TYPE_ID = "filled-style";

    /**
     * Color for pattern, not its background (fill background is stored in color property inherited from the parent
     * class).
     */
    private Color patternColor = Color.BLACK;

    /**
     * Filling pattern type.
     */
    private FilledPatternType patternType = FilledPatternType.SOLID;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Creates a filled style with the specified fill background, pattern color and pattern type.
     * 
     * @param fillBackground Background for fill color.
     * @param patternColor Pattern color, except background.
     * @param patternType Pattern type.
     */
    public FilledStyle(Color fillBackground, Color patternColor, FilledPatternType patternType) {
        // The fill background lives in the inherited color field. setColor and the palette color
        // therefore act on the background, not on the pattern.
        super(TYPE_ID, fillBackground);
        this.patternColor = patternColor;
        this.patternType = patternType;
    }

    /**
     * Creates a filled style from stored data.
     *
     * @param storeNode Node to load data from.
     * @throws StorageException If storage exception occured while initializing style.
     */
    public FilledStyle(ILoadNode storeNode) throws StorageException {
        // The background color is loaded with no default.
        super(storeNode, TYPE_ID);
        // Field initializers run once super() returns and before these lines. BLACK and SOLID
        // therefore serve as defaults for missing keys.
        patternColor = (Color) storeNode.subNode("pattern-color").getObject(patternColor);
        patternType = (FilledPatternType) storeNode.subNode("pattern-type").getObject(patternType);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * @return Color for pattern, not its background.
     */
    public Color getPatternColor() {
        return patternColor;
    }

    /**
     * @param patternColor New pattern color.
     */
    public void setPatternColor(Color patternColor) {
        this.patternColor = patternColor;
        firePropertyChange();
    }

    /**
     * @return Pattern type.
     */
    public FilledPatternType getPatternType() {
        return patternType;
    }

    /**
     * @param patternType New pattern type.
     */
    public void setPatternType(FilledPatternType patternType) {
        this.patternType = patternType;
        firePropertyChange();
    }

    /**
     * {@inheritDoc}
     */
    public void save(IStoreNode storeNode) throws StorageException {
        super.save(storeNode);
        // Keys must match those read in the load constructor.
        storeNode.subNode("pattern-color").put(patternColor);
        storeNode.subNode("pattern-type").put(patternType);
    }
}
