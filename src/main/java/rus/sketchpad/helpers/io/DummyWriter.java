/*
 * Shared writer that discards all characters written to it.
 */
package rus.sketchpad.helpers.io;

import java.io.Writer;

public class DummyWriter extends Writer {
    public static final DummyWriter INSTANCE = new DummyWriter();

    private DummyWriter() {
    }

    public void write(int c) {
        // NOOP
    }

    public void write(char[] cbuf) {
        // NOOP
    }

    public void write(String str) {
        // NOOP
    }

    public void write(String str, int off, int len) {
        // NOOP
    }

    public void write(char[] cbuf, int off, int len) {
        // NOOP
    }

    public void flush() {
        // NOOP
    }

    /**
     * close does nothing, so the shared INSTANCE stays usable for every later caller after any one
     * of them closes it.
     */
    public void close() {
        // NOOP
    }
}
