/*
 * Renders MathML markup in a JEditorPaneEx set to a 24-point serif font and checks where layout
 * puts each math view. show sizes the pane, then walks the whole view tree and records each view's
 * allocation in bounds. find and child only read that map, so each test calls show first and shows
 * one piece of markup. The assertions compare these rectangles: the fraction bar against the
 * baseline, where the scripts sit and how large they are, and whether under- and over-scripts are
 * centred. JUnit builds a new instance for each test, so bounds starts empty every time.
 */
package rus.sketchpad.gui.components.tex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.text.View;

import org.junit.Test;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.components.tex.views.FractionView;
import rus.sketchpad.gui.components.tex.views.SqrtViewEx;
import rus.sketchpad.gui.components.tex.views.SubSuperScriptsView;
import rus.sketchpad.gui.components.tex.views.UnderOverScriptsView;
import rus.sketchpad.gui.components.tex.views.VectorViewEx;

public class MathMLViewsTest {
    // every laid out view with its bounds, in document order
    private final Map bounds = new LinkedHashMap();

    private void show(String text) {
        // A pane outside any window has zero size. Sizing it to its preferred size gives the root
        // view a real area to lay out into.
        JEditorPaneEx pane = new JEditorPaneEx();
        pane.setFont(new Font("Serif", Font.PLAIN, 24));
        pane.setText("<html>" + text + "</html>");
        pane.setSize(pane.getPreferredSize());
        collect(pane.getUI().getRootView(pane), new Rectangle(pane.getSize()));
    }

    /**
     * Stores v's rectangle, then recurses using the allocation each parent gives its child, so
     * every rectangle is in the pane's coordinates. A child whose allocation is null is skipped,
     * and so is its whole subtree.
     */
    private void collect(View v, Shape a) {
        bounds.put(v, a.getBounds());
        for (int i = 0; i < v.getViewCount(); i++) {
            Shape ca = v.getChildAllocation(i, a);
            if (ca != null)
                collect(v.getView(i), ca);
        }
    }

    /**
     * Returns the first matching view in document order, because the LinkedHashMap keeps the
     * depth-first order collect inserted. fail throws, so the trailing return null only satisfies
     * the compiler.
     */
    private View find(Class type) {
        for (Iterator i = bounds.keySet().iterator(); i.hasNext(); ) {
            View v = (View) i.next();
            if (type.isInstance(v))
                return v;
        }
        fail("no " + type.getName());
        return null;
    }

    private Rectangle child(View v, int index) {
        return (Rectangle) bounds.get(v.getView(index));
    }

    /**
     * The Y alignment is the share of the height above the baseline. For example, y 10, height 40
     * and alignment 0.75 give a baseline at 10 + 30 = 40.
     */
    private static float baseline(View v, Rectangle r) {
        return r.y + v.getAlignment(View.Y_AXIS) * r.height;
    }

    @Test
    public void mathMarkupBuildsTheMathViews() {
        show("<math><mfrac><mi>a</mi><mn>2</mn></mfrac><msqrt><mi>x</mi></msqrt><msub><mi>x</mi><mn>1</mn></msub>"
                + "<munder><mi>x</mi><mn>0</mn></munder><vec><mi>AB</mi></vec></math>");
        Class[] types = {FractionView.class, SqrtViewEx.class, SubSuperScriptsView.class, UnderOverScriptsView.class, VectorViewEx.class};
        for (int i = 0; i < types.length; i++) {
            // A positive height shows that each view was laid out as well as created.
            assertTrue(((Rectangle) bounds.get(find(types[i]))).height > 0);
        }
    }

    @Test
    public void fractionBarLiesOnTheMathAxisBetweenNumeratorAndDenominator() {
        show("a = <math><mfrac><mi>x</mi><mn>2</mn></mfrac></math>");
        FractionView fraction = (FractionView) find(FractionView.class);
        assertEquals(24, fraction.getFont().getSize()); // the pane's font, set after the text
        Rectangle numerator = child(fraction, 0);
        Rectangle denominator = child(fraction, 1);
        assertTrue(numerator.y + numerator.height <= denominator.y);
        // The bar is expected half a pixel below the numerator's bottom edge, and the check below
        // allows one pixel either way.
        float barY = numerator.y + numerator.height + 0.5f;
        float fractionBaseline = baseline(fraction, (Rectangle) bounds.get(fraction));
        // The bar must sit the center-line ascent above the fraction's own baseline.
        assertEquals(fractionBaseline - MathMLUtils.getCenterLineAscent(fraction), barY, 1f);
        View text = fraction.getParent().getParent().getView(0); // "a = " beside the formula
        // Equal baselines mean the formula is placed on the surrounding text line by its baseline,
        // not by its top.
        assertEquals(baseline(text, (Rectangle) bounds.get(text)), fractionBaseline, 1f);
    }

    @Test
    public void subscriptSitsLowerAndSmallerSuperscriptHigher() {
        show("<math><msubsup><mi>x</mi><mn>1</mn><mn>2</mn></msubsup></math>");
        View scripts = find(SubSuperScriptsView.class);
        Rectangle base = child(scripts, 0);
        Rectangle sub = child(scripts, 1);
        Rectangle sup = child(scripts, 2);
        // Both scripts start at or right of the base's right edge.
        assertTrue(sub.x >= base.x + base.width && sup.x >= base.x + base.width);
        assertTrue(sub.height < base.height && sup.height < base.height);
        // The subscript starts below the base's top and reaches below its bottom. The superscript
        // below does the opposite at both edges.
        assertTrue(sub.y > base.y && sub.y + sub.height > base.y + base.height);
        assertTrue(sup.y < base.y && sup.y + sup.height < base.y + base.height);
    }

    @Test
    public void underAndOverScriptsStackCentred() {
        show("<math><munderover><mi>WWW</mi><mn>0</mn><mi>n</mi></munderover></math>");
        View scripts = find(UnderOverScriptsView.class);
        Rectangle base = child(scripts, 0);
        Rectangle under = child(scripts, 1);
        Rectangle over = child(scripts, 2);
        // The three boxes stack over, base, under, top to bottom, without overlap.
        assertTrue(over.y + over.height <= base.y && base.y + base.height <= under.y);
        // Centres must agree within one pixel. The wide base makes any offset of the narrow
        // scripts visible.
        assertEquals(base.getCenterX(), under.getCenterX(), 1);
        assertEquals(base.getCenterX(), over.getCenterX(), 1);
    }
}
