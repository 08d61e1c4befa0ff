package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Простейшая модальная форма с кнопками OK/Отмена над другим диалогом. Сама закрывается по <Esc>,
 * возвращаемое значение при этом - null.
 */
public class BaseOkCancelDialog extends JDialog implements IReturnValueHolder
{
	/** Возвращаемое значение. */
	protected Object returnValue = null;

	/**
	 * Действие - закрытие окна.
	 */
	public final Action closeAction = new AbstractAction()
	{
		public void actionPerformed(final ActionEvent arg0)
		{
			BaseOkCancelDialog.this.returnValue = null;
			BaseOkCancelDialog.this.setVisible(false);
		}
	};

	public BaseOkCancelDialog(final Dialog owner, final String title)
	{
		super(owner, title, true);
		getRootPane().registerKeyboardAction(this.closeAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public Object getReturnValue()
	{
		return this.returnValue;
	}
}
