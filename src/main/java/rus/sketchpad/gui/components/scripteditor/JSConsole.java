/*
 * A modal dialog that serves as an interactive JavaScript console over a Rhino scope supplied by
 * the caller. Ctrl+Enter in the lower input area first checks that the text is a complete script,
 * then evaluates it against the shared scope. Each run appends to the read-only transcript above:
 * the echoed source, then either the result as a string or the error message. The transcript is
 * then scrolled down. Successful input is cleared and failed input is kept for editing. The
 * constructor displays the dialog itself, and main builds a standard-object scope to run the
 * console on its own.
 */
package rus.sketchpad.gui.components.scripteditor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import rus.sketchpad.global.SketchpadResources;

public class JSConsole extends JDialog {

    private static final Log log = LogFactory.getLog(JSConsole.class);

    /**
     * Every evaluation uses this one scope, so variables and functions defined in one run remain
     * visible to later runs.
     */
    private final Scriptable scope;
    private final JTextArea input = new JTextArea();
    private final JTextArea output = new JTextArea();
    /**
     * Held as a field so executeScript can scroll the transcript after each run.
     */
    private JScrollPane outputScroll;


    public JSConsole(Frame parentFrame, Scriptable scope) {
        super(parentFrame, SketchpadResources.getString("javascript.console.title"), true);

        this.scope = scope;

        // Ctrl+Enter runs the input once it forms a complete script
        input.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
                    String source = input.getText();
                    Context context = Context.enter();
                    try {
                        // Incomplete input such as an unclosed "function f() {" is not compilable,
                        // so the key press is ignored and the user can keep typing; the finally
                        // still exits the Context on this early return.
                        if (!context.stringIsCompilableUnit(source)) {
                            return;
                        }
                    } finally {
                        Context.exit();
                    }

                    // Input is cleared only when evaluation succeeded, so a failing script stays
                    // in place for correction.
                    if (executeScript(source)) {
                        input.setText("");
                    }
                    input.requestFocus();
                }
            }
        });

        input.setColumns(60);
        input.setRows(10);

        output.setColumns(60);
        output.setRows(20);
        output.setEditable(false);

        outputScroll = new JScrollPane(output);

        JScrollPane inputScroll = new JScrollPane(input);

        JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, outputScroll, inputScroll);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(mainSplit, BorderLayout.CENTER);

        setSize(600, 600);
        setResizable(true);
        // pack resizes the dialog to the preferred sizes given by the text areas' rows and
        // columns, replacing the 600x600 set above.
        pack();
        // Because the dialog is modal, this call blocks until the dialog is closed.
        setVisible(true);
    }

    /**
     * Returns true only when evaluation completes without throwing.
     */
    private boolean executeScript(String source) {
        Context context = Context.enter();

        String oldOutput = output.getText();
        // The capacity covers the old transcript and the source plus 100 spare characters for
        // markers and a short result, so the common case needs no regrowth.
        StringWriter newOutput = new StringWriter(oldOutput.length() + source.length() + 100);
        newOutput.write(oldOutput);
        newOutput.write("js> ");
        newOutput.write(source);
        newOutput.write('\n');

        try {
            // Errors refer to the source name "<input>", with line numbering starting at 0.
            Object result = context.evaluateString(scope, source, "<input>", 0, null);
            newOutput.write("---------- output -----------\n");
            // The JavaScript value is converted to a Java String, so evaluating "1+2" writes "3".
            newOutput.write(String.valueOf(Context.jsToJava(result, String.class)));
            newOutput.write('\n');
            return true;
        } catch (Throwable e) {
            newOutput.write("---------- error -----------\n");
            newOutput.write(e.getMessage());
            newOutput.write('\n');
        } finally {
            Context.exit();
            output.setText(newOutput.toString());
            int maxY = output.getHeight();
            // A 1x1 rectangle at the text area's current height scrolls the viewport to the bottom
            // of the transcript.
            outputScroll.getViewport().scrollRectToVisible(new Rectangle(0, maxY, 1, 1));
        }

        return false;
    }

    public static void main(String[] args) {
        SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");
        // The Context is exited right after building the global objects, and the scope stays
        // usable for later Context.enter calls in executeScript.
        ScriptableObject scope = Context.enter().initStandardObjects();
        Context.exit();

        new JSConsole(null, scope);
    }
}
