/*
 * Describes one named, commented macro parameter that works as a boolean object filter on
 * candidate objects, can be stored, and notifies change listeners when edited.
 */
package rus.sketchpad.helpers.macro;

import java.io.Serializable;

import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.storage.IStorable;

public interface IMacroArgument extends IBooleanObjectFilter, IStorable, Serializable {

    public String getName();

    public void setName(String name);

    public String getComment();

    public void setComment(String comment);

    public void addChangeListener(ChangeListener l);

    public void removeChangeListener(ChangeListener l);
}
