/*
 * Starts inline editing of a text object by installing a glass-pane editor over the canvas's root
 * pane. Controller invocations stay suppressed until the glass pane hides itself and turns them
 * back on.
 */
package rus.sketchpad.gui.components.simpleeditor;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.model.impl.decorative.components.BaseTextObject;
import rus.sketchpad.view.IViewCanvas;

public class SimpleInlineEditor {
    static final Log log = LogFactory.getLog(SimpleInlineEditor.class);

    public static void doEdit(BaseTextObject textObject, boolean showToolbar,
            boolean commitOnEnter, IViewCanvas canvas, ISheet sheet) {
        SketchpadApplication app = SketchpadApplication.getApplication();
        // Turned off again by the glass pane when editing ends, whether it is committed or
        // cancelled.
        app.getActionDispatcher().setSuppressControllerInvocations(true);

        JRootPane rootPane = SwingUtilities.getRootPane(canvas.getComponent());

        SimpleInlineEditorGlassPane glassPane = new SimpleInlineEditorGlassPane(textObject, showToolbar, commitOnEnter, canvas, sheet);
        rootPane.setGlassPane(glassPane);
        glassPane.setVisible(true);
        glassPane.focusEditor();

        rootPane.invalidate();
        rootPane.repaint();
    }
}
