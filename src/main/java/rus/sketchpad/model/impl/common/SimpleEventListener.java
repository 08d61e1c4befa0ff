/*
 * Runs a stored script in a scripting context each time an event arrives, without looking at the
 * event itself. Script errors are shown to the user through GuiUtils and logged, not rethrown.
 * Only the script text is stored, and a loaded instance takes its context from the node's
 * "scripting-context" context variable.
 */
package rus.sketchpad.model.impl.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.events.IEvent;
import rus.sketchpad.helpers.scripting.events.IEventListener;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStorable;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class SimpleEventListener implements IEventListener, IStorable
{
	private static final Log log = LogFactory.getLog(SimpleEventListener.class);

	private final IScriptingContext context;

	/**
	 * Both constructors overwrite this initial empty value.
	 */
	private String script = "";

	public SimpleEventListener(IScriptingContext context, String script)
	{
		this.context = context;
		this.script = script;
	}

	public SimpleEventListener(ILoadNode node) throws StorageException
	{
		this.context = (IScriptingContext)node.getContextVariable("scripting-context");
		this.script = node.subNode("script").getString();
	}

	public String getScript()
	{
		return script;
	}

	public void setScript(String script)
	{
		this.script = script;
	}

	/**
	 * The event argument is not read; every event reruns the whole script.
	 */
	public void handleEvent(IEvent event)
	{
		try
		{
			context.execute(script);
		}catch (ScriptException e)
		{
			GuiUtils.showScriptError("", e);
			log.error("Error executing handler", e);
		}
	}

	public String getTypeID()
	{
		return CommonObjectFactory.SIMPLE_EVENT_LISTENER_TYPE_ID;
	}

	/**
	 * The context is not written here; on load it comes from the node's context variable instead.
	 */
	public void save(IStoreNode node)
	{
		node.subNode("script").put(script);
	}
}
