/*
 * Opens the properties editor for a workbook by giving it a bean resolver over a small wrapper
 * instead of the workbook itself. The editor therefore sees the wrapper as its bean, and the
 * wrapper's one getter reads the workbook's scripting context each time it is called.
 */
package rus.sketchpad.gui.dialogs;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.binding.BeanResolver;
import rus.sketchpad.view.IViewCanvas;

public class WorkbookDialog extends PropertiesEditorDialog {

    private static final Log log = LogFactory.getLog(WorkbookDialog.class);
    
    public WorkbookDialog(ISheet sheet, IViewCanvas canvas, IWorkbook book) {
        super(sheet, canvas, new BeanResolver(new objectWrapper(book)));
    }

    /**
     * Exposes the workbook's scripting context as a bean property for editing.
     */
    public static class objectWrapper {

        private final IWorkbook workbook;

        public objectWrapper(IWorkbook book) {
            workbook = book;
        }

        public Object getScriptingContext() {
            return workbook.getScriptingContext();
        }

        public String toString() {
            // Returns the localized settings-dialog title, so wherever the wrapper is shown as a
            // string it reads as that title rather than a class name.
            return SketchpadResources.getString("gui.settings.dialog.title");
        }
    }

}
