/*
 * Decoration made of a first corner image, a middle image repeated a fixed number of times, and a
 * closing corner image, laid end to end along the orientation axis. Its size along that axis is
 * the sum of the parts, and across it the largest of the three. Drawing measures the same parts
 * and advances the position by each part's size.
 */
package rus.sketchpad.gui.components.tex.views.decorators;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class IteratedDecorator extends Decorator {
    /**
     * Number of times the middle image is repeated; zero places the two corners directly next to
     * each other.
     */
    private int lengthenerCount;

    private IteratedDecorator(Map decorationImages,
                              int decorationOrientation, float decorationAlignment, int lengthenerCount) {
        super(decorationImages, decorationOrientation, decorationAlignment);
        this.decorationOrientation = decorationOrientation;
        this.lengthenerCount = lengthenerCount;
    }

    /**
     * Stores the three images under fixed names that the size and draw methods look up; the base
     * constructor then waits until all three have loaded.
     */
    public static IteratedDecorator createIteratedDecorator(int decorationOrientation, float decorationAlignment,
                                                            Image leftTopCornerDecorationImage, Image lengthenerDecorationImage,
                                                            Image rightBottomCornerDecorationImage, int lengthenerCount) {
        Map imageMap = new HashMap(3);
        imageMap.put("LT-corner-decoration-image", leftTopCornerDecorationImage);
        imageMap.put("RB-corner-decoration-image", rightBottomCornerDecorationImage);
        imageMap.put("lengthener-decoration-image", lengthenerDecorationImage);
        return new IteratedDecorator(imageMap, decorationOrientation, decorationAlignment, lengthenerCount);
    }

    public float getDecorationWidth() {
        float result;

        float lt = getDecorationImageWidth("LT-corner-decoration-image");
        float lg = getDecorationImageWidth("lengthener-decoration-image");
        float rb = getDecorationImageWidth("RB-corner-decoration-image");

        if (0 == decorationOrientation) {
            // Example: corner widths 4 and 5, middle width 2 and a count of 3 give 4 + 3 * 2 + 5 =
            // 15.
            result = lt + lengthenerCount * lg + rb;
        } else {
            // Picks the largest of the three; on a tie the comparison falls through to lg or rb,
            // which hold the same value.
            result = lt > lg && lt > rb ? lt : lg > rb ? lg : rb;
        }
        return result;
    }

    public float getDecorationHeight() {
        float result;

        float lt = getDecorationImageHeight("LT-corner-decoration-image");
        float lg = getDecorationImageHeight("lengthener-decoration-image");
        float rb = getDecorationImageHeight("RB-corner-decoration-image");

        // Sums the heights for vertical layout, mirroring the width case; otherwise it uses the
        // largest of the three heights.
        if (1 == decorationOrientation) {
            result = lt + lengthenerCount * lg + rb;
        } else {
            result = lt > lg && lt > rb ? lt : lg > rb ? lg : rb;
        }
        return result;
    }

    public void drawDecoration(Graphics graphics, Rectangle r) {
        // Zero draws horizontally; any other value draws vertically.
        if (0 == decorationOrientation) {
            drawHorizontalDecoration(graphics, r);
        } else {
            drawVerticalDecoration(graphics, r);
        }
    }

    protected void drawHorizontalDecoration(Graphics graphics, Rectangle r) {

        int lt = getDecorationImageWidth("LT-corner-decoration-image");
        int lg = getDecorationImageWidth("lengthener-decoration-image");
        int rb = getDecorationImageWidth("RB-corner-decoration-image");

        int conveniencePlacement = lt + lengthenerCount * lg + rb;

        int x = r.x, y = r.y;
        // Spare width is shared out by the alignment only when the decoration is narrower than the
        // rectangle, and the compound assignment truncates the float product to int. Example:
        // width 25, total 15 and alignment 0.5 move x right by 5. Otherwise the decoration starts
        // at r.x and can extend past the right edge.
        if (conveniencePlacement < r.width) {
            x += decorationAlignment * (r.width - conveniencePlacement);
        }

        drawDecorationImage("LT-corner-decoration-image", graphics, x, y);
        // Each image starts where the previous one ended, so the parts sit next to each other with
        // no gaps.
        x += lt;
        for (int i = 0; i < lengthenerCount; i++) {
            drawDecorationImage("lengthener-decoration-image", graphics, x, y);
            x += lg;
        }
        drawDecorationImage("RB-corner-decoration-image", graphics, x, y);
    }

    protected void drawVerticalDecoration(Graphics graphics, Rectangle r) {

        int lt = getDecorationImageHeight("LT-corner-decoration-image");
        int lg = getDecorationImageHeight("lengthener-decoration-image");
        int rb = getDecorationImageHeight("RB-corner-decoration-image");

        int conveniencePlacement = lt + lengthenerCount * lg + rb;

        int x = r.x, y = r.y;
        // Applies the horizontal rule to the height, moving y down by the alignment times the
        // spare height.
        if (conveniencePlacement < r.height) {
            y += decorationAlignment * (r.height - conveniencePlacement);
        }

        drawDecorationImage("LT-corner-decoration-image", graphics, x, y);
        y += lt;
        for (int i = 0; i < lengthenerCount; i++) {
            drawDecorationImage("lengthener-decoration-image", graphics, x, y);
            y += lg;
        }
        drawDecorationImage("RB-corner-decoration-image", graphics, x, y);
    }

}
