/*
 * Collects the text that HTMLEditorKit writes and turns numeric character references back into
 * single characters, so the committed HTML holds real characters. getDocumentContent creates it
 * for one write, then reads the result with toString.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.io.Writer;

/**
 * Collects written HTML, decoding numeric character references into characters.
 */
class SimpleInlineEditorHtmlWriter extends Writer {
    private boolean inEntity = false;
    private StringBuffer buffer = new StringBuffer();
    private final SimpleInlineEditorGlassPane pane;

    SimpleInlineEditorHtmlWriter(SimpleInlineEditorGlassPane pane) {
        this.pane = pane;
    }

    public void write(char[] chars, int off, int len) {
        String s = new String(chars, off, len);
        // Decoding only works when "&#", the number and ";" each arrive as a chunk of their own,
        // e.g. chunks "&#", "65", ";" append "A".
        if ("&#".equals(s) && !inEntity) {
            inEntity = true;
            return;
        }
        if (";".equals(s) && inEntity) {
            inEntity = false;
            return;
        }
        if (inEntity) {
            // Parses the chunk as a decimal number; a non-numeric chunk throws
            // NumberFormatException, which getDocumentContent catches and turns into an empty
            // result.
            char[] c = new char[]{(char) Integer.parseInt(s)};
            String s1 = new String(c, 0, 1);
            buffer.append(s1);
        } else {
            buffer.append(s);
        }
    }

    /**
     * Nothing is buffered downstream, so flush and close do nothing.
     */
    public void flush() {
    }

    public void close() {
    }

    public String toString() {
        return buffer.toString();
    }
}
