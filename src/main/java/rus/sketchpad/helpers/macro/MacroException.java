/*
 * Checked exception for macro failures, offering the four usual constructor forms for a message
 * and a cause.
 */
package rus.sketchpad.helpers.macro;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MacroException extends Exception {

    private static final Log LOG = LogFactory.getLog(MacroException.class);
    
    public MacroException() {
    }

    public MacroException(String message) {
        super(message);
    }

    public MacroException(String message, Throwable cause) {
        super(message, cause);
    }

    public MacroException(Throwable cause) {
        super(cause);
    }
}
