/*
 * Extends the Swing HTML document so that MathML-style markup such as math, mrow, mfrac and msup
 * is parsed into its own elements instead of being handled as plain HTML. getReader gives the
 * parser a MathHTMLReader, which maps these tags to actions that push start and end element specs
 * into the parse buffer. The reader also tracks nesting depth so that loose text directly inside
 * fraction and script tags is dropped. setFontAndColor writes a CSS body rule into a separate
 * extension sheet and re-links that sheet into the document's own style sheet.
 */
package rus.sketchpad.gui.components.tex.editorkit;

import java.awt.Color;
import java.awt.Font;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.StorageUtils;

/** @noinspection ALL*/
public class MathHTMLDocument extends HTMLDocument {
    private static final Log log = LogFactory.getLog(MathHTMLDocument.class);


    /**
     * UnknownTag compares by name, so these constants act as keys for registerTag and
     * ignoreTextTags and must carry the same names as the elements the editor kit adds to its DTD.
     */
    public static HTML.Tag VECTOR_TAG = new HTML.UnknownTag("vec");

    public static HTML.Tag SQRT_TAG = new HTML.UnknownTag("msqrt");

    public static HTML.Tag ROOT_TAG = new HTML.UnknownTag("mroot");

    public static HTML.Tag FRACTION_TAG = new HTML.UnknownTag("mfrac");

    public static HTML.Tag FENCED_TAG = new HTML.UnknownTag("mfenced");

    public static HTML.Tag SUP_TAG = new HTML.UnknownTag("msup");

    public static HTML.Tag SUB_TAG = new HTML.UnknownTag("msub");

    public static HTML.Tag SUBSUP_TAG = new HTML.UnknownTag("msubsup");

    public static HTML.Tag UNDER_TAG = new HTML.UnknownTag("munder");

    public static HTML.Tag OVER_TAG = new HTML.UnknownTag("mover");

    public static HTML.Tag UNDEROVER_TAG = new HTML.UnknownTag("munderover");

    public static HTML.Tag MATH_TAG = new HTML.UnknownTag("math");

    public static HTML.Tag MROW_TAG = new HTML.UnknownTag("mrow");

    public static HTML.Tag MI_TAG = new HTML.UnknownTag("mi");

    public static HTML.Tag MN_TAG = new HTML.UnknownTag("mn");

    public static HTML.Tag MO_TAG = new HTML.UnknownTag("mo");

    public static HTML.Tag INTEGRAL_TAG = new HTML.UnknownTag("mint");

    /**
     * Holds the body rules written by setFontAndColor; it is created on the first call and then
     * reused, so rules from earlier calls stay in it.
     */
    protected StyleSheet extension;


    public MathHTMLDocument(StyleSheet styleSheet) {
        super(styleSheet);
    }


    public HTMLEditorKit.ParserCallback getReader(int pos) {
        return new MathHTMLReader(this, pos);
    }


    /**
     * Builds a single rule: a bold 12 pt Times New Roman font with a foreground gives body {
     * font-family: 'Times New Roman'; font-size: 12pt; font-weight: 700; color: ... }. The family
     * is quoted only when it contains a space.
     */
    public void setFontAndColor(Font font, Color fg, Color bg) {
        if (extension == null) {
            extension = new StyleSheet();
        }
        StringBuffer sb = null;
        if (font != null) {
            String family = font.getFamily();
            sb = new StringBuffer("body { font-family: ");
            if (family.indexOf(' ') >= 0) {
                sb.append('\'').append(family).append('\'');
            } else {
                sb.append(family);
            }
            sb.append(';');
            sb.append(" font-size: ").append(font.getSize()).append("pt");
            if (font.isBold()) {
                sb.append("; font-weight: 700");
            }
            if (font.isItalic()) {
                sb.append("; font-style: italic");
            }
        }
        if (fg != null) {
            if (sb == null) {
                sb = new StringBuffer("body { color: ");
            } else {
                sb.append("; color: ");
            }
            sb.append(StorageUtils.toString(fg, false));
        }
        // When font and fg are both null, no rule is added, but the sheet is still re-linked
        // below.
        if (sb != null) {
            sb.append(" }");
            String rule = sb.toString();
            log.info(rule);
            extension.addRule(rule);
        }
        // Removing before adding keeps the extension linked only once. addStyleSheet lets the
        // sheet added last override sheets linked earlier, such as the kit defaults.
        getStyleSheet().removeStyleSheet(extension);
        getStyleSheet().addStyleSheet(extension);
    }






