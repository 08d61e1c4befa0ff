package rus.sketchpad.model;

/**
 * Represents an object that can be labelled.
 */
public interface ILabelable extends ICanvasObject {
    /**
     * Geom builds the initial label from the uid via ModelHelpers.createLabelByUid.
     */
    String getLabel();

    void setLabel(String label);

    /**
     * Add label for the ILabelable object
     *
     * @param labelObject label object
     */
    void stickLabel(ILabelObject labelObject, Vector2D location, double angle);
}
