/*
 * Renames identifiers in JavaScript text. transformSource gets Rhino's encoded form of the
 * program, and transform copies that form char by char, swapping each name that is a key of the
 * replacement map. The rewritten encoding is then turned back into text. Each payload helper
 * returns the index just past what it consumed.
 */
package rus.sketchpad.helpers.scripting;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Decompiler;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.UintMap;

public class SourceTransformer {

    private static final Log LOG;

    private final String source;
    private final StringBuffer output;
    /**
     * Values are cast to String, so a non-String value throws ClassCastException when its name is
     * met.
     */
    private final Map replacements;

    public SourceTransformer(String encoded, Map replacements) {
        this.replacements = replacements;
        source = encoded;
        output = new StringBuffer(encoded.length() + 20);
    }

    public void transform() {
        int length = source.length();

        // Each case advances i itself, by however many chars its marker and payload use.
        for (int i = 0; i < length;) {
            char current = source.charAt(i);
            switch (current) {
                // The marker is copied, then transformNumber copies what follows it unchanged.
                case 39: // '\''
                    addToken(39);
                    i = transformNumber(i + 1);
                    break;

                // Copies this marker and the next char verbatim.
                case 105: // 'i'
                    addToken(current);
                    i++;
                    addToken(source.charAt(i));
                    i++;
                    break;

                case 38: // '&'
                    addToken(38);
                    i = transformName(i + 1);
                    break;

                // Both of these markers carry a length-prefixed payload that is copied without any
                // lookup.
                case 40: // '('
                    addToken(40);
                    i = transformString(i + 1);
                    break;

                case 47: // '/'
                    addToken(47);
                    i = transformString(i + 1);
                    break;

                // Appended directly, since addToken rejects values above 146.
                case 147: // '\223'
                    output.append(current);
                    i++;
                    break;

                default:
                    addToken(current);
                    i++;
                    break;
            }
        }
    }

    /**
     * A prefix char below 0x8000 is the length itself. With the top bit set, its low 15 bits are
     * the high half and the next char is the low half, so 0x8001 then 0x1170 means 65536 + 4464 =
     * 70000. The name is re-encoded with its possibly new length.
     */
    private int transformName(int i) {
        int l = source.charAt(i);
        i++;
        if ((l & 0x8000) != 0) {
            l = (l & 0x7fff) << 16 | source.charAt(i);
            i++;
        }
        String name = source.substring(i, i + l);
        if (replacements.containsKey(name)) {
            name = (String) replacements.get(name);
        }
        appendString(name);
        return i + l;
    }

    private int transformString(int i) {
        int l = source.charAt(i);
        i++;
        if ((l & 0x8000) != 0) {
            l = (l & 0x7fff) << 16 | source.charAt(i);
            i++;
        }
        String value = source.substring(i, i + l);
        appendString(value);
        return i + l;
    }

    /**
     * Copies one type char, then one more char for type 83 or four more for 74 and 68; any other
     * type throws RuntimeException.
     */
    private int transformNumber(int pc) {
        int type = source.charAt(pc);
        output.append((char) type);
        pc++;
        if (type == 83) {
            int shortValue = source.charAt(pc);
            output.append((char) shortValue);
            pc++;
        } else if (type == 74 || type == 68) {
            output.append(source.substring(pc, pc + 4));
            pc += 4;
        } else {
            throw new RuntimeException();
        }
        return pc;
    }

    private void addToken(int token) {
        if (0 <= token && token <= 146)
            output.append((char) token);
        else
            throw new IllegalArgumentException();
    }

    /**
     * Writes the prefix that transformName reads: length 40000 becomes 0x8000 followed by (char)
     * 40000, which reads back as 0 << 16 | 40000.
     */
    private void appendString(String string) {
        int length = string.length();
        if (length >= 32768)
            output.append((char) (32768 | length >>> 16));
        output.append((char) length);
        output.append(string);
    }

    public String getResult() {
        return output.toString();
    }

    /**
     * Generating source makes the parser keep the encoded form that getEncodedSource returns.
     */
    public static String transformSource(String src, Map replacements) {
        CompilerEnvirons ce = new CompilerEnvirons();
        ce.setGeneratingSource(true);
        Parser p = new Parser(ce, ce.getErrorReporter());
        p.parse(src, "source", 0);
        String encoded = p.getEncodedSource();
        SourceTransformer st = new SourceTransformer(encoded, replacements);
        st.transform();
        String strippedEncoded = st.getResult();
        UintMap properties = new UintMap(1);
        properties.put(1, 4);
        return Decompiler.decompile(strippedEncoded, 0, properties);
    }

    static {
        LOG = LogFactory
                .getLog(SourceTransformer.class);
    }

}
