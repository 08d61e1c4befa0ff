/*
 * Copies the application's global settings between the preferences store and a file, either
 * through two GUI commands or from the command line. Export reads the preferences into an
 * IStorageNode with PreferencesSerializer and writes that node to the chosen file with
 * ResourceSerializer. Import runs the same pair in reverse and then refreshes the in-memory
 * Settings. In the GUI path, Settings are flushed first, so pending changes reach the store before
 * it is read or overwritten.
 */
package rus.sketchpad.control.impl.controllers;

import java.io.File;

import javax.swing.JFileChooser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.Settings;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.PreferencesSerializer;
import rus.sketchpad.storage.impl.ResourceSerializer;
import rus.sketchpad.view.ViewHelpers;

public class SettingsExportImportController extends AbstractActionController {
  private static final Log log = LogFactory.getLog(SettingsExportImportController.class);

  public final static String TYPE_ID = "settings-export-import";
  public static final String EXPORT_HINT = "export-settings";
  public static final String IMPORT_HINT = "import-settings";

  public SettingsExportImportController() {
    super(TYPE_ID);
  }

  protected void initializeActionCommand() {
    // The created commands are not kept. execute distinguishes them only by their hint.
    SimpleActionCommand.createCommand(getActionDispatcher(), EXPORT_HINT, getTypeID(), EXPORT_HINT);
    SimpleActionCommand.createCommand(getActionDispatcher(), IMPORT_HINT, getTypeID(), IMPORT_HINT);
  }

  public void execute(ActionControllerEvent e) {
    Object o = e.getHint();
    Settings settings = getApplication().getGlobalSettings();
    // The flush happens for every hint, even when the chooser is later cancelled or the hint is
    // rejected.
    settings.flush();
    if (EXPORT_HINT.equals(o)) {

      final JFileChooser fc = new JFileChooser();
      fc.setDialogType(JFileChooser.SAVE_DIALOG);
      fc.setAcceptAllFileFilterUsed(true);

      int returnVal = fc.showSaveDialog(GuiUtils.getRootFrame());
      // Cancelling or closing the chooser leaves both the store and the file untouched.
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        try {
          IStorageNode node = new PreferencesSerializer().deserialize();
          new ResourceSerializer(new FileResource(file)).serialize(node);
        } catch (Exception ex) {
          log.error("Error in export settings", ex);
          ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.settings-export", GuiUtils.getRootCause(ex)));
        }
      }
    } else if (IMPORT_HINT.equals(o)) {
      final JFileChooser fc = new JFileChooser();
      fc.setDialogType(JFileChooser.OPEN_DIALOG);
      fc.setAcceptAllFileFilterUsed(true);

      int returnVal = fc.showOpenDialog(GuiUtils.getRootFrame());
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        try {
          IStorageNode node = new ResourceSerializer(new FileResource(file)).deserialize();
          new PreferencesSerializer().serialize(node);
          // Reloads the in-memory settings from the store just written, so the imported values
          // take effect.
          settings.refresh();
        } catch (Exception ex) {
          log.error("Error in export settings", ex);
          ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.settings-import", GuiUtils.getRootCause(ex)));
        }
      }
    } else {
      // Any other hint is thrown as an error, unlike I/O failures, which are reported in a dialog.
      throw new IllegalArgumentException("Illegal hint:" + o);
    }
  }

  /**
   * Command-line variant where args[0] is -export or -import and args[1] is the file path. With
   * fewer than two arguments or an unknown flag it only prints usage. StorageException propagates
   * out, and no Settings flush or refresh takes place.
   */
  public static void main(String[] args) throws StorageException {

    if (args.length < 2) {
      System.out.println("usage:java class-name -export/import <settings-file>");
      return;
    }
    String file = args[1];
    String key = args[0];

    if ("-export".equals(key)) {
      IStorageNode node = new PreferencesSerializer().deserialize();
      new ResourceSerializer(new FileResource(file)).serialize(node);
      System.out.println("export completed");
    } else if ("-import".equals(key)) {
      IStorageNode node = new ResourceSerializer(new FileResource(file)).deserialize();
      new PreferencesSerializer().serialize(node);
      System.out.println("import completed");
    } else {
      System.out.println("usage:java class-name -export/import <settings-file>");
    }
  }
}
