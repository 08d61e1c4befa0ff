package rus.sketchpad.gui.dialogs;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import java.text.ParseException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.controllers.ExportAsAppletController;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;

/**
 * A modal dialog asking for an integer value with a spinner
 */
public class OptionWSpinnerDialog extends JDialog {
    private static final Log log = LogFactory.getLog(ExportAsAppletController.class);
    private int height;
    private int width;
    protected JPanel mainPanel;
    protected JSpinner spinner1;
    protected JButton okButton;
    protected JButton cancelButton;
    protected JLabel label1;
    private String title;
    protected String labelText;
    private Integer initialValue;
    private Integer maximum;
    private Integer minimum;
    private Integer stepSize;
    /**
     * Null until a valid OK, and again after cancel, window close or an invalid OK.
     */
    private Integer validatedValue = null;
    private boolean valid = false;
    /**
     * These hold resource keys until the constructor swaps them for the looked-up text.
     */
    protected String okButtonText = "gui.dialogs.optionwspinner.ok";
    protected String cancelButtonText = "gui.dialogs.optionwspinner.cancel";
    /**
     * Set on a valid OK. This class only stores it; the checkbox subclass reads and clears it.
     */
    protected boolean blockStateChange = false;

    /**
     * @param title        dialog title
     * @param labelText    label for spinner/input
     * @param initialValue initial value of input
     * @param maximum      maximum possible value
     * @param minimum      minimum possible value
     * @param stepSize     step in which spin changes
     */
    public OptionWSpinnerDialog(String title, String labelText, int initialValue, int maximum, int minimum, int stepSize) {
        // Modal and owned by the root frame, so setVisible(true) blocks until the dialog is
        // hidden.
        super(GuiUtils.getRootFrame(), title, true);
        this.title = title;
        this.labelText = labelText;
        this.initialValue = new Integer(initialValue);
        this.maximum = new Integer(maximum);
        this.minimum = new Integer(minimum);
        this.stepSize = new Integer(stepSize);

        // Keys are resolved before setupUI reads these fields.
        this.okButtonText = SketchpadResources.getString(okButtonText);
        this.cancelButtonText = SketchpadResources.getString(cancelButtonText);

        // setupUI can be overridden and runs inside this constructor, so an override must not rely
        // on its own class's fields being assigned yet.
        setupUI();
        setContentPane(mainPanel);
        // Window close is routed through the listener below, which nulls the value, instead of
        // simply hiding.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new OptionWSpinnerDialog$1(this));

        cancelButton.addActionListener(new OptionWSpinnerDialog$2(this));

        okButton.addActionListener(new OptionWSpinnerDialog$3(this));
        addComponentListener(new OptionWSpinnerDialog$4(this));
        this.setResizable(false);
        this.pack();
        GuiUtils.centerOnScreen(this);
        this.width = this.getWidth();
        this.height = this.getHeight();
    }

    /**
     * @param title            dialog title
     * @param labelText        label for spinner/input
     * @param okButtonText     text on Ok button
     * @param cancelButtonText text on cancel button
     * @param initialValue     initial value of input
     * @param maximum          maximum possible value
     * @param minimum          minimum possible value
     * @param stepSize         step in which spin changes
     */
    public OptionWSpinnerDialog(String title, String labelText, String okButtonText, String cancelButtonText, int initialValue, int maximum, int minimum, int stepSize) {
        // The strings passed here are used as they are, not as resource keys, and replace the
        // default button texts.
        this(title, labelText, initialValue, maximum, minimum, stepSize);
        this.okButtonText = okButtonText;
        this.cancelButtonText = cancelButtonText;
        okButton.setText(okButtonText);
        cancelButton.setText(cancelButtonText);
    }

    /**
     * @return validated selected value
     */
    public Integer getValidatedValue() {
        return validatedValue;
    }

    /**
     * Hides instead of disposing, so the same dialog can be shown again starting from
     * initialValue.
     */
    protected void clearAndHide() {
        spinner1.setValue(initialValue);
        setVisible(false);
    }

    /**
     * validate value of spinner on Ok click
     *
     * @param sp spinner to validate
     * @return Integer value
     */
    private Integer validateSpinnerValue(JSpinner sp) {
        // valid stays true unless the editor text differs from the formatted model value. For
        // example, text "15" that was never committed while the model holds 10 is invalid, and the
        // text is reset to 10.
        valid = true;
        JComponent editor = sp.getEditor();
        // A spinner built on SpinnerNumberModel uses a NumberEditor, which is a DefaultEditor, so
        // the cast holds for spinners from initSpinner.
        JFormattedTextField tf = ((JSpinner.DefaultEditor) editor).getTextField();
        String expected;
        try {
            expected = tf.getFormatter().valueToString(sp.getValue());
        } catch (ParseException e) {
            // If the formatter cannot render the value, plain toString is compared instead.
            expected = sp.getValue().toString();
        }
        if (!tf.getText().equals(expected)) {
            valid = false;
            ((JSpinner.DefaultEditor) editor).getTextField().setValue(sp.getValue());
        }
        // Returns the model value even when it is invalid; callers drop it after checking
        // isValueValid.
        return (Integer) sp.getValue();
    }

    /**
     * creates the spinner from the initial value and limits
     */
    protected void initSpinner() {
        // SpinnerNumberModel takes minimum before maximum, while this dialog's constructors take
        // maximum first. It throws IllegalArgumentException if initialValue lies outside
        // minimum..maximum.
        SpinnerNumberModel model = new SpinnerNumberModel(initialValue, minimum, maximum, stepSize);
        spinner1 = new JSpinner(model);
    }

    /**
     * builds the dialog layout
     */
    protected void setupUI() {
        mainPanel = new JPanel();
        // One fixed 278px column, with the spinner row above the button row.
        mainPanel.setLayout(new FormLayout("fill:278px:noGrow", "center:32px:noGrow,center:31px:noGrow"));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FormLayout("right:237px:noGrow,center:38px:noGrow", "center:d:noGrow"));
        CellConstraints cc = new CellConstraints();
        mainPanel.add(panel1, cc.xy(1, 1));
        label1 = new JLabel();
        label1.setText(labelText);
        panel1.add(label1, cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
        initSpinner();
        panel1.add(spinner1, cc.xy(2, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FormLayout("fill:max(d;4px):grow,left:4dlu:noGrow,fill:100px:noGrow,center:4px:noGrow,fill:100px:noGrow,left:4dlu:noGrow,fill:max(d;4px):grow", "center:d:noGrow"));
        mainPanel.add(panel2, cc.xy(1, 2));
        cancelButton = new JButton();
        cancelButton.setText(cancelButtonText);
        panel2.add(cancelButton, cc.xy(5, 1));
        okButton = new JButton();
        okButton.setText(okButtonText);
        panel2.add(okButton, cc.xy(3, 1));
    }

    // accessors used by the listener classes of this dialog

    static Integer setValidatedValue(OptionWSpinnerDialog dialog, Integer validatedValue) {
        dialog.validatedValue = validatedValue;
        return validatedValue;
    }

    static Integer validateSpinnerValue(OptionWSpinnerDialog dialog, JSpinner sp) {
        return dialog.validateSpinnerValue(sp);
    }

    static boolean isValueValid(OptionWSpinnerDialog dialog) {
        return dialog.valid;
    }

}
