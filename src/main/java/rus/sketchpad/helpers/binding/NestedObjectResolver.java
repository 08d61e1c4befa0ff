/*
 * Resolves a child object by reading one property of whatever the parent resolver currently
 * returns, so chained resolvers follow a property path.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.beans.PropertyAccessException;

import org.apache.commons.beanutils.PropertyUtils;

public final class NestedObjectResolver implements IObjectResolver {
	
	private final IObjectResolver parent;
	private final String propertyName;
	
	public NestedObjectResolver(IObjectResolver parent,String propertyName){
		this.parent = parent;
		this.propertyName = propertyName;
	}

	public Object getValue() {
		try {
			return PropertyUtils.getProperty(parent.getValue(), propertyName);
		} catch (Exception e) {
			// Any lookup failure, including a null parent bean, becomes an unchecked
			// PropertyAccessException; its message calls parent.getValue() again.
			throw new PropertyAccessException("Can't get property '" + propertyName + "' of bean '" + parent.getValue() + "'", e);
		}
	}
	
	public String toString(){
		return "NestedResolver: ["+parent+"]:["+propertyName+"]";
	}
	
}
