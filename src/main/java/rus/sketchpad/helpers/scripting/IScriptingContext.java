package rus.sketchpad.helpers.scripting;

import java.util.Map;

import javax.swing.event.ChangeListener;

/**
 * Contexts can be nested: createChild builds a child and getParent leads back up, while how a
 * child sees its parent's bindings is left to each implementation. getVariables and
 * getDetectedDependencies return raw Maps, so key and value types are not checked at compile time
 * and callers must cast. All three execute overloads throw ScriptException from this package, and
 * the toX methods convert script values to Java types.
 */
public interface IScriptingContext
{
	/**
	 * Returns parent context.
	 */
	IScriptingContext getParent();

	/**
	 * Sets the current script source.
	 */
	void setScriptSource(String scriptSource);

	/**
	 * Returns current script source.
	 */
	String getScriptSource();

	/**
	 * Gets context name.
	 */
	String getName();

	/**
	 * Sets context name.
	 */
	void setName(String name);

	/**
	 * Sets the top-level scope object.
	 */
	void setScopeObject(Object scopeObject);

	/**
	 * Gets the top-level scope object.
	 */
	Object getScopeObject();

	/**
	 * Creates child context.
	 */
	IScriptingContext createChild();

	/**
	 * Creates child context with the specified name context.
	 */
	IScriptingContext createChild(INameContext nameContext);

	/**
	 * Binds the specified variable name to the specified value in this context.
	 */
	void bindVariable(String name, Object value);

	/**
	 * Unbinds the specified variable. Remove it completely.
	 *
	 * @param name
	 * 		Variable name.
	 *
	 * @return The old value of the variable.
	 */
	Object unbindVariable(String name);

	/**
	 * Gets all current bound variables in this context.
	 */
	Map getVariables();

	/**
	 * Clears all variable bindings.
	 */
	void clearVariables();

	/**
	 * Executes current script source.
	 */
	Object execute() throws ScriptException;

	/**
	 * Executes the specified script source.
	 */
	Object execute(String script) throws ScriptException;

	/**
	 * Executes the specified script source in specified scope.
	 */
	Object execute(String script, Object scope) throws ScriptException;

	/**
	 * Gets table of detected dependencies.
	 */
	Map getDetectedDependencies();

	/**
	 * Converts the specified object to boolean.
	 */
	boolean toBoolean(Object obj);

	/**
	 * Converts the specified object to double.
	 */
	double toDouble(Object obj);

	/**
	 * Converts the specified object to string.
	 */
	String toString(Object obj);

	/**
	 * Converts the specified object to the specified java type.
	 */
	Object toType(Object obj, Class javaType);

	/**
	 * Registers a ChangeListener.
	 */
	void addChangeListener(ChangeListener listener);

	/**
	 * Unregisters the specified ChangeListener.
	 */
	void removeChangeListener(ChangeListener listener);

	/**
	 * Refreshes the context.
	 */
	void refresh();

	/**
	 * Destroys this scripting context.
	 */
	void destroy();
}
