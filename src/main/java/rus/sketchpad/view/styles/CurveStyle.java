package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageUtils;
import rus.sketchpad.view.LineType;

/**
 * Curves(SketchModelBaseLine) objects visual properties.
 */
public class CurveStyle extends AbstractStyle
{
    /**
     * Has no initializer; the constructors always set it, and loading falls back to NORMAL.
     */
    private LineType lineType;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Create a new instance of the curve style using initializing.
     *
     * @param color Line color.
     * @param lineType Line style.
     */
    public CurveStyle(Color color, LineType lineType) {
        // The public constructors fix the id "curve-style". The protected ones let subclasses such
        // as AngleStyle supply their own id and reuse the line-type handling.
        super("curve-style", color);
        this.lineType = lineType;
    }

    /**
     * Create a new instance of the curve style using initializing.
     *
     * @param typeId Style type id.
     * @param color Line color.
     * @param lineType Line style.
     */
    protected CurveStyle(String typeId, Color color, LineType lineType) {
        super(typeId, color);
        this.lineType = lineType;
    }

    /**
     * Create a new instance of the curve style using stored data. Uses Color.BLUE as default line color.
     *
     * @param storeNode Node to load data.
     */
    public CurveStyle(ILoadNode storeNode) {
        // Missing keys give BLUE and NORMAL instead of failing. No StorageException is declared
        // here.
        super(storeNode, "curve-style", Color.BLUE);
        lineType = (LineType) storeNode.subNode("line-type").getObject(LineType.NORMAL);
    }

    /**
     * Create a new instance of the curve style using stored data. Uses Color.BLUE as default line color.
     *
     * @param storeNode Node to load data.
     * @param typeId Style type id.
     */
    protected CurveStyle(ILoadNode storeNode, String typeId) {
        super(storeNode, typeId, Color.BLUE);
        lineType = (LineType) storeNode.subNode("line-type").getObject(LineType.NORMAL);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Get line style.
     *
     * @return Line style.
     */
    public LineType getLineType() {
        return lineType;
    }

    /**
     * Set line style.
     *
     * @param v New line style.
     */
    public void setLineType(LineType v) {
        lineType = v;
        firePropertyChange();
    }

    /**
     * {@inheritDoc}
     */
    public void save(IStoreNode storeNode) throws StorageException {
        super.save(storeNode);
        storeNode.subNode("line-type").put(lineType);
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Dereferences lineType, so a style with a null line type cannot be printed.
        return "{color:"+StorageUtils.toString(color, true)+"; line-style:"+lineType.getName()+"}";
    }
}
