/*
 * Builds and restores point objects and the glues that tie a point to other objects. load reads
 * the node's "type" attribute and creates the matching class, falling back to the base factory for
 * any type it does not match. The typeIds set, handed to the base constructor, names the types
 * this factory answers to. New points take uids from the point uid generator, and copy makes a
 * fresh point at another point's position. One transformer instance is shared by every factory of
 * this class.
 */
package rus.sketchpad.model.impl.geom.points;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.PointObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.idgen.Factory;
import rus.sketchpad.helpers.idgen.ILabelGenerator;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.pileOfTools.ParallelogramVerticesGlue;
import rus.sketchpad.model.impl.geom.pileOfTools.Rectangle2VerticesGlue;
import rus.sketchpad.model.impl.geom.pileOfTools.RegularPolygonVerticesGlue;
import rus.sketchpad.model.impl.geom.pileOfTools.SquareVerticesGlue;
import rus.sketchpad.model.impl.geom.transformed.IObjectTransformer;
import rus.sketchpad.model.impl.geom.transformed.PointTransformer;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.renderers.PointRenderer;
import rus.sketchpad.view.styles.PointStyle;

public final class PointFactory extends AbstractGeomObjectFactory {

    public static final String FACTORY_TYPE_ID = "component-point";
    public static final String FACTORY_INTERSECTION_TYPE_ID = "intersection-point";
    public static final String FACTORY_MIDDLE_POINT = "middle-point";
    public static final String FACTORY_CENTER_OF_INERTIA_POINT = "center-of-inertia-point";

    public static final String POINT_TYPE_ID = "point";
    public static final String POINT_STYLE_TYPE_ID = "point-style";
    public static final String EMPTY_GLUE_TYPE_ID = "point-glue:empty";
    public static final String CURVE_GLUE_TYPE_ID = "point-glue:curve";
    public static final String LINES_INTERSECTION_GLUE_TYPE_ID = "point-glue:lines-intersection";
    public static final String ARCS_INTERSECTION_GLUE_TYPE_ID = "point-glue:arcs-intersection";
    public static final String CIRCLES_INTERSECTION_GLUE_TYPE_ID = "point-glue:circles-intersection";
    public static final String ARC_LINE_INTERSECTION_GLUE_TYPE_ID = "point-glue:curve-line-intersection";
    public static final String CURVES_INTERSECTION_GLUE_TYPE_ID = "point-glue:curves-intersection";
    public static final String MIDDLE_GLUE_TYPE_ID = "point-glue:middle";
    public static final String CENTER_OF_INERTIA_GLUE_TYPE_ID = "point-glue:center-of-inertia";
    public static final String SQUARE_VERTICES_GLUE_TYPE_ID = "square-vertices-glue";
    public static final String POINT_LABEL_GLUE_TYPE_ID = "point-label-glue";
    public static final String REGULAR_POLYGON_VERTICES_GLUE_TYPE_ID = "regular-polygon-vertices-glue";
    public static final String PARALLELOGRAM_VERTICES_GLUE_TYPE_ID = "parallelogram-vertices-glue";
    public static final String RECTANGLE_2_VERTICES_GLUE_TYPE_ID = "rectangle-2-vertices-glue";

