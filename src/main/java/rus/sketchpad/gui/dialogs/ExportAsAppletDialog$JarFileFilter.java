/*
 * File filter that accepts directories, so the chooser can browse into them, and files whose names
 * end in ".jar", matched case-sensitively; its description comes from resources.
 */
package rus.sketchpad.gui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import rus.sketchpad.global.SketchpadResources;

final class ExportAsAppletDialog$JarFileFilter extends FileFilter {
    public boolean accept(File f) {
        return f.isDirectory()
                || f.getName().endsWith(".jar");
    }

    public String getDescription() {
        return SketchpadResources.getString("controllers.export-as-applet.filter.jar");
    }
}
