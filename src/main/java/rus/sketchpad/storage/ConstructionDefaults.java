package rus.sketchpad.storage;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.view.IStyle;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.modelrestrictions.ModelRestrictionFactory;
import rus.sketchpad.view.styles.AngleStyle;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.CurveStyle;
import rus.sketchpad.view.styles.FilledStyle;
import rus.sketchpad.view.styles.LabelStyle;
import rus.sketchpad.view.styles.PointStyle;
import rus.sketchpad.view.styles.StyleFactory;

public class ConstructionDefaults
{
    private static final Log log = LogFactory.getLog(ConstructionDefaults.class);

    /**
     * Fallback palette. A fresh ArrayList copy of it seeds defaultColors and replaces it when
     * "default-colors" cannot be loaded, so the static array itself is never handed out.
     */
    private static final Color[] defaultColorArray = {Color.RED, Color.BLUE, Color.CYAN, Color.BLACK, Color.YELLOW, Color.ORANGE, Color.GREEN, Color.GRAY, Color.MAGENTA, Color.PINK, Color.WHITE};
    /**
     * Name of the child node under both the load and store roots that holds every value this class
     * reads or writes.
     */
    public static final String SETTINGS_NODE = "construction-defaults";
    /**
     * Upper bound applied by setLabelDistance; init stores a loaded label-distance without
     * clamping it.
     */
    public static final double DISTANCE_MAX = 10;
    /**
     * Lower bound applied by setLabelDistance, so a requested 0.2 is stored as 0.5.
     */
    public static final double DISTANCE_MIN = 0.5;
    public static final int DEFAULT_ZOOM = 24;
    /**
     * Spans x from -30 to 30 and y from -16 to 16. This one static instance can become canvasRect
     * when "default-canvas" is absent, which is why getCanvasRect returns a clone.
     */
    public static final Rectangle2D.Double DEFAULT_CANVAS = new Rectangle2D.Double(-30, -16, 60, 32);
    private final Settings settings;
    /**
     * Maps a StyleFor key such as "point-style" to its IStyle template. init puts one entry for
     * each StyleFor constant.
     */
    private transient Map styles;
    /**
     * Maps a ModelRestrictionFor key such as "common-restriction" to its CommonModelRestriction
     * template.
     */
    private transient Map modelRestrictions;
    /**
     * The initializers of smart, smartExtent and labelDistance are also their load fallbacks,
     * because init passes the current value as the default.
     */
    private transient boolean smart = true;
    private transient double smartExtent = 1;
    private transient double labelDistance = 1;
    /**
     * Stays 5 when "points-size" cannot be read, since that read uses getInt() with no default
     * inside its own try block.
     */
    private int pointsSize = 5;
    private transient List defaultColors = new ArrayList(Arrays.asList(defaultColorArray));
    private transient Color backgroundColor;
    private transient double gridStep;
    private transient boolean showGrid;
    private transient boolean showHidden;
    private transient double zoom;
    private transient String expressionFormat;
    private transient Rectangle2D canvasRect;
    private transient boolean autoresize;
    private transient int selectionSpot;

    public ConstructionDefaults(Settings settings)
    {
        this.settings = settings;
        init();
    }

