package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.global.IWorkbook;

/**
 * Names of the workbook script: none, as nothing reads the workbook script's dependencies.
 */
public class WorkbookNameContext extends EmptyNameContext
{
    public WorkbookNameContext(IWorkbook workbook)
    {
    }
}
