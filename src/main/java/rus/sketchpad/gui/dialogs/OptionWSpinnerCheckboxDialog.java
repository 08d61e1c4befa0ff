/*
 * Adds a checkbox to the integer spinner dialog, placed between the spinner row and the button
 * row. The superclass constructor calls the overridden setupUI, which creates the checkbox and
 * registers this object as its item listener. Each constructor then sets the checkbox text and
 * default state through initCheckbox. itemStateChanged mirrors the checkbox into checkboxSelected,
 * which callers read after the dialog closes, and clearAndHide resets the visible checkbox for the
 * next showing.
 */
package rus.sketchpad.gui.dialogs;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.controllers.ExportAsAppletController;
import rus.sketchpad.global.SketchpadResources;

/**
 * A spinner dialog with an additional checkbox
 */
public class OptionWSpinnerCheckboxDialog extends OptionWSpinnerDialog implements ItemListener {
    private static final Log log = LogFactory.getLog(ExportAsAppletController.class);
    private final String checkboxText;
    private final boolean checkboxSelectedByDefault;
    private boolean checkboxSelected;
    /**
     * Has no initializer, so the value setupUI assigns during the superclass constructor is not
     * overwritten when this class's field initialization runs.
     */
    private JCheckBox checkbox;

    public OptionWSpinnerCheckboxDialog(String title, String labelText, int initialValue, int maximum, int minimum, int stepSize) {
        super(title, labelText, initialValue, maximum, minimum, stepSize);
        this.checkboxSelectedByDefault = true;
        this.checkboxText = SketchpadResources.getString("gui.dialogs.optionwspinnercheckbox.checkbox");
        // Must run after super(...), because setupUI ran inside the superclass constructor before
        // checkboxText and checkboxSelectedByDefault were assigned.
        initCheckbox();
    }

    public OptionWSpinnerCheckboxDialog(String title, String labelText, String checkboxText, int initialValue, int maximum, int minimum, int stepSize) {
        super(title, labelText, initialValue, maximum, minimum, stepSize);
        this.checkboxText = checkboxText;
        this.checkboxSelectedByDefault = true;
        initCheckbox();
    }

    public OptionWSpinnerCheckboxDialog(String title, String labelText, String checkboxText, boolean checkboxSelectedByDefault, String okButtonText, String cancelButtonText, int initialValue, int maximum, int minimum, int stepSize) {
        super(title, labelText, okButtonText, cancelButtonText, initialValue, maximum, minimum, stepSize);
        this.checkboxText = checkboxText;
        this.checkboxSelectedByDefault = checkboxSelectedByDefault;
        initCheckbox();
    }

    /**
     * @return whether checkbox is selected
     */
    public boolean isCheckboxSelected() {
        return checkboxSelected;
    }

    protected void clearAndHide() {
        super.clearAndHide();
        // If the checkbox differs from its default, this reset fires an item event. After OK,
        // blockStateChange makes itemStateChanged skip that event so the caller still reads the
        // user's choice. For example, with a default of true, the user unticks the box, presses
        // OK, and the reset to true is skipped, so isCheckboxSelected stays false. After Cancel,
        // the flag is false and checkboxSelected returns to true.
        checkbox.setSelected(checkboxSelectedByDefault);
        // Clears the flag even when the checkbox already matched its default and no event fired to
        // consume it.
        blockStateChange = false;
    }

    private void initCheckbox() {
        // The checkbox starts unticked, so a default of true fires a SELECTED event here and sets
        // checkboxSelected to true.
        checkbox.setSelected(this.checkboxSelectedByDefault);
        checkbox.setText(this.checkboxText);
    }

    /**
     * tracks the checkbox state; after OK was pressed one state change is skipped
     *
     * @param e item event
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getItemSelectable() == checkbox) {
            if (blockStateChange) {
                blockStateChange = false;
                return;
            }
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                checkboxSelected = false;
            } else {
                checkboxSelected = true;
            }
        }
    }

    /**
     * builds the dialog layout
     */
    protected void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:275px:noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:30px:noGrow,center:30px:noGrow,bottom:26px:noGrow,top:2px:noGrow,center:2px:noGrow"));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FormLayout("right:237px:noGrow,center:38px:noGrow", "center:d:noGrow"));
        CellConstraints cc = new CellConstraints();
        // Places the spinner row at row 1, the checkbox at row 2 and the buttons at row 3, all in
        // the middle column 3.
        mainPanel.add(panel1, cc.xy(3, 1));
        label1 = new JLabel();
        label1.setText(labelText);
        panel1.add(label1, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
        initSpinner();
        panel1.add(spinner1, cc.xy(2, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FormLayout("fill:max(d;4px):grow,left:4dlu:noGrow,fill:101px:noGrow,center:6px:noGrow,fill:100px:noGrow,left:4dlu:noGrow,fill:max(d;4px):grow", "center:d:noGrow"));
        mainPanel.add(panel2, cc.xy(3, 3));
        cancelButton = new JButton();
        cancelButton.setText(cancelButtonText);
        // Cancel goes in column 5 and OK in column 3, so OK appears to the left of Cancel.
        panel2.add(cancelButton, cc.xy(5, 1));
        okButton = new JButton();
        okButton.setText(okButtonText);
        panel2.add(okButton, cc.xy(3, 1));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new FormLayout("left:p:noGrow", "center:d:noGrow"));
        mainPanel.add(panel3, cc.xy(3, 2));
        checkbox = new JCheckBox();
        checkbox.addItemListener(this);
        panel3.add(checkbox, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
    }

}
