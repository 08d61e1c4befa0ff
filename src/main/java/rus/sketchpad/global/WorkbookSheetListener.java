/*
 * Forwards every sheet callback to setModified(true) on its workbook. It keeps no per-sheet state,
 * so one instance serves all sheets, and repeated edits notify only once because setModified fires
 * on transitions only.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObject;

/**
 * Implementation of ISheetListener, for internal use
 *
 */
final class WorkbookSheetListener implements ISheetListener
{
    private final Workbook workbook;
    
    WorkbookSheetListener(Workbook workbook)
    {
        this.workbook = workbook;
    }
    
    public void objectAdded(ICanvasObject object)
    {
        workbook.setModified(true);
    }
    
    public void objectRemoved(ICanvasObject object)
    {
        workbook.setModified(true);
    }

    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid)
    {
        workbook.setModified(true);
    }
    
    public void objectChanged(ICanvasObject object)
    {
        workbook.setModified(true);
    }
    
    public void sheetDataChanged()
    {
        workbook.setModified(true);
    }
    
    public void sheetSizeChanged()
    {
        workbook.setModified(true);
    }
    
}
