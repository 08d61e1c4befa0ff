/*
 * A Swing dialog that collects everything needed to export the current sheet as an applet: a
 * target project folder, an applet jar, an HTML template taken from presets in the global
 * settings, and which commands go into the applet's menu and toolbars. The left tree shows the
 * full command set and the right tree shows the chosen set; both are built from nodes handed out
 * by an AppletBuilder. Editing actions clone nodes from the left tree into the right one and
 * change the right-hand nodes in place. The listener classes reach the private actions through the
 * static do* bridges. On export the fields are copied into the builder, the last paths are saved
 * to settings, and the builder writes the applet from the view canvas and the active sheet.
 */
package rus.sketchpad.gui.dialogs;

import static rus.sketchpad.global.SketchpadResources.getString;
import static rus.sketchpad.gui.GuiUtils.getRootFrame;
import static rus.sketchpad.view.ViewHelpers.showErrorDialog;
import static rus.sketchpad.view.ViewHelpers.showWarningDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.swixml.SwingEngine;

import rus.sketchpad.control.impl.controllers.ExportAsAppletController;
import rus.sketchpad.control.impl.controllers.export.AppletBuilder;
import rus.sketchpad.control.impl.controllers.export.CommandsConfig;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.dialogs.dndtree.CommandInfo;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.gui.dialogs.dndtree.DnDJTreeWrapper;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.Settings;
import rus.sketchpad.view.ViewHelpers;

public class ExportAsAppletDialog extends JDialog {

	private static final Log LOG = LogFactory.getLog(ExportAsAppletController.class);

	private static final String TITLE = getString("controllers.export-as-applet.title");

	private static final String CANT_ADD_GROUPS_HERE = getString("controllers.export-as-applet.cant-add-groups-here");

	private static final String CHOOSE_RENAME_GROUP = getString("controllers.export-as-applet.choose-rename-group");

	private static final String CANT_RENAME_DEFAULT_GROUPS = getString("controllers.export-as-applet.cant-rename-default-groups");

	private static final String PROJECT_NAME_OMITTED = getString("controllers.export-as-applet.project-name-ommited");

	private static final String CANT_RENAME_COMMANDS = getString("controllers.export-as-applet.cant-rename-commands");

	private final static String RENAME_GROUP = getString("controllers.export-as-applet.rename-group");

	private final static String CREATE_GROUP = getString("controllers.export-as-applet.create-group");

	private static final String CANT_MOVE_DEFAULT_NODES = getString("controllers.export-as-applet.cant-move-default-nodes");

	private static final String CANT_ADD_SEPARATOR = getString("controllers.export-as-applet.cant-add-separator");

	private static final String CHOOSE_NODE_TO_MOVE = getString("controllers.export-as-applet.choose-node-to-move");

	private static final String CHOOSE_TEMPLATE_HINT = getString("controllers.export-as-applet.choose-template-hint");

	private static final String CHOOSE_PROJECT_NAME = getString("controllers.export-as-applet.choose-project-name");

	private static final String CHOOSE_TEMPLATE = getString("controllers.export-as-applet.choose-template");

	private static final String CHOOSE_JAR = getString("controllers.export-as-applet.choose-jar");

	/**
	 * The file filters are passed to queryUserForFile: project folders, HTML templates and jars in
	 * turn.
	 */
	private static final FileFilter PROJECT_FILTER = new ExportAsAppletDialog$ProjectFolderFilter();

	private static final FileFilter TEMPLATE_FILTER = new ExportAsAppletDialog$TemplateFileFilter();

	private static final FileFilter JAR_FILTER = new ExportAsAppletDialog$JarFileFilter();

	private final IApplicationGlobal global;

	private final CommandsConfig commandsConfig;

	/**
	 * Collects the export options; export() fills it from the form just before calling its export
	 * method.
	 */
	private AppletBuilder builder;

	/**
	 * The base nodes back the read-only left tree and are only ever cloned from, never edited.
	 */
	private final CommandNode baseCommandsNode;

	private final CommandNode baseMenuNode;

	private final CommandNode baseToolbarsNode;

	/**
	 * These right-hand nodes are the roots of the edited selection; the editing methods refuse to
	 * move, rename or remove them.
	 */
	private final CommandNode commandsNode;

	private final CommandNode menuNode;

	private final CommandNode toolbarsNode;

	/**
	 * Both name dialogs are created at the end of the constructor and reused for every rename and
	 * create.
	 */
	private GroupNameDialog renameGroupDialog;

	private GroupNameDialog createGroupDialog;

	/**
	 * The public component fields are filled by the SwingEngine render in setupUI, which is given
	 * this dialog as its client, so they stay null until setupUI has run.
	 */
	public JTextField txtProjectPath;

	public JButton btnBrowseProject;

	public JTextField txtJarPath;

	public JCheckBox chkCopyJar;

	public JButton btnBrowseJar;

	public JComboBox cmbTemplates;

	public JButton btnBrowseTemplate;

	/**
	 * Holds the custom template path for mutable presets; browseTemplate writes it, and
	 * templatesTypeChanged and export read it.
	 */
	public JTextField txtTemplate = new JTextField();