    static class MathHTMLReader extends HTMLDocument.HTMLReader {
        // Text placed directly inside these tags is dropped; only their child elements are kept.
        private final Set ignoreTextTags = new HashSet(10);

        /**
         * Bit n is set while the element open at depth n is one of ignoreTextTags; the BitSet
         * grows past 128 by itself for deeper nesting.
         */
        private final BitSet ignoreTextDepths = new BitSet(128);

        private int depth = 0;

        private final MathHTMLDocument document;



        public MathHTMLReader(MathHTMLDocument document, int lastPos) {
            // HTMLReader is an inner class of HTMLDocument, so the enclosing document is passed
            // explicitly; it is also kept in a field for the tag actions.
            document.super(lastPos);
            this.document = document;
            MathHTMLReader.BaseTeXTagAction base = new MathHTMLReader.BaseTeXTagAction(this);
            MathHTMLReader.MathTagAction math = new MathHTMLReader.MathTagAction(this);
            MathHTMLReader.VectorTagAction vector = new MathHTMLReader.VectorTagAction(this);
            MathHTMLReader.FractionTagAction fraction = new MathHTMLReader.FractionTagAction(this);
            registerTag(MATH_TAG, math);
            registerTag(MROW_TAG, base);
            registerTag(MI_TAG, base);
            registerTag(MO_TAG, base);
            registerTag(MN_TAG, base);
            registerTag(VECTOR_TAG, vector);
            registerTag(SQRT_TAG, base);
            registerTag(ROOT_TAG, base);
            registerTag(FENCED_TAG, base);
            registerTag(FRACTION_TAG, fraction);
            registerTag(SUB_TAG, base);
            registerTag(SUP_TAG, base);
            registerTag(SUBSUP_TAG, base);
            registerTag(UNDER_TAG, base);
            registerTag(OVER_TAG, base);
            registerTag(UNDEROVER_TAG, base);
            registerTag(INTEGRAL_TAG, base);
            // Only these container tags drop their own text; text inside their children, such as
            // mi or mn, is still read.
            ignoreTextTags.add(MathHTMLDocument.FRACTION_TAG);
            ignoreTextTags.add(MathHTMLDocument.SUB_TAG);
            ignoreTextTags.add(MathHTMLDocument.SUP_TAG);
            ignoreTextTags.add(MathHTMLDocument.SUBSUP_TAG);
            ignoreTextTags.add(MathHTMLDocument.UNDER_TAG);
            ignoreTextTags.add(MathHTMLDocument.OVER_TAG);
            ignoreTextTags.add(MathHTMLDocument.UNDEROVER_TAG);
        }




        /**
         * Turns each math tag into a branch element. start pushes a start spec named after the tag
         * and end pushes the matching end spec, so nested tags form a matching element tree.
         */
        public static class BaseTeXTagAction extends HTMLDocument.HTMLReader.TagAction {
            private final MathHTMLDocument.MathHTMLReader reader;



            protected BaseTeXTagAction(MathHTMLDocument.MathHTMLReader reader) {
                reader.super();
                this.reader = reader;
            }



            public void start(HTML.Tag tag, MutableAttributeSet attrSet) {
                // The parser marks tags it inferred with IMPLIED; removing the marker keeps it out
                // of the stored element attributes.
                if (attrSet.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
                    attrSet.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
                }
                attrSet.addAttribute(StyleConstants.NameAttribute, tag);
                // Type 1 is ElementSpec.StartTagType; the attributes are copied so that later
                // changes to attrSet do not reach the spec.
                DefaultStyledDocument.ElementSpec spec = new DefaultStyledDocument.ElementSpec(attrSet.copyAttributes(), (short)1);
                this.reader.parseBuffer.addElement(spec);
            }



