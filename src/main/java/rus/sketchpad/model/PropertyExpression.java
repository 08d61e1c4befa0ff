/*
 * Binds a script to one property of a target canvas object. The objects the script depends on
 * become the expression's parents, and validate runs the script, converts the result to the
 * property's type and sets it through bean property access. Parents are recomputed lazily:
 * parentsDirty is set by source changes, by attach and by the context change listener, and
 * ensureParentsDetected rebinds before parents are queried. The expression listens to each
 * parent's state and invalidates its target on any change, so attach must come before validate or
 * any notification, since those call getTarget() without a null check.
 */
package rus.sketchpad.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.SourceTransformer;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.ViewHelpers;

public final class PropertyExpression implements IPropertyExpression, IObjectStateListener {
	private static final Log log = LogFactory.getLog(PropertyExpression.class);

	/**
	 * Cleared when the script fails, so validate returns at once afterwards; only the context
	 * change listener sets it back.
	 */
	private boolean valid = true;
	private ICanvasObject target;
	private String propertyName;
	private IScriptingContext scriptContext;

	/**
	 * Objects this expression is registered with as a state listener; callers only see them
	 * through the read-only parentsView.
	 */
	private final List parents = new ArrayList(5);
	private final List parentsView = Collections.unmodifiableList(parents);
	/**
	 * True until the parents have been re-derived from the script's detected dependencies.
	 */
	private transient boolean parentsDirty = true;

