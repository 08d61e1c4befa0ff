/*
 * Placeholder resource whose readers and input streams report end of data at once and whose
 * writers and output streams discard everything. All four are shared singletons, and the name is
 * the fixed DUMMY_RESOURCE string.
 */
package rus.sketchpad.helpers.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import rus.sketchpad.helpers.IResource;

public class DummyResource implements IResource {
    public DummyResource() {
    }

    public InputStream getInputStream() {
        return EmptyInputStream.INSTANCE;
    }

    public OutputStream getOutputStream() {
        return DummyOutputStream.INSTANCE;
    }

    public Reader getReader() {
        return EmptyReader.INSTANCE;
    }

    public Writer getWriter() {
        return DummyWriter.INSTANCE;
    }

    public String getName() {
        return "DUMMY_RESOURCE";
    }

    public String toString() {
        return getName();
    }
}
