/*
 * Connects a workbook to the main panel. It merges command XML into the command manager, keeps one
 * view canvas per sheet and attaches the active sheet's canvas to the canvas panel. It also keeps
 * the frame title and status displays current. The constructor loads commands, registers the
 * listener objects on the workbook and then attaches the GUI, which builds the canvases and sets
 * the title. Later workbook events reach prepareCanvas, updateActiveSheet, updateTitle and
 * rebuildGui through those listeners.
 */
package rus.sketchpad.global;

import java.awt.Frame;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.RootPaneContainer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.SketchpadCanvas;
import rus.sketchpad.gui.SketchpadMainPanel;
import rus.sketchpad.gui.components.StatusMessagesGlassPane;
import rus.sketchpad.helpers.IResource;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.ViewUtils;
import rus.sketchpad.view.impl.ViewCanvas;

public final class ViewManager implements IViewManager {

	private static final Log log = LogFactory.getLog(ViewManager.class);
	
	/**
	 * Attribute read from the workbook's commands element in rebuildGui to pick the default
	 * command; "single-selection" is used when it is absent.
	 */
	public static final String DEFAULT_COMMAND_ID = "default-command-id";

	final IWorkbook workbook;

	private SketchpadMainPanel mainPanel;
	private SketchpadCanvas canvasPanel;
        private final ViewManager$workbookListener workbookListener = new ViewManager$workbookListener(this);
        private final ViewManager$hierarchyListener hierarchyListener = new ViewManager$hierarchyListener(this);

	/**
	 * Sheets are keyed by reference, so each sheet object gets its own canvas even if two sheets
	 * compare equal.
	 */
	private final Map canvases = new IdentityHashMap(12);
	private IViewCanvas activeCanvas;

	private CommandManager commandManager;
	private Document commandConfig;

	/**
	 * Last coordinates sent to the panel; showCoords skips a call that repeats them, including a
	 * first call at (-1, -1).
	 */
	private transient double coordX = -1, coordY = -1;

	boolean modified;
	private final boolean readOnly;
	private final boolean statusMessages;
	private StatusMessagesGlassPane statusGlassPane;

	/**
	 * Same key that ViewManager$PinMenuItemsFactory sets on check-box items.
	 */
	public static final String CLIENT_PROPERTY_PINNING_BEHAVIOUR = "pinning-behaviour";


	public ViewManager(
		final IWorkbook workbook,
		final CommandManager commandManager,
		final String baseCommandsResource,
		final String extraCommandsResource,
		final SketchpadMainPanel mainPanel,
		final boolean readOnly,
		final boolean statusMessages) throws IOException, JDOMException
	{
		this.commandManager = commandManager;
		// The merged config is kept so rebuildGui can merge it again with the workbook's own
		// commands.
		commandConfig = generateCommandManagerConfig(baseCommandsResource, extraCommandsResource);
		org.w3c.dom.Document domDoc = new DOMOutputter().output(commandConfig);
		this.commandManager.load(domDoc);

		this.workbook = workbook;
		workbook.addWorkbookSheetsListener(workbookListener);
		workbook.addWorkbookChangeListener(workbookListener);
		modified = workbook.isModified();
		this.statusMessages = statusMessages;
		this.readOnly = readOnly;

		// Runs last because prepareCanvas needs readOnly, and updateTitle needs modified.
		attachGUI(mainPanel);
	}

	public static Document generateCommandManagerConfig(
		final String baseCommandsResource,
		final String extraCommandsResource) throws IOException, JDOMException
	{
		// The extra resource is resolved relative to SketchpadResources, like the base resource in
		// the other overload.
		return generateCommandManagerConfig(baseCommandsResource, new SAXBuilder().build(
			SketchpadResources.class.getResource(extraCommandsResource)).getRootElement());
	}

	public static Document generateCommandManagerConfig(
		final String baseCommandsResource,
		final Element commandsElement) throws IOException, JDOMException
	{
		final org.jdom.Document baseDoc = new SAXBuilder().build(
			SketchpadResources.class.
			getResource(baseCommandsResource));

		org.jdom.Document configDoc = new org.jdom.Document();

		Element resultRoot = new Element("commands");
		resultRoot.setAttribute("version", "1.1.0");
		
		// Children are copied to arrays first because detach removes each one from its parent's
		// live child list. commandsElement is therefore left without its children.
		final Content[] baseElems = (Content[]) baseDoc.getRootElement().getChildren().toArray(new Content[0]);
		final Content[] extraElems = (Content[]) commandsElement.getChildren().toArray(new Content[0]);
		// Base commands come first, then extras, each in document order, under a new "commands"
		// root.
		for (int i = 0; i < baseElems.length; ++i) {
			resultRoot.addContent(baseElems[i].detach());
		}
		for (int i = 0; i < extraElems.length; ++i) {
			resultRoot.addContent(extraElems[i].detach());
		}

		configDoc.setRootElement(resultRoot);
		
		return configDoc;
	}

