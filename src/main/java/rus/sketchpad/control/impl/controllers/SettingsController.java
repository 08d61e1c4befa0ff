/*
 * Handles the settings-related commands: showing or hiding hidden objects, switching automatic
 * canvas resizing on or off, editing the one selected object, and opening editors for the sheet,
 * workbook, application settings and construction defaults. Commands are created in
 * initializeActionCommand, and execute tells them apart by the event hint. The controller listens
 * to the workbook's sheet list, to the active sheet's settings and selection, and to hint changes
 * on two commands. Every such notification goes to updateUI, which brings the commands' selected
 * and enabled states back in line with the sheet. When the active sheet changes, the settings and
 * selection listeners move from the old sheet to the new one.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.HintChangeListener;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.control.impl.commands.SelectableActionCommand;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.gui.dialogs.WorkbookDialog;
import rus.sketchpad.helpers.AutoResizer;
import rus.sketchpad.helpers.binding.BeanResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.IViewCanvas;

public class SettingsController extends AbstractActionController implements IWorkbookSheetListener, ChangeListener {
  private final static Log log = LogFactory.getLog(SettingsController.class);
  /**
   * TYPE_ID goes to the superclass and is the second argument of every createCommand call. Each of
   * the other ids is passed twice to createCommand, and execute compares the event hint against
   * these same strings.
   */
  public static final String TYPE_ID = "settings";
  public static final String SHEET_SETTINGS_ID = "sheet-settings";
  public static final String WORKBOOK_SETTINGS_ID = "workbook-settings";
  public static final String APPLICATION_SETTINGS_ID = "application-settings";
  public static final String CONSTRUCTION_DEFAULTS_ID = "construction-defaults";
  public static final String SHOW_HIDDEN_ID = "show-hidden";
  public static final String NORMALIZE_CANVAS_ID = "normalize-canvas";
  public static final String EDIT_OBJECT_ID = "edit-object";

  /**
   * updateUI checks each command for null, so it can run safely before initializeActionCommand has
   * created them.
   */
  private SelectableActionCommand showHiddenCommand;
  private SelectableActionCommand normalizeCanvasCommand;
  private SimpleActionCommand editObjectCommand;
  private SimpleActionCommand sheetSettingsCommand;
  private SimpleActionCommand workbookSettingsCommand;
  private SimpleActionCommand applicationSettingsCommand;
  private SimpleActionCommand constructionDefaultsCommand;

  public SettingsController() {
    super(TYPE_ID);
  }

  public void initialize(IApplicationGlobal global) {
    super.initialize(global);
    // Assumes an active sheet already exists, because getActiveSheet() is dereferenced without a
    // null check. Later sheet switches are covered by activeSheetChanged.
    getWorkbook().addWorkbookSheetsListener(this);
    getActiveSheet().getSettings().addChangeListener(this);
    getActiveSheet().getSelection().addChangeListener(this);
  }

  protected void initializeActionCommand() {
    IActionDispatcher dispatcher = getActionDispatcher();
    getApplication().getViewManager().getCommandManager();
    showHiddenCommand = SelectableActionCommand.createCommand(dispatcher, SHOW_HIDDEN_ID, TYPE_ID, SHOW_HIDDEN_ID);
    normalizeCanvasCommand = SelectableActionCommand.createCommand(dispatcher, NORMALIZE_CANVAS_ID, TYPE_ID, NORMALIZE_CANVAS_ID);
    editObjectCommand = SimpleActionCommand.createCommand(dispatcher, EDIT_OBJECT_ID, TYPE_ID, EDIT_OBJECT_ID);
    sheetSettingsCommand = SimpleActionCommand.createCommand(dispatcher, SHEET_SETTINGS_ID, TYPE_ID, SHEET_SETTINGS_ID);
    workbookSettingsCommand = SimpleActionCommand.createCommand(dispatcher, WORKBOOK_SETTINGS_ID, TYPE_ID, WORKBOOK_SETTINGS_ID);
    applicationSettingsCommand = SimpleActionCommand.createCommand(dispatcher, APPLICATION_SETTINGS_ID, TYPE_ID, APPLICATION_SETTINGS_ID);
    constructionDefaultsCommand = SimpleActionCommand.createCommand(dispatcher, CONSTRUCTION_DEFAULTS_ID, TYPE_ID, CONSTRUCTION_DEFAULTS_ID);

    // Any hint change re-evaluates the enabled states. This includes the block-action-command hint
    // that isBlocked reads.
    editObjectCommand.addHintChangeListener(new HintChangeListener() {
      public void hintChanged(Object o, Object o1, Object o2) {
        updateUI();
      }
    });
    showHiddenCommand.addHintChangeListener(new HintChangeListener() {
      public void hintChanged(Object o, Object o1, Object o2) {
        updateUI();
      }
    });
    // Syncs the new commands with the current sheet right away, so they do not wait for the first
    // change event.
    updateUI();
  }

  public void sheetListChanged() {
    updateUI();
  }

  /**
   * Moves the listeners from the old active sheet to the new one.
   */
  public void activeSheetChanged(ISheet oldActiveSheet, ISheet newActiveSheet) {
    // Either sheet may be null. Only a non-null sheet gains or loses listeners, and the UI is
    // refreshed in every case.
    if (oldActiveSheet != null) {
      oldActiveSheet.getSettings().removeChangeListener(this);
      oldActiveSheet.getSelection().removeChangeListener(this);
    }
    if (newActiveSheet != null) {
      newActiveSheet.getSettings().addChangeListener(this);
      newActiveSheet.getSelection().addChangeListener(this);
    }
    updateUI();
  }

  /**
   * Updates the gui when the selection or the sheet settings are changed.
   */
  public void stateChanged(ChangeEvent e) {
    updateUI();
  }

  /**
   * Returns true when either command carries any non-null block-action-command hint, whatever its
   * value, or when the global dispatcher is suppressing controller invocation. A blocked state
   * disables show-hidden and edit-object but leaves the dialog commands alone.
   */
  private boolean isBlocked() {
    // use this hint to detect that supressing action controller activation
    Object editObjectBlocked = editObjectCommand.getHint("block-action-command");
    Object showHiddenBlocked = showHiddenCommand.getHint("block-action-command");
    boolean actionControllerSuppressed = SketchpadApplication.getApplication().getActionDispatcher().isControllerInvocationSuppressed();
    return null != editObjectBlocked || null != showHiddenBlocked || actionControllerSuppressed;
  }

  private void updateUI() {
    ISheet sheet = getActiveSheet();
    // Without an active sheet nothing is updated, so the commands keep their previous state.
    if (null == sheet) return;
    ISheetSettings settings = sheet.getSettings();
    if (null != showHiddenCommand) {
      showHiddenCommand.setSelected(settings.isShowHidden());
      showHiddenCommand.setEnabled(!isBlocked());
    }

    if (null != normalizeCanvasCommand) {
      AutoResizer resizer = AutoResizer.getInstance();
      // When no AutoResizer instance exists, the normalize toggle is shown as selected.
      if (null != resizer) {
        normalizeCanvasCommand.setSelected(resizer.isEnabled());
      } else {
        normalizeCanvasCommand.setSelected(true);
      }
    }
    List selectedObjects = sheet.getSelection().getPersistentObjects();
    if (null != editObjectCommand) {
      // Enabled only when exactly one persistent object is selected. For example, zero or two
      // selected objects both disable it.
      editObjectCommand.setEnabled(selectedObjects.size() == 1 && !isBlocked());
    }
  }

  /**
   * Dispatches on the event hint, and an unknown hint does nothing. Any exception, including a
   * NullPointerException from a missing sheet, is logged here and does not reach the caller.
   */
  public void execute(ActionControllerEvent e) {

    try {
      ISheet sheet = getActiveSheet();
      IViewCanvas canvas = getViewCanvas();
      if (SHOW_HIDDEN_ID.equals(e.getHint())) {
        ISheetSettings settings = sheet.getSettings();
        // Only the sheet setting is flipped. The command's selected state follows through the
        // settings listener, which calls updateUI.
        settings.setShowHidden(!settings.isShowHidden());
      } else if (NORMALIZE_CANVAS_ID.equals(e.getHint())) {
        AutoResizer.getInstance().setEnabled(!AutoResizer.getInstance().isEnabled());
        // The toggle is updated here directly because the controller has no listener on
        // AutoResizer.
        normalizeCanvasCommand.setSelected(AutoResizer.getInstance().isEnabled());
      } else if (SHEET_SETTINGS_ID.equals(e.getHint())) {
        editSheetDialog(sheet, canvas);
      } else if (EDIT_OBJECT_ID.equals(e.getHint())) {
        List objects = sheet.getSelection().getPersistentObjects();
        // The size is checked again because the selection can differ from the one that enabled the
        // command.
        if (objects.size() == 1) {
          ICanvasObject obj = (ICanvasObject) objects.get(0);
          obj.getController().showEditDialog(sheet, canvas);
        }
      } else if (WORKBOOK_SETTINGS_ID.equals(e.getHint())) {

        WorkbookDialog dlg = new WorkbookDialog(sheet, canvas, getWorkbook());
        dlg.setVisible(true);

      } else if (APPLICATION_SETTINGS_ID.equals(e.getHint())) {
        ApplicationSettings appSettings = getApplication().getApplicationSettings();
        PropertiesEditorDialog dlg = new PropertiesEditorDialog(sheet, canvas, new BeanResolver(appSettings));
        dlg.setResizable(false);
        dlg.setVisible(true);
        // commit runs after setVisible returns. For a modal dialog, that is once the user has
        // closed it.
        appSettings.commit();
      } else if (CONSTRUCTION_DEFAULTS_ID.equals(e.getHint())) {
        ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        PropertiesEditorDialog dlg = new PropertiesEditorDialog(sheet, canvas, new BeanResolver(defaults));
        dlg.setResizable(false);
        dlg.setVisible(true);
        defaults.commit();
      }
    } catch (Exception ex) {
      log.error("Error in editing settings", ex);
    }
  }

  /**
   * Public and static, so the sheet property editor can be opened without a controller instance.
   * The sheet itself is the bean edited through BeanResolver.
   */
  public static void editSheetDialog(ISheet sheet, IViewCanvas canvas) {
    PropertiesEditorDialog dlg = new PropertiesEditorDialog(sheet, canvas, new BeanResolver(sheet));
    dlg.setVisible(true);
  }
}
