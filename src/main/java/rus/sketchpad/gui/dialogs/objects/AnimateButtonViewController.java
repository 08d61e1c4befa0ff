/*
 * Shows the animate button's script source in the "$script" text area. The text is refreshed each
 * time the dialog's commit trigger value changes, and filled in once at construction.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.impl.decorative.components.AnimateButtonObject;

public class AnimateButtonViewController
        extends ButtonViewController {

    private static final Log log = LogFactory.getLog(AnimateButtonViewController.class);

    public AnimateButtonViewController(final JComponent component) {
        super(component);

        final JTextArea script = (JTextArea) engine.find("$script");
        // The cast requires that the edited canvas object is an AnimateButtonObject.
        final AnimateButtonObject btn = (AnimateButtonObject) getCanvasObject();

        final ValueModel valueModel = getDialog().getCommitTrigger();
        final PropertyChangeListener scriptPainter = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                script.setText(btn.getScriptSource());
            }
        };
        valueModel.addValueChangeListener(scriptPainter);
        // Calls the listener directly to fill the text area at startup. Passing null works because
        // the listener never reads its event.
        scriptPainter.propertyChange(null);
    }


}
