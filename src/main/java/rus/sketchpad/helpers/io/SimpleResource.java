/*
 * Read-only resource whose content is a string held in memory. Writes are discarded, and the
 * content itself doubles as the name.
 */
package rus.sketchpad.helpers.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.IResource;

public class SimpleResource implements IResource {
    private static final Log log = LogFactory.getLog(SimpleResource.class);

    private final String content;

    /**
     * Each read call builds a new stream over the same content, so the resource can be read any
     * number of times.
     */
    public SimpleResource(String content) {
        this.content = content;
    }

    public InputStream getInputStream() {
        // These bytes use the platform default charset, while getReader reads the string directly,
        // so non-ASCII text can come out differently on the two paths.
        return new ByteArrayInputStream(content.getBytes());
    }

    public OutputStream getOutputStream() {
        return DummyOutputStream.INSTANCE;
    }

    public Reader getReader() {
        return new StringReader(this.content);
    }

    public Writer getWriter() {
        return DummyWriter.INSTANCE;
    }

    public String getName() {
        return this.content;
    }

    public String toString() {
        return new StringBuffer()
                .append("SimpleResource")
                .append(":")
                .append(getName())
                .toString();
    }
}
