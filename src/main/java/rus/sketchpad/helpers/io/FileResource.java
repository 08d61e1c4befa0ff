/*
 * File-backed resource that opens a fresh stream on the file for each call and inherits UTF-8
 * reader and writer wrapping.
 */
package rus.sketchpad.helpers.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileResource extends EncodingResource {
    private static final Log log = LogFactory.getLog(FileResource.class);

    private final File file;

    public FileResource(File file) {
        this.file = file;
    }

    public FileResource(String filename) {
        this.file = new File(filename);
    }

    /**
     * A missing or unreadable file is reported as an unchecked exception carrying the absolute
     * path. The caller must close the returned stream.
     */
    public InputStream getInputStream() {
        try {
            return new FileInputStream(file);
        } catch (IOException ex) {
            throw new RuntimeException("Can't read file " + file.getAbsolutePath(), ex);
        }
    }

    /**
     * Opening for write creates the file or truncates its existing content.
     */
    public OutputStream getOutputStream() {
        try {
            return new FileOutputStream(file);
        } catch (IOException ex) {
            throw new RuntimeException("Can't write file " + file.getAbsolutePath(), ex);
        }
    }

    public String getName() {
        // The canonical path resolves . and .. segments; if that lookup fails, the plain absolute
        // path is used instead.
        try {
            return file.getCanonicalPath();
        } catch (IOException ex) {
            return file.getAbsolutePath();
        }
    }

    public String toString() {
        return new StringBuffer()
                .append("FileResource")
                .append(":[").append(getName()).append("]")
                .toString();
    }
}
