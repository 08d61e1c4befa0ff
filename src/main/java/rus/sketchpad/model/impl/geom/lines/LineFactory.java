/*
 * Builds and restores line objects and the glues that position them. The static type set names the
 * line type and the glue types, and the superclass constructor adds the four transformed-object
 * types to it, so the set holds 13 ids once a factory exists. load maps a stored node's type to
 * the matching object or glue and hands anything else to the transformed-object loader. copy
 * creates a fresh line styled from sheet defaults, and all instances share one LineTransformer.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.LineObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.idgen.Factory;
import rus.sketchpad.helpers.idgen.ILabelGenerator;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.geom.transformed.IObjectTransformer;
import rus.sketchpad.model.impl.geom.transformed.LineTransformer;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.renderers.LineRenderer;

public class LineFactory extends AbstractGeomObjectFactory {

  public static final String LINE_NAME = "Line";
  public static final String FACTORY_TYPE_ID = "component-line";

  public static final String FACTORY_PERPENDICULAR_TYPE_ID = "ortogonal-line";
  public static final String FACTORY_PARALLEL_TYPE_ID = "parallel-line";
  public static final String FACTORY_TANGENT_TYPE_ID = "tangent-line";
  public static final String FACTORY_RAY_TYPE_ID = "ray";
  public static final String FACTORY_BISECTOR_TYPE_ID = "bisector";
  public static final String FACTORY_N_BISECTOR_TYPE_ID = "nbisector";
  public static final String FACTORY_SEGMENT_TYPE_ID = "line-segment";

  public static final String LINE_TYPE_ID = "line";

  public static final String EMPTY_GLUE_TYPE_ID = "line-glue:empty";
  public static final String TWO_POINTS_GLUE_TYPE_ID = "line-glue:two-points";
  public static final String THREE_POINTS_BISECTOR_GLUE_TYPE_ID = "line-glue:three-points-bisector";
  public static final String THREE_POINTS_N_BISECTOR_GLUE_TYPE_ID = "line-glue:three-points-n-bisector";
  public static final String TWO_POINTS_SEGMENT_GLUE_TYPE_ID = "segment-glue:two-points";
  public static final String PERPENDICULAR_GLUE_TYPE_ID = "line-glue:perpendicular";
  public static final String PARALLEL_GLUE_TYPE_ID = "line-glue:parallel";
  public static final String TANGENT_GLUE_TYPE_ID = "line-glue:tangent";

  /**
   * Shared by every LineFactory, so each constructor call passes the same set to the superclass.
   * The transformed ids are added to it again each time, which leaves it unchanged after the first
   * time; 10 is only the starting capacity.
   */
  private static final Set types = new HashSet(10);

  static {
    types.add(LINE_TYPE_ID);

    types.add(EMPTY_GLUE_TYPE_ID);
    types.add(TWO_POINTS_GLUE_TYPE_ID);
    types.add(THREE_POINTS_BISECTOR_GLUE_TYPE_ID);
    types.add(THREE_POINTS_N_BISECTOR_GLUE_TYPE_ID);
    types.add(PERPENDICULAR_GLUE_TYPE_ID);
    types.add(PARALLEL_GLUE_TYPE_ID);
    types.add(TANGENT_GLUE_TYPE_ID);
    types.add(TWO_POINTS_SEGMENT_GLUE_TYPE_ID);
  }

  /**
   * One transformer instance is shared by all factories and returned by getObjectTransformer.
   */
  private static final IObjectTransformer transformer = new LineTransformer();

  public LineFactory() {
    super(types, LINE_NAME, FACTORY_TYPE_ID, new LineRenderer());
  }

  /**
   * Lines draw their uids from the curve uid generator rather than a line-specific one.
   */
  protected ILabelGenerator createUidGenerator() {
    return Factory.getCurveUidGenerator();
  }

  /**
   * Each call makes a new LineObjectController bound to this factory and the given object.
   */
  public ICanvasObjectController createController(ICanvasObject object) {
    return new LineObjectController(this, object);
  }

  /**
   * The empty glue type is in the accepted set, but loading it throws
   * UnsupportedOperationException. Types without a branch here go to the superclass, which loads
   * the four transformed types and throws StorageException for anything else.
   */
  public Object load(ILoadNode node) throws StorageException {
    String type = node.getAttribute("type");
    if (LINE_TYPE_ID.equals(type)) {
      return new LineObject(this, node);
    } else if (EMPTY_GLUE_TYPE_ID.equals(type)) {
      throw new UnsupportedOperationException("Not implemented yet");
    } else if (TWO_POINTS_GLUE_TYPE_ID.equals(type)) {
      return new TwoPointsLineGlue(node);
    } else if (THREE_POINTS_BISECTOR_GLUE_TYPE_ID.equals(type)) {
      return new ThreePointsBisectorGlue(node);
    } else if (THREE_POINTS_N_BISECTOR_GLUE_TYPE_ID.equals(type)) {
      return new ThreePointsNBisectorGlue(node);
    } else if (TWO_POINTS_SEGMENT_GLUE_TYPE_ID.equals(type)) {
      return new TwoPointsLineSegmentGlue(node);
    } else if (PERPENDICULAR_GLUE_TYPE_ID.equals(type)) {
      return new PerpendicularLineGlue(node);
    } else if (PARALLEL_GLUE_TYPE_ID.equals(type)) {
      return new ParallelLineGlue(node);
    }
    return super.load(node);
  }

  public IObjectTransformer getObjectTransformer() {
    return transformer;
  }

  /**
   * Only the variant and the smart flag come from the source line. The uid is newly generated for
   * the sheet, the label is derived from that uid, and the style, model restriction and smart
   * extent come from the defaults. Origin and tangent are not passed on, so the new line starts
   * with origin ZERO and no tangent until something sets them.
   */
  public IGeomObject copy(IGeomObject object, ISheet sheet, ConstructionDefaults defaults) {
    LineObject line = (LineObject) object;
    String uid = createNextObjectUid(sheet);
    return new LineObject(this, uid, ModelHelpers.createLabelByUid(uid), line.getLineVariant(), defaults.createCurveStyle(),
        defaults.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION), line.isSmart(), defaults.getSmartExtent());
  }

}
