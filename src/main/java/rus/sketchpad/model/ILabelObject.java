/*
 * Decorative object showing label text at an origin within given bounds.
 */
package rus.sketchpad.model;

import java.awt.geom.Rectangle2D;

public interface ILabelObject extends IDecorativeObject {

    String getLabelText();

    Vector2D getOrigin();

    Rectangle2D getBounds();
}
