/*
 * Name context that reports no name visible and resolves every name to null.
 */
package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.helpers.scripting.INameContext;

public class EmptyNameContext implements INameContext
{
	public boolean isNameVisible(String name)
	{
		return false;
	}

	public Object resolveName(String name)
	{
		return null;
	}
}
