/*
 * Swing component that puts a JTextArea in a scroll pane, with a toolbar from EditorActions above
 * it. Text, font, tab size, rows, columns, autoscroll and editable calls go to that text area. The
 * component's own property values are not changed by them.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleEditor extends JComponent {
	private static final Log log = LogFactory.getLog(SimpleEditor.class);

	/**
	 * Public, so callers can reach the text area directly and bypass the forwarding methods.
	 */
	public JTextArea editor;

	private JToolBar toolbar;
	private EditorActions editorActions;

	/**
	 * createUI has to run first, because setupLayout adds the toolbar and the text area it
	 * creates. Actions are bound only after both are in place.
	 */
	public SimpleEditor() {
		createUI();
		setupLayout();
		bindActions();
		invalidate();
		repaint();
	}

	private void createUI() {
		editor = new JTextArea();
		editorActions = new EditorActions(editor);
		toolbar = editorActions.getToolbar();
	}

	private void setupLayout() {

		// The text area is added only inside this scroll pane, so long text scrolls and is not
		// clipped.
		final JScrollPane ed = new JScrollPane(editor);
		setLayout(new BorderLayout());
		ed.setVisible(true);
		ed.revalidate();

		add(toolbar, BorderLayout.NORTH);
		add(ed, BorderLayout.CENTER);
	}

	private void bindActions() {
		editorActions.bindActions();
	}

	public void setEditable(boolean aFlag) {
		editor.setEditable(aFlag);
	}
	/**
	 * Gives the same result as isEditable, so both accessor styles work.
	 */
	public boolean getEditable() {
		return editor.isEditable();
	}
	public boolean isEditable() {
		return editor.isEditable();
	}

	public void setTabSize(int c) {
		editor.setTabSize(c);
	}
	public int getTabSize() {
		return editor.getTabSize();
	}

	public void setRows(int rows) {
		editor.setRows(rows);
	}
	public int getRows() {
		return editor.getRows();
	}

	public void setColumns(int columns) {
		editor.setColumns(columns);
	}
	public int getColumns() {
		return editor.getColumns();
	}

	public void setAutoscrolls(boolean autoscrolls) {
		editor.setAutoscrolls(autoscrolls);
	}

	public boolean getAutoscrolls() {
		return editor.getAutoscrolls();
	}

	/**
	 * Overrides the component's font: the font goes to the text area, and getFont reads it back
	 * from there.
	 */
	public void setFont(Font f) {
		editor.setFont(f);
	}
	public Font getFont() {
		return editor.getFont();
	}

	public void setText(String t) {
		editor.setText(t);
	}
	public String getText() {
		return editor.getText();
	}
}
