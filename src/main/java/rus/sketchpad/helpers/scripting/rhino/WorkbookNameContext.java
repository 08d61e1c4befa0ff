package rus.sketchpad.helpers.scripting.rhino;

import java.util.Iterator;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.helpers.scripting.INameContext;

/**
 * Names of the workbook script: the names of the workbook's sheets.
 */
public class WorkbookNameContext implements INameContext
{
    private final IWorkbook workbook;

    public WorkbookNameContext(IWorkbook workbook)
    {
        this.workbook = workbook;
    }

    public boolean isNameVisible(String name)
    {
        return resolveName(name) != null;
    }

    public Object resolveName(String name)
    {
        for (Iterator i = workbook.getSheets().iterator(); i.hasNext();)
        {
            ISheet sheet = (ISheet) i.next();
            if (name.equals(sheet.getName()))
            {
                return sheet;
            }
        }
        return null;
    }
}
