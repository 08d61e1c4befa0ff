/*
 * Defines a closed set of three text modes, each pairing a name key handed to EnumType with the
 * MIME content type for that mode. BASIC and SIMPLE share text/plain, and HTML uses text/html.
 */
package rus.sketchpad.view;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.EnumType;

public class TextMode extends EnumType {

    private static final Log LOG = LogFactory.getLog(TextMode.class);

    public static final TextMode BASIC = new TextMode("textmode.basic", "text/plain");
    public static final TextMode SIMPLE = new TextMode("textmode.simple", "text/plain");
    public static final TextMode HTML = new TextMode("textmode.html", "text/html");

    private final String contentType;

    private TextMode (String name, String contentType) {
        super(name);

        this.contentType = contentType;
    }

    public String getContentType () {
        return contentType;
    }
}