    /**
     * Each of the 17 ids added below has its own branch in load. The curve-circle id exists only
     * as a literal here and is loaded with the same class as the arc-line id.
     */
    private static final Set typeIds = new HashSet(10);
    static {
        typeIds.add(POINT_TYPE_ID);
        typeIds.add(POINT_STYLE_TYPE_ID);
        typeIds.add(EMPTY_GLUE_TYPE_ID);
        typeIds.add(CURVE_GLUE_TYPE_ID);
        typeIds.add(CURVES_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(LINES_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(ARCS_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(CIRCLES_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add(ARC_LINE_INTERSECTION_GLUE_TYPE_ID);
        typeIds.add("point-glue:curve-circle-intersection");
        typeIds.add(MIDDLE_GLUE_TYPE_ID);
        typeIds.add(CENTER_OF_INERTIA_GLUE_TYPE_ID);
        typeIds.add(SQUARE_VERTICES_GLUE_TYPE_ID);
        typeIds.add(REGULAR_POLYGON_VERTICES_GLUE_TYPE_ID);
        typeIds.add(POINT_LABEL_GLUE_TYPE_ID);
        typeIds.add(PARALLELOGRAM_VERTICES_GLUE_TYPE_ID);
        typeIds.add(RECTANGLE_2_VERTICES_GLUE_TYPE_ID);
    }

    public static final String POINT_NAME = "Point";

    /**
     * Static, so every PointFactory instance returns the same transformer object.
     */
    private static final IObjectTransformer objectTransformer = new PointTransformer();

    public PointFactory() {
        super(typeIds, POINT_NAME, FACTORY_TYPE_ID, new PointRenderer());
    }

    /**
     * Points take their uids from the generator that Factory supplies for points.
     */
    protected ILabelGenerator createUidGenerator() {
        return Factory.getPointUidGenerator();
    }

    /**
     * Casts without a check, so any object other than a PointObject makes this throw
     * ClassCastException.
     */
    public ICanvasObjectController createController(ICanvasObject object) {
        return new PointObjectController(this, (PointObject) object);
    }

    public Object load(ILoadNode node) throws StorageException {
        // Dispatch is an exact string match on this attribute, so the order of the branches does
        // not change which class is built.
        String type = node.getAttribute("type");
        if (POINT_TYPE_ID.equals(type)) {
            return new PointObject(this, node);
        } else if (EMPTY_GLUE_TYPE_ID.equals(type)) {
            return new EmptyPointGlue(node);
        } else if (CURVE_GLUE_TYPE_ID.equals(type)) {
            return new CurvePointGlue(node);
        } else if (POINT_STYLE_TYPE_ID.equals(type)) {
            return new PointStyle(node);
        } else if (CURVES_INTERSECTION_GLUE_TYPE_ID.equals(type)) {
            // When both stored curves of a curves-intersection glue are lines, it is rebuilt as a
            // lines-intersection glue from those two lines directly. Any other pair goes to the
            // general curves-intersection glue, which reads the node itself.
            ICanvasObject o1 = (ICanvasObject) node.subNode("curve1").getObject();
            ICanvasObject o2 = (ICanvasObject) node.subNode("curve2").getObject();
            if (o1 instanceof ILineObject && o2 instanceof ILineObject)
                return new LinesIntersectionPointGlue((ILineObject) o1, (ILineObject) o2);
            else return new CurvesIntersectionPointGlue(node);
        } else if (LINES_INTERSECTION_GLUE_TYPE_ID.equals(type)) {
            return new LinesIntersectionPointGlue(node);
        } else if (ARCS_INTERSECTION_GLUE_TYPE_ID.equals(type) || CIRCLES_INTERSECTION_GLUE_TYPE_ID.equals(type)) {
            return new ArcsIntersectionPointGlue(node);
        } else if (ARC_LINE_INTERSECTION_GLUE_TYPE_ID.equals(type) || "point-glue:curve-circle-intersection".equals(type))
            return new ArcLineIntersectionPointGlue(node);
        else if (POINT_LABEL_GLUE_TYPE_ID.equals(type)) {
            return new PointLabelGlue(node);
        } else if (MIDDLE_GLUE_TYPE_ID.equals(type)) {
            return new SegmentMiddlePointGlue(node);
        } else if (CENTER_OF_INERTIA_GLUE_TYPE_ID.equals(type)) {
            return new CenterOfInertiaGlue(node);
        } else if (SQUARE_VERTICES_GLUE_TYPE_ID.equals(type)) {
            return new SquareVerticesGlue(node);
        } else if (REGULAR_POLYGON_VERTICES_GLUE_TYPE_ID.equals(type)) {
            return new RegularPolygonVerticesGlue(node);
        } else if (PARALLELOGRAM_VERTICES_GLUE_TYPE_ID.equals(type)) {
            return new ParallelogramVerticesGlue(node);
        }  else if (RECTANGLE_2_VERTICES_GLUE_TYPE_ID.equals(type)) {
            return new Rectangle2VerticesGlue(node);
        }
        else
            return super.load(node);
    }

    public IObjectTransformer getObjectTransformer() {
        return objectTransformer;
    }

    public IGeomObject copy(IGeomObject original, ISheet sheet, ConstructionDefaults defaults) {
        IPointObject point = (IPointObject) original;
        // The copy gets a new uid from the sheet and a label derived from that uid. Only the
        // position comes from the original; style and model restriction come from the construction
        // defaults.
        String uid = createNextObjectUid(sheet);
        return new PointObject(this, uid, ModelHelpers.createLabelByUid(uid), point.getVector(),
                defaults.createPointStyle(), defaults.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
    }
}
