/*
 * Edits a text object's text in a JTextPane laid over the canvas on the window's glass pane, with
 * an optional formatting toolbar just above it. The constructor creates the editor first, then the
 * toolbar and key bindings that need it, then lays them out and replaces the root pane's glass
 * pane, keeping the old one to put back. Ctrl+Enter (or plain Enter when commitOnEnter is set)
 * hides the overlay and stores the new text through the sheet's undo manager, while Escape hides
 * it without saving. A mouse click outside the editor and toolbar commits as if Ctrl+Enter were
 * pressed, then is replayed on the canvas as a press and release.
 */
package rus.sketchpad.gui.components.simpleeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.impl.decorative.components.BaseTextObject;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.TextUtils;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Owns the editor, the toolbar and the saved previous glass pane until hideInlineEditor restores
 * it.
 */
class SimpleInlineEditorGlassPane extends JComponent implements MouseListener {
    private IViewCanvas canvas;
    private BaseTextObject textObject;
    private boolean commitOnEnter;
    private JTextPane editor;
    private JToolBar toolbar;

    private JRootPane rootPane;
    /**
     * The glass pane that was installed before this one; hideInlineEditor puts it back.
     */
    private Component glassPane;

    SimpleInlineEditorGlassPane(BaseTextObject aTextObject, boolean showToolbar, boolean aCommitOnEnter, IViewCanvas aCanvas, ISheet sheet) {
        canvas = aCanvas;
        textObject = aTextObject;
        commitOnEnter = aCommitOnEnter;
        rootPane = SwingUtilities.getRootPane(canvas.getComponent());
        glassPane = rootPane.getGlassPane();

        // Order matters: the toolbar actions wrap the already-built editor, and the key listener
        // is attached to it.
        createEditor(canvas, sheet);
        createActionsAndToolbar();
        setupKeyboardEventListener(sheet);

        setLayout(null);
        add(editor);
        if (showToolbar) {
            // Puts the toolbar's bottom edge on the editor's top edge, e.g. editor at (100, 50)
            // with a 25-pixel toolbar puts the toolbar at (100, 25); the toolbar height comes from
            // its preferred size, set in createActionsAndToolbar.
            Point loc = editor.getLocation();
            loc.y -= toolbar.getHeight();
            toolbar.setLocation(loc);
            add(toolbar);
        }

        // Takes the size of the previous glass pane so this overlay covers the same area and
        // receives clicks anywhere in it.
        setSize(glassPane.getSize());
        addMouseListener(this);

        rootPane.setGlassPane(this);
    }

    public void focusEditor() {
        editor.requestFocusInWindow();
    }

    /**
     * Maps the text object's model origin to screen space with the sheet's transformer, then from
     * canvas to glass-pane coordinates, casting the doubles to int.
     */
    private Point getEditorOrigin(IViewCanvas canvas, ISheet sheet) {
        ISpaceTransformer st = sheet.getSpaceTransformer();
        JComponent canvasComp = canvas.getComponent();
        Point2D lp = st.toScreen(textObject.getOrigin());
        Point p = SwingUtilities.convertPoint(canvasComp, new Point((int) lp.getX(), (int) lp.getY()), glassPane);
        // Moves the editor two pixels up and left of the converted origin.
        p.setLocation(p.x - 2, p.y - 2);
        return p;
    }

    private Dimension getEditorSize() {
        ComponentStyle style = (ComponentStyle) textObject.getStyle();
        // The editor's size is the style's bounds as they are, with no screen transform.
        return style.getBounds();
    }

    private void createEditor(IViewCanvas canvas, ISheet sheet) {
        editor = new JTextPane();
        Point p = getEditorOrigin(canvas, sheet);
        Dimension sz = getEditorSize();
        ComponentStyle style = (ComponentStyle) textObject.getStyle();
        TextMode textMode = style.getTextMode();
        Font font = style.getFont();
        Color textFg = style.getColor();
        Color textBackground = style.getBackgroundColor();

        String htmlText = textObject.getText();
        // In HTML mode the stored fragment is wrapped with the style's colour and font before it
        // goes into the pane.
        if (textMode.equals(TextMode.HTML))
            htmlText = TextUtils.wrapHTML(textFg, font, htmlText);

        // Copies of the style colours with alpha forced to 255, so e.g. a half-transparent red
        // (alpha 128) is shown fully opaque in the editor.
        Color textFgOp = new Color(textFg.getRed(), textFg.getGreen(), textFg.getBlue(), 255);
        Color textBackgroundOp = new Color(textBackground.getRed(), textBackground.getGreen(), textBackground.getBlue(), 255);

        editor.setLocation(p);
        editor.setSize(sz);
        editor.setBackground(textBackgroundOp);
        editor.setForeground(textFgOp);
        editor.setFont(style.getFont());
        editor.setContentType(textMode.getContentType());
        editor.setText(htmlText);
        editor.invalidate();
        editor.repaint();
    }

    private void createActionsAndToolbar() {
        EditorActions actions = new EditorActions(editor);
        toolbar = actions.getToolbar();
        toolbar.setSize(toolbar.getPreferredSize());
        actions.bindActions();
    }

