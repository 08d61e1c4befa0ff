/*
 * Declares an empty abstract class with no fields or methods that cannot itself be instantiated.
 */
package rus.sketchpad.model.factories;

public abstract class AbstractObjectFactory{

}
