package rus.sketchpad.gui.components.helpers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link java.awt.BorderLayout} с поддержкой размещения множественных компонентов
 * по одной стороне.
 */
public class BorderLayoutEx extends BorderLayout {

	/**
	 * One list per side, in the order the layout walks them. Unlike BorderLayout, a side may hold
	 * any number of components.
	 */
	private final List north = new ArrayList(5);

	private final List south = new ArrayList(5);

	private final List west = new ArrayList(5);

	private final List east = new ArrayList(5);

	private final List center = new ArrayList(5);

	/**
	 * Конструктор по умолчанию.
	 */
	public BorderLayoutEx() {
		super();
	}

	public BorderLayoutEx(int hgap, int vgap) {
		super(hgap, vgap);
	}

	/**
	 * Adds the specified component to the layout, using the specified
	 * <code>constraints</code>. Valid value constraints are
	 * <code>"North", "South", "East", "West", "Center"</code>.
	 * <code>null</code> causes the default constraint
	 * (<code>"Center"</code>) to be used.
	 * 
	 * @param constraints specifies where the component is added to the layout.
	 * @param c the component to be added
	 * @exception IllegalArgumentException if the constraint is not one of the
	 *                five specified value constraints.
	 * @see java.awt.Container#add(java.awt.Component, java.lang.Object)
	 */
	public void addLayoutComponent(String constraints, Component c) {
		// Unknown constraints throw before anything is added. A null constraint goes to the
		// center, like "Center".
		synchronized (c.getTreeLock()) {
			if ("Center".equals(constraints) || constraints == null) {
				center.add(c);
			} else if ("North".equals(constraints)) {
				// North components are inserted at the front, so the one added last is laid out
				// topmost.
				north.add(0,c);
			} else if ("South".equals(constraints)) {
				south.add(c);
			} else if ("East".equals(constraints)) {
				east.add(c);
			} else if ("West".equals(constraints)) {
				west.add(c);
			} else
				throw new IllegalArgumentException("cannot add to layout: "
						+ "unknown constraint: " + constraints);
		}
	}

	/**
	 * Removes the specified component from this border layout. This method is
	 * called when a container calls its <code>remove</code> or
	 * <code>removeAll</code> methods.
	 * 
	 * @param c the component to be removed.
	 * @see java.awt.Container#remove(java.awt.Component)
	 * @see java.awt.Container#removeAll()
	 */
	public void removeLayoutComponent(Component c) {
		// Removes the component from whichever list holds it. A component not in the layout is
		// ignored.
		synchronized (c.getTreeLock()) {
			south.remove(c);
			north.remove(c);
			center.remove(c);
			west.remove(c);
			east.remove(c);
		}
	}

	/**
	 * Determines the minimum size of the <code>target</code> container using
	 * this layout manager.
	 * <p>
	 * This method is called when a container calls its
	 * <code>getMinimumSize</code> method. Most applications do not call this
	 * method directly.
	 * 
	 * @param target the container in which to do the layout.
	 * @return the minimum dimensions needed to lay out the subcomponents of the
	 *         specified container.
	 * @see java.awt.Container
	 * @see #prefferedLayoutSize(java.awt.Container)
	 * @see java.awt.Container#getMinimumSize()
	 */
	public Dimension minimumLayoutSize(Container target) {
		// East, west and center widths add up in a row, and their height is the tallest of them.
		// North and south then stack above and below, each adding its height plus vgap. Example:
		// east 20x30 and center 100x50 with hgap 5 and vgap 0, then north 200x10: width max(125,
		// 200) = 200, height 50 + 10 = 60, plus insets. No components gives just the insets.
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);

			for (Iterator i = east.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getMinimumSize();
				dim.width += d.width + getHgap();
				dim.height = Math.max(d.height, dim.height);
			}

			for (Iterator i = west.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getMinimumSize();
				dim.width += d.width + getHgap();
				dim.height = Math.max(d.height, dim.height);
			}

			for (Iterator i = center.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getMinimumSize();
				dim.width += d.width;
				dim.height = Math.max(d.height, dim.height);
			}

			for (Iterator i = north.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getMinimumSize();
				dim.width = Math.max(d.width, dim.width);
				dim.height += d.height + getVgap();
			}

