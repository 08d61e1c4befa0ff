/*
 * File filter that accepts directories and files whose names end in ".htm" or ".html", matched
 * case-sensitively, with a description read from resources.
 */
package rus.sketchpad.gui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import rus.sketchpad.global.SketchpadResources;

final class ExportAsAppletDialog$TemplateFileFilter extends FileFilter {
    public boolean accept(File f) {
        return f.isDirectory()
                || f.getName().endsWith(".htm")
                || f.getName().endsWith(".html");
    }

    public String getDescription() {
        return SketchpadResources.getString("controllers.export-as-applet.filter.template");
    }
}
