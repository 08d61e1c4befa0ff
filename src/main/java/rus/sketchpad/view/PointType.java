/*
 * Declares five point marker shapes as IconizedEnumType instances, each tied to an icon resource
 * path; getPointTypes lists them, and getIcon loads the icon from SketchpadResources on the first
 * call and keeps it for later calls.
 */
package rus.sketchpad.view;

import java.util.List;

import javax.swing.Icon;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.IconizedEnumType;

/**
 * Possible point types.
 * <br>Each point type has icon assigned.
 *
 * 
 */

public final class PointType extends IconizedEnumType {
    public static final PointType DOT = new PointType("pointtype.dot", "/rus/sketchpad/gui/icons/popup-dot1.gif");
    public static final PointType CROSS = new PointType("pointtype.cross", "/rus/sketchpad/gui/icons/popup-dot2.gif");
    public static final PointType SQUARE = new PointType("pointtype.square", "/rus/sketchpad/gui/icons/popup-dot3.gif");
    public static final PointType ROMBIC = new PointType("pointtype.romb", "/rus/sketchpad/gui/icons/popup-dot4.gif");
    public static final PointType CIRCLE = new PointType("pointtype.circle", "/rus/sketchpad/gui/icons/popup-dot5.gif");

    private Icon            icon;
    private final String    iconPath;

    public static List  getPointTypes() {
        return getEnumList(PointType.class);
    }

    /**
     * Private, so the five constants above are the only PointType instances; unlike LineType they
     * carry no number.
     */
    private PointType(final String name, final String iconPath) {
        super(name);
        this.iconPath = iconPath;
    }

    public Icon getIcon() {
        if (icon == null) {
            icon = SketchpadResources.getIcon(iconPath);
        }
        return icon;
    }
}
