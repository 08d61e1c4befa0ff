/*
 * Both constructors pass the same type string, line-glue:two-points, to AbstractTwoPointsLineGlue,
 * and every other behaviour comes from that base class.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.IPointObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;


public class TwoPointsLineGlue extends AbstractTwoPointsLineGlue {
  public TwoPointsLineGlue(IPointObject firstPoint, IPointObject secondPoint) {
    super(firstPoint, secondPoint,
          "line-glue:two-points");
  }

  public TwoPointsLineGlue(ILoadNode node) throws StorageException {
    super(node, "line-glue:two-points");
  }
}
