/*
 * Tests whether a bean can be wrapped and wraps it in a resolver.
 */
package rus.sketchpad.helpers.binding;

public interface IObjectResolverFactory {
	boolean canWrap(Object bean);
	IObjectResolver wrap(Object bean);
}
