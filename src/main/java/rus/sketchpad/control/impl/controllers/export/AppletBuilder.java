/*
 * Publishes a workbook sheet as a web page that embeds an applet. It lays out an output folder and
 * can copy the files next to the HTML template, the applet jar and a screenshot into it. It then
 * fills placeholders in the template and saves the workbook in gmt form with a chosen command set.
 * The constructor builds two command trees: the commands available from the base configuration,
 * and the commands to export, layered over an optional user configuration. Callers set the folder,
 * template, jar and flags through the setters, edit the export trees, then call export.
 */
package rus.sketchpad.control.impl.controllers.export;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.dndtree.CommandInfo;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.ViewUtils;

public class AppletBuilder {

	private static final Log log = LogFactory.getLog(AppletBuilder.class);

	public static final String DEFAULT_APP_PATH = "./export_templates/mathkit-applet.jar";

	public static final String MESSAGE_EXPORT_IMAGE = "Export File As Applet";

	public static final String SCREENSHOT_IMAGE_FORMAT = "png";

	/**
	 * Base command configuration; userConfig and nestedConfig are layered on top of it.
	 */
	private CommandsConfig baseConfig;

	private final CommandsConfig userConfig;

	/**
	 * Starts from an empty commands element over userConfig. The export trees are built against
	 * it, and it generates the commands element saved with the workbook.
	 */
	private final CommandsConfig nestedConfig;

	/**
	 * Root of the available-commands tree, holding the base menu and toolbar nodes.
	 */
	private final CommandNode baseCommandsNode;

	private final CommandNode baseMenuNode;

	private final CommandNode baseToolbarsNode;

	/**
	 * Root of the exported-commands tree, holding menuNode and toolbarsNode.
	 */
	private final CommandNode commandsNode;

	private final CommandNode menuNode;

	private final CommandNode toolbarsNode;

	/**
	 * Copies of the export menu and toolbar trees as they were at construction, before any
	 * editing.
	 */
	private final CommandNode defaultMenuNode;

	private final CommandNode defaultToolbarsNode;

	private File projectFolder;

	private File templateFile;

	private File jarFile;

	/**
	 * Flags read by export: copyJar places the jar beside the page, copyNeighbors copies the
	 * template's sibling files, and createScreenshot captures an image of the sheet.
	 */
	private boolean copyJar;

	private boolean copyNeighbors;

	private boolean createScreenshot;

	public AppletBuilder(String rootText, String commandsRootText, Element userConfigElement /* nullable */) {
		this.baseConfig = new CommandsConfig(rootText, commandsRootText);
		this.baseCommandsNode = CommandNode.createFreeNode(new CommandInfo("Доступные команды", false, "root"));
		this.baseMenuNode = baseConfig.getMenuNode();
		this.baseToolbarsNode = baseConfig.getToolbarsNode();
		baseCommandsNode.add(baseMenuNode);
		baseCommandsNode.add(baseToolbarsNode);

		CommandNode userMenuNode;
		CommandNode userToolbarsNode;
		// Without a user element, the user layer is the base layer itself, so the export trees
		// start from the base menu and toolbars.
		if (userConfigElement != null) {
			this.userConfig = new CommandsConfig(userConfigElement, baseConfig);
			userMenuNode = userConfig.getMenuNode();
			userToolbarsNode = userConfig.getToolbarsNode();
		} else {
			this.userConfig = baseConfig;
			userMenuNode = baseMenuNode;
			userToolbarsNode = baseToolbarsNode;
		}

		this.nestedConfig = new CommandsConfig(new Element("commands"), userConfig);

		// The export nodes get their own cloned infos instead of sharing the user nodes' infos.
		this.menuNode = CommandNode.createNode((CommandInfo) userMenuNode.getInfo().clone(), nestedConfig);
		this.toolbarsNode = CommandNode.createNode((CommandInfo) userToolbarsNode.getInfo().clone(), nestedConfig);
		this.commandsNode = CommandNode.createFreeNode(new CommandInfo("Экспортируемые команды", false, "root"));
		commandsNode.add(menuNode);
		commandsNode.add(toolbarsNode);

		// Snapshots are taken only after the export nodes exist.
		this.defaultToolbarsNode = CommandNode.cloneNode(toolbarsNode);
		this.defaultMenuNode = CommandNode.cloneNode(menuNode);
	}

