/*
 * Base for modal dialogs: each constructor ends in init, which binds Esc to closeAction, packs the
 * dialog with its size clamped to the screen, and centers it. The overridden setVisible centers
 * once more on the first show, using the needsCentering flag.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;

/**
 * Абстрактный класс диалогового окна.
 */
public abstract class AbstractDialog extends JDialog
{
	private static final Log log = LogFactory.getLog(AbstractDialog.class);
	
	/**
	 * Cleared after the first show, so later shows leave the dialog wherever the user moved it.
	 */
	private boolean needsCentering = true;
	
	/** Действие закрытия диалога. */
	public final Action closeAction = new AbstractAction()
	{

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			AbstractDialog.this.setVisible(false);
		}
	};

	protected AbstractDialog()
	{
		// The owner defaults to the frame from GuiUtils.getRootFrame, and the dialog is modal.
		this(GuiUtils.getRootFrame(), true);
	}

	protected AbstractDialog(final Frame ownerFrame)
	{
		this(ownerFrame, true);
	}

	protected AbstractDialog(final Dialog ownerDialog)
	{
		this(ownerDialog, true);
	}

	protected AbstractDialog(final Frame ownerFrame, final boolean modal)
	{
		super(ownerFrame, modal);
		this.init();
	}

	protected AbstractDialog(final Dialog ownerDialog, final boolean modal)
	{
		super(ownerDialog, modal);
		this.init();
	}

	protected void init()
	{
		((JComponent) this.getContentPane()).registerKeyboardAction(this.closeAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Packing first gives the dialog its size before it is centered.
		this.pack();
		this.centerInParent();
	}

	@Override
	public void setVisible(final boolean b)
	{
		// Content added after construction can change the size set in init, so the first show
		// centers again with the final layout.
		if (b && this.needsCentering)
		{
			this.centerInParent();
			this.needsCentering = false;
		}
		super.setVisible(b);
	}

	public void centerInParent()
	{
		GuiUtils.centerInParent(this);
	}

	@Override
	public void pack()
	{
		super.pack();

		// проверка на размеры диалогового окна
		boolean bResize = false;
		final Dimension diaSize = this.getSize(); // размеры окна
		final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize(); // размеры экрана

		// Example: on a 1280-pixel-wide screen, a 1500-pixel packed width becomes 1280 * 9 / 10 =
		// 1152, while a dimension that fits stays as packed.
		if (diaSize.width > scrSize.width)
		{
			diaSize.width = scrSize.width * 9 / 10;
			bResize = true;
		}
		if (diaSize.height > scrSize.height)
		{
			diaSize.height = scrSize.height * 9 / 10;
			bResize = true;
		}

		if (bResize)
		{
			// This runs only when a dimension was clamped, and validate lays the children out
			// again at the smaller size.
			this.setSize(diaSize);
			this.validate();
		}
	}
}
