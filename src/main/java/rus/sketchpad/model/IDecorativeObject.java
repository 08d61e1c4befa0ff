/*
 * Marker type extended by labels and components; it adds no members to ICanvasObject.
 */
package rus.sketchpad.model;

public interface IDecorativeObject extends ICanvasObject {
}
