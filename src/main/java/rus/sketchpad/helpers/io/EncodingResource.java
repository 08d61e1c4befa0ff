/*
 * Base for resources that supply raw byte streams but need character access. Subclasses provide
 * getInputStream, getOutputStream and getName. This class wraps those streams in a reader or
 * writer using the encoding fixed at construction, UTF-8 by default.
 */
package rus.sketchpad.helpers.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.IResource;

public abstract class EncodingResource implements IResource {
    private static final Log log = LogFactory.getLog(EncodingResource.class);
    private final String encoding;

    protected EncodingResource(String encoding) {
        this.encoding = encoding;
    }

    protected EncodingResource() {
        this("UTF-8");
    }

    public Reader getReader() {
        // An unknown encoding name is not caught at construction. It shows up here on each call as
        // an UnsupportedEncodingException, rethrown unchecked.
        try {
            return new InputStreamReader(getInputStream(), encoding);
        } catch (IOException ex) {
            throw new RuntimeException("Can't read from " + getName(), ex);
        }
    }

    public Writer getWriter() {
        try {
            return new OutputStreamWriter(getOutputStream(), encoding);
        } catch (IOException ex) {
            throw new RuntimeException("Can't write to " + getName(), ex);
        }
    }
}
