/*
 * Expression text bound to one property of a target object. Like IGlue, it is attached, lists and
 * validates its parents, can substitute one and is detached.
 */
package rus.sketchpad.model;

import java.util.List;

import rus.sketchpad.storage.IStorable;

public interface IPropertyExpression extends IStorable {

    void attach(ICanvasObject target);

    ICanvasObject getTarget();

    String getPropertyName();

    List getParents();

    Class getParentType(int i);

    void validate();

    boolean isDepends(ICanvasObject obj);

    boolean isParentsValid();

    boolean substitute(ICanvasObject source, ICanvasObject destination);

    void detach();

    String getExpression();

    void setExpression(String expression);
}
