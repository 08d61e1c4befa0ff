/*
 * Opens a construction file into the workbook. If the workbook is modified, it first asks whether
 * to save. On yes it runs the save controller through the dispatcher, and it aborts on cancel, on
 * a closed dialog, or when the workbook is still modified after saving. It then stops the
 * dispatcher timer's tasks and shows a file chooser starting in the folder remembered in global
 * settings. It stores the chosen file's folder back and loads the file, wrapping it in a
 * ZipResource when the name ends in ".gz". Any exception is logged and reported with its root
 * cause.
 */
package rus.sketchpad.control.impl.controllers;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.helpers.io.ZipResource;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.view.ViewHelpers;

public class LoadController extends AbstractActionController {
	
	private final static Log LOG = LogFactory.getLog(LoadController.class);
	
	public final static String TYPE_ID 				= "open";
	public final static String SaveController_SAVE_ID			= "save";
	public final static String SaveController_TYPE_ID			= SaveController_SAVE_ID;
	public final static String LAST_FOLDER_KEY 		= "last_open_folder";
	public final static String EXTENSION_GZ 		= "gz";
	public final static String EXTENSION_1CMK 		= "1cmk";
	public final static String EXTENSION_XML 		= "xml";
	public final static String EXTENSION_GMT 		= "gmt";
	public final static String EXTENSION_GMT_GZ 	= EXTENSION_GMT + "." + EXTENSION_GZ;
	/**
	 * Directories are accepted so the user can navigate. Names are matched by case-sensitive
	 * suffix, so "a.GMT" is hidden unless the accept-all filter is chosen.
	 */
	public final static FileFilter FILE_FILTER = new FileFilter() {
		public boolean accept(File f) {
			return f.isDirectory() || 
					f.getName().endsWith(".gmt") || 
					f.getName().endsWith(".xml") ||
					f.getName().endsWith(".1cmk") || 
					f.getName().endsWith(".gmt.gz") ||
					f.getName().endsWith(".1cmk.gz");
		}
		public String getDescription() {
			return "Sketchpad files (*.gmt, *.xml, *.1cmk, *.gmt.gz, *.1cmk.gz )";
		}
	};
	
	public LoadController() {
		super(TYPE_ID);
	}

	public void execute(ActionControllerEvent event) {
		// Declared outside the try so the error message can name the resource. It is still null
		// when the failure happens before a file is chosen.
		FileResource fr = null;
		try { 
			final IWorkbook workbook = getWorkbook(); 
			if (workbook.isModified()) {
				final int answer = ViewHelpers.showConfirmYesNoCancelDialog(GuiUtils.getRootFrame(), SketchpadResources.getString("gui.warning.maybesave"));
				if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
					return;
				}
				if (answer == JOptionPane.YES_OPTION) {
					getActionDispatcher().invokeActionController(new ActionControllerEvent(null, SaveController.TYPE_ID, SaveController.SAVE_ID));
					// If the workbook is still modified after the save attempt, loading stops here
					// rather than discarding unsaved changes.
					if (workbook.isModified()) {
						return;
					}
				}
			}
			// Timer tasks are stopped before the chooser opens, so they stay stopped even when the
			// user then cancels the dialog.
			getActionDispatcher().getTimer().stopAllTasks();
			final ILoadNode load = getApplication().getGlobalSettings().getLoadNode();
			final IStoreNode store = getApplication().getGlobalSettings().getStoreNode();			
			
			final JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setAcceptAllFileFilterUsed(true);
			fileChooser.setFileFilter(FILE_FILTER);
			final String lastOpenFolderValue = load.subNode(LAST_FOLDER_KEY).getString(null);
			// When no folder was stored, the lookup yields null and the chooser keeps its default
			// directory.
			if (lastOpenFolderValue != null) {				
				fileChooser.setCurrentDirectory(new File(lastOpenFolderValue));
			}
			if (fileChooser.showOpenDialog(GuiUtils.getRootFrame()) == JFileChooser.APPROVE_OPTION) {
				final File f = fileChooser.getSelectedFile();
				final File pf =	f.getParentFile();
				// The folder is written and flushed before loading, so it is remembered even if
				// the load then fails.
				store.subNode(LAST_FOLDER_KEY).put(pf.getAbsolutePath());
				getApplication().getGlobalSettings().flush();
				
				fr = new FileResource(f);
				// Only the final suffix decides. "x.gmt.gz" and "x.1cmk.gz" go through
				// ZipResource, and every other name is loaded as is.
				if (f.getName().endsWith("." + EXTENSION_GZ)) {
					getWorkbook().load(new ZipResource(fr));
				} else {
					getWorkbook().load(fr);
				}
				getViewCanvas().queueRepaint();
			}
		} catch (Exception e) {			
			LOG.error("Loading error", e);
			ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.loading-construction", fr, GuiUtils.getRootCause(e)));
		}
	}
}
