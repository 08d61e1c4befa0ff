/*
 * Supplies, on demand, the object a bean model works on.
 */
package rus.sketchpad.helpers.binding;

public interface IObjectResolver {
	Object getValue();
}
