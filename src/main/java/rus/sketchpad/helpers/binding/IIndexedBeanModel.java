/*
 * Bean model whose elements are addressed by index, with append and remove.
 */
package rus.sketchpad.helpers.binding;

public interface IIndexedBeanModel extends IBeanModel {
	IBeanModel getNestedModel(int num);
	Class getPropertyType(int num);
	int size();
	void append();
	void remove(int idx);
}
