package rus.sketchpad.storage;

public class ConstructionDefaults$ModelRestrictionFor
{
    private String name;

    public static final ConstructionDefaults$ModelRestrictionFor COMMON_MODEL_RESTRICTION = new ConstructionDefaults$ModelRestrictionFor("common");
    public static final ConstructionDefaults$ModelRestrictionFor TEXT_MODEL_RESTRICTION = new ConstructionDefaults$ModelRestrictionFor("text");
    public static final ConstructionDefaults$ModelRestrictionFor INPUT_FIELD_MODEL_RESTRICTION = new ConstructionDefaults$ModelRestrictionFor("input-field");
    public static final ConstructionDefaults$ModelRestrictionFor DECORATION_MODEL_RESTRICTION = new ConstructionDefaults$ModelRestrictionFor("decorations");
    public static final ConstructionDefaults$ModelRestrictionFor EXPRESSION_MODEL_RESTRICTION = new ConstructionDefaults$ModelRestrictionFor("expression");
    public static final ConstructionDefaults$ModelRestrictionFor BUTTON_MODEL_RESTRICTION = new ConstructionDefaults$ModelRestrictionFor("button");
    public static final ConstructionDefaults$ModelRestrictionFor TRANSFORMATION_MODEL_RESTRICTION = new ConstructionDefaults$ModelRestrictionFor("transformation");

    private ConstructionDefaults$ModelRestrictionFor(String name)
    {
        this.name = name;
    }

    public String getKeyName()
    {
        return name + "-restriction";
    }
}
