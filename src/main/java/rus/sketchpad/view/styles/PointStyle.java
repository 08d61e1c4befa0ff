package rus.sketchpad.view.styles;

import java.awt.Color;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageUtils;
import rus.sketchpad.view.PointType;

/**
 * Point objects visual properties.
 */
public class PointStyle extends AbstractStyle
{
    private static final Log log = LogFactory.getLog(PointStyle.class);

    // Fields ==========

    /**
     * Point type.
     */
    private PointType pointType;

    /**
     * Point filling color.
     */
    private Color fillingColor;

    /**
     * Points size.
     */
    private int size = 3;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Create a new instance of the point style using initializing.
     *
     * @param color Line color.
     * @param pointType Point style.
     * @param fillingColor Color for draw point figure.
     */
    public PointStyle(Color color, PointType pointType, Color fillingColor) {
        // size keeps its initializer value of 3 here.
        super("point-style", color);
        this.pointType = pointType;
        this.fillingColor = fillingColor;
    }

    /**
     * Create a new instance of the point style using stored data. Uses Color.BLUE as default line color and
     * Color.RED as default filling color.
     *
     * @param storeNode Node to load data.
     */
    public PointStyle(ILoadNode storeNode) {
        // Defaults are a BLUE line, SQUARE type, RED fill and the size initializer of 3.
        super(storeNode, "point-style", Color.BLUE);
        pointType = (PointType) storeNode.subNode("point-type").getObject(PointType.SQUARE);
        fillingColor = (Color) storeNode.subNode("filling-color").getObject(Color.RED);
        // The field initializer of 3 serves as the default, because it has already run by this
        // point.
        size = storeNode.subNode("size").getInt(size);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Get point style.
     *
     * @return Point style.
     */
    public PointType getPointType() {
        return pointType;
    }

    /**
     * Set point style.
     *
     * @param v New point style.
     */
    public void setPointType(PointType v) {
        this.pointType = v;
        firePropertyChange();
    }

    /**
     * Get point figure filling color.
     *
     * @return Filling color.
     */
    public Color getFillingColor() {
        return fillingColor;
    }

    /**
     * Set point figure filling color.
     *
     * @param v New filling color.
     */
    public void setFillingColor(Color v) {
        fillingColor = v;
        firePropertyChange();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.view.styles.AbstractStyle#setPaletteColor(java.awt.Color)
     */
    public void setPaletteColor(Color color) {
        // Unlike the base class, the palette edits the fill. The line color is reachable only
        // through setColor.
        this.fillingColor = color;
        firePropertyChange();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.view.styles.AbstractStyle#getPaletteColor()
     */
    public Color getPaletteColor() {
        return fillingColor;
    }

    /**
     * Get point size.
     *
     * @return Point size in pixels.
     */
    public int getSize() {
        return size;
    }

    /**
     * Set point size.
     *
     * @param size New point size in pixels.
     */
    public void setSize(int size) {
        this.size = size;
        firePropertyChange();
    }

    /**
     * {@inheritDoc}
     */
    public void save(IStoreNode storeNode) throws StorageException {
        super.save(storeNode);
        storeNode.subNode("point-type").put(pointType);
        storeNode.subNode("filling-color").put(fillingColor);
        storeNode.subNode("size").put(size);
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Leaves out size and dereferences pointType.
        return "{color:"+StorageUtils.toString(color, true)
                +"; fillingColor: "+StorageUtils.toString(fillingColor, true)
                +"; pointType:"+pointType.getName()+"}";
    }
}