	public CommandsConfig getBaseConfig() {
		return baseConfig;
	}

	public CommandsConfig getNestedConfig() {
		return nestedConfig;
	}

	public CommandNode getBaseCommandsNode() {
		return baseCommandsNode;
	}

	public CommandNode getBaseMenuNode() {
		return baseMenuNode;
	}

	public CommandNode getBaseToolbarsNode() {
		return baseToolbarsNode;
	}

	public CommandNode getCommandsNode() {
		return commandsNode;
	}

	public CommandNode getMenuNode() {
		return menuNode;
	}

	public CommandNode getToolbarsNode() {
		return toolbarsNode;
	}

	public File getProjectFolder() {
		return projectFolder;
	}

	public File getTemplateFile() {
		return templateFile;
	}

	public File getJarFile() {
		return jarFile;
	}

	public CommandNode getDefaultMenuNode() {
		return defaultMenuNode;
	}

	public CommandNode getDefaultToolbarsNode() {
		return defaultToolbarsNode;
	}

	public boolean isCopyJar() {
		return copyJar;
	}

	public boolean isCopyNeighbors() {
		return copyNeighbors;
	}

	public void setCopyNeighbors(boolean copyNeighbors) {
		this.copyNeighbors = copyNeighbors;
	}

	public boolean isCreateScreenshot() {
		return createScreenshot;
	}

	public void setCreateScreenshot(boolean createScreenshot) {
		this.createScreenshot = createScreenshot;
	}

	public void setProjectFolder(File projectFolder) {
		this.projectFolder = projectFolder;
	}

	public void setTemplateFile(File templateFile) {
		this.templateFile = templateFile;
	}

	public void setJarFile(File jarFile) {
		this.jarFile = jarFile;
	}

	public void setCopyJar(boolean copyJar) {
		this.copyJar = copyJar;
	}

