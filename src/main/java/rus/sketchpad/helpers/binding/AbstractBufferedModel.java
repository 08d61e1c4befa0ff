/*
 * Base for bean models that fetch their bean through an IObjectResolver on every call and hand a
 * shared commit-trigger ValueModel to the value models their subclasses build.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.beans.PropertyAccessException;
import com.jgoodies.binding.value.ValueModel;

import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractBufferedModel implements IBeanModel {
	private static final Log log = LogFactory.getLog(AbstractBufferedModel.class);
	
	protected final ValueModel commitTrigger;
	protected final IObjectResolver objectResolver;
	
	protected AbstractBufferedModel(ValueModel commitTrigger,IObjectResolver objectResolver){
		this.commitTrigger = commitTrigger;
		this.objectResolver = objectResolver;
	}

	/**
	 * Returns null when the property is unknown or any lookup fails, the error only logged; an
	 * Object-typed property currently holding a String yields String.
	 */
	public Class getPropertyType(String propertyName){
		try {
			Object bean = objectResolver.getValue();
			Class pd = PropertyUtils.getPropertyType(bean, propertyName);
			if (pd != null) {
				Class type = pd;
				// Prefer the runtime class of the current value over the declared type.
				Object value = PropertyUtils.getProperty(bean, propertyName);
				if (value != null) {
					type = value.getClass();
				}
				return type;
			}
			return null;
		}
		catch (Exception e) {
			log.error("Error in getPropertyType:" + e.getMessage());
			return null;
		}
	}
	
	public Set describeSimpleProperties() {
		try {
			// Only the property names are kept; the String values describe builds are discarded.
			return BeanUtils.describe(getBean()).keySet();
		}
		catch (Exception e) {
			throw new PropertyAccessException("Can't describe bean '" + getBean() + "'", e);
		}
	}

	public Class getBeanType(){
		return getBean().getClass();
	}
	
	public Object getBean(){
		return objectResolver.getValue();
	}
}
