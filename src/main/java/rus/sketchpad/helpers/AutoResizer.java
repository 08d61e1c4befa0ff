package rus.sketchpad.helpers;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.IViewCanvas;

/**
 * Fits the logical canvas of the active sheet to its objects after user actions,
 * when enabled (initially as construction defaults' autoresize says).
 */
public final class AutoResizer implements Runnable
{
	private static final Log log = LogFactory.getLog(AutoResizer.class);

	private static AutoResizer instance;

	private final IApplicationGlobal application;
	private boolean enabled;
	private boolean queued;

	private AutoResizer(IApplicationGlobal application)
	{
		this.application = application;
		this.enabled = application.getConstructionDefaults().isAutoresize();
	}

	public static void initialize(IApplicationGlobal application)
	{
		instance = new AutoResizer(application);
		queueCheck();
	}

	/**
	 * @return resizer, or null before {@link #initialize(IApplicationGlobal)}
	 */
	public static AutoResizer getInstance()
	{
		return instance;
	}

	/**
	 * Queues the canvas check on the event thread; does nothing before initialization or when disabled.
	 */
	public static void queueCheck()
	{
		AutoResizer resizer = instance;
		if (resizer != null && resizer.enabled && !resizer.queued)
		{
			resizer.queued = true;
			SwingUtilities.invokeLater(resizer);
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		queueCheck();
	}

	public void run()
	{
		queued = false;
		if (!enabled)
		{
			return;
		}
		ISheet sheet = application.getWorkbook().getActiveSheet();
		IViewCanvas canvas = application.getViewManager().getViewCanvas();
		if (sheet != null && canvas != null)
		{
			log.debug("normalizing canvas size");
			ModelHelpers.normalizeCanvasSize(sheet, canvas);
		}
	}
}
