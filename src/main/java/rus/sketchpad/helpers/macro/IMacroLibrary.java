/*
 * Entry point to the macro library: a fixed system group, a replaceable local group, lookup of a
 * macro by id, and change notification.
 */
package rus.sketchpad.helpers.macro;

import javax.swing.event.ChangeListener;

public interface IMacroLibrary {

    public IMacroGroup getSystemGroup();

	public IMacroGroup getLocalGroup();

    public void setLocalGroup(IMacroGroup g);

    public IMacro getMacroById(String id);

	public void addChangeListener(ChangeListener l);

	public void removeChangeListener(ChangeListener l);

    public IMacroGroup createLocalGroup();
}