            /**
             * Copies font family, size and foreground from the style sheet's math rule into the
             * reader's current character attributes, skipping any the rule does not set.
             */
            protected void copyCharacterStyle() {
                AttributeSet set = reader.document.getStyleSheet().getRule("math");
                Object obj = set.getAttribute(StyleConstants.FontFamily);
                if (obj != null) {
                    reader.charAttr.addAttribute(StyleConstants.FontFamily, obj);
                }
                obj = set.getAttribute(StyleConstants.FontSize);
                if (obj != null) {
                    reader.charAttr.addAttribute(StyleConstants.FontSize, obj);
                }
                obj = set.getAttribute(StyleConstants.Foreground);
                if (obj != null) {
                    reader.charAttr.addAttribute(StyleConstants.Foreground, obj);
                }
            }



            public void end(HTML.Tag t) {
                // A start spec as the last entry means the element got no content, as in
                // <msqrt></msqrt>. A single space is added so that the branch element is not left
                // empty.
                DefaultStyledDocument.ElementSpec spec =
                        !reader.parseBuffer.isEmpty() ? (DefaultStyledDocument.ElementSpec)reader.parseBuffer.lastElement() : null;
                if ((spec != null) && (spec.getType() == 1)) {
                    char[] buff = new char[1];
                    buff[0] = ' ';
                    reader.addContent(buff, 0, 1);
                }
                spec = new DefaultStyledDocument.ElementSpec(null, (short)2);
                reader.parseBuffer.addElement(spec);
            }
        }



        static class MathTagAction extends MathHTMLDocument.MathHTMLReader.BaseTeXTagAction {
            private final MathHTMLDocument.MathHTMLReader reader;



            private MathTagAction(MathHTMLDocument.MathHTMLReader reader) {
                super(reader);
                this.reader = reader;
            }

            public void start(HTML.Tag tag, MutableAttributeSet attrSet) {
                // a formula is inline: open the implied paragraph first when it starts a block
                reader.addContent(new char[0], 0, 0);
                super.start(tag, attrSet);
            }
        }



        static class VectorTagAction extends MathHTMLDocument.MathHTMLReader.BaseTeXTagAction {
            private final MathHTMLDocument.MathHTMLReader reader;



            private VectorTagAction(MathHTMLDocument.MathHTMLReader reader) {
                super(reader);
                this.reader = reader;
            }

            public void start(HTML.Tag tag, MutableAttributeSet attrSet) {
                // a vector is inline too, also outside <math>
                reader.addContent(new char[0], 0, 0);
                super.start(tag, attrSet);
            }
        }



        /**
         * Adds nothing to the base action, so mfrac elements are built the same way; the dropping
         * of its text comes from ignoreTextTags.
         */
        static class FractionTagAction extends MathHTMLDocument.MathHTMLReader.BaseTeXTagAction {
            private final MathHTMLDocument.MathHTMLReader reader;



            private FractionTagAction(MathHTMLDocument.MathHTMLReader reader) {
                super(reader);
                this.reader = reader;
            }
        }



        public boolean isTextIgnoring() {
            return ignoreTextDepths.get(depth);
        }



        /**
         * In <mfrac>junk<mi>x</mi></mfrac>, junk arrives at the mfrac depth, where the bit is set,
         * and is dropped. x arrives one level deeper, where the bit is clear, and is kept.
         */
        public void handleText(char[] data, int pos) {
            if (!isTextIgnoring()) {
                super.handleText(data, pos);
            }
        }



        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
            // Depth is raised before the bit is written, so bit n belongs to the element just
            // opened. The else branch clears any bit left at this depth.
            depth++;
            if (ignoreTextTags.contains(t)) {
                ignoreTextDepths.set(depth);
            } else {
                ignoreTextDepths.set(depth, false);
            }
            super.handleStartTag(t, a, pos);
        }



        public void handleEndTag(HTML.Tag t, int pos) {
            // Clearing before decrementing resets the closing element's bit and returns to the
            // parent's depth, whose own bit then decides whether the text that follows is dropped.
            ignoreTextDepths.set(depth, false);
            depth--;
            super.handleEndTag(t, pos);
        }
    }
}
