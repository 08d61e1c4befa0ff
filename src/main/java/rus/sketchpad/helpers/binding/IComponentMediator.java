/*
 * Connects a Swing component to an IBeanModel through two setters.
 */
package rus.sketchpad.helpers.binding;

import javax.swing.JComponent;

public interface IComponentMediator {
	void setBeanMode(IBeanModel beanModel);
	void setComponent(JComponent component);
}
