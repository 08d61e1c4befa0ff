/*
 * A panel that places a monospaced, non-wrapping text area inside a scroll pane for editing
 * scripts. Its setters pass straight through to the text area, including swapping in a different
 * Document. Size queries report the scroll pane's preferred size, and report the screen size as
 * the maximum so layouts may stretch the editor up to full screen.
 */
package rus.sketchpad.gui.components.scripteditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScriptEditor extends JPanel {

    private static final Log log = LogFactory.getLog(ScriptEditor.class);

    private final JTextArea textArea;
    private final JScrollPane scrollPane;

    public ScriptEditor() {
        textArea = new JTextArea();

        // Starts with a tab width of 2 columns, which setTabSize can change later.
        textArea.setTabSize(2);
        textArea.setAutoscrolls(true);
        textArea.setFont(new Font("Courier", Font.PLAIN, 13));
        textArea.setLineWrap(false);

        setLayout(new BorderLayout());
        scrollPane = new JScrollPane(textArea);
        add(scrollPane, BorderLayout.CENTER);
    }

    public void setTabSize(int size) {
        textArea.setTabSize(size);
    }

    public void setEditorFont(Font font) {
        textArea.setFont(font);
    }

    public void setRows(int rows) {
        textArea.setRows(rows);
    }

    public void setColumns(int columns) {
        textArea.setColumns(columns);
    }

    /**
     * The text area then shows and edits the given document, so several views can share one text
     * model.
     */
    public void setModel(Document document) {
        textArea.setDocument(document);
    }

    /**
     * The scroll pane's preferred size follows the rows and columns set on the text area.
     */
    public Dimension getPreferredSize() {
        return scrollPane.getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }
}
