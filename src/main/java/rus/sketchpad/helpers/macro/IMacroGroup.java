/*
 * Contract for a node of the macro tree: a named item holding macros and nested groups, with
 * removal by value or index, lookup of a macro by id across the tree, clearing, and change
 * notification to registered listeners.
 */
package rus.sketchpad.helpers.macro;

import java.util.List;

import javax.swing.event.ChangeListener;

public interface IMacroGroup extends IMacroItem {

    public IMacroGroup createSubgroup();

	public List getMacros();

	public List getGroups();

    public void addGroup(IMacroGroup mg);

    public void removeGroup(IMacroGroup mg);

    public void removeGroup(int idx);

	public void addMacro(IMacro m);

	public void removeMacro(IMacro m);

	public void removeMacro(int idx);

	public void addChangeListener(ChangeListener l);

	public void removeChangeListener(ChangeListener l);

	public ChangeListener[] getListeners();

    public void clear();

    public IMacro getMacroById(String id);
}
