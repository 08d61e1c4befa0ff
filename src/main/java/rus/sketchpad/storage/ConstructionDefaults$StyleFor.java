package rus.sketchpad.storage;

import rus.sketchpad.view.styles.AngleStyle;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.CurveStyle;
import rus.sketchpad.view.styles.FilledStyle;
import rus.sketchpad.view.styles.LabelStyle;
import rus.sketchpad.view.styles.PointStyle;

public class ConstructionDefaults$StyleFor
{
    private String name;
    private Class implementingClass;

    public static final ConstructionDefaults$StyleFor POINT_STYLE = new ConstructionDefaults$StyleFor("point", PointStyle.class);
    public static final ConstructionDefaults$StyleFor CURVE_STYLE = new ConstructionDefaults$StyleFor("curve", CurveStyle.class);
    public static final ConstructionDefaults$StyleFor ANGLE_STYLE = new ConstructionDefaults$StyleFor("angle", AngleStyle.class);
    public static final ConstructionDefaults$StyleFor FILLED_STYLE = new ConstructionDefaults$StyleFor("filled", FilledStyle.class);
    public static final ConstructionDefaults$StyleFor LABEL_STYLE = new ConstructionDefaults$StyleFor("label", LabelStyle.class);
    public static final ConstructionDefaults$StyleFor TEXT_STYLE = new ConstructionDefaults$StyleFor("text", ComponentStyle.class);
    public static final ConstructionDefaults$StyleFor EXPRESSION_STYLE = new ConstructionDefaults$StyleFor("expression", ComponentStyle.class);
    public static final ConstructionDefaults$StyleFor INPUT_FIELD_STYLE = new ConstructionDefaults$StyleFor("input-field", ComponentStyle.class);
    public static final ConstructionDefaults$StyleFor TRANSFORMATION_STYLE = new ConstructionDefaults$StyleFor("transformation", ComponentStyle.class);
    public static final ConstructionDefaults$StyleFor BUTTON_STYLE = new ConstructionDefaults$StyleFor("button", ComponentStyle.class);

    private ConstructionDefaults$StyleFor(String fieldName, Class implementingClass)
    {
        this.name = fieldName;
        this.implementingClass = implementingClass;
    }

    public String getKeyName()
    {
        return name + "-style";
    }

    public Class getImplementingClass()
    {
        return implementingClass;
    }

}
