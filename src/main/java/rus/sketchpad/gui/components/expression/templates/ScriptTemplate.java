/*
 * Turns a script with ${id} references into an editable insertion. The constructor resolves each
 * reference, in order, to an Argument from the given map. insert writes the script into a Swing
 * document with each reference replaced by its default text, and returns Positions around the
 * whole text and around each argument, so the ranges follow later edits.
 */
package rus.sketchpad.gui.components.expression.templates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Script template: a script text where each <code>${id}</code> marks the place of the argument <code>id</code>.
 */
public class ScriptTemplate implements ITemplateItem {
    /**
     * The argument reference in the script text.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]*)\\}");

    private final String name;
    private final String description;
    private final String script;
    /**
     * The arguments in the order of their references in the script.
     */
    private final List arguments = new ArrayList();

    public ScriptTemplate(String name, String description, String script, Map argumentMap) {
        this.name = name;
        this.description = description;
        this.script = script;
        Matcher matcher = REFERENCE.matcher(script);
        while (matcher.find()) {
            // There is one entry per reference, so an id used twice is listed twice; every
            // referenced id must be in the map, since a missing one stores null and insert calls
            // getDefault on it.
            arguments.add(argumentMap.get(matcher.group(1)));
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPattern() {
        return script;
    }

    public String toString() {
        return name;
    }

    public Argument getArgument(int index) {
        return (Argument) arguments.get(index);
    }

    /**
     * Inserts the script with the default values of its arguments into the document.
     */
    public InsertedTemplate insert(Document document, int offset) throws BadLocationException {
        StringBuffer text = new StringBuffer();
        // The arrays have one slot per reference, and the matcher below finds the same references
        // in the same order, so index i matches getArgument(i).
        int[] starts = new int[arguments.size()];
        int[] ends = new int[arguments.size()];
        Matcher matcher = REFERENCE.matcher(script);
        int last = 0;
        for (int i = 0; matcher.find(); i++) {
            text.append(script.substring(last, matcher.start()));
            Argument argument = getArgument(i);
            // The range starts after the preceding literal and includes the separators, e.g.
            // script "f(${x}${y})" with x default "1" and y optional, before ", ", default "2",
            // after "" gives "f(1, 2)", with x at 2..3 and y at 3..6.
            starts[i] = text.length();
            // An optional argument with an empty default gets no separators, so nothing is
            // inserted for it and its start equals its end.
            if (argument.isOptional() && argument.getDefault().length() > 0) {
                text.append(argument.getBeforeSeparator()).append(argument.getDefault()).append(argument.getAfterSeparator());
            } else {
                text.append(argument.getDefault());
            }
            ends[i] = text.length();
            last = matcher.end();
        }
        text.append(script.substring(last));

        // The text goes in with one insert; positions are created only afterwards, from offsets
        // relative to the insertion point.
        document.insertString(offset, text.toString(), null);
        InsertedArgument[] inserted = new InsertedArgument[arguments.size()];
        for (int i = 0; i < inserted.length; i++) {
            inserted[i] = new InsertedArgument(getArgument(i),
                    document.createPosition(offset + starts[i]), document.createPosition(offset + ends[i]));
        }
        return new InsertedTemplate(this, document.createPosition(offset),
                document.createPosition(offset + text.length()), inserted);
    }

    /**
     * Template argument; an optional argument is put between its separators only when it is not empty.
     */
    public interface Argument {
        String getId();

        String getDescription();

        boolean isOptional();

        String getBeforeSeparator();

        String getAfterSeparator();

        String getDefault();
    }

    static class _argument implements Argument {
        private final String id;
        private final String description;
        private final String type;
        private final String before;
        private final String after;
        private final String dflt;

        _argument(String id, String description, String type, String before, String after, String dflt) {
            this.id = id;
            this.description = description;
            this.type = type;
            this.before = before;
            this.after = after;
            this.dflt = dflt;
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Only the exact type string "optional" makes an argument optional; any other value,
         * including null, makes it required.
         */
        public boolean isOptional() {
            return "optional".equals(type);
        }

        public String getBeforeSeparator() {
            return before;
        }

        public String getAfterSeparator() {
            return after;
        }

        public String getDefault() {
            return dflt;
        }
    }
}
