/*
 * Same structure as BufferedBeanModel, but each property's PropertyValueModel is wrapped in a
 * UBUValueModel that also receives the undo manager and resolver factory. Nested models pass all
 * four collaborators on unchanged, so a whole tree of models shares one undo manager, commit
 * trigger and factory.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.undo.UndoManager;

public final class BufferedUndoableBeanModel extends AbstractBufferedModel {
	private static final Log log = LogFactory.getLog(BufferedUndoableBeanModel.class);

	protected final UndoManager undoManager;
	protected final IObjectResolverFactory resolverFactory;

	public BufferedUndoableBeanModel(UndoManager undoManager,ValueModel commitTrigger,IObjectResolver objectResolver,IObjectResolverFactory factory){
		super(commitTrigger,objectResolver);
		this.undoManager = undoManager;
		this.resolverFactory =factory;
	}

	public BufferedUndoableBeanModel(UndoManager undoManager,ValueModel commitTrigger,Object bean,IObjectResolverFactory factory){
		this(undoManager,commitTrigger,new BeanResolver(bean),factory);
	}

	public ValueModel getValueModel(String propertyName){
		return new UBUValueModel(new PropertyValueModel(objectResolver,propertyName),commitTrigger,undoManager,resolverFactory);
	}
	
	public IBeanModel getNestedModel(String propertyName){
		// The child bean is re-read from the parent on every resolve, never cached.
		return new BufferedUndoableBeanModel(undoManager,commitTrigger,new NestedObjectResolver(objectResolver,propertyName),resolverFactory);		
	}
}
