/*
 * Generates labels made of an underscore, the uid and a counter that starts at 1.
 */
package rus.sketchpad.helpers.idgen;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UIDGenerator implements ILabelGenerator {
    private final static Log log = LogFactory.getLog(UIDGenerator.class);

    private String prefix;
    private int counter = 1;

    public UIDGenerator(String uid) {
        prefix = PREFIX + uid;
        reset();
    }

    /**
     * For uid p the calls yield _p1, _p2 and so on; reset restarts the sequence at _p1.
     */
    public String nextLabel() {
        return prefix + (counter++);
    }

    public void reset() {
        counter = 1;
    }
}
