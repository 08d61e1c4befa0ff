/*
 * Edits a label in place by placing a JTextField on a transparent glass pane over the label. While
 * the editor is open, the ActionDispatcher is stopped from invoking controllers. Enter or a press
 * on the glass pane commits the text through the sheet's undo manager, and Esc only closes the
 * editor. Both paths run hide, which restores the previous glass pane and turns controller
 * invocations back on.
 */
package rus.sketchpad.gui.components;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.impl.decorative.labels.LabelObject;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.LabelStyle;

/**
 * Edits a label in place, on the canvas: Enter (or a click aside) commits, Esc cancels.
 * The label is edited as plain text ("A12"), HTML labels get their formatting back on commit.
 */
public class InlineLabelEditor {
    /**
     * The label's style must be a LabelStyle, given the cast, and the canvas component must sit
     * inside a root pane whose glass pane can be swapped.
     */
    public static void doEdit(final ILabelObject label, final IViewCanvas canvas, final ISheet sheet) {
        // Paired with the matching call in hide, the only place that turns controller invocations
        // back on.
        SketchpadApplication.getApplication().getActionDispatcher().setSuppressControllerInvocations(true);

        final JRootPane rootPane = SwingUtilities.getRootPane(canvas.getComponent());
        final Component oldGlassPane = rootPane.getGlassPane();
        final LabelStyle style = (LabelStyle) label.getStyle();
        final boolean html = TextMode.HTML.equals(style.getTextMode());

        // HTML labels have their tags stripped so the user edits plain text, e.g.
        // "<i>A</i><sub>12</sub>" is shown as "A12".
        final JTextField editor = new JTextField(html ? label.getLabelText().replaceAll("<[^>]*>", "") : label.getLabelText());
        editor.setFont(style.getFont());
        Rectangle2D bounds = LabelObject.getScreenLabelBounds(label, sheet.getSpaceTransformer());
        // Label bounds are in canvas pixels; they are converted to root-pane coordinates because
        // the glass pane covers the root pane.
        Point p = SwingUtilities.convertPoint(canvas.getComponent(), (int) bounds.getX(), (int) bounds.getY(), rootPane);
        // Shifted 2 pixels up and left, with 30 extra pixels of width for typing; the height is
        // the field's preferred height for the label font.
        editor.setBounds(p.x - 2, p.y - 2, (int) bounds.getWidth() + 30, editor.getPreferredSize().height);

        // A null layout keeps the bounds set on the editor.
        final JPanel glassPane = new JPanel(null);
        glassPane.setOpaque(false);
        glassPane.add(editor);

        final Runnable hide = new Runnable() {
            public void run() {
                glassPane.setVisible(false);
                rootPane.setGlassPane(oldGlassPane);
                rootPane.repaint();
                SketchpadApplication.getApplication().getActionDispatcher().setSuppressControllerInvocations(false);
                canvas.getComponent().requestFocusInWindow();
            }
        };
        final Runnable commit = new Runnable() {
            public void run() {
                String text = editor.getText();
                // The text is read before hide runs, and the command is issued after the glass
                // pane is gone and controllers are back on.
                hide.run();
                UndoManager undoManager = sheet.getUndoManager();
                // SetPropertyCommand makes the change undoable; for HTML labels the plain text is
                // reformatted by htmlizeLabel.
                undoManager.doCommand(new SetPropertyCommand(sheet, label, "labelText", html ? htmlizeLabel(text) : text));
                // The breakpoint closes this undo step with a message naming the label.
                undoManager.addBreakpoint(SketchpadResources.formatMessage("undo.settext.single", label));
                canvas.queueRepaint();
            }
        };
        editor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                    commit.run();
                } else if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                    hide.run();
                }
            }
        });
        // A press anywhere on the glass pane outside the field commits; presses on the field
        // itself go to the field.
        glassPane.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                commit.run();
            }
        });

        rootPane.setGlassPane(glassPane);
        glassPane.setVisible(true);
        editor.selectAll();
        editor.requestFocusInWindow();
    }

    /**
     * Formats a label as HTML: letters in italics, the digits after them as an index,
     * e.g. "A12" becomes "&lt;i&gt;A&lt;/i&gt;&lt;sub&gt;12&lt;/sub&gt;".
     */
    public static String htmlizeLabel(String label) {
        // Each character is either an index digit or italic text, and switching kind closes the
        // open tag and opens the other. A digit counts as an index when it is not first and either
        // follows a letter or continues an open sub, so "x2y" gives
        // "<i>x</i><sub>2</sub><i>y</i>", while "12" stays "<i>12</i>". Spaces and punctuation go
        // in italics, and an empty string yields "".
        StringBuffer buffer = new StringBuffer();
        String tag = null;
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            boolean index = Character.isDigit(c) && i > 0
                && ("sub".equals(tag) || Character.isLetter(label.charAt(i - 1)));
            String wanted = index ? "sub" : "i";
            if (!wanted.equals(tag)) {
                if (tag != null) buffer.append("</").append(tag).append('>');
                buffer.append('<').append(wanted).append('>');
                tag = wanted;
            }
            buffer.append(c);
        }
        if (tag != null) buffer.append("</").append(tag).append('>');
        return buffer.toString();
    }
}
