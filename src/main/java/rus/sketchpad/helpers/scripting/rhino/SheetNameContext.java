package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.scripting.INameContext;

/**
 * Names of a sheet script: the uids of the sheet's objects.
 */
public class SheetNameContext implements INameContext
{
    private final ISheet sheet;

    public SheetNameContext(ISheet sheet)
    {
        this.sheet = sheet;
    }

    public boolean isNameVisible(String name)
    {
        return sheet.isUidOccuped(name);
    }

    public Object resolveName(String name)
    {
        return sheet.getObjectByUid(name);
    }
}
