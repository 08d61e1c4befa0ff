/*
 * Bean model that wraps each property's PropertyValueModel in a UBValueModel with the shared
 * commit trigger; nested models reuse that trigger.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class BufferedBeanModel extends AbstractBufferedModel {
	private static final Log log = LogFactory.getLog(BufferedBeanModel.class);
	
	public BufferedBeanModel(ValueModel commitTrigger,Object bean){
		this(commitTrigger,new BeanResolver(bean));
	}
	public BufferedBeanModel(ValueModel commitTrigger,IObjectResolver objectResolver){
		super(commitTrigger,objectResolver);
	}

	public ValueModel getValueModel(String propertyName){
		return new UBValueModel(new PropertyValueModel(objectResolver,propertyName),commitTrigger);
	}
	
	public IBeanModel getNestedModel(String propertyName){
		// The nested resolver reads the property afresh on each call, following later replacements
		// of the child object.
		return new BufferedBeanModel(commitTrigger,new NestedObjectResolver(objectResolver,propertyName));		
	}
}