	public JLabel lblTemplateInfo;

	public JTree treeAllCommands;

	public JTree treeSelectedCommands;

	private DnDJTreeWrapper allCommandsWrapper;

	private DnDJTreeWrapper selectedCommandsWrapper;

	/**
	 * One listener instance is shared by both trees; it tells them apart by the event source.
	 */
	private final CommandDescriptionListener commandDescriptionListener = new CommandDescriptionListener();

	public JLabel lblCommandInfo;

	public JButton btnAddAll;

	public JButton btnAddItem;

	public JButton btnRemoveItem;

	public JButton btnNewItem;

	public JButton btnRenameItem;

	public JButton btnRemoveAll;

	public JButton btnSetDefault;

	public JButton btnAddSeparator;

	public JButton btnMoveUp;

	public JButton btnMoveDown;

	public JButton btnCancel;

	public JButton btnHELP;

	public JButton btnExport;

	private final JButton hiddenButtonA = new JButton();

	private final JButton hiddenButtonB = new JButton();

	/**
	 * Filled by loadPresets, which always leaves at least one entry, so presets.get(0) in the
	 * constructor has something to select.
	 */
	private final List presets = new ArrayList(10);

	/**
	 * Setup order matters here: the presets must be loaded before setupUI copies them into the
	 * combo model, setupUI must run before any component field is touched, and the trees get their
	 * models only after rendering.
	 */
	public ExportAsAppletDialog(IApplicationGlobal global, String sketchpadVersion, String sketchpadRevision,
			Element head) {
		super(GuiUtils.getRootFrame(), TITLE);
		this.global = global;
		builder = new AppletBuilder(sketchpadVersion, sketchpadRevision, head);

		// These are the same node objects the builder hands out, so edits in the right tree change
		// them in place.
		commandsConfig = builder.getBaseConfig();
		baseCommandsNode = builder.getBaseCommandsNode();
		baseMenuNode = builder.getBaseMenuNode();
		baseToolbarsNode = builder.getBaseToolbarsNode();
		commandsNode = builder.getCommandsNode();
		menuNode = builder.getMenuNode();
		toolbarsNode = builder.getToolbarsNode();

		loadPresets(global);

		setupUI();

		treeAllCommands.setModel(new DefaultTreeModel(baseCommandsNode));
		treeSelectedCommands.setModel(new DefaultTreeModel(commandsNode));

		// Selecting the roots up front gives addItem a selection path in each tree even before the
		// user clicks.
		treeAllCommands.setSelectionPath(new TreePath(baseCommandsNode));
		treeSelectedCommands.setSelectionPath(new TreePath(commandsNode));

		treeAllCommands.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeSelectedCommands.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		chkCopyJar.setSelected(true);
		// The listener is registered before the explicit selection because
		// JComboBox.setSelectedItem fires an action event, so the first preset immediately sets
		// the browse button state and the info label.
		cmbTemplates.addActionListener(new ExportAsAppletDialog$TemplateChangedAction(this));

		cmbTemplates.setSelectedItem(presets.get(0));

		ILoadNode loadNode = this.global.getGlobalSettings().getLoadNode();
		try {
			// A null fallback tells an unset entry apart from a stored path; with no saved jar, a
			// bundled default path is used.
			String path = loadNode.subNode("last_export_jar").getString(null);
			if (path != null) {
				txtJarPath.setText(path);
			} else {
				txtJarPath.setText("./export_templates/mathkit-applet.jar");
			}

			// The project path is restored only when one was saved; otherwise the field stays
			// empty and export will warn.
			path = loadNode.subNode("last_export_as_applet").getString(null);
			if (path != null) {
				txtProjectPath.setText(path);
			}
		} catch (Exception e) {
			LOG.error("Error in output", e);
			GuiUtils.showStackTrace(e);
		}

		btnAddItem.addActionListener(new ExportAsAppletDialog$AddItemAction(this));

		btnAddAll.addActionListener(new ExportAsAppletDialog$AddAllItemsAction(this));

		btnSetDefault.addActionListener(new ExportAsAppletDialog$SetDefaultCommandsAction(this));

		btnRemoveItem.addActionListener(new ExportAsAppletDialog$RemoveItemAction(this));

		btnRemoveAll.addActionListener(new ExportAsAppletDialog$RemoveAllItemsAction(this));

		btnNewItem.addActionListener(new ExportAsAppletDialog$NewItemAction(this));

		btnCancel.addActionListener(new ExportAsAppletDialog$CancelAction(this));

		btnExport.addActionListener(new ExportAsAppletDialog$ExportAction(this));

		btnHELP.addActionListener(new ExportAsAppletDialog$HelpAction(this));

		btnBrowseProject.addActionListener(new ExportAsAppletDialog$BrowseProjectAction(this));

		btnBrowseTemplate.addActionListener(new ExportAsAppletDialog$BrowseTemplateAction(this));

		btnBrowseJar.addActionListener(new ExportAsAppletDialog$BrowseJarAction(this));

		btnRenameItem.addActionListener(new ExportAsAppletDialog$RenameItemAction(this));

		btnAddSeparator.addActionListener(new ExportAsAppletDialog$AddSeparatorAction(this));

		btnMoveUp.addActionListener(new ExportAsAppletDialog$MoveUpAction(this));

		btnMoveDown.addActionListener(new ExportAsAppletDialog$MoveDownAction(this));

		hiddenButtonA.addActionListener(new ExportAsAppletDialog$ShowCommandsConfigAction(this));

		hiddenButtonB.addActionListener(new ExportAsAppletDialog$ClearCommandDescriptionAction(this));

		pack();
		GuiUtils.centerOnScreen(this);

		renameGroupDialog = new GroupNameDialog(RENAME_GROUP);
		createGroupDialog = new GroupNameDialog(CREATE_GROUP);
	}

