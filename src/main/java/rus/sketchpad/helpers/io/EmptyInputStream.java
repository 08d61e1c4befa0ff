/*
 * Shared input stream that is always at end of data: every read returns -1, and skip moves over
 * nothing and returns 0.
 */
package rus.sketchpad.helpers.io;

import java.io.InputStream;

public class EmptyInputStream extends InputStream {
    public static final EmptyInputStream INSTANCE = new EmptyInputStream();

    private EmptyInputStream() {
    }

    public int read(byte[] b) {
        return -1;
    }

    public int read(byte[] b, int off, int len) {
        return -1;
    }

    public long skip(long n) {
        return 0;
    }

    public int read() {
        return -1;
    }
}