	private final ChangeListener listener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			// Вызываем валидацию, а также изменяем список
			// родителей, если изменились бинды выражения
			parentsDirty = true;
			valid = true;
			getTarget().invalidate();
		}
	};

	public PropertyExpression(IScriptingContext context, String propertyName) {
		this.scriptContext = context.createChild();
		this.propertyName = propertyName;
	}

	public PropertyExpression(IScriptingContext context, String propertyName, String expr) {
		this.scriptContext = context.createChild();
		this.propertyName = propertyName;
		this.scriptContext.setScriptSource(expr);
	}

	/**
	 * Restores from storage. The saved parents map pairs each uid as written with the object
	 * loaded now, and where the two differ the source is rewritten from the old uid to the new one
	 * before binding. Example: an entry saved under P1 whose object now has uid P7 turns
	 * references to P1 into P7. parentsDirty stays true, so the first parent query replaces these
	 * parents with the detected dependencies.
	 */
	public PropertyExpression(ILoadNode node) throws StorageException {
		this.scriptContext = ((IScriptingContext)node.getContextVariable("scripting-context")).createChild();
		this.propertyName = node.subNode("property").getString();
		final String expression = node.subNode("expression").getString();

		final Map parents = (Map)node.subNode("parents-map").getObject();
		final Map transformations = new HashMap(5);
		for (Iterator i = parents.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			String oldUid = (String)entry.getKey();
			ICanvasObject object = (ICanvasObject)entry.getValue();
			if (!object.getUid().equals(oldUid))
				transformations.put(oldUid, object.getUid());
		}

		if (!transformations.isEmpty())
			setExpression(SourceTransformer.transformSource(expression, transformations), parents.values());
		else
			setExpression(expression, parents.values());
	}

	public String getExpression() {
		return scriptContext.getScriptSource();
	}

	/**
	 * Does nothing when the source is unchanged; otherwise marks parents dirty and invalidates the
	 * target's hierarchy if the expression is attached.
	 */
	public void setExpression(String expression) {
		assert expression != null : "source can't be null!";
		if (!expression.equals(scriptContext.getScriptSource())) {
			scriptContext.setScriptSource(expression);
			parentsDirty = true;
			if (getTarget() != null)
				getTarget().invalidateHierarchy();
		}
	}

	/**
	 * Binds the given parents at once instead of marking them dirty; the loading constructor uses
	 * this.
	 */
	private void setExpression(String expression, Collection parents) {
		assert expression != null : "source can't be null!";
		if (!expression.equals(scriptContext.getScriptSource())) {
			scriptContext.setScriptSource(expression);
			rebindToParents(parents);
			if (getTarget() != null)
				getTarget().invalidateHierarchy();
		}
	}

	public void attach(ICanvasObject target) {
		this.target = target;
		// Names the context as uid[property], for example P3[x] for property x of P3, and makes
		// this expression the script's scope object.
		this.scriptContext.setName(target.getUid() + "[" + propertyName + "]");
		this.scriptContext.setScopeObject(this);
		this.scriptContext.addChangeListener(listener);
		this.parentsDirty = true;
	}

	public ICanvasObject getTarget() {
		return target;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public List getParents() {
		ensureParentsDetected();
		return parentsView;
	}

	/**
	 * Every valid index reports ICanvasObject; an index outside the parent count throws
	 * IllegalArgumentException.
	 */
	public Class getParentType(int i) {
		ensureParentsDetected();
		if (i < 0 || i >= parents.size())
			throw new IllegalArgumentException("Index should be >=0 && <" + parents.size() + " only");
		return ICanvasObject.class;
	}

	/**
	 * A failure in the script or in the type conversion shows a script error and sets valid to
	 * false. A failure to set the property is logged and shown but leaves valid true, so it recurs
	 * on the next call.
	 */
	public void validate() {
		if (!valid) return;

		Object value = null;
		try {
			ensureParentsDetected();
			value = scriptContext.execute();
			// When bean introspection finds no type for the property, the value is converted to
			// Object.
			Class propType = PropertyUtils.getPropertyType(getTarget(), propertyName);
			if (propType != null)
				value = scriptContext.toType(value, propType);
			else
				value = scriptContext.toType(value, Object.class);
		} catch (Exception e) {
			GuiUtils.showScriptError(
			    SketchpadResources.formatMessage("invalid-script.property-expression", new Object[] {propertyName, getTarget()}),
			    e
			);
			this.valid = false;
			return;
		}

		try {
			PropertyUtils.setProperty(getTarget(), propertyName, value);
		} catch (Exception e) {
			log.error("Can't set property '" + propertyName + "' in " + target +
			          " to '" + value + "'", e);
			ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(),
			          "Can't set property '" + propertyName + "' in " + target +
			          " to '" + value + "'" + " (" + (value != null ? value.getClass().getName() : "null") + "):"
			          + e.getMessage());
		}
	}

	/**
	 * Checks the direct parents first, then asks each parent recursively, so this is true when
	 * object is reachable through any parent chain.
	 */
	public boolean isDepends(ICanvasObject object) {
		ensureParentsDetected();
		if (parents.contains(object))
			return true;

		for (Iterator i = parents.iterator(); i.hasNext();) {
			ICanvasObject parent = (ICanvasObject)i.next();
			if (parent.isDepends(object))
				return true;
		}
		return false;
	}

	public boolean isParentsValid() {
		ensureParentsDetected();
		for (Iterator i = parents.iterator(); i.hasNext();)
			if (!((ICanvasObject)i.next()).isValid())
				return false;
		return true;
	}

	/**
	 * Rewrites the uid in the source only when from is a current parent; the public setExpression
	 * then marks parents dirty so to is bound on the next query.
	 */
	public boolean substitute(ICanvasObject from, ICanvasObject to) {
		if (parents.contains(from)) {
			setExpression(SourceTransformer.transformSource(scriptContext.getScriptSource(), Collections.singletonMap(from.getUid(), to.getUid())));
			return true;
		}
		return false;
	}

	public void detach() {
		// The listener is removed before the context is destroyed, and then every parent drops
		// this expression as a state listener.
		scriptContext.removeChangeListener(listener);
		scriptContext.destroy();

		for (Iterator i = parents.iterator(); i.hasNext();)
			((ICanvasObject)i.next()).removeStateChangeListener(this);
		target = null;
	}

	public String getTypeID() {
		return "property-expression";
	}

	/**
	 * Writes the property name, the source and a uid-to-object map of the current parents, the
	 * form the loading constructor reads back.
	 */
	public void save(IStoreNode node) throws StorageException {
		node.subNode("property").put(propertyName);
		node.subNode("expression").put(scriptContext.getScriptSource());

		final Map parentsMap = new HashMap(parents.size() * 2 / 3);
		for (Iterator i = parents.iterator(); i.hasNext();) {
			ICanvasObject object = (ICanvasObject)i.next();
			parentsMap.put(object.getUid(), object);
		}
		node.subNode("parents-map").put(parentsMap);
	}

	private void ensureParentsDetected() {
		if (parentsDirty) {
			rebindToParents();
			parentsDirty = false;
		}
	}

	private void rebindToParents() {
		rebindToParents(scriptContext.getDetectedDependencies().values());
	}

	private void rebindToParents(Collection parents) {
		// Old parents are unsubscribed before the new ones are bound, so no stale listener stays
		// registered.
		clearParents();
		for (Iterator i = parents.iterator(); i.hasNext();)
			addParent((ICanvasObject)i.next());
	}

	private void clearParents() {
		for (Iterator i = parents.iterator(); i.hasNext();)
			((ICanvasObject)i.next()).removeStateChangeListener(this);
		parents.clear();
	}

	private void addParent(ICanvasObject parent) {
		// The target is never recorded as its own parent, so the target's own changes never reach
		// this expression as a parent change.
		if (parent != getTarget()) {
			parents.add(parent);
			parent.addStateChangeListener(this);
		}
	}

	/**
	 * A parent's uid change invalidates the target and rewrites that uid in the source; for
	 * example, P1 renamed to P2 replaces references to P1 with P2.
	 */
	public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
		getTarget().invalidate();
		if (!oldUid.equals(newUid)) {
			setExpression(SourceTransformer.transformSource(getExpression(), Collections.singletonMap(oldUid, newUid)));
		}
	}

	public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) {
		// ничего не делаем
	}

	public void hierarchyChanged(ICanvasObject object, ICanvasObject oldParent, ICanvasObject newParent) {
		getTarget().invalidate();
	}

	public void hierarchyChanged(ICanvasObject object) {
		getTarget().invalidate();
	}

	public void objectChanged(ICanvasObject object) {
		getTarget().invalidate();
	}
}
