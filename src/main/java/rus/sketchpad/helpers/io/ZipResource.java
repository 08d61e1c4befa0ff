/*
 * Adds zip compression on top of another resource. Reading unzips the first entry of the wrapped
 * resource's data, and writing stores the data as one named entry in a new archive sent to the
 * wrapped resource. Character access comes from EncodingResource in UTF-8.
 */
package rus.sketchpad.helpers.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.IResource;

public class ZipResource extends EncodingResource {
    private static final Log log = LogFactory.getLog(ZipResource.class);

    public static final int DEFAULT_COMPRESSION_LEVEL = ZipEntry.DEFLATED;
    public static final String DEFAULT_ENTRY_NAME = "construction";

    private final IResource resource;
    private final int compressionLevel;
    private final String entryName;

    public ZipResource(IResource resource) {
        this(resource, DEFAULT_COMPRESSION_LEVEL, DEFAULT_ENTRY_NAME);
    }

    public ZipResource(IResource resource, int compressionLevel) {
        this(resource, compressionLevel, DEFAULT_ENTRY_NAME);
    }

    public ZipResource(IResource resource, int compressionLevel, String entryName) {
        // These checks run only when assertions are enabled; otherwise a null passes through and
        // fails on first use.
        assert resource != null : "Can't operate with null resource";
        assert entryName != null : "Can't operate with null entryName";

        this.resource = resource;
        this.compressionLevel = compressionLevel;
        this.entryName = entryName;
    }

    public String getName() {
        return resource.getName();
    }

    public InputStream getInputStream() {
        try {
            ZipInputStream zis = new ZipInputStream(resource.getInputStream());
            // position the stream at the first entry
            zis.getNextEntry();
            // The entry's name is not checked. If the archive has no entry, getNextEntry returns
            // null and reads return -1.
            return zis;
        } catch (IOException ex) {
            throw new RuntimeException("Error read zip entry from " + getName(), ex);
        }
    }

    public OutputStream getOutputStream() {
        try {
            ZipOutputStream zos = new ZipOutputStream(resource.getOutputStream());
            ZipEntry e = new ZipEntry(entryName);
            // The value becomes the entry's compression method and must be ZipEntry.DEFLATED or
            // STORED.
            e.setMethod(compressionLevel);
            zos.putNextEntry(e);
            // The caller must close this stream so the entry and the archive directory are written
            // to the wrapped output.
            return zos;
        } catch (IOException ex) {
            throw new RuntimeException("Error writing zip entry to " + getName(), ex);
        }
    }

    public static void main(String[] args) {
        new ZipResource(new FileResource("hyperlink.1cmk.gz")).getReader();
    }
}