	private void attachGUI(final SketchpadMainPanel mainPanel) {
		this.mainPanel = mainPanel;
		this.mainPanel.addHierarchyListener(hierarchyListener);
		this.mainPanel.setCommandManager(commandManager);
		canvasPanel = this.mainPanel.getCanvasPanel();

		prepareCanvas();
		updateTitle(workbook.getSource(), modified);

		// The glass pane exists only when statusMessages is true; showStatus checks the same flag
		// before using it.
		if (statusMessages) {
			statusGlassPane = new StatusMessagesGlassPane(canvasPanel);
		}
	}

	public IWorkbook getWorkbook() {
		return workbook;
	}

	public IViewCanvas getViewCanvas() {
		return activeCanvas;
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public void showStatus(final String message) {
		mainPanel.showStatus(message);
		if (statusMessages) {
			statusGlassPane.showMessage(message);
		}
	}

	public void showCoords(final double x, final double y) {
		if (x != coordX || y != coordY) {
			coordX = x;
			coordY = y;
			mainPanel.showCoords(x, y);
		}
	}

	/**
	 * Rebuilds the command manager from the saved config plus the workbook's commands element, and
	 * wraps any failure in a RuntimeException. Controllers are rebound before the menus are
	 * rebuilt. The menus are rebuilt only when the panel sits in a root pane container.
	 */
	void rebuildGui() {
		final Element commandsElement = workbook.getCommandsElement();

		try {
			commandManager = ViewUtils.createCommandManager(commandConfig.getRootElement(), commandsElement, commandManager);
			// Makes check-box menu items built afterwards carry the pinning property.
			commandManager.setMenuFactory(ViewManager$PinMenuItemsFactory.INSTANCE);
		} catch (Exception e) {
			log.error("Error in loading commands", e);
			throw new RuntimeException("Error in loading commands", e);
		}

		workbook.getApplication().getActionDispatcher().rebindControllers();

		final RootPaneContainer rootContainer = this.getRootPaneContainer();
		if (rootContainer != null) {
			if (commandsElement != null) {
				final String defaultId = commandsElement.getAttributeValue(DEFAULT_COMMAND_ID, "single-selection");
				ViewUtils.rebuildGui(commandManager, rootContainer, mainPanel, defaultId);
			} else {
				ViewUtils.rebuildGui(commandManager, rootContainer, mainPanel);
			}
		}

		mainPanel.setCommandManager(commandManager);
	}

	private RootPaneContainer getRootPaneContainer() {
		return GuiUtils.getRootPaneContainer(mainPanel);
	}

	/**
	 * {0} is the source name, or the "unnamed" string when there is no source, and {1} is "*" or
	 * "". For example, a modified source named "plan" gives args "plan" and "*". Nothing happens
	 * without a root frame.
	 */
	void updateTitle(final IResource source, final boolean modified) {
		final Frame rootFrame = GuiUtils.getRootFrame();
		if (rootFrame != null) {
			rootFrame.setTitle(SketchpadResources.formatMessage("global.application.title",
				source == null ?
					SketchpadResources.getString("global.application.title.unnamed") :
					source.getName(),
					modified ? "*" : ""));
		}
	}

	void prepareCanvas() {
		final List sheets = workbook.getSheets();
		// Removing keys from the key set drops canvases of sheets no longer in the workbook;
		// existing canvases are kept, so only new sheets get one.
		canvases.keySet().retainAll(sheets);

		System.currentTimeMillis();
		for (final Iterator i = sheets.iterator(); i.hasNext();) {
			final ISheet sheet = (ISheet) i.next();
			if (!canvases.containsKey(sheet)) {
				final ViewCanvas viewCanvas = new ViewCanvas(sheet, sheet.getSpaceTransformer(),
					workbook.getApplication().getApplicationSettings(), readOnly);
				canvases.put(sheet, viewCanvas);
			}
		}

		updateActiveSheet();
	}

	/**
	 * The previous canvas is detached first so that only one canvas is attached to canvasPanel.
	 * With no active sheet or no canvas for it, activeCanvas becomes null and nothing is attached.
	 */
	void updateActiveSheet() {
		if (activeCanvas != null) {
			activeCanvas.detach();
		}
		final ISheet activeSheet = workbook.getActiveSheet();
		activeCanvas = (IViewCanvas) canvases.get(activeSheet);
		if (activeSheet != null && activeCanvas != null) {
			assert activeCanvas != null : "ActiveCanvas == null";
			activeCanvas.attach(canvasPanel);
			// A repaint is queued so the newly attached canvas draws its sheet.
			activeCanvas.queueRepaint();
		}
	}

}