	/**
	 * Reads the export/templates list from global settings and turns each storage node into an
	 * ExportPreset. If reading fails partway, the presets already read are kept. The finally block
	 * adds a single immutable default preset (empty path, no screenshot, no neighbour copy)
	 * whenever nothing was read.
	 */
	private void loadPresets(IApplicationGlobal global) {
		try {
			Settings settings = global.getGlobalSettings();
			ILoadNode loadNode = settings.getLoadNode();
			ILoadNode exportNode = loadNode.subNode("export");
			ILoadNode templatesNode = exportNode.subNode("templates");
			// An empty list is the fallback when no templates entry exists, which leads to the
			// default preset below.
			List list = (List) templatesNode.getObject(Collections.EMPTY_LIST);

			Iterator it = list.iterator();
			while (it.hasNext()) {
				IStorageNode node = (IStorageNode) it.next();
				String name = node.subNode("name").getString();
				String descr = node.subNode("description").getString();
				String path = node.subNode("path").getString();
				boolean neighbours = node.subNode("copy-neighbours").getBoolean();
				boolean screenshot = node.subNode("create-screenshot").getBoolean();
				boolean mutable = node.subNode("mutable").getBoolean();

				// The constructor takes the screenshot flag before the neighbours flag, the
				// reverse of the order they are read above.
				presets.add(new ExportPreset(name, descr, path, screenshot, neighbours, mutable));
			}

		} catch (Exception e) {
			GuiUtils.showStackTrace(e);
		} finally {
			if (presets.isEmpty()) {
				String name = getString("gui.dialogs.exportasapplet.default-preset-name");
				String descr = getString("gui.dialogs.exportasapplet.default-preset-descr");
				presets.add(new ExportPreset(name, descr, "", false, false, false));
			}
		}
	}

