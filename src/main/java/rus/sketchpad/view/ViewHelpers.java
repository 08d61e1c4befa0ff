/*
 * Shows selection, error, warning and confirmation dialogs whose titles come from
 * SketchpadResources. Overloads without a parent use GuiUtils.getRootFrame(). The list-based
 * selection overloads convert the list to an array and fall through to the Frame-based one. That
 * one builds a SelectionDialog, shows it and reads its return value.
 */
package rus.sketchpad.view;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.SelectionDialog;

public class ViewHelpers {

    private static final Logger LOG = Logger.getLogger(ViewHelpers.class.getName());

    /**
     * Brings up a dialog that displays options for the user to choose and returns the
     * user choice.<p>
     *
     * @param parentWnd dialog A dialog is displayed above the parent dialog
     * @param message - the Object to display
     * @param options - the set of objects to select from
     * @return selected object
     */
    public static Object showSelectionDialog(Frame parentWnd, String title, String message,
        Object[] options, final Object defaultVal) {

        // The result is read from getReturnValue() as soon as setVisible(true) returns, so it
        // reflects whatever the dialog recorded by then.
        SelectionDialog dialog = new SelectionDialog(parentWnd, title, message, options, defaultVal);

        dialog.setVisible(true);

        return dialog.getReturnValue();
    }

    public static Object showSelectionDialog(String title, String message, List opts, Object defaultValue) {
        return showSelectionDialog(GuiUtils.getRootFrame(), title, message, opts.toArray(), defaultValue);
    }

    public static Object showSelectionDialog(List opts, Object defaultValue) {

        String title = SketchpadResources.getString("gui.editor.select-single-object.title");
        // Both strings come from fixed resource keys, so this overload gives a generic prompt for
        // picking a single object.
        String message = SketchpadResources.getString("gui.editor.select-single-object.message");

        return showSelectionDialog(title, message, opts, defaultValue);
    }

    public static void showErrorDialog (Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, SketchpadResources.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialog (String message) {
        JOptionPane.showMessageDialog(GuiUtils.getRootFrame(), message, SketchpadResources.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }

    public static int showConfirmOkCancelDialog (Component parent, String message) {
        // Returns the JOptionPane code of the button pressed, or CLOSED_OPTION when the dialog is
        // closed.
        return JOptionPane.showConfirmDialog(parent, message, SketchpadResources.getString("warning.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    public static int showConfirmYesNoCancelDialog (Component parent, String message) {
        // With no explicit message type JOptionPane uses QUESTION_MESSAGE. The result is
        // YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION.
        return JOptionPane.showConfirmDialog(parent, message, SketchpadResources.getString("warning.title"), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    public static void showWarningDialog (Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, SketchpadResources.getString("warning.title"), JOptionPane.WARNING_MESSAGE);
    }

}
