/*
 * Declares two fill patterns, SOLID and PLAIN_GRID, as EnumType instances; RenderHints gives
 * selected and rollover objects PLAIN_GRID fills and hidden ones SOLID.
 */
package rus.sketchpad.view;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.EnumType;

/**
 * Pattern types for filled shapes. Can be actual patterns, not just solid fills.
 * 
 */

public class FilledPatternType extends EnumType {
    private static final Log    log = LogFactory.getLog(FilledPatternType.class);

    public static final FilledPatternType       SOLID       = new FilledPatternType("patterntype.solid");
    public static final FilledPatternType       PLAIN_GRID  = new FilledPatternType("patterntype.plaingrid");

    /**
     * Lists the FilledPatternType instances that getEnumList holds for this class.
     */
    public static List                  getLineTypes() {
        return getEnumList(FilledPatternType.class);
    }

    public static FilledPatternType byName(final String name) {
        return (FilledPatternType)getEnum(FilledPatternType.class, name);
    }

    /**
     * Private, so the two constants above are the only instances.
     */
    private FilledPatternType(final String name) {
        super(name);
    }
}
