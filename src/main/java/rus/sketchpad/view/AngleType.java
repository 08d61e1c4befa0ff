/*
 * Declares three named angle drawing styles as EnumType instances keyed by names; getAngleTypes
 * lists them and byName looks one up by that name, casting the result back to AngleType.
 */
package rus.sketchpad.view;

import java.util.List;

import rus.sketchpad.helpers.EnumType;

/**
 * Angle drawing type.
 *
 */
public class AngleType extends EnumType {
    public static final AngleType       ARC       = new AngleType("angletype.arc");
    public static final AngleType       RIGHT     = new AngleType("angletype.right");
    public static final AngleType       FILLED    = new AngleType("angletype.filled");

    public static List                  getAngleTypes() {
        return getEnumList(AngleType.class);
    }

    public static AngleType byName(final String name) {
        return (AngleType)getEnum(AngleType.class, name);
    }

    private AngleType(final String name) {
        super(name);
    }
}
