/*
 * Exposes the current on-screen size of a wrapped Swing component through the ISizeable interface.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;

import javax.swing.JComponent;

public class SizeableComponent implements ISizeable {
    private final JComponent component;

    public SizeableComponent(JComponent component) {
        this.component = component;
    }

    public Dimension getSize() {
        return component.getSize();
    }
}
