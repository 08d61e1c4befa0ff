package rus.sketchpad.helpers.scripting;

/**
 * Error while compiling or running a script. Keeps the cause.
 */
public class ScriptException extends Exception
{
	public ScriptException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