			for (Iterator i = south.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getMinimumSize();
				dim.width = Math.max(d.width, dim.width);
				dim.height += d.height + getVgap();
			}

			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;

			return dim;
		}
	}

	/**
	 * Determines the preferred size of the <code>target</code> container
	 * using this layout manager, based on the components in the container.
	 * 
	 * @param target the container in which to do the layout.
	 * @return the preferred dimensions to lay out the subcomponents of the
	 *         specified container.
	 * @see java.awt.Container
	 * @see #minimumLayoutSize
	 */
	public Dimension preferredLayoutSize(Container target) {
		// Same sums as minimumLayoutSize, using preferred sizes.
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);

			for (Iterator i = east.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getPreferredSize();
				dim.width += d.width + getHgap();
				dim.height = Math.max(d.height, dim.height);
			}

			for (Iterator i = west.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getPreferredSize();
				dim.width += d.width + getHgap();
				dim.height = Math.max(d.height, dim.height);
			}

			for (Iterator i = center.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getPreferredSize();
				dim.width += d.width;
				dim.height = Math.max(d.height, dim.height);
			}

			for (Iterator i = north.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getPreferredSize();
				dim.width = Math.max(d.width, dim.width);
				dim.height += d.height + getVgap();
			}

			for (Iterator i = south.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				Dimension d = c.getPreferredSize();
				dim.width = Math.max(d.width, dim.width);
				dim.height += d.height + getVgap();
			}

			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;

			return dim;
		}
	}

	/**
	 * Lays out the container argument using this border layout.
	 * <p>
	 * This method actually reshapes the components in the specified container
	 * in order to satisfy the constraints of this <code>BorderLayout</code>
	 * object. The <code>North</code> and <code>South</code> components, if
	 * any, are placed at the top and bottom of the container, respectively. The
	 * <code>East</code> and <code>West</code> components are then placed on
	 * the right and left, respectively. Finally, the <code>Center</code>
	 * object is placed in any remaining space in the middle.
	 * <p>
	 * Most applications do not call this method directly. This method is called
	 * when a container calls its <code>doLayout</code> method.
	 * 
	 * @param target the container in which to do the layout.
	 * @see java.awt.Container
	 * @see java.awt.Container#doLayout()
	 */
	public void layoutContainer(Container target) {
		// North and south get their preferred height at the full inner width; east and west get
		// their preferred width between them. Each one trims the remaining area. Sizes come from
		// getPreferredSize, so when the container is too small the remaining area can go negative.
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int top = insets.top;
			int bottom = target.getHeight() - insets.bottom;
			int left = insets.left;
			int right = target.getWidth() - insets.right;

			for (Iterator i = north.iterator(); i.hasNext();) {
				Component n = (Component) i.next();
				Dimension d = n.getPreferredSize();
				n.setSize(right - left, d.height);
				n.setBounds(left, top, right - left, n.getHeight());
				top += d.height;
			}

			// South components stack upward from the bottom, so the first one added sits lowest.
			for (Iterator i = south.iterator(); i.hasNext();) {
				Component s = (Component) i.next();
				Dimension d = s.getPreferredSize();
				s.setSize(right - left, d.height);
				s.setBounds(left, bottom - d.height, right - left, s
						.getHeight());
				bottom -= d.height;
			}

			// The first east component added is outermost on the right; the first west one is
			// outermost on the left.
			for (Iterator i = east.iterator(); i.hasNext();) {
				Component e = (Component) i.next();
				Dimension d = e.getPreferredSize();
				e.setSize(d.width, bottom - top);
				e.setBounds(right - d.width, top, e.getWidth(), bottom - top);
				right -= d.width;
			}

			for (Iterator i = west.iterator(); i.hasNext();) {
				Component w = (Component) i.next();
				Dimension d = w.getPreferredSize();
				w.setSize(d.width, bottom - top);
				w.setBounds(left, top, w.getWidth(), bottom - top);
				left += d.width;
			}

			// Every center component gets the whole remaining rectangle, so several center
			// components overlap.
			for (Iterator i = center.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				c.setBounds(left, top, right - left, bottom - top);
			}
		}
	}
}