    private void init()
    {
        try
        {
            // Every read below goes through this node. If an exception reaches the outer catch, it
            // is logged, and the fields not yet assigned keep their initializers (the two maps
            // stay unassigned).
            ILoadNode node = settings.getLoadNode().subNode(SETTINGS_NODE);

            /// Background color
            backgroundColor = (Color) node.subNode("background-color").getObject(Color.WHITE);
            gridStep = node.subNode("grid-step").getDouble(2);
            showGrid = node.subNode("show-grid").getBoolean(false);
            showHidden = node.subNode("show-hidden").getBoolean(false);
            zoom = node.subNode("default-zoom").getDouble(DEFAULT_ZOOM);
            // The default has the form of a MessageFormat number pattern with at least one integer
            // digit and exactly three decimals.
            expressionFormat = node.subNode("expression-format").getString("{0,number,######0.000}");
            canvasRect = (Rectangle2D) node.subNode("default-canvas").getObject(DEFAULT_CANVAS);
            autoresize = node.subNode("autoresize").getBoolean(false);
            // The loaded value is not checked here, unlike in setSelectionSpot, so a stored 0 is
            // kept as 0.
            selectionSpot = node.subNode("selection-spot").getInt(4);
            /// Default smart
            try
            {
                // Each of these reads has its own try block, so one bad entry keeps that field's
                // current value and does not stop the remaining reads.
                smart = node.subNode("smart").getBoolean(smart);
            }
            catch (Throwable e)
            {
                log.warn("Error in loading smart", e);
            }
            /// Default smartExtent
            try
            {
                smartExtent = node.subNode("smartExtent").getDouble(smartExtent);
            }
            catch (Throwable e)
            {
                log.warn("Error in loading smartExtent", e);
            }
            /// Default label distance
            try
            {
                labelDistance = node.subNode("label-distance").getDouble(labelDistance);
            }
            catch (Throwable e)
            {
                log.warn("Error loading labelDistance", e);
            }

            /// Default points size
            try
            {
                pointsSize = node.subNode("points-size").getInt();
            }
            catch (Throwable e1)
            {
                log.warn("Error in loading filledStyle", e1);
            }

            /// Default objects styles
            StyleFor[] styleFor = getStyleTypes();
            styles = new HashMap();
            for (int i = 0; i < styleFor.length; i++)
            {
                IStyle style;
                try
                {
                    style = (IStyle) node.subNode(styleFor[i].getKeyName()).getObject();
                }
                catch (Throwable e2)
                {
                    Class styleClass = styleFor[i].getImplementingClass();
                    style = StyleFactory.getInstance().createDefaultStyle(styleClass);
                }
                styles.put(styleFor[i].getKeyName(), style);
            }

            /// Default model restritctions
            ModelRestrictionFor[] modelRestrictionFor = getModelRestrictionTypes();
            modelRestrictions = new HashMap();
            for (int i = 0; i < modelRestrictionFor.length; i++)
            {
                CommonModelRestriction restriction;
                try
                {
                    restriction = (CommonModelRestriction) node.subNode
                            (modelRestrictionFor[i].getKeyName()).getObject();
                }
                catch (Throwable e)
                {
                    restriction = (CommonModelRestriction) ModelRestrictionFactory.getInstance().createDefaultInstance();
                }
                modelRestrictions.put(modelRestrictionFor[i].getKeyName(), restriction);
            }
            /// Default Colors
            try
            {
                // The list loaded so far is passed as the fallback. A fresh copy of the palette is
                // used only when loading throws.
                defaultColors = (List) node.subNode("default-colors").getObject(defaultColors);
            }
            catch (Throwable e1)
            {
                log.warn("Error in loading default-colors", e1);
                defaultColors = new ArrayList(Arrays.asList(defaultColorArray));
            }
        }
        catch (Exception e)
        {
            log.error("Error in loading construction settings", e);
        }
    }


    public ModelRestrictionFor[] getModelRestrictionTypes()
    {
        // The order is whatever reflection reports. init and commit both look values up by key, so
        // nothing depends on that order.
        return (ModelRestrictionFor[]) getEnumerationFields(ModelRestrictionFor.class, new ModelRestrictionFor[0]);
    }

    public StyleFor[] getStyleTypes()
    {
        return (StyleFor[]) getEnumerationFields(StyleFor.class, new StyleFor[0]);
    }

