package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.helpers.undo.SetObjectCommand;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.helpers.undo.UndoManager;

/**
 * Buffered value model that commits through the undo manager, so that the change can be undone.
 * Objects the factory can wrap (canvas objects) are kept through their resolvers.
 */
public class UBUValueModel extends UBValueModel {

	private final UndoManager undoManager;
	private final IObjectResolverFactory resolverFactory;

	public UBUValueModel(ValueModel subject, ValueModel commitTrigger, UndoManager undoManager, IObjectResolverFactory resolverFactory) {
		super(subject, commitTrigger);
		this.undoManager = undoManager;
		this.resolverFactory = resolverFactory;
	}

	protected void commitValue(Object value) {
		if (resolverFactory.canWrap(value)) {
			undoManager.doCommand(new SetObjectCommand(subject, resolverFactory, value));
		} else {
			undoManager.doCommand(new SetPropertyCommand(subject, value));
		}
	}
}
