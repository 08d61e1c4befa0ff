/*
 * Drop-down toggle button made of the button itself plus a separate arrow button, which shows a
 * popup menu supplied by subclasses. It listens to both button models to mirror rollover and
 * pressed state between the two. It also listens to the popup's show, hide and cancel events to
 * keep both buttons highlighted while the popup is open. A cancel timestamp lets a click on the
 * arrow close an open popup without reopening it at once. addToContainer places the two buttons
 * side by side in a container.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.components.helpers.ArrowButton;
import rus.sketchpad.gui.components.helpers.ArrowIcon;

public abstract class BaseDropDownButton extends JToggleButton
        implements ChangeListener, PopupMenuListener, ActionListener, PropertyChangeListener
{
    static private final Log log = LogFactory.getLog(BaseDropDownButton.class);

    protected final JToggleButton mainButton;
    protected final AbstractButton arrowButton;
    /**
     * True from popupMenuWillBecomeVisible until the popup hides or is canceled. While it is set,
     * stateChanged holds the main button's rollover and the arrow's selection on.
     */
    private boolean popupShown = false;
    // The last time the popup was canceled
    private long lastCanceledTime = 0;
    // interval, in milliseconds for detecting multi-clicks
    private static long multiClickInterval;


    public BaseDropDownButton()
    {
        this.mainButton = this;
        // The default arrow button gets two ArrowIcon instances, the second gray. Only this
        // constructor also listens for "enabled" changes, whose handler does nothing.
        this.arrowButton = new ArrowButton(this, new ArrowIcon(), new ArrowIcon(Color.GRAY));
        this.mainButton.getModel().addChangeListener(this);
        this.mainButton.addPropertyChangeListener("enabled", this);
        this.arrowButton.getModel().addChangeListener(this);
        this.arrowButton.addActionListener(this);
    }

    public BaseDropDownButton(JButton arrowButton)
    {
        this.mainButton = this;
        this.mainButton.getModel().addChangeListener(this);
        this.arrowButton = arrowButton;
        this.arrowButton.getModel().addChangeListener(this);
        this.arrowButton.addActionListener(this);

    }

    public AbstractButton getArrowButton()
    { return arrowButton; }

    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    public void stateChanged(ChangeEvent e)
    {
        if (e.getSource() == mainButton.getModel())
        {
            // While the popup is open, any attempt to drop the main button's rollover is undone.
            // The setRollover call fires a new change event that re-enters this method with
            // rollover true and syncs the arrow, so returning here avoids a second sync.
            if (popupShown && !mainButton.getModel().isRollover())
            {
                mainButton.getModel().setRollover(true);
                return;
            }
            arrowButton.getModel().setRollover(mainButton.getModel().isRollover());
            // The arrow shows as selected only while the main button is both armed and pressed, so
            // the pair looks pressed together.
            arrowButton.setSelected(
                    mainButton.getModel().isArmed() && mainButton.getModel().isPressed());
        }
        else
        {
            // Same guard for the arrow: its selection is forced back on while the popup shows, and
            // the re-entrant event finishes the update.
            if (popupShown && !arrowButton.getModel().isSelected())
            {
                arrowButton.getModel().setSelected(true);
                return;
            }
            // The main button stays highlighted while the popup is open or the pointer is over the
            // arrow.
            mainButton.getModel().setRollover(popupShown || arrowButton.getModel().isRollover());
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        final JPopupMenu popupMenu = getPopupMenu();
        // Registered before show so the visibility events reach this button;
        // popupMenuWillBecomeInvisible removes it again.
        popupMenu.addPopupMenuListener(this);
        final Container parent = getParent();
        GuiUtils.updateComponentTreeUI(popupMenu);
        // A click on the arrow while the popup is open first cancels the popup and then arrives
        // here. For example, with the default 200 ms, a cancel at 1000 ms and this action at 1150
        // ms give 150 ≤ 200, so the popup is not reopened.
        if (System.currentTimeMillis() - lastCanceledTime <= multiClickInterval)
        {
            // popup retriggering when pressing the arrow button
            // just disarm the arrow button
            arrowButton.getModel().setSelected(false);
        }
        else
        {
            // In a horizontal toolbar, the popup opens under the main button's left edge so it
            // lines up with the pair; elsewhere it opens under the arrow.
            if (parent instanceof JToolBar && ((JToolBar) parent).getOrientation() == SwingConstants.HORIZONTAL)
                popupMenu.show(mainButton, 0, mainButton.getHeight());
            else
                popupMenu.show(arrowButton, 0, arrowButton.getHeight());
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        popupShown = true;
        mainButton.getModel().setRollover(true);
        arrowButton.getModel().setSelected(true);
    }

    /**
     * Clears the highlight and detaches this listener, so the next show must register it again,
     * which actionPerformed does.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        popupShown = false;
        mainButton.getModel().setRollover(false);
        arrowButton.getModel().setSelected(false);
        ((JPopupMenu) e.getSource()).removePopupMenuListener(this);
    }

    public void popupMenuCanceled(PopupMenuEvent e)
    {
        // actionPerformed compares this time against multiClickInterval.
        lastCanceledTime = System.currentTimeMillis();
        popupShown = false;
    }

    /**
     * Called on every arrow action, and the returned menu gets this button added as a listener
     * each time.
     */
    protected abstract JPopupMenu getPopupMenu();

    /**
     * The two buttons are added as separate siblings, main first, then arrow; the main button is
     * returned.
     */
    public AbstractButton addToContainer(Container container)
    {
        container.add(mainButton);
        container.add(arrowButton);
        return mainButton;
    }

    public void setMargin(Insets margin)
    {
        super.setMargin(margin);
        // The superclass constructor can call setMargin while the look-and-feel installs its
        // defaults, before arrowButton is assigned, hence the null check.
        if (arrowButton != null)
            arrowButton.setMargin(margin);
    }

    public void setFocusPainted(boolean paint)
    {
        super.setFocusPainted(paint);
        if (arrowButton != null)
            arrowButton.setFocusPainted(paint);
    }

    static {
        // The desktop property may be absent on some toolkits; 200 ms is used then.
        final Object value = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        if (value != null) {
            multiClickInterval = ((Number) value).longValue();
        } else {
            multiClickInterval = 200;
        }
    }

}
