/*
 * Bean access for binding: per-property value models and types, and nested models for child beans.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

public interface IBeanModel {
	ValueModel getValueModel(String propertyName);
	Class getPropertyType(String propertyName);
	IBeanModel getNestedModel(String propertyName);
	Class getBeanType();
	Object getBean();
}
