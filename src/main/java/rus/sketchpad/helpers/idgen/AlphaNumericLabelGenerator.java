/*
 * Produces labels _a through _z, then _a1 through _z1, then _a2 and so on, lowercase or uppercase
 * according to the constructor flag.
 */
package rus.sketchpad.helpers.idgen;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AlphaNumericLabelGenerator implements ILabelGenerator {
    private static final Log log = LogFactory.getLog(AlphaNumericLabelGenerator.class);

    private int index = -1;
    private int wraps = 0;
    private boolean uppercase;

    public AlphaNumericLabelGenerator(boolean uppercase) {
        this.uppercase = uppercase;
    }

    public String nextLabel() {
        inc();
        return format();
    }

    private void inc() {
        index++;
        if (index >= 26) {
            index = 0;
            wraps++;
        }
    }

    private String format() {
        StringBuffer sb = new StringBuffer(5);
        sb.append(PREFIX);

        // index 0 to 25 plus 10 gives the radix-36 digits a to z. Because index starts at -1, the
        // first call yields _a, and the 27th call wraps to index 0 with wraps 1, giving _a1.
        char ch = Character.forDigit(index + 10, 36);
        if (uppercase) {
            sb.append(Character.toUpperCase(ch));
        } else {
            sb.append(ch);
        }

        if (wraps > 0) {
            sb.append(wraps);
        }

        return sb.toString();
    }
}
