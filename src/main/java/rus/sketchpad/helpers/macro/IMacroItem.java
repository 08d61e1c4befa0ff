/*
 * Common contract for macros and macro groups: a storable item with a name, id, description and
 * copy operation.
 */
package rus.sketchpad.helpers.macro;

import rus.sketchpad.storage.IStorable;

public interface IMacroItem extends IStorable {

    public String getName();

    public String getId();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String desc);

    public IMacroItem copy();
}