    // Collects the values of all public static fields of the given class
    private Object[] getEnumerationFields(Class enumerationClass, Object[] outArray)
    {
        final Field[] fields = enumerationClass.getFields();
                final List list = new ArrayList(16);
                for (int i = 0; i < fields.length; i++)
                {
                    // Only static fields are read, which is why get(null) needs no instance.
                    // Instance fields returned by getFields are skipped.
                    if (0 != (fields[i].getModifiers() & Modifier.STATIC))
                    {
                        try
                        {
                            final Object o = fields[i].get(null);
                            list.add(o);
                        }
                        catch (Throwable ignored)
                        {
                            // skip fields that cannot be read
                        }
                    }
                }
                // The zero-length typed array makes toArray allocate an array of that element
                // type, so the caller's cast to StyleFor[] or ModelRestrictionFor[] holds. Every
                // public static field of the scanned class must therefore be of that class's own
                // type.
                return list.toArray(outArray);
    }

    public boolean isAutoresize()
    {
        return autoresize;
    }

    public void setAutoresize(boolean autoresize)
    {
        this.autoresize = autoresize;
    }

    public boolean isSmart()
    {
        return smart;
    }

    public void setSmart(boolean smart)
    {
        this.smart = smart;
    }

    public int getPointsSize()
    {
        return pointsSize;
    }

    public void setPointsSize(int pointsSize)
    {
        this.pointsSize = pointsSize;
    }

    public double getSmartExtent()
    {
        return smartExtent;
    }

    public void setSmartExtent(double smartExtent)
    {
        this.smartExtent = smartExtent;
    }

