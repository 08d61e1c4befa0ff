/*
 * Lets callers look up an object by name, and check whether a name is visible.
 */
package rus.sketchpad.helpers.scripting;

public interface INameContext
{
	Object resolveName(String name);

	boolean isNameVisible(String name);
}
