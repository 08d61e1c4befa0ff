/*
 * Contract for canvas objects driven by an AffineTransform; glues here mutate getTransformImpl()
 * in place and set its label.
 */
package rus.sketchpad.model.impl.geom.transformations;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;

public interface IAffineTransformationObject extends ICanvasObject {

    public void transformUpdated();

    public void setTransform(AffineTransform affineTransform);

    public AffineTransform getTransformImpl();

    public AffineTransform getTransform();

    public void setText(String text);
}
