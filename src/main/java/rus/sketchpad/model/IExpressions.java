/*
 * Per-object set of property expressions that can be added, removed, listed, read or set by
 * property name, and cleared for one property or for all.
 */
package rus.sketchpad.model;

import java.util.List;

public interface IExpressions {
    void add(IPropertyExpression expression);

    void remove(IPropertyExpression expression);

    List getExpressions();

    String getExpression(String property);

    String getExpression(String property, boolean text);

    void setExpression(String property, String expression);

    void clear(String property);

    void clear();
}
