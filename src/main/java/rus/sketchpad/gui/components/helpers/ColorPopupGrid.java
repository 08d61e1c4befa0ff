/*
 * A popup menu that shows each added JMenuItem as a button in a near-square grid instead of as a
 * menu row. Pressing a button hides the popup and clicks its menu item. An outer vertical toolbar
 * with a BorderLayout holds the grid in the centre and a hover info label at the bottom. An item
 * whose action command is COLORS_MORE becomes a text button across the top. The buttons map links
 * items to their buttons for removal, and the grid's rows and columns are recomputed after adds
 * and removals.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Создает сетку выбора цветов
 */
public class ColorPopupGrid extends JPopupMenu {
    private static final Log log = LogFactory.getLog(ColorPopupGrid.class);

    /**
     * Package-private so the hover listener can write to it; it shows "..." until the pointer
     * first enters a button.
     */
    final JLabel infoLabel = new JLabel("...");

    private final JToolBar buttonToolBar = new JToolBar();

    private final JToolBar outerToolBar;

    private final GridLayout gridLayout = new GridLayout();

    /**
     * Filled in with the hovered button's tooltip through SketchpadResources.formatMessage.
     */
    final String messagePattern;

    /**
     * Maps each added JMenuItem to the JButton that stands for it.
     */
    private final Map buttons = new HashMap();

    private final MouseListener mouseListener = new ColorPopupGrid$_mouseListener(this);

    /**
     * Used both as the action command that marks the extra item and as the client property key
     * that marks the button made for it.
     */
    public static final String COLORS_MORE = "colors-more";

    public ColorPopupGrid(String messagePattern, String title) {
        this.messagePattern = messagePattern;
        setBorderPainted(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(false);
        setFocusable(false);
        outerToolBar = new JToolBar(JToolBar.VERTICAL);
        outerToolBar.setFloatable(false);
        outerToolBar.setRollover(true);
        final BorderLayout layout = new BorderLayout();
        outerToolBar.setLayout(layout);
        // Calls the superclass directly, because the overridden add(Component) here routes
        // JMenuItems into the grid.
        super.add(outerToolBar);


        buttonToolBar.setLayout(gridLayout);
        buttonToolBar.setBorder(null);
        buttonToolBar.setFloatable(false);
        buttonToolBar.setRollover(true);
        buttonToolBar.setBorderPainted(false);
        outerToolBar.add(buttonToolBar, BorderLayout.CENTER);


        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));
        outerToolBar.add(infoLabel, BorderLayout.SOUTH);
    }

    public JMenuItem add(JMenuItem item) {
        final JButton cellButton = createButton(item);
        // The client property set in createButton decides whether the button spans the top or goes
        // into the grid.
        if (cellButton.getClientProperty(COLORS_MORE) != null)
            outerToolBar.add(cellButton, BorderLayout.NORTH);
        else
            buttonToolBar.add(cellButton);
        adjustLayout();
        return item;
    }

    private JButton createButton(final JMenuItem item) {

        // Any other action command gives an icon-only cell that copies the item's icon and
        // tooltip.
        if (!COLORS_MORE.equals(item.getActionCommand())) {
            //обычная кнопка
            final JButton button = new JButton();
            button.setMargin(new Insets(1, 1, 1, 1));
            button.setIcon(item.getIcon());
            button.setToolTipText(item.getToolTipText());
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The popup closes before the item is clicked, so the item's listeners run
                    // with the popup already hidden.
                    setVisible(false);
                    item.doClick(); //simulate click it menu item        
                }
            });
            // Only icon cells update the info label on hover; the full-width button does not get
            // this listener.
            button.addMouseListener(mouseListener);
            buttons.put(item, button);
            return button;
        }


        //"дополнительные цвета" - на всю ширину тулбара
        final JButton button = new JButton();
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setText(item.getText());
        button.setToolTipText(item.getToolTipText());
        // Read by add and removeAll to pick out this button.
        button.putClientProperty(COLORS_MORE, "true");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                item.doClick(); //simulate click it menu item        
            }
        });
        buttons.put(item, button);
        return button;
    }

    /**
     * Only grid cells count here. For 9 cells, the side is floor(sqrt 9)+1 = 4, and 16-9 = 7 ≥ 4,
     * so the grid is 3 rows by 4 columns. For 0 cells, the side is 1 and the rows drop to 0, which
     * leaves GridLayout to size by columns.
     */
    private void adjustLayout() {
        final int numButtons = buttonToolBar.getComponentCount();
        final int gridSide = (int) Math.sqrt(numButtons) + 1;

        int rows = gridSide;
        int columns = gridSide;

        // Drops a row when the last row would be entirely empty.
        if (rows * columns - numButtons >= columns)
            rows--;

        gridLayout.setColumns(columns);
        gridLayout.setRows(rows);

    }


    /**
     * A JMenuItem becomes a grid button and the outer toolbar goes straight to the popup; any
     * other component throws.
     */
    public Component add(final Component item) {
        if (item instanceof JMenuItem) {
            return add((JMenuItem) item);
        }
        if (item == outerToolBar) {
            return super.add(item);
        }

        throw new IllegalArgumentException("Can't add " + item);
    }

    public Component add(String s, Component Component) {
        return super.add(s, Component);
    }

    public void add(Component Component, Object o) {
        super.add(Component, o);
    }

    /**
     * The index refers to the grid toolbar's children, not to the popup's.
     */
    public void remove(int i) {
        buttonToolBar.remove(i);
        adjustLayout();
    }

    public void remove(Component Component) {
        if (Component instanceof JMenuItem) {
            // Looks up the button made for this item and removes it from the grid toolbar.
            final JButton button = (JButton) buttons.remove(Component);
            if (button != null)
                buttonToolBar.remove(button);
            return;
        }

        if (Component == outerToolBar) {
            super.remove(Component);
            return;
        }

        throw new IllegalArgumentException("Can't remove " + Component);
    }


    /**
     * Empties the grid, takes the full-width buttons off the outer toolbar by their marker, clears
     * the map, and resets the grid size.
     */
    public void removeAll() {
        buttonToolBar.removeAll();
        for (Iterator it = buttons.values().iterator(); it.hasNext();) {
            final JButton button = (JButton) it.next();
            if (button.getClientProperty(COLORS_MORE) != null)
                outerToolBar.remove(button);
        }
        buttons.clear();
        adjustLayout();
    }
}
