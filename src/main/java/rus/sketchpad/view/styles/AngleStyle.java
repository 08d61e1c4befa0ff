package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;

/**
 * Angle objects visual properties.
 */
public class AngleStyle extends CurveStyle
{
    // Fields ==========

    /**
     * Angle type.
     */
    protected AngleType angleType;

    /**
     * Arc's radius if the angle is drawn using arc.
     */
    protected double arcRadius = 2;

    /**
     * Arc's inner radius if the angle is drawn using arc.
     */
    protected double arcInnerRadius = 1;

    /**
     * Color for fill of the angle.
     */
    protected Color fillingColor;

    /**
     * Determines how many arcs are drawn.
     */
    protected int arcsQuantity = 1;

    /**
     * Distance in inches between two arcs.
     */
    protected double arcStep = 0.2D;

    /**
     * Determines what to draw as an angle representation.
     */
    protected boolean arcChoose = false;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Constructors
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Create a new instance of angle's visual style using it's initializing data.
     *
     * @param color Color of angle representation in case angle will be drawn as a line.
     * @param lineType Line style.
     * @param angleType Angle type.
     * @param arcRadius Arc radius if the angle is drawn using arc.
     * @param arcInnerRadius Arc inner radius if the angle is drawn using arc.
     * @param fillingColor Filling color of the angle.
     * @param arcsQuantity Arcs quantity.
     * @param arcsStep Step between arcs.
     * @param arcChoose Determines what to draw as an angle representation.
     */
    public AngleStyle(Color color, LineType lineType, AngleType angleType
            , double arcRadius, double arcInnerRadius, Color fillingColor, int arcsQuantity, double arcsStep
            , boolean arcChoose) {
        // The id is fixed here, so every angle style loads and saves as "angle-style" whatever a
        // caller expects.
        super("angle-style", color, lineType);
        this.angleType = angleType;
        this.arcRadius = arcRadius;
        this.arcInnerRadius = arcInnerRadius;
        this.fillingColor = fillingColor;
        this.arcsQuantity = arcsQuantity;
        // The parameter arcsStep is stored in the field arcStep.
        this.arcStep = arcsStep;
        this.arcChoose = arcChoose;
    }

    /**
     * Create a new instance of angle's visual style and initialize it using stored data.
     *
     * @param storeNode Node to load data.
     * @throws StorageException If storage errors occurs.
     */
    public AngleStyle(ILoadNode storeNode) throws StorageException {
        super(storeNode, "angle-style");
        // These defaults repeat the field initializers: ARC, radius 2, inner radius 1, one arc,
        // step 0.2 and arcChoose false. Keys missing from older data therefore give the same style
        // as a default-built one.
        angleType = (AngleType) storeNode.subNode("angle-type").getObject(AngleType.ARC);
        // Only filling-color has no default here.
        fillingColor = (Color) storeNode.subNode("filling-color").getObject();
        arcRadius = storeNode.subNode("arc-radius").getDouble(2);
        arcInnerRadius = storeNode.subNode("arc-inner-radius").getDouble(1);
        arcsQuantity = storeNode.subNode("arcs-quantity").getInt(1);
        arcStep = storeNode.subNode("arc-step").getDouble(0.2D);
        arcChoose = storeNode.subNode("arc-choose").getBoolean(false);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // public methods
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Get angle type.
     *
     * @return Angle type.
     */
    public AngleType getAngleType() {
        return angleType;
    }

    /**
     * Set angle type.
     *
     * @param angleType New angle type.
     */
    public void setAngleType(AngleType angleType) {
        this.angleType = angleType;
        firePropertyChange();
    }

    /**
     * {@inheritDoc}
     */
    public void save(IStoreNode storeNode) throws StorageException {
        // super.save writes color and line-type first. The keys below must stay identical to those
        // read in the load constructor.
        super.save(storeNode);
        storeNode.subNode("angle-type").put(angleType);
        storeNode.subNode("filling-color").put(fillingColor);
        storeNode.subNode("arc-radius").put(arcRadius);
        storeNode.subNode("arc-inner-radius").put(arcInnerRadius);
        storeNode.subNode("arcs-quantity").put(arcsQuantity);
        storeNode.subNode("arc-step").put(arcStep);
        storeNode.subNode("arc-choose").put(arcChoose);
    }

    /**
     * Get arcs quantity.
     *
     * @return Arcs quantity
     */
    public int getArcsQuantity() {
        return arcsQuantity;
    }

    /**
     * Set arcs quantity.
     *
     * @param quantity New quantity.
     */
    public void setArcsQuantity(int quantity) {
        this.arcsQuantity = quantity;
        firePropertyChange();
    }

    /**
     * Set the arc choose flag.
     *
     * @param arcChoose New state.
     */
    public void setArcChoose(boolean arcChoose) {
        this.arcChoose = arcChoose;
        firePropertyChange();
    }

    /**
     * Get the arc choose flag.
     *
     * @return Current state.
     */
    public boolean getArcChoose() {
        return arcChoose;
    }

    /**
     * Get step between arcs.
     *
     * @return Step between arcs in inches.
     */
    public double getArcStep() {
        return arcStep;
    }

    /**
     * Set step between arcs.
     *
     * @param arcStep New step value in inches.
     */
    public void setArcStep(double arcStep) {
        this.arcStep = arcStep;
        firePropertyChange();
    }

    /**
     * Get arc's radius.
     *
     * @return Gets arc's radius.
     */
    public double getArcRadius() {
        return arcRadius;
    }

    /**
     * Set arc's radius.
     *
     * @param arcRadius New radius value.
     */
    public void setArcRadius(double arcRadius) {
        this.arcRadius = arcRadius;
        firePropertyChange();
    }

    /**
     * Get arc's inner radius.
     *
     * @return Gets arc's inner radius.
     */
    public double getArcInnerRadius() {
        return arcInnerRadius;
    }

    /**
     * Set arc's inner radius.
     *
     * @param arcInnerRadius New radius value.
     */
    public void setArcInnerRadius(double arcInnerRadius) {
        this.arcInnerRadius = arcInnerRadius;
        firePropertyChange();
    }

    /**
     * Get filling color.
     *
     * @return filling color.
     */
    public Color getFillingColor() {
        return fillingColor;
    }

    /**
     * Set filling color.
     *
     * @param fillingColor New filling value.
     */
    public void setFillingColor(Color fillingColor) {
        this.fillingColor = fillingColor;
        firePropertyChange();
    }

    /* (non-Javadoc)
     * @see rus.sketchpad.view.styles.AbstractStyle#setPaletteColor(java.awt.Color)
     */
    public void setPaletteColor(Color color) {
        // When the type is FILLED the palette edits the fill. Otherwise it edits the line color.
        // Either branch fires exactly one change event.
        if (angleType == AngleType.FILLED)
            setFillingColor(color);
        else
            setColor(color);
    }

    /*
     * (non-Javadoc)
     * @see rus.sketchpad.view.styles.AbstractStyle#getPaletteColor()
     */
    public Color getPaletteColor() {
        // Must branch the same way as setPaletteColor, so a get right after a set returns the
        // value just set.
        return angleType == AngleType.FILLED ? fillingColor : color;
    }
}
