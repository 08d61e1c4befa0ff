/*
 * A source of a current Dimension size, which a border's sync reads to lay out its inner
 * rectangle.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;

public interface ISizeable {

   Dimension getSize();

}
