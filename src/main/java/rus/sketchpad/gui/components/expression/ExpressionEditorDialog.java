/*
 * Builds an expression editing dialog whose layout is rendered from a SwiXML descriptor looked up
 * for this class, wiring OK, Cancel and window closing to overridable hooks. The script text is
 * held by the embedded expression panel. Callers then run start, which sizes the dialog, places it
 * toward the owner's top right and gives the panel focus.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.jdom.Document;
import org.swixml.SwingEngine;

import rus.sketchpad.gui.GuiUtils;

public class ExpressionEditorDialog extends JDialog {
    public ExpressionEditorPanel panelExpression;
    public JButton btnHELP;
    public JButton btnOK;
    public JButton btnCANCEL;

    public ExpressionEditorDialog(Frame owner, boolean modal) throws Exception {
        super(owner, modal);
        Document document = GuiUtils.findSwixmlDescriptor(ExpressionEditorDialog.class);
        // Render
        new SwingEngine(this).insert(document, this.getContentPane());
        // Link
        btnOK.addActionListener(new ExpressionEditorDialog$1(this));
        // Nothing in this class assigns the button fields, so rendering must fill them before this
        // wiring.
        btnCANCEL.addActionListener(new ExpressionEditorDialog$2(this));
        this.addWindowListener(new ExpressionEditorDialog$3(this));
    }

    protected void onOK() {}

    protected void onCancel() {}

    public String getScript() {
        return panelExpression.getScript();
    }

    public void setScript(String script) {
        panelExpression.setScript(script);
    }

    /**
     * Подготовить все и показать.
     */
    public void start() {
        pack();
        // Runs after pack, since placement reads the packed size.
        moveTopLeft();
        panelExpression.captureFocus();
        requestFocus();
    }

    /**
     * Расположить окно.
     */
    private void moveTopLeft() {
        Dimension mainFrameDim = getOwner().getSize();
        Dimension dlgDim = this.getSize();
        // With an owner of 1000x800 and a dialog of 300x200, x = 900 - 300 = 600 and y = 80.
        this.setLocation((mainFrameDim.width * 9) / 10 - dlgDim.width, (int) (mainFrameDim.height * 0.1));
    }
}
