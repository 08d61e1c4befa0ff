/*
 * Shared output stream that discards every byte written to it; the private constructor keeps
 * INSTANCE as the only instance.
 */
package rus.sketchpad.helpers.io;

import java.io.OutputStream;

public class DummyOutputStream extends OutputStream {
    public static final DummyOutputStream INSTANCE = new DummyOutputStream();

    private DummyOutputStream() {
    }

    public void write(byte[] b) {
        // NOOP
    }

    public void write(byte[] b, int off, int len) {
        // NOOP
    }

    public void write(int b) {
        // NOOP
    }
}
