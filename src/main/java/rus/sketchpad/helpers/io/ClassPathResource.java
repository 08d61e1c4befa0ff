/*
 * Read-only resource backed by a classpath entry, looked up through a given class or, by default,
 * through this one. Writes go to shared sinks that discard everything.
 */
package rus.sketchpad.helpers.io;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.IResource;

public class ClassPathResource implements IResource {
    private static final Log log = LogFactory.getLog(ClassPathResource.class);

    private final String name;
    private final Class clazz;

    /**
     * Without a class, a name that does not start with / is resolved relative to this class's
     * package, following Class.getResourceAsStream.
     */
    public ClassPathResource(String name) {
        this.name = name;
        this.clazz = ClassPathResource.class;
    }

    public ClassPathResource(String name, Class clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    /**
     * Returns null when the resource is missing; each call opens a new stream.
     */
    public InputStream getInputStream() {
        return clazz.getResourceAsStream(name);
    }

    public OutputStream getOutputStream() {
        return DummyOutputStream.INSTANCE;
    }

    public Reader getReader() {
        // A missing resource gives a null stream, which makes the InputStreamReader constructor
        // throw. That failure, like an encoding failure, is rethrown as a RuntimeException naming
        // the resource.
        try {
            return new InputStreamReader(getInputStream(), "UTF-8");
        } catch (Exception ex) {
            throw new RuntimeException("Error reading data from " + getName(), ex);
        }
    }

    public Writer getWriter() {
        return DummyWriter.INSTANCE;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return new StringBuffer()
                .append("ClassPathResource")
                .append(":[")
                .append(clazz)
                .append("->")
                .append(getName())
                .append("]")
                .toString();
    }
}
