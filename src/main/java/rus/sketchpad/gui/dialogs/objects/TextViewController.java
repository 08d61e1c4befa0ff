/*
 * Trims a text object's tabbed form to the tab that matches its glue. Expression-glued text keeps
 * the expression tab and gains a localized text-type label plus the style.textMode control in its
 * settings panel. Other text keeps only the content tab.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;

public class TextViewController extends BaseComponentViewController {

    private static final Log log = LogFactory.getLog(TextViewController.class);

    public TextViewController(JComponent component) {

        super(component);

        ICanvasObject object = getCanvasObject();
        JTabbedPane tabbedPane = (JTabbedPane) engine.find("$tabbedPane");
        Component expressionPanel = engine.find("$expressionPanel");
        Component contentPanel = engine.find("$contentPanel");

        if (object.getGlue() instanceof ExpressionGlue) {
            tabbedPane.remove(contentPanel);
            String s = engine.getLocalizer().getString("text.style.textType");

            JPanel mainPanel = (JPanel) engine.find("$expression-settings");
            Component inline = engine.find("style.textMode");

            JLabel l1 = new JLabel(s);
            CellConstraints cc = new CellConstraints();

            // The cells (2,3) and (4,3) assume mainPanel uses a JGoodies FormLayout with at least
            // four columns and three rows; adding inline also removes it from any container it was
            // in before.
            mainPanel.add(l1, cc.xy(2, 3));
            mainPanel.add(inline, cc.xy(4, 3));
        } else {
            tabbedPane.remove(expressionPanel);
        }
    }
}
