/*
 * Marker interface that declares no methods.
 */
package rus.sketchpad.storage;

public interface ISerializer
{
}