	/**
	 * 
	 * @param canvas
	 *            for screenshot
	 * @param sheet
	 *            сохраняемый лист
	 * @throws IOException
	 */
	public void export(final IViewCanvas canvas, ISheet sheet) throws IOException {
		Map<String, String> replaceMap = new HashMap<String, String>(8);
		File targetFolder = this.projectFolder;
		// The project folder must be set before export; a folder that cannot be created aborts
		// with an IOException.
		if (!targetFolder.exists()) {
			if (!targetFolder.mkdirs()) {
				throw new IOException(SketchpadResources.formatMessage("error.publish.cant-create-folder", targetFolder.getAbsolutePath()));
			}
		}
		// Names come from the folder name. For a folder named lesson, the page is
		// lesson/lesson.html, support files go in lesson/lesson_files, the construction is
		// lesson/lesson_files/lesson.gmt, and filesPath is ./lesson_files/, relative to the page.
		String baseName = targetFolder.getName();
		File targetHtmlFile = new File(targetFolder, baseName + "." + "html");
		File filesDir = new File(targetFolder, baseName + "_files");
		String filesPath = "./" + baseName + "_files" + "/";
		if (!filesDir.exists()) {
			if (!filesDir.mkdirs()) {
				throw new IOException(SketchpadResources.formatMessage("error.publish.cant-create-folder", filesDir.getAbsolutePath()));
			}
		}
		File targetGmtFile = new File(filesDir, baseName + "." + "gmt");
		FileResource outputResource = new FileResource(targetGmtFile);
		if (copyNeighbors) {
			try {
				// the template itself is not copied
				copyFileTree(templateFile.getParentFile(), targetFolder, new FileFilter() {
					public boolean accept(File pathname) {
						return templateFile.equals(pathname);
					}
				}, true);
			} catch (Exception e) {
				log.error("Error in copy neighbours", e);
				throw new IOException(SketchpadResources.formatMessage("error.copy-to-folder", new Object[] { targetHtmlFile.getParentFile(), targetFolder.getAbsolutePath(),
						GuiUtils.getRootCause(e) }));
			}
		}
		// The jar is copied into the files folder under a fixed name, and the placeholders point
		// at that page-relative copy.
		if (isCopyJar()) {
			replaceMap.put("APPLET_JAR_DIR", filesPath);
			replaceMap.put("APPLET_JAR_NAME", "mathkit-applet.jar");
			File targetJarFile = new File(filesDir, "mathkit-applet.jar");
			try {
				Commons.createFileRecursive(targetJarFile);
				OutputStream outputStream = new FileOutputStream(targetJarFile);
				try {
					InputStream inputStream = new FileInputStream(jarFile);
					try {
						Commons.copy(inputStream, outputStream);
					} finally {
						inputStream.close();
					}
				} finally {
					outputStream.close();
				}
			} catch (IOException e) {
				log.error("Error in output", e);
				throw new IOException(SketchpadResources.formatMessage("error.publish.cant-copy-applet", jarFile.getAbsolutePath(), targetJarFile.getAbsolutePath()));
			}
			replaceMap.put("APPLET_JAR_PATH", filesPath + "mathkit-applet.jar");
		} else {
			// Without copying, the placeholders point at the jar where it is, using its path as
			// given.
			replaceMap.put("APPLET_JAR_PATH", jarFile.getPath());
			replaceMap.put("APPLET_JAR_NAME", jarFile.getName());
			replaceMap.put("APPLET_JAR_DIR", jarFile.getParent());
		}
		if (createScreenshot) {
			// The sheet is captured with an offset of 10 passed to captureScreen. The file lands
			// at lesson/./lesson_files/screenshot.png, while SCREENSHOT_PATH keeps the
			// page-relative form.
			int offset = 10;
			BufferedImage image = ViewUtils.captureScreen(canvas, sheet, offset);
			String screenshotPath = filesPath + "screenshot." + SCREENSHOT_IMAGE_FORMAT;
			File imageFile = new File(targetFolder, screenshotPath);
			try {
				ImageIO.write(image, SCREENSHOT_IMAGE_FORMAT, imageFile);
			} catch (IOException e) {
				log.error("Error in output image", e);
				throw new IOException(SketchpadResources.formatMessage("error.writing-file", imageFile.getAbsolutePath(), GuiUtils.getRootCause(e)));
			}
			replaceMap.put("SCREENSHOT_PATH", screenshotPath);
		}
		replaceMap.put("CONSTRUCTION_PATH", filesPath + baseName + "." + "gmt");
		// The template is read as UTF-8. Any failure while filling or writing it is reported as an
		// unreadable template.
		InputStream inputStream = new FileInputStream(templateFile);
		try {
			writeHtmlTemplate(targetHtmlFile, new InputStreamReader(inputStream, "UTF-8"), replaceMap);
		} catch (Exception e) {
			log.error("Error in output", e);
			throw new IOException(SketchpadResources.formatMessage("error.publish.cant-read-template", this.templateFile.getAbsolutePath()));
		} finally {
			inputStream.close();
		}
		// The commands element comes from the current export trees, so edits made to menuNode and
		// toolbarsNode before export decide the saved command set.
		Element commandsElement = nestedConfig.generateCommandsElement(this.menuNode, this.toolbarsNode);
		saveGMT(sheet.getWorkbook(), outputResource, commandsElement);
	}

