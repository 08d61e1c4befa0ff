/*
 * Connects the math document to Swing's HTML editor kit. All kit instances share one view factory
 * and one parser, and that parser reads with an HTML 3.2 DTD that is extended once with MathML
 * entities and element names. Each new document gets a fresh style sheet linking the default.css
 * rules, which are loaded once per class, so style changes made on one document stay out of the
 * shared sheet.
 */
package rus.sketchpad.gui.components.tex.editorkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.ParserDelegator;

public class MathMLEditorKit extends HTMLEditorKit {
    public final static String DEFAULT_CSS = "default.css";

    public final static String HTML3_2 = "html32";

    public final static String MATH_ML = "html32+MathML1.0";

    /**
     * Built by extendDTD on first use and reused by every later parse.
     */
    private static DTD extendedDtd = null;

    /**
     * Rules from default.css, loaded once and shared by every kit instance.
     */
    private static StyleSheet cachedStyleSheet;

    private static final ViewFactory viewFactory = MathMLViewFactory.getInstance();

    private static final HTMLEditorKit.Parser parser = new MathMLParserDelegator();



    public ViewFactory getViewFactory() {
        return MathMLEditorKit.viewFactory;
    }



    public Parser getParser() {
        return MathMLEditorKit.parser;
    }



    public Document createDefaultDocument() {
        StyleSheet styleSheet = getStyleSheet();
        // Wrapping the shared sheet in a new one lets the document's setFontAndColor link its own
        // rules without touching other documents.
        StyleSheet ss = new StyleSheet();
        ss.addStyleSheet(styleSheet);
        return new MathHTMLDocument(ss);
    }



    public StyleSheet getStyleSheet() {
        if (cachedStyleSheet == null) {
            cachedStyleSheet = new StyleSheet();
            // The resource is looked up relative to this class's package. If loading throws, the
            // stack trace is printed and the base kit's sheet is returned for that call.
            InputStream is = MathMLEditorKit.class.getResourceAsStream(DEFAULT_CSS);
            Reader r = new BufferedReader(new InputStreamReader(is));
            try {
                cachedStyleSheet.loadRules(r, null);
            } catch (Throwable e) {
                e.printStackTrace(System.err);
                return super.getStyleSheet();
            } finally {
                try {
                    r.close();
                } catch (Exception e) {
                }
            }
        }
        return cachedStyleSheet;
    }



    static class MathMLParserDelegator extends ParserDelegator {
        private MathMLParserDelegator() {
            super();
        }



        public void parse(Reader r, HTMLEditorKit.ParserCallback callbk, boolean ignoreCharSet)
                throws IOException {
            DTD extendedDTD = getExtendedDTD();
            // A new DocumentParser is made for each parse, so parsing state is not carried across
            // calls; only the DTD is shared.
            DocumentParser parser = new DocumentParser(extendedDTD);
            parser.parse(r, callbk, ignoreCharSet);
        }



        private static DTD getExtendedDTD() throws IOException {
            extendDTD();
            return MathMLEditorKit.extendedDtd;
        }



        /**
         * Defines name with the given content type and with both its start and end tags omissible.
         * The content model, exclusions, inclusions and attributes are copied from parent.
         */
        static void inheritElement(DTD dtd, String name, int index, Element parent) {
            dtd.defineElement(name, index, true, true, parent.content, parent.exclusions, parent.inclusions, parent.atts);
        }
    }



    public static void extendDTD() throws IOException {
        if (MathMLEditorKit.extendedDtd == null) {
            // DTD.getDTD returns the DTD registered under html32, so these definitions are added
            // to that registered instance.
            DTD dtd = DTD.getDTD(HTML3_2);
            // Each value is a character code, so &pi; is read as the character with code 960.
            dtd.defEntity("pi", DTD.GENERAL, 960);
            dtd.defEntity("theta", DTD.GENERAL, 952);
            dtd.defEntity("sigma", DTD.GENERAL, 931);
            dtd.defEntity("part", DTD.GENERAL, 8706);
            dtd.defEntity("ExponentialE", DTD.GENERAL, 8519);
            dtd.defEntity("DifferentialD", DTD.GENERAL, 8518);
            dtd.defEntity("CapitalDifferentialD", DTD.GENERAL, 8517);
            dtd.defEntity("ImaginaryI", DTD.GENERAL, 8520);
            dtd.defEntity("int", DTD.GENERAL, 8747);
            dtd.defEntity("forall", DTD.GENERAL, 8704);
            dtd.defEntity("exists", DTD.GENERAL, 8707);
            dtd.defEntity("minusplus", DTD.GENERAL, 8723);
            dtd.defEntity("minus", DTD.GENERAL, 8722);
            dtd.defEntity("infinity", DTD.GENERAL, 8734);
            // plusminus reuses the data of the existing plusmn entity, so both names yield the
            // same character.
            dtd.defineEntity("plusminus", DTD.GENERAL, dtd.getEntity("plusmn").getData());
            dtd.defEntity("InvisibleTimes", DTD.GENERAL, 8290);
            dtd.defEntity("InvisibleComma", DTD.GENERAL, 8291);
            dtd.defEntity("ApplyFunction", DTD.GENERAL, 8289);
            Element parent = dtd.getElement("DIV");
            MathMLParserDelegator.inheritElement(dtd, "math", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "mrow", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "mi", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "mo", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "mn", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "vec", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "msqrt", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "mroot", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "mfenced", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "mfrac", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "msup", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "msub", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "msubsup", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "munder", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "mover", DTD.ANY, parent);
            MathMLParserDelegator.inheritElement(dtd, "munderover", DTD.ANY, parent);
            // Assigned only after all definitions are in place, so the null check above skips this
            // work on later calls.
            MathMLEditorKit.extendedDtd = dtd;
        }
    }
}
