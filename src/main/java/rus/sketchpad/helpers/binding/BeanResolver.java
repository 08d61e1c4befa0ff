/*
 * Resolver that returns the same fixed bean on every call.
 */
package rus.sketchpad.helpers.binding;

public final class BeanResolver implements IObjectResolver {
	private final Object bean;

	public BeanResolver(Object bean) {
		this.bean = bean;
	}

	public Object getValue() {
		return bean;
	}
	
	public String toString(){
		return "BeanResolver:["+bean+"]";
	}
}
