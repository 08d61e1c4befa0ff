/*
 * Describes an object that can supply its own scripting context.
 */
package rus.sketchpad.helpers.scripting;

public interface IScriptable
{
	IScriptingContext getScriptingContext();
}
