/*
 * Modal input dialog that keeps its result in returnValue for callers using IReturnValueHolder.
 * Esc runs closeAction, which clears the result to null as the cancel marker and hides the dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Простейшая модальная форма запроса ввода. Сама закрывается по <Esc>. Отвечает за установку флага отмены (null).
 */
public class AbstractInputDialog extends JDialog implements IReturnValueHolder
{
	/** Возвращаемое значение. */
	protected Object returnValue = null;

	/**
	 * Действие - закрытие окна.
	 */
	public final Action closeAction = new AbstractAction()
	{

		@Override
		public void actionPerformed(final ActionEvent arg0)
		{
			// Any value set earlier is discarded, so after Esc the caller sees null.
			AbstractInputDialog.this.setReturnValue(null);
			AbstractInputDialog.this.setVisible(false);
		}
	};

	public AbstractInputDialog(final Frame owner)
	{
		this(owner, null);
	}

	public AbstractInputDialog(final Frame owner, final String title)
	{
		// Always modal, so setVisible(true) blocks the caller until the dialog is hidden, and
		// getReturnValue then holds the result.
		super(owner, title, true);
		((JComponent) this.getContentPane()).registerKeyboardAction(this.closeAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public Object getReturnValue()
	{
		return this.returnValue;
	}

	public void setReturnValue(final Object returnValue)
	{
		this.returnValue = returnValue;

	}
}
