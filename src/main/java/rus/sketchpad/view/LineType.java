/*
 * Declares five line styles, each with a fixed number and a menu icon path. The numbers let a
 * style be chosen by index: byNumber reads the list from getLineTypes at that position, and next
 * steps through the styles in a cycle.
 */
package rus.sketchpad.view;

import java.util.List;

import javax.swing.Icon;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.IconizedEnumType;

/**
 * Line drawing type.
 * 
 * 
 */

public final class LineType extends IconizedEnumType {
    public static final LineType NORMAL = new LineType("linetype.normal",
        0, "/rus/sketchpad/gui/icons/popup-line1.gif");
    public static final LineType THICK = new LineType("linetype.thick",
        1, "/rus/sketchpad/gui/icons/popup-line2.gif");
    public static final LineType DASHED = new LineType("linetype.dashed",
        2, "/rus/sketchpad/gui/icons/popup-line3.gif");
    public static final LineType DOTTED = new LineType("linetype.dotted",
        3, "/rus/sketchpad/gui/icons/popup-line4.gif");
    public static final LineType DASHDOTTED = new LineType("linetype.dashdotted",
        4, "/rus/sketchpad/gui/icons/popup-line5.gif");

    private final int       number;
    private Icon            icon;
    private final String    iconPath;

    public static List  getLineTypes() {
        return getEnumList(LineType.class);
    }

    public static LineType byName(final String name) {
        return (LineType)getEnum(LineType.class, name);
    }

    /**
     * Returns the list entry at that index, so each constant's number must match its position in
     * the list; with five styles, 5 or -1 throws IllegalArgumentException with "number should be
     * in [0,4]".
     */
    public static LineType byNumber(final int number) {
        final List    enums = getLineTypes();
        if (number >= 0 && number < enums.size()) {
            return (LineType)enums.get(number);
        }
        throw new IllegalArgumentException("number should be in [0," + (enums.size() - 1) + "] but got " + number);
    }

    private LineType(final String name, final int number, final String iconPath) {
        super(name);
        this.number = number;
        this.iconPath = iconPath;
    }

    public Icon getIcon() {
        // The icon is loaded on the first request and cached in the field.
        if (icon == null) {
            icon = SketchpadResources.getIcon(iconPath);
        }
        return icon;
    }

    public int      getNumber() {
        return number;
    }

    /**
     * Get next line number. Even if maximum is reached, start from the 0.
     *
     * @return
     */
    public LineType next() {
        // Wraps after the last style: DASHDOTTED has number 4, (4 + 1) % 5 is 0, giving NORMAL.
        final int     number = getLineTypes().size();
        return byNumber((this.number + 1) % number);
    }
}
