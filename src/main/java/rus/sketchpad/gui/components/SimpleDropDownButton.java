/*
 * A drop-down button that always shows the one JPopupMenu given at construction, returned
 * unchanged by getPopupMenu; the second constructor also passes a JButton to the base class.
 */
package rus.sketchpad.gui.components;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleDropDownButton extends BaseDropDownButton {

	static private final Log log = LogFactory.getLog(SimpleDropDownButton.class);

	protected JPopupMenu popup;
	
	public SimpleDropDownButton(JPopupMenu aPopup) {
		super();
		popup = aPopup;
	}

	public SimpleDropDownButton(JButton aButton, JPopupMenu aPopup) {
		super(aButton);
		popup = aPopup;
	}

	protected JPopupMenu getPopupMenu() {
		return popup;
	}

}