    private void setupKeyboardEventListener(final ISheet sheet) {
        editor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+Enter does not commit
                // unless commitOnEnter is set; the overlay is hidden before the text is read and
                // committed.
                if (KeyEvent.VK_ENTER == e.getKeyCode() && (InputEvent.CTRL_MASK == e.getModifiers() || commitOnEnter)) {
                    hideInlineEditor();
                    commitInlineEditing(sheet);
                }
                // Escape only hides the overlay, so the edit is discarded.
                if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                    hideInlineEditor();
                }
            }
        });
    }

    private void commitInlineEditing(ISheet sheet) {
        UndoManager undoMgr = sheet.getUndoManager();
        String newText = getDocumentContent();
        // Goes through the undo manager so the text change can be undone; the breakpoint closes it
        // as one named undo step.
        undoMgr.doCommand(new SetPropertyCommand(sheet, textObject, "text", newText));
        undoMgr.addBreakpoint(SketchpadResources.formatMessage("undo.settext.single", textObject));
    }

    /**
     * For HTML content, writes the document through a writer that decodes numeric
     * character references and returns the contents of the body element;
     * otherwise returns the plain editor text.
     */
    private String getDocumentContent() {
        String contentType = editor.getContentType();
        if (TextMode.HTML.getContentType().equals(contentType)) {
            try {
                HTMLDocument doc = (HTMLDocument) editor.getDocument();
                HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();
                // Writes the whole document, from offset 0 to its length.
                int pos = 0, len = doc.getLength();
                SimpleInlineEditorHtmlWriter w = new SimpleInlineEditorHtmlWriter(this);
                kit.write(w, doc, pos, len);
                return unwrapHtml(w.toString());
            } catch (Exception e) {
                SimpleInlineEditor.log.error("If you can see this message and your editor doesn't work, blame Morgan for this fault.", e);
                // After any failure the empty string is returned, and that value is what
                // commitInlineEditing stores.
                return "";
            }
        }
        // Plain-text mode returns the editor text without any unwrapping.
        return editor.getText();
    }

    private String unwrapHtml(String wrapped) {
        // Searches a lower-cased copy so the tags match in any case, but cuts from the original
        // string.
        String wrappedLc = wrapped.toLowerCase();
        final int fromIndex = 0;
        int beginBody = wrappedLc.indexOf("<body>", fromIndex);
        int endBody = wrappedLc.indexOf("</body>", fromIndex);
        if (beginBody >= 0 && endBody >= 0) {
            // Adds 6, the length of "<body>", and trims, e.g. "<html><body> hi </body></html>"
            // gives "hi"; if either tag is missing, or the body tag has attributes, the whole
            // string comes back unchanged.
            String unwrapped = wrapped.substring(beginBody + 6, endBody).trim();
            return unwrapped;
        }
        return wrapped;
    }

    /**
     * Undoes what doEdit and the constructor set up: hides and detaches the editor, restores the
     * saved glass pane and re-enables controller invocations.
     */
    private void hideInlineEditor() {
        setVisible(false);
        remove(editor);
        rootPane.setGlassPane(glassPane);
        rootPane.invalidate();
        rootPane.repaint();

        SketchpadApplication.getApplication().getActionDispatcher().setSuppressControllerInvocations(false);
        // Returns keyboard focus to the canvas so its shortcuts work again after editing.
        if (!canvas.getComponent().requestFocusInWindow()) {
            SimpleInlineEditor.log.warn("OOPS!");
        }
    }

    public void mouseClicked(MouseEvent e) {
        processMouseEvents(e);
    }

    public void mousePressed(MouseEvent e) {
        processMouseEvents(e);
    }

    public void mouseReleased(MouseEvent e) {
        processMouseEvents(e);
    }

    /**
     * Enter and exit events are only consumed and are not forwarded to the canvas.
     */
    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    /**
     * Every click, press and release on the overlay is consumed; the ones over the editor or
     * toolbar are left alone.
     */
    private void processMouseEvents(MouseEvent e) {
        e.consume();
        if (isClickTargetedToEditor(e))
            return;

        // a click outside the editor commits the edit, then is forwarded to the canvas
        KeyEvent ke = new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                KeyEvent.CTRL_MASK, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
        // Fakes a Ctrl+Enter on the editor, so the key listener hides the overlay and commits the
        // text before the canvas sees the click.
        editor.dispatchEvent(ke);

        // The target canvas comes from the application's view manager, not from the canvas field.
        Component canvasComp = SketchpadApplication.getApplication().getViewManager().getViewCanvas().getComponent();
        Point canvasPoint = SwingUtilities.convertPoint(this, new Point(e.getX(), e.getY()), canvasComp);
        // The outside click is replayed as a press followed by a release at the converted canvas
        // point, keeping its time, modifiers, click count and button.
        MouseEvent forwarded = new MouseEvent(this, MouseEvent.MOUSE_PRESSED, e.getWhen(), e
                .getModifiers(), canvasPoint.x, canvasPoint.y, e.getClickCount(), e
                .isPopupTrigger(), e.getButton());
        canvasComp.dispatchEvent(forwarded);
        forwarded = new MouseEvent(this, MouseEvent.MOUSE_RELEASED, e.getWhen(), e
                .getModifiers(), canvasPoint.x, canvasPoint.y, e.getClickCount(), e
                .isPopupTrigger(), e.getButton());
        canvasComp.dispatchEvent(forwarded);
    }

    /**
     * Walks up from the deepest component under the point, so a click on any child of the editor
     * or toolbar counts as a click on it.
     */
    private boolean isClickTargetedToEditor(MouseEvent e) {
        Point p = e.getPoint();
        Component comp = SwingUtilities.getDeepestComponentAt(this, p.x, p.y);
        while (null != comp) {
            if (comp.equals(editor) || comp.equals(toolbar))
                return true;
            comp = comp.getParent();
        }
        return false;
    }
}
