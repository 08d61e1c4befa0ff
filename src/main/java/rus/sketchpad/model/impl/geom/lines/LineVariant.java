/*
 * Enumerates the three line kinds and the parameter range each allows: LINE runs over all reals,
 * RAY from 0 upward, and SEGMENT from 0 to 1.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.EnumType;

public final class LineVariant extends EnumType {

  private static final Log log = LogFactory.getLog(LineVariant.class);

  private LineVariant(String obj) {
    super(obj);
  }

  public double getRangeUpper() {
    if (this == SEGMENT) {
      return 1.;
    }
    return Double.POSITIVE_INFINITY;
  }

  /**
   * Only LINE extends below 0; RAY and SEGMENT both start at the origin.
   */
  public double getRangeLower() {
    if (this == LINE) {
      return Double.NEGATIVE_INFINITY;
    }
    return 0.;
  }

  public static final LineVariant LINE = new LineVariant("line-variant.line");
  public static final LineVariant RAY = new LineVariant("line-variant.ray");
  public static final LineVariant SEGMENT = new LineVariant("line-variant.segment");

  public static List getLineVariants() {
    return getEnumList(LineVariant.class);
  }

  public static LineVariant byName(String obj) {
    return (LineVariant) getEnum(LineVariant.class, obj);
  }

}
