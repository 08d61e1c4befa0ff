/*
 * Saves the workbook either to its current source or to a file the user picks. The hint passed to
 * execute chooses between the two commands made in initializeActionCommand. A plain save with no
 * source falls back to the file dialog. The controller listens for workbook changes, so the plain
 * save command is enabled only while the workbook is modified. The folder of the last chosen file
 * is kept in global settings, and files ending in .gmt.gz are wrapped in a ZipResource.
 */
package rus.sketchpad.control.impl.controllers;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbookChangeListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.helpers.io.ZipResource;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.Settings;
import rus.sketchpad.view.ViewHelpers;

public class SaveController extends AbstractActionController implements IWorkbookChangeListener {
    private final static Log LOG = LogFactory.getLog(SaveController.class);

    /**
     * TYPE_ID and SAVE_ID share the value "save": the first names the controller, the second is
     * the hint that execute compares.
     */
    public static final String TYPE_ID = "save";
    public static final String SAVE_ID = "save";
    public static final String SAVE_AS_ID = "save-as";
    /**
     * Settings key under which the last save folder is stored, and from which the next dialog's
     * start folder is read.
     */
    public final static String LAST_FOLDER_KEY = "last_save_folder";

    /**
     * Filter that the save dialog preselects; the accept-all filter stays available beside it.
     */
    public static final FileFilter FILE_FILTER = new SaveController$1();

    private ActionCommand saveCommand;
    private ActionCommand saveAsCommand;

    public SaveController() {
        super(TYPE_ID);
    }


    public void initialize(IApplicationGlobal application) {
        super.initialize(application);
        getWorkbook().addWorkbookChangeListener(this);
        // Sets the save command's state at once, before any change event has arrived.
        updateUI();
    }

    protected void initializeActionCommand() {
        // Each command carries its own id as its hint, and execute uses that hint to tell save
        // from save-as.
        saveCommand = SimpleActionCommand.createCommand(getActionDispatcher(), SAVE_ID, TYPE_ID, SAVE_ID);
        saveAsCommand = SimpleActionCommand.createCommand(getActionDispatcher(), SAVE_AS_ID, TYPE_ID, SAVE_AS_ID);
    }

    public void dataChanged() {
        updateUI();
    }

    public void guiReconfigured() {

    }

    /**
     * Only plain save is toggled here; saveAsCommand is never touched, so its state does not
     * follow the modified flag.
     */
    private void updateUI() {
        saveCommand.setEnabled(getWorkbook().isModified());
    }

    public void execute(ActionControllerEvent e) {
        IResource resource = null;
        try {
            // Save starts from the workbook's current source; save-as starts from null so that the
            // dialog always opens.
            if (SAVE_ID.equals(e.getHint())) {
                resource = getWorkbook().getSource();
            } else if (SAVE_AS_ID.equals(e.getHint())) {
                resource = null;
            } else {
                throw new IllegalArgumentException("Can't recognize hint " + e.getHint());
            }
            // A null source here also covers a workbook that has never been saved, which turns a
            // plain save into a save-as.
            if (resource == null) {
                resource = queryUserForFile(getApplication());
            }
            // Null means the user dismissed the dialog, so nothing is saved and no error is shown.
            if (resource == null) {
                return;
            }
            getWorkbook().save(resource);
            // Re-reads the modified flag after saving, so the save command's state reflects
            // whatever save left behind.
            updateUI();
        } catch (Exception e1) {
            LOG.error("Error in output", e1);
            ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.saving-file",
                    resource, GuiUtils.getRootCause(e1)));
        }
    }

    /**
     * Returns null if the user cancels the dialog; otherwise returns a resource for the chosen
     * file, after remembering that file's folder.
     */
    private static IResource queryUserForFile(IApplicationGlobal application) {
        final Settings settings = application.getGlobalSettings();
        final IStoreNode storeNode = settings.getStoreNode();
        ILoadNode loadNode = settings.getLoadNode();
        final JFileChooser fc = new JFileChooser();
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setAcceptAllFileFilterUsed(true);
        fc.setFileFilter(FILE_FILTER);
        // Starts the dialog in the previously remembered folder when one is stored.
        String s = loadNode.subNode(LAST_FOLDER_KEY).getString(null);
        if (s != null) {
            fc.setCurrentDirectory(new File(s));
        }
        File selectedFile = null;
        // ask again while the user refuses to overwrite an existing file
        for (;;) {
            if (fc.showSaveDialog(GuiUtils.getRootFrame()) == JFileChooser.APPROVE_OPTION) {
                selectedFile = fc.getSelectedFile();
                selectedFile = appendOmittedExtension(selectedFile);
                // Only an explicit cancel in the overwrite prompt reopens the dialog; any other
                // answer keeps the existing file as the target.
                if (selectedFile.exists()) {
                    final int i = ViewHelpers.showConfirmOkCancelDialog(GuiUtils.getRootFrame(), SketchpadResources.getString("gui.warning.overwritefile"));
                    if (i == JOptionPane.CANCEL_OPTION) {
                        continue;
                    }
                }
            } else {
                return null;
            }
            break;
        }
        // Stores the chosen file's parent folder and flushes the settings right away.
        storeNode.subNode(LAST_FOLDER_KEY).put(selectedFile.getParentFile().getAbsolutePath());
        settings.flush();
        final FileResource resource = new FileResource(selectedFile);
        // Only names ending in .gmt.gz get the ZipResource wrapper; .gmt, .xml and other names
        // stay a plain FileResource.
        if (selectedFile.getName().endsWith(".gmt.gz")) {
            return new ZipResource(resource);
        }
        return resource;
    }

    /**
     * Passes the three accepted extensions, with gmt as the default, to
     * Commons.appendOmittedExtension; queryUserForFile runs the chosen file through this before
     * the exists check.
     */
    public static File appendOmittedExtension(File selectedFile) {
        return Commons.appendOmittedExtension(selectedFile,
                new String[]{"gmt",
                        "gmt.gz",
                        "xml"},
                "gmt");
    }
}
