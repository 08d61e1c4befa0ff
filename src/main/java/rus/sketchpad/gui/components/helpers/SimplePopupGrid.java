/*
 * Shows menu items as a grid of icon buttons inside a popup, instead of as a vertical list. Each
 * added item becomes a button on a non-floating toolbar. Clicking a button hides the popup, then
 * fires the item's own click. Hovering over a button shows the item's tool tip through the info
 * pattern. The item-to-button map lets removal by item find its button. The grid shape is
 * recomputed after each add, index removal and clear.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimplePopupGrid extends JPopupMenu {
	private static final Log log = LogFactory.getLog(SimplePopupGrid.class);

	protected final JLabel infoLabel = new JLabel("...");

	protected final JToolBar gridToolbar = new JToolBar();
	protected final GridLayout layout = new GridLayout();
	protected final String infoPattern;
	private final Map buttonsByItem = new HashMap();
	private final MouseListener mouseListener = new InfoMouseListener(this);

	public SimplePopupGrid(String infoPattern) {
		this.infoPattern = infoPattern;
		setBorderPainted(true);
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		setOpaque(false);
		setFocusable(false);
		gridToolbar.setLayout(layout);
		gridToolbar.setBorder(null);
		gridToolbar.setFloatable(false);
		gridToolbar.setRollover(true);
		gridToolbar.setBorderPainted(false);
		// super.add is needed here because this class's add(Component) refuses anything that is
		// not a JMenuItem.
		super.add(gridToolbar);
	}
	public JMenuItem add(final JMenuItem item) {

		final JButton button = createButton(item);
		gridToolbar.add(button);

		adjustLayout();

		return item;
	}
	private JButton createButton(final JMenuItem item) {
		JButton button = new JButton();
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setIcon(item.getIcon());
		button.setToolTipText(item.getToolTipText());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The popup is hidden first, so it is already closed when the item's action runs.
				setVisible(false);
				item.doClick();
			}
		});
		button.addMouseListener(mouseListener);
		buttonsByItem.put(item, button);
		return button;
	}
	private void adjustLayout() {
		int componentCount = gridToolbar.getComponentCount();
		// Near-square grid; drop a row when the last one would stay empty
		int columns = (int) Math.sqrt(componentCount) + 1;
		int rows = columns;
		if ((columns * rows) - componentCount >= columns) {
			rows--;
		}

		layout.setColumns(columns);
		layout.setRows(rows);
	}
	public Component add(Component component) {
		if (component instanceof JMenuItem) {
			return add((JMenuItem) component);
		}
		// Non-item components are refused, so every grid cell stays a button backed by a menu
		// item.
		throw new IllegalArgumentException("Can't add " + component);
	}
	public void remove(int index) {
		gridToolbar.remove(index);
		adjustLayout();
	}
	public void remove(Component component) {
		if (component instanceof JMenuItem) {
			// An item that was never added maps to null and is ignored.
			JButton button = (JButton) buttonsByItem.remove(component);
			if (button != null) {
				gridToolbar.remove(button);
			}
			return;
		}
		throw new IllegalArgumentException("Can't remove " + component);
	}
	public void removeAll() {
		gridToolbar.removeAll();
		buttonsByItem.clear();
		adjustLayout();
	}
}
