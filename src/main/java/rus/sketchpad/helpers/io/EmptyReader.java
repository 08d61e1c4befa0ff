/*
 * Shared reader with no content: every read returns -1 and skip returns 0.
 */
package rus.sketchpad.helpers.io;

import java.io.Reader;

public class EmptyReader extends Reader {
    public static final EmptyReader INSTANCE = new EmptyReader();

    private EmptyReader() {
    }

    public int read() {
        return -1;
    }

    public int read(char[] cbuf) {
        return -1;
    }

    public int read(char[] cbuf, int off, int len) {
        return -1;
    }

    public void close() {
        // NOOP
    }

    public long skip(long n) {
        return 0;
    }

    /**
     * ready reports true, so a caller that checks it before reading gets -1 at once instead of
     * waiting.
     */
    public boolean ready() {
        return true;
    }
}
