/*
 * Maps the style type names used in storage to style classes, and builds style objects either from
 * a loaded node or from fixed default values. One eagerly created instance fills two maps in its
 * constructor: names are looked up when loading, and classes are looked up when writing a type
 * name. Loading goes from getStyleClass to a reflective call of a constructor taking ILoadNode, so
 * each mapped class needs that public constructor.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.FilledPatternType;
import rus.sketchpad.view.IStyle;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.TextMode;

public class StyleFactory {
    private static final Log LOG = LogFactory.getLog(StyleFactory.class);

    /**
     * Several names map to ComponentStyle, and this reverse map keeps only the last one
     * registered, "button-style", so getStyleTypeName returns that name for every ComponentStyle.
     */
    private Map classToName = new HashMap();
    private Map nameToClass = new HashMap();

    private static final StyleFactory INSTANCE = new StyleFactory();

    /**
     * Order matters for the reverse map: a later associate call for the same class replaces the
     * name already stored for it.
     */
    private StyleFactory() {
        associate("line-style", CurveStyle.class);
        associate("angle-style", AngleStyle.class);
        associate("point-style", PointStyle.class);
        associate("label-style", LabelStyle.class);
        associate("text-style", ComponentStyle.class);
        associate("expression-style", ComponentStyle.class);
        associate("input-field-style", ComponentStyle.class);
        associate("transformation-style", ComponentStyle.class);
        associate("button-style", ComponentStyle.class);
        associate("filled-style", FilledStyle.class);
    }

    private void associate(String styleName, Class styleClass) {
        classToName.put(styleClass, styleName);
        nameToClass.put(styleName, styleClass);
    }

    public static StyleFactory getInstance() {
        return INSTANCE;
    }

    public String getStyleTypeName(IStyle style) {
        // Lookup is by exact runtime class, so a subclass of a registered style, or an
        // unregistered class, yields null.
        Class styleClass = style.getClass();
        return (String)classToName.get(styleClass);
    }

    public Class getStyleClass(String styleName) {
        return (Class)nameToClass.get(styleName);
    }

    public IStyle createStyle(String styleName, ILoadNode node) throws StorageException {
        final Class styleClass = getStyleClass(styleName);
        if (styleClass == null)
            throw new StorageException("Can't recognize style name:'" + styleName + "'");
        try {
            Constructor constructor = null;
            // getConstructor finds only a public constructor; if none matches,
            // NoSuchMethodException is thrown and caught below.
            constructor = styleClass.getConstructor(new Class[] { rus.sketchpad.storage.ILoadNode.class});
            Object[] parameters = new Object[] {node};
            return (IStyle)constructor.newInstance(parameters);
        }
        catch (Exception ex) {
            LOG.error("Error in instantiation style", ex);
            throw new StorageException("Can't instantiate style object", ex);
        }
    }

    public IStyle createDefaultStyle(Class styleClass) {
        // Classes are compared by identity, so a subclass of any listed style falls through to the
        // UnsupportedOperationException.
        if (styleClass == AngleStyle.class)
            return new AngleStyle(
                    Color.BLACK, LineType.NORMAL, AngleType.ARC, 2.0, 1.0, Color.GREEN, 1, 0.2, false);
        else if (styleClass == ComponentStyle.class) {
            return new ComponentStyle("Arial", 14, Font.PLAIN, new Color(0, 0, 0, 0xff),
                    new Color(0, 255, 0, 0), new Dimension(80, 30), true, true, TextMode.SIMPLE);
        }
        else if (styleClass == CurveStyle.class)
            return new CurveStyle(Color.BLACK, LineType.NORMAL);
        else if (styleClass == PointStyle.class)
            return new PointStyle(Color.BLACK, PointType.CIRCLE, Color.CYAN);
        else if (styleClass == FilledStyle.class)
            return new FilledStyle(Color.CYAN, Color.BLACK, FilledPatternType.SOLID);
        else if (styleClass == LabelStyle.class)
            return LabelStyle.getDefaultInstance();
        else
            throw new UnsupportedOperationException("No default style for " + styleClass);
    }
}
