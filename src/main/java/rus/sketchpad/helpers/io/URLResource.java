/*
 * Read-only resource over a URL. Each getInputStream call opens a new stream to the URL, getReader
 * decodes it as UTF-8, and writes go to shared discarding sinks.
 */
package rus.sketchpad.helpers.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.IResource;

public class URLResource implements IResource {
    private static final Log log = LogFactory.getLog(URLResource.class);
    public static final String DEFAULT_URL_ENCODING = "UTF-8";
    public static final String DEFAULT_DATA_ENCODING = "UTF-8";

    private final URL url;

    public URLResource(URL url) {
        this.url = url;
    }

    /**
     * The string must be an absolute URL; a malformed one fails here with MalformedURLException,
     * not at read time.
     */
    public URLResource(String baseURL) throws MalformedURLException {
        this.url = new URL(baseURL);
    }

    /**
     * href is resolved against baseURL: a relative href replaces the last path segment, and an
     * absolute one ignores the base.
     */
    public URLResource(URL baseURL, String href) throws MalformedURLException {
        this.url = new URL(baseURL, href);
    }

    /**
     * The URL's external form serves as the name in error messages and in toString.
     */
    public String getName() {
        return this.url.toExternalForm();
    }

    public InputStream getInputStream() {
        try {
            return this.url.openStream();
        } catch (IOException e) {
            // Connection or read failures are rethrown unchecked, with the URL in the message.
            throw new RuntimeException("Error reading data from " + getName(), e);
        }
    }

    public OutputStream getOutputStream() {
        return DummyOutputStream.INSTANCE;
    }

    public Reader getReader() {
        try {
            return new InputStreamReader(getInputStream(), DEFAULT_DATA_ENCODING);
        } catch (IOException ex) {
            throw new RuntimeException("Error reading data from " + getName(), ex);
        }
    }

    public Writer getWriter() {
        return DummyWriter.INSTANCE;
    }

    public String toString() {
        return new StringBuffer()
                .append("URLResource")
                .append(":")
                .append(getName())
                .toString();
    }
}
