/*
 * A panel base class that hands an ObjectGatherer's capture between panels so that at most one
 * instance holds it at a time, tracked in the static currentGatherer under a shared lock.
 * captureFocus takes the capture from the previous holder and activates this panel's gatherer. On
 * a first capture it also makes an enclosing modal JDialog non-modal. Later, on the event thread,
 * it attaches a hide listener to the parent window and moves keyboard focus to the view canvas.
 * releaseFocus undoes the capture and restores the dialog's modality, and closing or hiding the
 * parent window triggers it.
 */
package rus.sketchpad.gui.components;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonModel;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.controllers.ObjectGatherer;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.commands.ToggleButtonModelEx;

public abstract class ObjectGathererUser extends JPanel {

	static private final Log log = LogFactory.getLog(ObjectGathererUser.class);

	/**
	 * Toggle model that mirrors whether this panel holds the capture: selected in captureFocus,
	 * cleared on release, and enabled or disabled together with the panel.
	 */
	protected ButtonModel captureFocusModel = new ToggleButtonModelEx();
	protected ObjectGatherer gatherer;
	protected Window parentWindow;
	/**
	 * Set when a capture turned a modal dialog non-modal. A new holder copies it from the old one,
	 * so whichever panel finally releases the capture can restore modality.
	 */
	protected boolean parentWindowWasModal = false;
	protected IApplicationGlobal application;
	
	/**
	 * Detaching after the close keeps a reused window from calling back into this panel again.
	 */
	protected final WindowAdapter windowAdapter = new WindowAdapter() {
		@Override public void windowClosed(WindowEvent e) {
			releaseFocus();
			e.getWindow().removeWindowListener(this);
		}
	};
	
	protected final HierarchyListener hierarchyListener = new HierarchyListener() {
		@Override
		public void hierarchyChanged(HierarchyEvent e) {
			// Only parent changes are handled, because only they can change the enclosing window.
			if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
				// "Нашли пользователя. Скорее всего все готово, можно включить слушателя освобождения фокуса."
				parentWindow = SwingUtilities.getWindowAncestor(ObjectGathererUser.this);
				if ( null != parentWindow ) {
					// Scanning the existing listeners keeps repeated parent changes within the
					// same window from adding the close adapter twice.
					WindowListener listeners[] = parentWindow.getListeners(WindowListener.class);
					for (int i = 0; i < listeners.length; i++) {
						// "Слушатель уже присоединен, не будем повторяться"
						if (listeners[i] == windowAdapter)
							return;
					}
					parentWindow.addWindowListener(windowAdapter);
				}
			}
		}
	};

	/**
	 * Added to the parent window during capture, so hiding that window ends the capture.
	 */
	protected final ComponentAdapter componentAdapter = new ComponentAdapter() {
		@Override public void componentHidden(ComponentEvent e) {
			releaseFocus();
		}
	};
	
	/**
	 * The panel holding the capture, shared by all instances; it is read and written only under
	 * lock.
	 */
	static protected ObjectGathererUser currentGatherer = null;
	static protected final Object lock = new Object();

	public void captureFocus() {
		synchronized (lock) {
			boolean firstFocus = true;
			// When taking over from another panel, its modal flag is inherited and it is released
			// without restoring modality, because the dialog stays non-modal for the new holder;
			// unsetParentModal is then skipped.
			if( null != currentGatherer ) {
				parentWindowWasModal = currentGatherer.parentWindowWasModal;
				firstFocus = false;
				currentGatherer.releaseFocusUnlocked(false);
			}
			currentGatherer = this;
			if (!gatherer.isActive()) {
				gatherer.captureFocus();
				if( firstFocus ) {
					unsetParentModal();
				}
				if (parentWindow != null) {
					// Runs later on the event dispatch thread, after the events already queued.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							parentWindow.addComponentListener(componentAdapter);
							application.getViewManager().getViewCanvas().getComponent().requestFocus();
						}
					});
				}
				
			}
			captureFocusModel.setSelected(true);
		}
	}

	public void releaseFocus() {
		synchronized (lock) {
			// A panel that has already lost the capture does nothing here, so its late close or
			// hide events leave the new holder untouched.
			if (this == currentGatherer) {
				currentGatherer = null;
				releaseFocusUnlocked(true);
			}
		}
	}
	
	/**
	 * Callers must hold lock; restoreModal is false only when the capture passes to another panel.
	 */
	protected void releaseFocusUnlocked(boolean restoreModal) {
		if (gatherer.isActive()) {
			gatherer.releaseFocus();
			captureFocusModel.setSelected(false);
			if (parentWindow != null) {
				parentWindow.removeComponentListener(componentAdapter);
			}
			if(restoreModal) {
				restoreParentModality();
			}
		}
	}
	
	protected void unsetParentModal() {
		if( null != parentWindow && parentWindow instanceof JDialog ) {
			final JDialog dialog = (JDialog)parentWindow;
			// Modality takes effect only when a dialog is shown, so the dialog is hidden, made
			// non-modal and shown again.
			if( dialog.isModal() ) {
				parentWindowWasModal = true;
				dialog.setVisible(false);
				dialog.setModal(false);
				dialog.setVisible(true);
			}
		}
	}

	protected void restoreParentModality() {
		if( null != parentWindow && parentWindow instanceof JDialog ) {
			final JDialog dialog = (JDialog)parentWindow;
			// A dialog that is already closed is left alone.
			if( parentWindowWasModal && dialog.isVisible() ) {
				dialog.setVisible(false);
				dialog.setModal(parentWindowWasModal);
				dialog.setVisible(true);
			}
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling an active panel releases its capture before the toggle model is disabled.
		if (!enabled && gatherer.isActive()) {
			releaseFocus();
		}
		captureFocusModel.setEnabled(enabled);
	}

	public Window getParentWindow() {
		return parentWindow;
	}

}
