/*
 * Draws short strokes across a line segment, taking the segment from the StrokeObjectGlue that
 * must be this object's glue. recalculate derives the spacing startParam from paramStep, the
 * segment length and the stroke count. getStrokesArray combines getStart, getStep and
 * getStrokeVector into one pair of endpoints per stroke. Setters store the new value and call
 * invalidate. save and the load constructor keep strokes, step, stroke length and label but not
 * startParam, which recalculate derives again.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.AbstractCanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.IStyle;

public class StrokeObject extends AbstractCanvasObject {
    private int strokes;
    private double startParam;
    private double paramStep;
    private double strokeLength;
    private String label;

    /**
     * The strokes argument is stored as given, without the 0..4 clamp that setStrokes applies.
     */
    public StrokeObject(ICanvasObjectFactory factory, String uid, final String label, IStyle style, final IModelRestriction modelRestriction, final int strokes) {
        super(factory, StrokeObjectFactory.STROKE_TYPE_ID, StrokeObjectFactory.STROKE_NAME, uid, style, modelRestriction);
        this.strokes = 1;
        this.startParam = 0.1;
        this.paramStep = 0.1;
        this.strokeLength = 0.2;
        this.strokes = strokes;
        this.label = label;
    }

    public StrokeObject(ICanvasObjectFactory creator, ILoadNode loadNode) throws StorageException {
        super(creator, StrokeObjectFactory.STROKE_TYPE_ID, StrokeObjectFactory.STROKE_NAME, loadNode);
        this.strokes = 1;
        this.startParam = 0.1;
        this.paramStep = 0.1;
        this.strokeLength = 0.2;
        // Missing entries fall back to 1 stroke, a step of 0.02, a stroke length of 0.2 and the
        // uid as label; startParam keeps 0.1 until recalculate replaces it.
        this.strokes = loadNode.subNode("strokes").getInt(1);
        this.paramStep = loadNode.subNode("step").getDouble(0.02);
        this.strokeLength = loadNode.subNode("stroke-length").getDouble(0.2);
        this.label = loadNode.subNode("label").getString(this.getUid());
    }

    public void save(IStoreNode saveNode) throws StorageException {
        super.save(saveNode);
        saveNode.subNode("strokes").put(this.strokes);
        saveNode.subNode("stroke-length").put(this.strokeLength);
        saveNode.subNode("step").put(this.paramStep);
        saveNode.subNode("label").put(this.label);
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
        this.invalidate();
    }

    public Vector2D getStrokeVector() {
        this.validate();
        // Unit vector across the segment scaled by strokeLength; each stroke runs from its point
        // minus this vector to its point plus it, so it is twice strokeLength long.
        return (this.getSegment()).tangent().perpend().norm().mul(this.strokeLength);
    }

    public double getSegmentLength() {
        this.validate();
        IParametricCurveObject iParametricCurveObject = this.getSegment();
        return iParametricCurveObject.toCoordinate(iParametricCurveObject.getRangeLower()).distance(iParametricCurveObject.toCoordinate(iParametricCurveObject.getRangeUpper()));
    }

    // First stroke position, chosen so that the strokes are centred on the segment's midpoint
    public Vector2D getStart() {
        this.validate();
        double segmentLength = this.getSegmentLength();
        // Example: 3 strokes, startParam 0.5 and segment length 10 give parameter 0.5 - 1 * 0.5 /
        // 10 = 0.45; a single stroke always sits at parameter 0.5.
        return (this.getSegment()).toCoordinate(0.5 - (double)(this.strokes - 1) / 2.0 * this.getStartParam() / segmentLength);
    }

    public Vector2D getStep() {
        // Spacing between neighbouring strokes: the unit tangent at parameter 0 scaled by
        // startParam.
        return (this.getSegment()).tangent(0.0).norm().mul(this.getStartParam());
    }

    public void recalculate() {
        super.recalculate();
        double segmentLength = this.getSegmentLength();
        if (segmentLength == 0.0) {
            // A zero-length segment leaves the strokes without a direction, so the object is
            // marked invalid and startParam is left unchanged.
            this.markInvalid();
        } else {
            // l is the spacing at which the stroke count times l equals half the segment length.
            // The smaller of l and paramStep is used, then raised to at least 0.1 by
            // setStartParam. Example: length 1 and 4 strokes give l = 0.125, and a paramStep of
            // 0.02 is below it, so it becomes 0.1. With 0 strokes l is positive infinity, so
            // paramStep is used.
            double l = segmentLength / 2.0 / (double)this.getStrokes();
            if (this.getParamStep() > l) {
                this.setStartParam(l);
            } else {
                this.setStartParam(this.getParamStep());
            }

        }
    }

    public int getStrokes() {
        return this.strokes;
    }

    public void setStrokes(int v) {
        // Clamped to 0..4, so 7 becomes 4 and -1 becomes 0.
        if (v > 4) {
            this.strokes = 4;
        } else if (v < 0) {
            this.strokes = 0;
        } else {
            this.strokes = v;
        }

        this.invalidate();
    }

    public double getParamStep() {
        return this.paramStep;
    }

    public void setParamStep(double param) {
        this.paramStep = param;
        this.invalidate();
    }

    public double getStartParam() {
        return this.startParam;
    }

    public void setStartParam(double param) {
        // Lower bound of 0.1, so 0.05 is stored as 0.1.
        if (param > 0.1) {
            this.startParam = param;
        } else {
            this.startParam = 0.1;
        }

        this.invalidate();
    }

    public double getStrokeLength() {
        return this.strokeLength;
    }

    public void setStrokeLength(double length) {
        this.strokeLength = length;
        this.invalidate();
    }

    public Visibility getVisibility() {
        // The lower of this object's own visibility and its segment's.
        return Visibility.min(this.visibility, this.getSegment().getVisibility());
    }

    public ILineObject getSegment() {
        // Throws ClassCastException if the glue is not a StrokeObjectGlue.
        return ((StrokeObjectGlue)this.getGlue()).getOtrezok();
    }

    public Vector2D[][] getStrokesArray() {
        int strokeCount = this.getStrokes();
        Vector2D start = this.getStart();
        Vector2D step = this.getStep();
        Vector2D strokeVector = this.getStrokeVector();
        // One row per stroke: index 0 holds the end on one side of the segment, index 1 the end on
        // the other; with 0 strokes the array is empty.
        Vector2D[][] result = new Vector2D[strokeCount][2];

        for(int i = 0; i < strokeCount; ++i) {
            Vector2D point = start.add(step.mul(i));
            result[i][0] = point.diff(strokeVector);
            result[i][1] = point.add(strokeVector);
        }

        return result;
    }
}
