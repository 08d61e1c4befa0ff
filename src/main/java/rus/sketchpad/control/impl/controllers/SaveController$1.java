/*
 * Accepts directories and files ending in .gmt or .gmt.gz, the sketchpad file types, and labels
 * them with a localized name followed by both patterns.
 */
package rus.sketchpad.control.impl.controllers;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import rus.sketchpad.global.SketchpadResources;

final class SaveController$1 extends FileFilter {
    public boolean accept(File f) {
        return f.isDirectory()
                || f.getName().endsWith("." + "gmt")
                || f.getName().endsWith("." + "gmt.gz");
    }

    public String getDescription() {
        return SketchpadResources.getString("global.application.filetypes")
                + " (*." + "gmt"
                + ", *." + "gmt.gz" + ")";
    }
}
