/*
 * Declares objects that have a smart flag and a smart extent, plus a range and a dependency list
 * computed for a given sheet and view.
 */
package rus.sketchpad.model;

import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Range;
import rus.sketchpad.view.IView;

public interface ISmartable {
    public boolean isSmart();

    public double getSmartExtent();

    public void setSmartExtent(double value);

    public Range getSmartRange(ISheet sheet, IView view);

    public List getSmartDependencies(ISheet sheet, IView view);
}