	/**
	 * Записывает в outputFile шаблон, подставив вместо ${key} значения из <code>replaceMap</code>
	 * @param outputFile
	 * @param templateReader
	 * @param replaceMap
	 */
	@SneakyThrows
	private static void writeHtmlTemplate(File outputFile, Reader templateReader, Map<String, String> replaceMap) {
		// Loads the whole template, then replaces every ${KEY} occurrence for each map entry. For
		// example, ${APPLET_JAR_PATH} becomes ./lesson_files/mathkit-applet.jar. Placeholders
		// without a map entry stay in the output unchanged.
		try {
			String htmlSource = Commons.readStreamFully(templateReader);
			for (Map.Entry<String, String> entry : replaceMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// quoteReplacement keeps $ and backslashes in values, such as Windows paths,
				// literal instead of reading them as group references. The key goes into the
				// pattern as is.
				htmlSource = htmlSource.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(value));
			}
			OutputStream outputStream = new FileOutputStream(outputFile);
			try {
				Writer writer = new OutputStreamWriter(outputStream, "UTF-8");
				try {
					writer.write(htmlSource);
				} finally {
					writer.close();
				}
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			log.error("Error htmlSource output", e);
			// Every failure becomes the generic wrong-template message. SneakyThrows lets this
			// checked Exception leave without a throws clause.
			throw new Exception(SketchpadResources.getString("error.publish.wrong-template"));
		}
	}

	/**
	 * С помощью <code>newExportCommands</code> сохраняет gmt-файл (после сохранения элемент команд будет восстановлен)
	 * @param workbook
	 * @param outputResource
	 * @param newExportCommands
	 */
	@SneakyThrows
	private static void saveGMT(IWorkbook workbook, IResource outputResource, Element newExportCommands) {
		// Swaps in the export command set only for the save. After a successful save, it puts back
		// both the commands element and the source recorded beforehand, so the open workbook keeps
		// its own command set and source.
		Element oldCommands = workbook.getCommandsElement();
		IResource oldSource = workbook.getSource();
		workbook.setCommandsElement(newExportCommands);
		try {
			workbook.save(outputResource);
		} catch (Exception e) {
			log.error("Error in output", e);
			throw new Exception(SketchpadResources.formatMessage("error.saving-file", outputResource, GuiUtils.getRootCause(e)));
		}
		workbook.setCommandsElement(oldCommands);
		workbook.setSource(oldSource);
	}

	/**
	 * <b>Copy a directory tree over another</b><br />
	 * Copies a directory along with its contents.
	 * 
	 * @param srcFolder
	 *            the source directory
	 * @param destFolder
	 *            the destination directory, does not need to exists upfront
	 * @param filter
	 *            files accepted by this filter are skipped
	 * @param recursive
	 *            if <code>true</code> then the subdirectories are copied
	 *            recursively, otherwise only the files in the current directory
	 *            are copied
	 */
	private static void copyFileTree(File srcFolder, File destFolder, final FileFilter filter, boolean recursive) throws IOException {
		// These preconditions are checked only when assertions are enabled.
		assert srcFolder.exists() : "srcFolder must exists!!!";
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		assert srcFolder.isDirectory() : "srcFolder must be directory!!!";
		assert destFolder.isDirectory() : "destFolder must be directory!!!";
		// Inverts the caller's filter: entries it accepts are left out of the listing.
		File[] entries = srcFolder.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if (filter.accept(pathname)) {
					return false;
				} else {
					return true;
				}
			}
		});
		// read all files in source directory and copy
		for (int i = 0; i < entries.length; i++) {
			File sourceFile = entries[i];
			File targetFile = new File(destFolder, sourceFile.getName());
			// Subdirectories are copied only when recursive is true; otherwise they are skipped,
			// because the branch below handles only plain files.
			if (sourceFile.isDirectory() && recursive) {
				// do recursive copy
				copyFileTree(sourceFile, targetFile, filter, recursive);
			}
			if (sourceFile.isFile()) {
				// do copy of file only
				Commons.copyFile(sourceFile, targetFile);
			}
		}
	}
}
