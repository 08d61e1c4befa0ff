/*
 * Holds the two process-wide label generators, lowercase for curves and uppercase for points.
 * Every caller shares the same instance and so continues the same running sequence.
 */
package rus.sketchpad.helpers.idgen;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Factory {
    private static final Log log = LogFactory.getLog(Factory.class);

    private static final ILabelGenerator curveUidGenerator = new AlphaNumericLabelGenerator(false);
    private static final ILabelGenerator pointUidGenerator = new AlphaNumericLabelGenerator(true);

    public static ILabelGenerator getCurveUidGenerator() {
        return curveUidGenerator;
    }

    public static ILabelGenerator getPointUidGenerator() {
        return pointUidGenerator;
    }
}
