/*
 * Recognises HTML-wrapped text and measures single-line text with one shared FontRenderContext.
 * The checks use case-insensitive regular expressions whose DOTALL flag lets a match span line
 * breaks. isHtmlWrapped must match the whole string, while the head, body and style checks only
 * need to find their pattern, and the head and style patterns are anchored at the start. wrapHTML
 * relies on isHtmlWrapped to add html tags only to text that lacks them.
 */
package rus.sketchpad.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TextUtils {

    private static final Log LOG = LogFactory.getLog(TextUtils.class);

    /**
     * Uses the identity transform, antialiasing and fractional metrics, and every getStringBounds
     * measurement shares it.
     */
    public final static FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

    /** HTML wrapped string pattern */
    private final static Pattern HTML_WRAPPED_PATTERN = Pattern.compile("^\\s*<html>.*</html>\\s*$", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    /** HTML <head> wrapped string pattern */
    private final static Pattern HEAD_WRAPPED_PATTERN = Pattern.compile("^\\s*<html>\\s*<head>.*</head>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    /** HTML <body> wrapped string pattern */
    private final static Pattern BODY_WRAPPED_PATTERN = Pattern.compile("<body>.*</body>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    /** HTML <style> wrapped string pattern */
    private final static Pattern STYLE_WRAPPED_PATTERN = Pattern.compile("^\\s*<html>\\s*<head>\\s*<style>.*</style>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    private final static MessageFormat STYLED_HTML_FORMAT_WITH_BACKGROUND
        = new MessageFormat("<html><head><style>body'{'font-family:{0};font-size:{1}pt;{2}color:{3};background-color:{4};'}';</style></head><body>{5}</body></head>");

    private final static MessageFormat STYLED_HTML_FORMAT
        = new MessageFormat("<html><head><style>body'{'font-family:{0};font-size:{1}pt;{2}color:{3};'}';</style></head><body>{4}</body></head>");

    /**
     * Helper routine.  Returns the dimension of a single line string.<p>
     *
     * This routine does not handle new-lines or tabs.
     *
     * @param str a single-line string
     * @param font the font that the text uses
     * @return the width and height of the string
     */
    public static Rectangle2D getStringBounds(String str, Font font) {
        // TextLayout rejects an empty string with IllegalArgumentException, so callers must pass
        // at least one character. The bounds are relative to the baseline origin, so y is normally
        // negative.
        TextLayout textLayout = new TextLayout(str, font, FONT_RENDER_CONTEXT);

        return textLayout.getBounds();
    }

    public static boolean isHtmlWrapped (String string) {
        // matches() requires the pattern to cover the whole input, so only whitespace may appear
        // outside the html tags. For example, " <html>test</html>" returns true.
        return HTML_WRAPPED_PATTERN.matcher(string).matches();
    }

    public static boolean isHeadWrapped (String string) {
        return HEAD_WRAPPED_PATTERN.matcher(string).find();
    }

    public static boolean isBodyWrapped (String string) {
        return BODY_WRAPPED_PATTERN.matcher(string).find();
    }

    public static boolean isStyleWrapped (String string) {
        return STYLE_WRAPPED_PATTERN.matcher(string).find();
    }

    public static String wrapHTML (Color foregroundColor, Color backgroundColor, Font font, String text) {
        // Text that isHtmlWrapped accepts is returned as is. Otherwise it is enclosed in html
        // tags, so "a<b>b</b>" becomes "<html>a<b>b</b></html>".
        if (!isHtmlWrapped(text)) {
            if (!isStyleWrapped(text)) {
                return "<html>" + text + "</html>";
            } else {
                return "<html>" + text + "</html>";
            }
        } else {
            return text;
        }
    }

    public static String wrapHTML (Color foregroundColor, Font font, String text) {
        if (!isHtmlWrapped(text)) {
            if (!isStyleWrapped(text)) {
                return "<html>" + text + "</html>";
            } else {
                return "<html>" + text + "</html>";
            }
        } else {
            return text;
        }
    }

    public static void main (String[] args)
    {
        // Logs two sample checks. The second contains newlines and still matches because of
        // DOTALL.
        LOG.error("" + isHtmlWrapped(" <html>test</html>"));
        LOG.error("" + isHtmlWrapped(" <html>\nt\ne\ns\nt</html>"));
    }

}