	/**
	 * Renders the swixml descriptor for this class into the content pane, then wraps the two
	 * rendered trees for drag and drop and attaches the description listener. The wrappers can
	 * only be built after render, because the tree fields are empty before it. Any failure is only
	 * logged.
	 */
	private void setupUI() {
		SwingEngine swix = new SwingEngine(this);
		try {
			Document desc = GuiUtils.findSwixmlDescriptor(this.getClass());
			JPanel comp = (JPanel) swix.render(desc);
			setContentPane(comp);

			allCommandsWrapper = new DnDJTreeWrapper(treeAllCommands, false);
			treeAllCommands.addTreeSelectionListener(commandDescriptionListener);
			selectedCommandsWrapper = new DnDJTreeWrapper(treeSelectedCommands, true);
			treeSelectedCommands.addTreeSelectionListener(commandDescriptionListener);

			// The combo model is built from presets, so loadPresets must already have run.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			for (Iterator it = presets.iterator(); it.hasNext();) {
				model.addElement(it.next());
			}

			cmbTemplates.setModel(model);

		} catch (Exception e) {
			LOG.error("Error in creating mainPanel by XUL", e);
		}
	}

	private void showCommandDescription(String description) {
		lblCommandInfo.setText(description);
	}

	/**
	 * Moves the selected right-hand node one place later among its siblings. The last child and
	 * the three fixed roots are refused.
	 */
	private void moveDown() {
		CommandNode node = (CommandNode) selectedCommandsWrapper.getSelectedNode();
		if (node == null) {
			showWarningDialog(this, CHOOSE_NODE_TO_MOVE);
			return;
		}

		if (node == toolbarsNode || node == menuNode || node == commandsNode) {
			showWarningDialog(this, CANT_MOVE_DEFAULT_NODES);
			return;
		}

		CommandNode parent = (CommandNode) node.getParent();
		final int i = parent.getIndex(node);

		if (i == (parent.getChildCount() - 1)) {
			return;
		}

		// Assuming insert first detaches the node, as DefaultMutableTreeNode does, children [A, B,
		// C] with A at index 0 become [B, C], then [B, A, C] after inserting at 1.
		parent.insert(node, (i + 1));
		((DefaultTreeModel) selectedCommandsWrapper.getTree().getModel()).reload(parent);

		TreePath p1 = new TreePath(parent.getPath());
		selectedCommandsWrapper.getTree().expandPath(p1);
		TreePath p2 = new TreePath(node.getPath());
		selectedCommandsWrapper.getTree().scrollPathToVisible(p2);
		selectedCommandsWrapper.getTree().requestFocusInWindow();
		selectedCommandsWrapper.setSelectedNode(node);

	}

	/**
	 * Mirror of moveDown: the first child cannot move, and the other cases go one place earlier.
	 */
	private void moveUp() {
		CommandNode node = (CommandNode) selectedCommandsWrapper.getSelectedNode();
		if (node == null) {
			showWarningDialog(this, CHOOSE_NODE_TO_MOVE);
			return;
		}

		if (node == toolbarsNode || node == menuNode || node == commandsNode) {
			showWarningDialog(this, CANT_MOVE_DEFAULT_NODES);
			return;
		}

		CommandNode parent = (CommandNode) node.getParent();
		final int i = parent.getIndex(node);

		if (i == 0) {
			return;
		}

		// With a detaching insert, [A, B, C] with C at index 2 becomes [A, B], then [A, C, B]
		// after inserting at 1.
		parent.insert(node, (i - 1));
		((DefaultTreeModel) selectedCommandsWrapper.getTree().getModel()).reload(parent);

		TreePath p1 = new TreePath(parent.getPath());
		selectedCommandsWrapper.getTree().expandPath(p1);
		TreePath p2 = new TreePath(node.getPath());
		selectedCommandsWrapper.getTree().scrollPathToVisible(p2);
		selectedCommandsWrapper.getTree().requestFocusInWindow();
		selectedCommandsWrapper.setSelectedNode(node);
	}

	/**
	 * Inserts a new separator right after the selected node, under the same parent, and selects
	 * it. With no selection it returns silently, unlike the move actions, which warn.
	 */
	private void addSeparator() {
		CommandNode node = (CommandNode) selectedCommandsWrapper.getSelectedNode();
		if (node == null) {
			return;
		}

		if (node == toolbarsNode || node == menuNode || node == commandsNode) {
			showWarningDialog(this, CANT_ADD_SEPARATOR);
			return;
		}

		CommandNode parent = (CommandNode) node.getParent();
		final int i = parent.getIndex(node);
		CommandNode sep = CommandNode.createFreeNode(CommandsConfig.createSeparator());
		parent.insert(sep, (i + 1));

		((DefaultTreeModel) selectedCommandsWrapper.getTree().getModel()).reload(node.getParent());
		TreePath p = new TreePath(sep.getPath());
		selectedCommandsWrapper.getTree().makeVisible(p);
		selectedCommandsWrapper.getTree().requestFocusInWindow();
		selectedCommandsWrapper.setSelectedNode(sep);
	}

	/**
	 * Runs on every combo action. Mutable presets enable Browse and show the custom path if one
	 * was chosen, or the preset description when txtTemplate is empty. Fixed presets disable
	 * Browse and always show their description. txtTemplate keeps its value across preset
	 * switches.
	 */
	private void templatesTypeChanged() {
		ExportPreset preset = (ExportPreset) cmbTemplates.getSelectedItem();

		final boolean mutable = preset.isMutable();

		if (mutable) {
			btnBrowseTemplate.setEnabled(true);
			String custom = txtTemplate.getText();

			if (custom.length() == 0) {
				lblTemplateInfo.setText(preset.getDescription());
			} else {
				lblTemplateInfo.setText(custom);
			}

		} else {
			btnBrowseTemplate.setEnabled(false);
			lblTemplateInfo.setText(preset.getDescription());
		}
	}

	/**
	 * Renames a user group in the right tree. Leaf commands (nodes that do not allow children) and
	 * the three fixed roots are refused.
	 */
	private void renameItem() {
		CommandNode selected = (CommandNode) selectedCommandsWrapper.getSelectedNode();
		if (selected == null) {
			showWarningDialog(this, CHOOSE_RENAME_GROUP);
			return;
		}

		if (!selected.getAllowsChildren()) {
			showWarningDialog(this, CANT_RENAME_COMMANDS);
			return;
		}

		if (selected == menuNode || selected == commandsNode || selected == toolbarsNode) {
			showWarningDialog(this, CANT_RENAME_DEFAULT_GROUPS);
			return;
		}

		// The return value is read right after setVisible(true), so this relies on the dialog
		// blocking until it closes. Cancel leaves the null that setValue put there, and the name
		// stays unchanged.
		renameGroupDialog.setValue(selected.getInfo().getName());
		renameGroupDialog.setVisible(true);
		String selectedName = (String) renameGroupDialog.getReturnValue();

		if (selectedName != null) {
			selected.getInfo().setName(selectedName);
			((DefaultTreeModel) selectedCommandsWrapper.getTree().getModel()).reload(selected.getParent());
			TreePath p2 = new TreePath(((CommandNode) selected.getParent()).getPath());
			selectedCommandsWrapper.getTree().expandPath(p2);
		}
	}

	/**
	 * Lets the user pick the applet jar, then saves its full path under last_export_jar, the key
	 * the constructor restores. The chooser separately remembers its folder under
	 * last_export_jar_folder.
	 */
	private void browseJar() {
		try {
			File file = queryUserForFile(global, CHOOSE_JAR, null, "last_export_jar_folder", false, new String[] { "jar" },
					"jar", JAR_FILTER);

			if (file != null) {
				txtJarPath.setText(file.getAbsolutePath());
				Settings settings = global.getGlobalSettings();
				settings.getStoreNode().subNode("last_export_jar").put(file.getAbsolutePath());
				settings.flush();
			}

		} catch (Exception e) {
			LOG.error("Error in output", e);
			GuiUtils.showStackTrace(e);
		}
	}

	/**
	 * Picks a custom HTML template for a mutable preset. The path goes only into txtTemplate and
	 * the label and is not saved to settings.
	 */
	private void browseTemplate() {
		try {
			File file = queryUserForFile(global, CHOOSE_TEMPLATE, null, "last_export_template_folder", false, new String[] {
					"htm", "html" }, "htm", TEMPLATE_FILTER);

			if (file != null) {
				lblTemplateInfo.setText(file.getAbsolutePath());
				txtTemplate.setText(file.getAbsolutePath());
			}

		} catch (Exception e) {
			LOG.error("Error in output", e);
			GuiUtils.showStackTrace(e);
		}
	}

	/**
	 * Picks the project folder. Unlike the jar and template pickers, this asks before reusing an
	 * existing target, and it saves the chosen path under last_export_as_applet.
	 */
	private void browseProject() {
		try {
			File file = queryUserForFile(global, CHOOSE_PROJECT_NAME, "OK", "last_export_as_applet_folder", true, new String[] {},
					null, PROJECT_FILTER);

			if (file != null) {
				txtProjectPath.setText(file.getAbsolutePath());
				Settings settings = global.getGlobalSettings();
				settings.getStoreNode().subNode("last_export_as_applet").put(file.getAbsolutePath());
				settings.flush();
			}

		} catch (Exception e) {
			LOG.error("Error in output", e);
			GuiUtils.showStackTrace(e);
		}
	}

	/**
	 * Creates a named empty group under the selected right-hand node, or under menuNode when
	 * nothing is selected. The commands and toolbars roots are refused. Names that are cancelled,
	 * empty or all blanks are ignored.
	 */
	private void createNewItem() {

		CommandNode node = (CommandNode) selectedCommandsWrapper.getSelectedNode();
		if (node == commandsNode || node == toolbarsNode) {
			showWarningDialog(this, CANT_ADD_GROUPS_HERE);
			return;
		}

		if (node == null) {
			node = menuNode;
		}

		String groupName;
		createGroupDialog.setValue("");
		createGroupDialog.setVisible(true);
		groupName = (String) createGroupDialog.getReturnValue();

		if (groupName != null && groupName.trim().length() != 0) {
			CommandInfo info = new CommandInfo(groupName, false, null);
			CommandNode toAdd = CommandNode.createFreeNode(info);

			node.add(toAdd);

			TreeModel mdl = treeSelectedCommands.getModel();
			DefaultTreeModel mdl2 = (DefaultTreeModel) mdl;

			if (node.getAllowsChildren()) {
				mdl2.reload(node);
				TreePath p = new TreePath(toAdd.getPath());
				selectedCommandsWrapper.getTree().makeVisible(p);
			} else {
				mdl2.reload(node.getParent());
				TreePath p = new TreePath(toAdd.getPath());
				selectedCommandsWrapper.getTree().makeVisible(p);
			}

			selectedCommandsWrapper.setSelectedNode(toAdd);
			selectedCommandsWrapper.getTree().requestFocusInWindow();
		}
	}

	/**
	 * Empties both menuNode and toolbarsNode. One reload from their common ancestor, commandsNode,
	 * refreshes both branches in a single event, and the expand undoes the collapse that the
	 * reload causes.
	 */
	private void removeAllItems() {
		menuNode.deleteAllChildren();
		toolbarsNode.deleteAllChildren();
		((DefaultTreeModel) treeSelectedCommands.getModel()).reload(commandsNode);
		TreePath p = new TreePath(commandsNode.getPath());
		selectedCommandsWrapper.getTree().expandPath(p);
	}

	/**
	 * Copies the left selection into the right selection and dispatches on which nodes are
	 * selected. With no left selection it does nothing, and with no right selection the clone goes
	 * under menuNode. There is no duplicate check, so adding the same command twice gives two
	 * clones.
	 */
	@SuppressWarnings("unchecked")
	private void addItem() {
		TreePath allPath = treeAllCommands.getSelectionPath();
		TreePath selectedPath = treeSelectedCommands.getSelectionPath();
		CommandNode p1 = allPath == null ? null : (CommandNode) allPath.getLastPathComponent();
		CommandNode p2 = selectedPath == null ? null : (CommandNode) selectedPath.getLastPathComponent();

		if (p1 == null) {
			return;
		}

		if (p2 != null) {
			// если слева второй уровень да менюшки, а справа сидит ветка
			// "менюшка", то переносим все из левой ветки в саму ветку справа
			// по одному
			if ((p1 == baseMenuNode && p2 == menuNode) || (p1 == baseToolbarsNode && p2 == toolbarsNode)) {
				// Each child is cloned on its own, so the left base root itself is never copied
				// and the left tree stays untouched.
				for (CommandNode child : (Vector<CommandNode>) p1.getChildren()) {
					CommandNode toAdd = CommandNode.cloneNode(child);
					p2.add(toAdd);
				}

				TreeModel mdl = selectedCommandsWrapper.getTree().getModel();
				DefaultTreeModel mdl2 = (DefaultTreeModel) mdl;
				mdl2.reload(p2);
				return;
			}

			// A plain command cannot sit directly under the menu root, only groups can; the
			// toolbars root has no such check. Pairs that do not match, such as base menu to
			// toolbars, stop at the root checks below.
			if (p2 == menuNode && !p1.getAllowsChildren()) {
				return;
			}

			if (p2 == commandsNode) {
				return;
			}

			if (p1 == baseCommandsNode) {
				return;
			}

			if (p1 == baseMenuNode) {
				return;
			}

			if (p1 == baseToolbarsNode) {
				return;
			}

			// Cloning rather than moving keeps the left tree complete. For example, selecting a
			// group on the left and a group on the right appends a copy of the whole left group as
			// the last child.
			final CommandNode toAdd = CommandNode.cloneNode(p1);
			p2.add(toAdd);

			TreeModel mdl = selectedCommandsWrapper.getTree().getModel();
			DefaultTreeModel mdl2 = (DefaultTreeModel) mdl;

			if (p2.getAllowsChildren()) {
				mdl2.reload(p2);
				TreePath p = new TreePath(toAdd.getPath());
				treeSelectedCommands.makeVisible(p);
				selectedCommandsWrapper.setSelectedNode(p2);
			} else {
				mdl2.reload(p2.getParent());
				TreePath p = new TreePath(p2.getPath());
				treeSelectedCommands.makeVisible(p);
				selectedCommandsWrapper.setSelectedNode(toAdd);
			}

			treeSelectedCommands.requestFocusInWindow();
		} else {
			// With nothing selected on the right, the clone lands under menuNode, the same default
			// that createNewItem uses.
			final CommandNode toAdd = CommandNode.cloneNode(p1);
			menuNode.add(toAdd);
			((DefaultTreeModel) selectedCommandsWrapper.getTree()
					.getModel()).reload(menuNode);

			TreePath path = new TreePath(toAdd.getPath());
			treeSelectedCommands.makeVisible(path);
			selectedCommandsWrapper.setSelectedNode(toAdd);
			treeSelectedCommands.scrollPathToVisible(path);
			treeSelectedCommands.requestFocusInWindow();
		}
	}

	@SuppressWarnings("unchecked")
	private void addAllItems() {
		removeAllItems();

		for (CommandNode i : (Vector<CommandNode>) baseMenuNode.getChildren()) {
			menuNode.add(CommandNode.cloneNode(i));
		}

		for (CommandNode i : (Vector<CommandNode>) baseToolbarsNode.getChildren()) {
			toolbarsNode.add(CommandNode.cloneNode(i));
		}

		// для запуска renderer должны изменилсяя данные (сигналом является
		// изменение структуры)
		TreeModel mdl1 = treeSelectedCommands.getModel();
		DefaultTreeModel mdl2 = (DefaultTreeModel) mdl1;

		mdl2.reload(commandsNode);
		TreePath path = new TreePath(commandsNode.getPath());
		treeSelectedCommands.expandPath(path);
	}

	@SuppressWarnings("unchecked")
	private void setDefaultSelectedCommands() {
		removeAllItems();

		if (builder.getDefaultMenuNode().getChildren() != null) {
			for (CommandNode node : (Vector<CommandNode>) builder.getDefaultMenuNode().getChildren()) {
				menuNode.add(CommandNode.cloneNode(node));
			}
		}

		if (builder.getDefaultToolbarsNode().getChildren() != null) {
			for (CommandNode node : (Vector<CommandNode>) builder.getDefaultToolbarsNode().getChildren()) {
				toolbarsNode.add(CommandNode.cloneNode(node));
			}
		}

		TreeModel model = treeSelectedCommands.getModel();
		DefaultTreeModel tmp = (DefaultTreeModel) model;
		tmp.reload(commandsNode);
		TreePath p = new TreePath(commandsNode.getPath());
		treeSelectedCommands.expandPath(p);
	}

	/**
	 * Removes the selected right-hand node, but never a root: commandsNode has no parent, and
	 * menuNode and toolbarsNode have commandsNode as their parent.
	 */
	private void removeSelectedItem() {
		if (selectedCommandsWrapper.getSelectedNode() == null) {
			return;
		}

		CommandNode parent = (CommandNode) selectedCommandsWrapper.getSelectedNode()
				.getParent();
		if (parent == null || parent == commandsNode) {
			return;
		}

		CommandNode current = (CommandNode) selectedCommandsWrapper.getSelectedNode();
		// The next selection is picked before removal, while current is still attached: first the
		// next sibling, then the previous one, then the parent. For [A, B, C], removing C selects
		// B, and removing an only child selects its parent.
		CommandNode node = (CommandNode) parent.getChildAfter(current);
		if (node == null) {
			node = (CommandNode) parent.getChildBefore(current);
			if (node == null) {
				node = parent;
			}
		}

		parent.remove(current);
		((DefaultTreeModel) selectedCommandsWrapper.getTree().getModel()).reload(parent);
		selectedCommandsWrapper.getTree().requestFocusInWindow();
		selectedCommandsWrapper.setSelectedNode(node);
	}

	/**
	 * Copies the form into the builder, checks it, then exports. Non-empty jar and project paths
	 * are saved to settings before the checks, so they persist even when export stops at a warning
	 * or fails. The dialog hides only after a successful export; on a warning or an error it stays
	 * open for correction.
	 */
	private void export() {
		IStoreNode storeNode;
		Settings settings = global.getGlobalSettings();
		storeNode = settings.getStoreNode();

		// записываем полный путь до файла
		if (txtJarPath.getText().length() > 0) {
			builder.setJarFile(new File(txtJarPath.getText()));
			try {
				storeNode.subNode("last_export_jar").put(txtJarPath.getText());
				settings.flush();
			} catch (Exception e) {
				LOG.error("Error in output", e);
				GuiUtils.showStackTrace(e);
			}
		} else {
			builder.setJarFile(null);
		}

		// записываем полный путь до проекта (а не только имя ароекта)
		if (txtProjectPath.getText().length() > 0) {
			builder.setProjectFolder(new File(txtProjectPath.getText()));
			try {
				storeNode.subNode("last_export_as_applet").put(txtProjectPath.getText());
				settings.flush();
			} catch (Exception e) {
				LOG.error("Error in output", e);
				GuiUtils.showStackTrace(e);
			}
		} else {
			builder.setProjectFolder(null);
		}

		builder.setCopyJar(chkCopyJar.isSelected());

		// Empty text fields were turned into null files above, so this one check covers both
		// missing inputs.
		if (builder.getProjectFolder() == null || builder.getJarFile() == null) {
			showWarningDialog(getRootPane(), PROJECT_NAME_OMITTED);
			return;
		}

		try {
			ExportPreset preset = (ExportPreset) cmbTemplates.getSelectedItem();
			builder.setCopyNeighbors(preset.isCopyNeighbours());
			builder.setCreateScreenshot(preset.isCreateScreenshot());

			// Fixed presets use their stored path; mutable ones need the user's custom template
			// and warn if none was chosen.
			if (!preset.isMutable()) {
				final String path = preset.getPath();
				builder.setTemplateFile(new File(path));
			} else {
				final String path = txtTemplate.getText();
				if (path.length() <= 0) {
					showWarningDialog(getRootPane(), CHOOSE_TEMPLATE_HINT);
					return;
				}
				builder.setTemplateFile(new File(path));
			}

			builder.export(global.getViewManager().getViewCanvas(), global.getWorkbook().getActiveSheet());

			setVisible(false);

		} catch (Exception exc) {
			LOG.error("Error in export", exc);
			// Only the exception message reaches the user; the full stack trace goes to the log.
			showErrorDialog(getRootPane(), exc.getMessage());
		}
	}

	/**
	 * Shows the info text of the first selected node in whichever tree fired the event. Clearing
	 * the selection, or a node without info, leaves the label as it was.
	 */
	private class CommandDescriptionListener implements TreeSelectionListener {

		CommandDescriptionListener() {
		}

		public void valueChanged(TreeSelectionEvent e) {
			JTree tree = (JTree) e.getSource();
			TreePath[] paths = tree.getSelectionPaths();
			CommandNode node;
			if (paths != null && paths.length > 0) {
				node = (CommandNode) paths[0].getLastPathComponent();
				if (node.getInfo() != null) {
					showCommandDescription(node.getInfo().getInfo());
				}
			}
		}

	}

	/**
	 * Read-only template preset loaded from settings. mutable means the user supplies the template
	 * file, and path is used only when mutable is false.
	 */
	private static class ExportPreset {
		private String name;

		private String description;

		private String path;

		private boolean createScreenshot;

		private boolean copyNeighbours;

		private boolean mutable;

		public ExportPreset(String name, String description, String path, boolean createScreenshot,
				boolean copyNeighbours, boolean mutable) {
			this.name = name;
			this.description = description;
			this.path = path;
			this.createScreenshot = createScreenshot;
			this.copyNeighbours = copyNeighbours;
			this.mutable = mutable;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getPath() {
			return path;
		}

		public boolean isCreateScreenshot() {
			return createScreenshot;
		}

		public boolean isCopyNeighbours() {
			return copyNeighbours;
		}

		public boolean isMutable() {
			return mutable;
		}

		/**
		 * The combo box draws its items from toString, so the list shows preset names.
		 */
		public String toString() {
			return name;
		}

	}

	/**
	 * Shows a chooser that opens in the folder remembered under settingName. It loops until it can
	 * return a file, or returns null when the chooser is dismissed. After approval, the extension
	 * is appended when omitted. The file's parent folder is stored under settingName and flushed
	 * on every accepted return. With checkForOverwrite set, an existing file asks for confirmation
	 * first.
	 */
	private File queryUserForFile(IApplicationGlobal global, String title, String approveText, String settingName,
			boolean checkForOverwrite, String[] extArray, String extension, FileFilter fileFilter) {

		Settings settings = global.getGlobalSettings();
		IStoreNode storeNode = settings.getStoreNode();
		ILoadNode loadNode = settings.getLoadNode();

		JFileChooser chooser = new JFileChooser();
		// Turning off the accept-all filter leaves fileFilter as the only choice in the chooser.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogTitle(title);
		chooser.setFileFilter(fileFilter);

		String path = loadNode.subNode(settingName).getString(null);
		if (path != null) {
			File folder = new File(path);
			chooser.setCurrentDirectory(folder);
		}

		while (true) {

			// A null approveText keeps the chooser's own approve button text.
			int result = chooser.showDialog(this, approveText);

			if (result == JFileChooser.APPROVE_OPTION) {
				File file = Commons.appendOmittedExtension(chooser.getSelectedFile(), extArray, extension);
				if (!file.exists() || !checkForOverwrite) {
					storeNode.subNode(settingName).put(file.getParentFile().getAbsolutePath());
					settings.flush();
					return file;
				} else {
					result = ViewHelpers.showConfirmOkCancelDialog(this, getString("gui.warning.overwritefile"));
					// only an explicit cancel asks for another file
					if (result != JOptionPane.CANCEL_OPTION) {
						storeNode.subNode(settingName).put(file.getParentFile().getAbsolutePath());
						settings.flush();
						return file;
					}
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * These static bridges let the separate listener classes, each built with this dialog, call
	 * its private actions and read global and commandsConfig.
	 */
	static void doTemplatesTypeChanged(ExportAsAppletDialog dialog) {
		dialog.templatesTypeChanged();
	}

	static void doAddItem(ExportAsAppletDialog dialog) {
		dialog.addItem();
	}

	static void doAddAllItems(ExportAsAppletDialog dialog) {
		dialog.addAllItems();
	}

	static void doSetDefaultSelectedCommands(ExportAsAppletDialog dialog) {
		dialog.setDefaultSelectedCommands();
	}

	static void doRemoveSelectedItem(ExportAsAppletDialog dialog) {
		dialog.removeSelectedItem();
	}

	static void doRemoveAllItems(ExportAsAppletDialog dialog) {
		dialog.removeAllItems();
	}

	static void doCreateNewItem(ExportAsAppletDialog dialog) {
		dialog.createNewItem();
	}

	static void doExport(ExportAsAppletDialog dialog) {
		dialog.export();
	}

	static IApplicationGlobal globalOf(ExportAsAppletDialog dialog) {
		return dialog.global;
	}

	static void doBrowseProject(ExportAsAppletDialog dialog) {
		dialog.browseProject();
	}

	static void doBrowseTemplate(ExportAsAppletDialog dialog) {
		dialog.browseTemplate();
	}

	static void doBrowseJar(ExportAsAppletDialog dialog) {
		dialog.browseJar();
	}

	static void doRenameItem(ExportAsAppletDialog dialog) {
		dialog.renameItem();
	}

	static void doAddSeparator(ExportAsAppletDialog dialog) {
		dialog.addSeparator();
	}

	static void doMoveUp(ExportAsAppletDialog dialog) {
		dialog.moveUp();
	}

	static void doMoveDown(ExportAsAppletDialog dialog) {
		dialog.moveDown();
	}

	static CommandsConfig commandsConfigOf(ExportAsAppletDialog dialog) {
		return dialog.commandsConfig;
	}

	static void doShowCommandDescription(ExportAsAppletDialog dialog, String description) {
		dialog.showCommandDescription(description);
	}

	/**
	 * Modal-style prompt for a group name; callers call setValue and then setVisible(true), and
	 * read getReturnValue afterwards. OK stores the field text as the return value; Cancel only
	 * hides the dialog, so the return value keeps whatever setValue put there.
	 */
	private class GroupNameDialog extends BaseOkCancelDialog {

		private JTextField txtGroupName;

		private JButton btnOk;

		private JButton btnCancel;

		public GroupNameDialog(String title) {
			super(ExportAsAppletDialog.this, title);
			SwingEngine swix = new SwingEngine(this);
			try {
				Document desc = GuiUtils.findSwixmlDescriptor(this.getClass());
				Container comp = (Container) swix.render(desc);
				setContentPane(comp);
			} catch (Exception e) {
				e.printStackTrace();
			}

			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					returnValue = txtGroupName.getText();
					setVisible(false);
				}
			});

			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});

			pack();

			GuiUtils.centerDialogOnFrame(this, getRootFrame());
		}

		@Override
		public Object getReturnValue() {
			return returnValue;
		}

		@Override
		public void setVisible(boolean b) {
			// Focus is requested before showing so the name field is ready for typing when the
			// dialog appears.
			txtGroupName.requestFocus();
			super.setVisible(b);
		}

		/**
		 * Resetting returnValue to null makes a later Cancel return null instead of the text from
		 * an earlier OK.
		 */
		private void setValue(String default1) {
			returnValue = null;
			txtGroupName.setText(default1);
			txtGroupName.requestFocus();
		}

	}

}