    public double getLabelDistance()
    {
        return labelDistance;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public boolean isShowGrid()
    {
        return showGrid;
    }

    public boolean isShowHidden()
    {
        return showHidden;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public double getGridStep()
    {
        return gridStep;
    }

    public void setGridStep(double gridStep)
    {
        // A non-positive step is replaced rather than rejected: setGridStep(0) or setGridStep(-3)
        // both store 0.05.
        if (gridStep <= 0)
        {
            gridStep = 0.05;
        }
        this.gridStep = gridStep;
    }

    public int getSelectionSpot()
    {
        return selectionSpot;
    }

    public void setShowGrid(boolean showGrid)
    {
        this.showGrid = showGrid;
    }

    public void setShowHidden(boolean showHidden)
    {
        this.showHidden = showHidden;
    }

    public double getZoom()
    {
        return zoom;
    }

    public void setZoom(double zoom)
    {
        this.zoom = zoom;
    }

    public Rectangle2D getCanvasRect()
    {
        // The clone lets callers change the returned rectangle without changing the stored one,
        // which may be the shared DEFAULT_CANVAS.
        return (Rectangle2D) canvasRect.clone();
    }

    public void setCanvasRect(Rectangle2D canvasRect)
    {
        // The caller's object is kept as is, so later changes the caller makes to it show up here
        // and in commit.
        this.canvasRect = canvasRect;
    }

    public String getExpressionFormat()
    {
        return expressionFormat;
    }

    public void setExpressionFormat(String expressionFormat)
    {
        this.expressionFormat = expressionFormat;
    }

    public void setSelectionSpot(int selectionSpot)
    {
        // Non-positive values become 2, so setSelectionSpot(0) stores 2 and setSelectionSpot(7)
        // stores 7.
        if (selectionSpot <= 0)
            selectionSpot = 2;

        this.selectionSpot = selectionSpot;
    }

    public void setLabelDistance(double labelDistance)
    {
        // Clamps to the range 0.5 to 10: for example 12 stores 10, 0.1 stores 0.5 and 3 stores 3.
        if (labelDistance > DISTANCE_MAX)
        {
            this.labelDistance = DISTANCE_MAX;
        }
        else if (labelDistance < DISTANCE_MIN)
        {
            this.labelDistance = DISTANCE_MIN;
        }
        else // Ok
        {
            this.labelDistance = labelDistance;
        }
    }

    // Styles
    // Get default styles
    public CurveStyle createCurveStyle()
    {
        // Cloning leaves the template in the map untouched when the caller edits the result. The
        // map must hold a curve entry, as init ensures.
        CurveStyle curveStyle = (CurveStyle) styles.get(StyleFor.CURVE_STYLE.getKeyName());
        return (CurveStyle) curveStyle.clone();
    }

    public AngleStyle createAngleStyle()
    {
        AngleStyle angleStyle = (AngleStyle) styles.get(StyleFor.ANGLE_STYLE.getKeyName());
        return (AngleStyle) angleStyle.clone();
    }

    public FilledStyle createFilledStyle()
    {
        FilledStyle filledStyle = (FilledStyle) styles.get(StyleFor.FILLED_STYLE.getKeyName());
        return (FilledStyle) filledStyle.clone();
    }

    public PointStyle createPointStyle()
    {
        PointStyle pointStyle = (PointStyle) styles.get(StyleFor.POINT_STYLE.getKeyName());
        return (PointStyle) pointStyle.clone();
    }

    public ComponentStyle createTextStyle()
    {
        return createComponentStyle(StyleFor.TEXT_STYLE);
    }

    public ComponentStyle createExpressionStyle()
    {
        return createComponentStyle(StyleFor.EXPRESSION_STYLE);
    }

    public ComponentStyle createInputFieldStyle()
    {
        return createComponentStyle(StyleFor.INPUT_FIELD_STYLE);
    }

    public ComponentStyle createTransformationStyle()
    {
        return createComponentStyle(StyleFor.TRANSFORMATION_STYLE);
    }

    public ComponentStyle createButtonStyle()
    {
        return createComponentStyle(StyleFor.BUTTON_STYLE);
    }

    /**
     * Shared by the five component-style creators, which differ only in the StyleFor key they
     * pass.
     */
    private ComponentStyle createComponentStyle(StyleFor styleFor)
    {
        ComponentStyle componentStyle = (ComponentStyle) styles.get(styleFor.getKeyName());
        return (ComponentStyle) componentStyle.clone();
    }


    public LabelStyle createLabelStyle()
    {
        LabelStyle labelStyle = (LabelStyle) styles.get(StyleFor.LABEL_STYLE.getKeyName());
        return (LabelStyle) labelStyle.clone();
    }

    public CommonModelRestriction createMR(ModelRestrictionFor mrFor)
    {
        // Clones the template, so restrictions handed out are independent of the defaults and of
        // each other.
        CommonModelRestriction mr = (CommonModelRestriction) modelRestrictions.get(mrFor.getKeyName());
        return (CommonModelRestriction) mr.clone();
    }

    public CommonModelRestriction getMR(String key)
    {
        // Returns the stored instance itself, not a copy; a key that is not in the map yields
        // null.
        return (CommonModelRestriction)modelRestrictions.get(key);
    }

    public void setMR(String key, CommonModelRestriction mr)
    {
        // Replaces any entry under the key. Keys that come from no ModelRestrictionFor constant
        // are kept in memory, but commit never writes them.
        modelRestrictions.remove(key);
        modelRestrictions.put(key, mr);
    }



    // Get styles
    public CurveStyle getCurveStyle()
    {
        // These getters return the live templates. Editing one changes what later create* calls
        // clone and what commit stores.
        return (CurveStyle) styles.get(StyleFor.CURVE_STYLE.getKeyName());
    }

    public AngleStyle getAngleStyle()
    {
        return (AngleStyle) styles.get(StyleFor.ANGLE_STYLE.getKeyName());
    }

    public FilledStyle getFilledStyle()
    {
        return (FilledStyle) styles.get(StyleFor.FILLED_STYLE.getKeyName());
    }

    public PointStyle getPointStyle()
    {
        return (PointStyle) styles.get(StyleFor.POINT_STYLE.getKeyName());
    }

    public ComponentStyle getTextStyle()
    {
        return (ComponentStyle) styles.get(StyleFor.TEXT_STYLE.getKeyName());
    }

    public ComponentStyle getExpressionStyle()
    {
        return (ComponentStyle) styles.get(StyleFor.EXPRESSION_STYLE.getKeyName());
    }

    public ComponentStyle getInputFieldStyle()
    {
        return (ComponentStyle) styles.get(StyleFor.INPUT_FIELD_STYLE.getKeyName());
    }

    public ComponentStyle getTransformationStyle()
    {
        return (ComponentStyle) styles.get(StyleFor.TRANSFORMATION_STYLE.getKeyName());
    }

    public ComponentStyle getButtonStyle()
    {
        return (ComponentStyle) styles.get(StyleFor.BUTTON_STYLE.getKeyName());
    }

    public LabelStyle getLabelStyle()
    {
        return (LabelStyle) styles.get(StyleFor.LABEL_STYLE.getKeyName());
    }

    // Set styles
    public void setCurveStyle(CurveStyle cs)
    {
        styles.remove(StyleFor.CURVE_STYLE.getKeyName());
        styles.put(StyleFor.CURVE_STYLE.getKeyName(), cs);
    }

    public void setPointStyle(PointStyle ps)
    {
        styles.remove(StyleFor.POINT_STYLE.getKeyName());
        styles.put(StyleFor.POINT_STYLE.getKeyName(), ps);
    }

    public void setTextStyle(ComponentStyle style)
    {
        setComponentStyle(StyleFor.TEXT_STYLE, style);
    }

    public void setExpressionStyle(ComponentStyle style)
    {
        setComponentStyle(StyleFor.EXPRESSION_STYLE, style);
    }

    public void setInputFieldStyle(ComponentStyle style)
    {
        setComponentStyle(StyleFor.INPUT_FIELD_STYLE, style);
    }

    public void setTransformationStyle(ComponentStyle style)
    {
        setComponentStyle(StyleFor.TRANSFORMATION_STYLE, style);
    }

    public void setButtonStyle(ComponentStyle style)
    {
        setComponentStyle(StyleFor.BUTTON_STYLE, style);
    }

    private void setComponentStyle(StyleFor styleFor, ComponentStyle componentStyle)
    {
        styles.remove(styleFor.getKeyName());
        styles.put(styleFor.getKeyName(), componentStyle);
    }

    public IStyle getStyle(String storeKey)
    {
        // Looks up by raw key, so callers pass a StyleFor key name such as "label-style".
        return (IStyle) styles.get(storeKey);
    }

    public void setStyle(String key, IStyle style)
    {
        // Any key is accepted, but commit only writes the keys of the StyleFor constants.
        styles.remove(key);
        styles.put(key, style);
    }

    public void setAngleStyle(AngleStyle as)
    {
        styles.remove(StyleFor.ANGLE_STYLE.getKeyName());
        styles.put(StyleFor.ANGLE_STYLE.getKeyName(), as);
    }

    public void setLabelStyle(LabelStyle ls)
    {
        styles.remove(StyleFor.LABEL_STYLE.getKeyName());
        styles.put(StyleFor.LABEL_STYLE.getKeyName(), ls);
    }

    public void setMR(ModelRestrictionFor restrictionFor, CommonModelRestriction mr)
    {
        modelRestrictions.remove(restrictionFor.getKeyName());
        modelRestrictions.put(restrictionFor.getKeyName(), mr);
    }

    public List getDefaultColors()
    {
        // Returns the list itself, so changes made through it are what commit stores under
        // "default-colors".
        return defaultColors;
    }

    public void commit() throws StorageException
    {
        // Writes the same keys init reads, so values round-trip between the two.
        IStoreNode rootNode = settings.getStoreNode().subNode(SETTINGS_NODE);

        //store style defaults
        final StyleFor[] styleFors = getStyleTypes();
        for (int i = 0; i < styleFors.length; i++)
        {
            final String key = styleFors[i].getKeyName();
            // Stores whatever the map currently holds for each StyleFor key, including templates
            // replaced through the setters.
            rootNode.subNode(key).put(styles.get(key));
        }

        //store default colors
        rootNode.subNode("default-colors").put(defaultColors);

        final ModelRestrictionFor[] typeArray = getModelRestrictionTypes();
        for (int i = 0; i < typeArray.length; i++)
        {
            final String key = typeArray[i].getKeyName();
            // One entry is written for each ModelRestrictionFor constant, read from the in-memory
            // map.
            rootNode.subNode(key).put(modelRestrictions.get(key));
        }

        rootNode.subNode("smart").put(smart);
        rootNode.subNode("smartExtent").put(smartExtent);
        rootNode.subNode("label-distance").put(labelDistance);
        rootNode.subNode("points-size").put(pointsSize);
        rootNode.subNode("show-hidden").put(showHidden);
        rootNode.subNode("show-grid").put(showGrid);
        rootNode.subNode("grid-step").put(gridStep);
        rootNode.subNode("default-zoom").put(zoom);
        rootNode.subNode("background-color").put(backgroundColor);
        rootNode.subNode("default-canvas").put(canvasRect);
        rootNode.subNode("expression-format").put(expressionFormat);
        rootNode.subNode("selection-spot").put(selectionSpot);
        rootNode.subNode("autoresize").put(autoresize);

        // Flush is called once, after all values have been put.
        settings.flush();
    }


    public String toString()
    {
        // Returns a localized resource string rather than any field values.
        return SketchpadResources.getString("construction-defaults.dialog.title");
    }

    /**
     * Fixed set of ten style kinds, each paired with the style class that StyleFactory
     * instantiates when loading its template fails. The private constructor limits the set to
     * these constants, which getStyleTypes collects by reflection.
     */
    public static class StyleFor
    {
        private String name;
        private Class implementingClass;

        public static final StyleFor POINT_STYLE = new StyleFor("point", PointStyle.class);
        public static final StyleFor CURVE_STYLE = new StyleFor("curve", CurveStyle.class);
        public static final StyleFor ANGLE_STYLE = new StyleFor("angle", AngleStyle.class);
        public static final StyleFor FILLED_STYLE = new StyleFor("filled", FilledStyle.class);
        public static final StyleFor LABEL_STYLE = new StyleFor("label", LabelStyle.class);
        public static final StyleFor TEXT_STYLE = new StyleFor("text", ComponentStyle.class);
        public static final StyleFor EXPRESSION_STYLE = new StyleFor("expression", ComponentStyle.class);
        public static final StyleFor INPUT_FIELD_STYLE = new StyleFor("input-field", ComponentStyle.class);
        public static final StyleFor TRANSFORMATION_STYLE = new StyleFor("transformation", ComponentStyle.class);
        public static final StyleFor BUTTON_STYLE = new StyleFor("button", ComponentStyle.class);

        private StyleFor(String fieldName, Class implementingClass)
        {
            this.name = fieldName;
            this.implementingClass = implementingClass;
        }

        public String getKeyName()
        {
            // Appends a suffix to the base name, so "input-field" becomes the storage key
            // "input-field-style".
            return name + "-style";
        }

        public Class getImplementingClass()
        {
            return implementingClass;
        }

    }

    /**
     * Fixed set of seven restriction kinds. The private constructor limits the set to these
     * constants, which getModelRestrictionTypes collects by reflection.
     */
    public static class ModelRestrictionFor
    {
        private String name;

        public static final ModelRestrictionFor COMMON_MODEL_RESTRICTION = new ModelRestrictionFor("common");
        public static final ModelRestrictionFor TEXT_MODEL_RESTRICTION = new ModelRestrictionFor("text");
        public static final ModelRestrictionFor INPUT_FIELD_MODEL_RESTRICTION = new ModelRestrictionFor("input-field");
        public static final ModelRestrictionFor DECORATION_MODEL_RESTRICTION = new ModelRestrictionFor("decorations");
        public static final ModelRestrictionFor EXPRESSION_MODEL_RESTRICTION = new ModelRestrictionFor("expression");
        public static final ModelRestrictionFor BUTTON_MODEL_RESTRICTION = new ModelRestrictionFor("button");
        public static final ModelRestrictionFor TRANSFORMATION_MODEL_RESTRICTION = new ModelRestrictionFor("transformation");

        private ModelRestrictionFor(String name)
        {
            this.name = name;
        }

        public String getKeyName()
        {
            // Appends a suffix to the base name, so "decorations" becomes the storage key
            // "decorations-restriction".
            return name + "-restriction";
        }
    }
}
