/*
 * Paints any AWT component into a given Graphics2D at a chosen rectangle without showing it on
 * screen. The component is added to this invisible container, then painted with the origin moved
 * to the rectangle's corner and the clip narrowed to that rectangle. Afterwards it is removed
 * again. Empty paint, update and invalidate overrides stop the pane itself from drawing anything
 * or passing invalidation upward.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Variant of <tt>CellRendererPane</tt> that paints a component into a
 * <tt>Graphics2D</tt> clipped to the component bounds.
 */

public class CellRendererPaneEx extends Container implements Accessible {
	private static final Log log = LogFactory.getLog(CellRendererPaneEx.class);
	protected AccessibleContext accessibleContext = null;

	public CellRendererPaneEx() {
		// Null layout leaves the children's bounds exactly as the caller set them.
		setLayout(null);
		setVisible(false);
	}

	public void invalidate() { }
	public void paint(Graphics graphics) { }
	public void update(Graphics graphics) { }

	protected void addImpl(Component component, Object o, int i) {
		// Skips re-adding a component that is already a child, which would otherwise detach and
		// reattach it.
		if (component.getParent() == this) {
			return;
		}
		super.addImpl(component, o, i);
	}
	
	public void paintComponent(Graphics2D g, Component c, Container p, int x, int y,
							   int w, int h, boolean shouldValidate) {
		// These checks run only with assertions enabled. They require the component's bounds to
		// match the requested positive size already.
		assert c != null : "Component should not be null";
		assert p != null : "Container should not be null";
		assert c.getBounds().getWidth() == w
			: "Component width("+c.getBounds().getWidth()+") <> width ("+w+")";
		assert c.getBounds().getHeight() == h
			: "Component height("+c.getBounds().getHeight()+") <> height ("+h+")";
		assert h > 0 : "Component height("+h+") can't be <= 0";
		assert w > 0 : "Component width("+w+") can't be <= 0";

		// Adding moves the component out of any former parent. Because it is removed at the end,
		// it has no parent after this call.
		if (c.getParent() != this) {
			this.add(c);
		}

		if (shouldValidate) {
			c.validate();
		}

		boolean wasDoubleBuffered = false;
		// Double buffering is switched off while painting into the foreign graphics and restored
		// afterwards.
		if ((c instanceof JComponent) && ((JComponent)c).isDoubleBuffered()) {
			wasDoubleBuffered = true;
			((JComponent)c).setDoubleBuffered(false);
		}

      Font oldFont;
      Color oldColor;
      oldFont = g.getFont();
      oldColor = g.getColor();
      Rectangle oldClip = g.getClipBounds();
      // Example: a clip of (0,0,100,100) and a target of (80,10,50,20) intersect to (80,10,20,20).
      // Translating by (-80,-10) turns this into (0,0,20,20) in component coordinates.
      Rectangle actualClip = oldClip.intersection(new Rectangle(x,y,w,h));
      actualClip.translate(-x, -y);
      try {
         g.translate(x, y);
         g.setClip(actualClip);
         c.paint(g);
      } finally {
         g.translate(-x, -y);
         g.setClip(oldClip);
         g.setFont(oldFont);
         g.setColor(oldColor);
      }

		if (wasDoubleBuffered) {
			((JComponent)c).setDoubleBuffered(true);
		}
		
		this.remove(c);
	}
   
   public void paintComponent(Graphics2D g, Component c, Container p, int x, int y,
                              int w, int h) {
      // The shorter overloads never validate the component.
      paintComponent(g, c, p, x, y, w, h, false);
   }
   
   public void paintComponent(Graphics2D g, Component c, Container p, Rectangle r) {
      paintComponent(g, c, p, r.x, r.y, r.width, r.height);
   }

	//////////////////
	// Accessibility support
	////////////////

	
	public AccessibleContext getAccessibleContext() {
		// The accessible context is created lazily on first request and reports the PANEL role.
		if (this.accessibleContext == null) {
			this.accessibleContext = new AccessibleCellRendererPane();
		}
		return this.accessibleContext;
	}

	/**
	 * Inside class : AccessibleCellRendererPane
	 */
	protected class AccessibleCellRendererPane extends AccessibleAWTContainer
		{
		protected AccessibleCellRendererPane() { }

		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.PANEL;
		}
	}  // End of Class AccessibleCellRendererPane
}
