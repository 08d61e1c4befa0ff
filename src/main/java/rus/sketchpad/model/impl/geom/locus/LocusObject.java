/*
 * Represents a locus as a parametric curve whose shape comes from a rasterized curve that only the
 * glues in this package write, through setCurve. Each public query first calls validate and then
 * delegates to that curve, so evaluation, range, tangent and containment all answer from the
 * latest rasterization.
 */
package rus.sketchpad.model.impl.geom.locus;

import rus.sketchpad.helpers.rasterizing.IRasterizedCurve;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.common.CurveLabelGlue;
import rus.sketchpad.model.impl.geom.AbstractGeomObject;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.CurveStyle;

/**
 * Locus is a parametric curve object that represents a locus of points for another
 * point object that depend (related to) on different points/lines/objects.
 */
public class LocusObject extends AbstractGeomObject implements IParametricCurveObject {

    public LocusObject(AbstractGeomObjectFactory factory, String uid, String label, CurveStyle curveStyle, IModelRestriction modelRestriction) {
        super(factory, LocusFactory.LOCUS_TYPE_ID, LocusFactory.LOCUS_NAME, uid, label, curveStyle, modelRestriction);
    }

    public LocusObject(ICanvasObjectFactory f, ILoadNode node) throws StorageException {
        super(f, LocusFactory.LOCUS_TYPE_ID, LocusFactory.LOCUS_NAME, node);
    }

    public void stickLabel(ILabelObject label, Vector2D where, double calculatedZoomFactor) {
        // The drop position is converted to a curve parameter, and the label is glued to this
        // locus at that parameter with the given zoom factor.
        double parameter = toParametric(where);
        label.setGlue(new CurveLabelGlue(this, parameter, calculatedZoomFactor, true));
    }

    public IRasterizedCurve getCurve() {
        validate();
        return curve;
    }

    /**
     * Package-private, so only code in this package can replace the curve; the locus glues call it
     * from their validate, and PlotLocusGlue also sets it to null when its function fails.
     */
    void setCurve(IRasterizedCurve curve) {
        this.curve = curve;
    }

    public Vector2D toCoordinate(double parameter) {
        validate();
        return curve.eval(parameter);
    }

    public double toParametric(Vector2D coordinate) {
        validate();
        return curve.toParametric(coordinate);
    }

    public double getRangeUpper() {
        validate();
        return curve.getRangeUpper();
    }

    public double getRangeLower() {
        validate();
        return curve.getRangeLower();
    }

    public boolean isParameterValid(double parameter) {
        validate();
        return curve.isParameterValid(parameter);
    }

    public Vector2D tangent(double parameter) {
        validate();
        return curve.tangent(parameter);
    }

    public boolean contains(Vector2D coordinate) {
        validate();
        return curve.contains(coordinate);
    }

    /**
     * Marked transient, so Java serialization skips it; the curve is recomputed from the glue's
     * parents and settings.
     */
    private transient IRasterizedCurve curve;
}
