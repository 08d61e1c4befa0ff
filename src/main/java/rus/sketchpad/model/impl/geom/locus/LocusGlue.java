/*
 * Rebuilds a locus curve by sweeping a driver point, which must sit on a curve through a
 * CurvePointGlue, across that curve's parameter range while recording where the pen point lands.
 * Validation saves the driver's parameter, hands a LocusGlueFunc to the rasterizer, then restores
 * the parameter. The driver is added as parent 0 and the pen as parent 1, and substitute relies on
 * that order to refresh its fields.
 */
package rus.sketchpad.model.impl.geom.locus;

import rus.sketchpad.helpers.rasterizing.RasterizedCurve;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.points.CurvePointGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * Glue that links {@link LocusObject} with two points:
 * - driver point that representing an argument of locus
 * - pen point that representing y in the driver (x) point of locus
 */
public class LocusGlue extends AbstractLocusGlue implements IMovableGlue {


    private IPointObject driver;
    private IPointObject pen;

    public LocusGlue(IPointObject driver, IPointObject pen) {
        super(LocusFactory.LOCUS_GLUE_TYPE_ID);

        addParent(driver);
        addParent(pen);

        this.driver = driver;
        this.pen = pen;
    }

    public LocusGlue(ILoadNode node) throws StorageException {
        super(node, LocusFactory.LOCUS_GLUE_TYPE_ID);

        driver = (IPointObject) node.subNode("driver").getObject();
        pen = (IPointObject) node.subNode("pen").getObject();

        addParent(driver);
        addParent(pen);
    }

    public IPointObject getDriver() {
        return driver;
    }

    public void setDriver(IPointObject driver) {
        // Going through substitute keeps the parent list, the driver field and the locus hierarchy
        // changing together.
        substitute(this.driver, driver);
    }

    public IPointObject getPen() {
        return pen;
    }

    public Class getParentType(int index) {
        // Any index below 2, negative ones included, gets IPointObject; 2 and above throw.
        if (index < 2) {
            return IPointObject.class;
        }
        throw new IllegalArgumentException("Index can be just 0,1 but got " + index);
    }

    public void validate() {
        // ! control point is always parent 0 here !
        CurvePointGlue parameterGlue = (CurvePointGlue) driver.getGlue();
        // The rasterizer moves the driver through LocusGlueFunc, so its parameter is kept here and
        // put back at the end; without that the driver would stay at the last sampled parameter.
        double parameterOld = parameterGlue.getParameter();

        double rangeLower = parameterGlue.getCurve().getRangeLower();
        double rangeUpper = parameterGlue.getCurve().getRangeUpper();
        LocusObject locusObject = (LocusObject) getControlledObject();
        // Only the parameter range is bounded, by the driver curve's lower and upper range; both
        // coordinate bounds are left at the full double range.
        locusObject.setCurve(RasterizedCurve.rasterize(
                new LocusGlueFunc(this),
                rangeLower,
                rangeUpper,
                -Double.MAX_VALUE,
                Double.MAX_VALUE,
                -Double.MAX_VALUE,
                Double.MAX_VALUE,
                getResolution(),
                getSmoothness(),
                getStartPoints(),
                0d,
                10000,
                true));

        parameterGlue.setParameter(parameterOld);

    }

    public boolean isParentsValid() {
        return driver.isValid() && pen.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return driver == object || driver.isDepends(object) || pen == object || pen.isDepends(object);
    }

    public Vector2D transferMovement(ICanvasObject from, Vector2D movement) {
        return Vector2D.ZERO;  // locus doesn't pass any movements to root
    }

    public boolean substitute(ICanvasObject from, ICanvasObject to) {
        if (!replaceParent(from, to)) {
            return false;
        }
        // replaceParent has already swapped the list entry, so the field is reread from the list;
        // if from was not the driver, it is taken to be the pen at index 1.
        if (driver == from) {
            driver = (IPointObject) getParentsInternal().get(0);
        } else {
            pen = (IPointObject) getParentsInternal().get(1);
        }
        getControlledObject().invalidateHierarchy(from, to);

        return true;
    }

    public void save(IStoreNode node) throws StorageException {
        super.save(node);

        node.subNode("driver").put(driver);
        node.subNode("pen").put(pen);
    }

    public Vector2D move(Vector2D delta) {
        return Vector2D.ZERO;  // this glue only follows other's objects
    }

}
