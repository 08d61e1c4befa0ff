/*
 * Both constructors pass the same type string, segment-glue:two-points, to
 * AbstractTwoPointsLineGlue, so this glue differs from the two-point line glue only in that
 * string.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

public class TwoPointsLineSegmentGlue extends AbstractTwoPointsLineGlue {
  public TwoPointsLineSegmentGlue(IPointObject firstPoint, IPointObject secondPoint) {
    super(firstPoint, secondPoint,
          "segment-glue:two-points");
  }

  public TwoPointsLineSegmentGlue(ILoadNode node) throws StorageException {
    super(node, "segment-glue:two-points");
  }
}
