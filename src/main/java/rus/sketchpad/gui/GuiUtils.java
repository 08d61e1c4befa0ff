/*
 * Static helpers for the Swing GUI that build forms from SwiXML descriptors found beside a class,
 * bind their components to bean-model properties through JGoodies binding, refresh the look and
 * feel across open windows, and recover from uncaught errors. The static initializer forces '.' as
 * the decimal separator, registers the custom tags and the MathML editor kit, and names this class
 * as the AWT event-queue exception handler, so AWT creates an instance and calls handle.
 * bindComponents sends each id to bindComponent, and any container left unbound is filled by
 * populateFormSwixml, which calls bindComponents again against a nested model. The root frame, the
 * clipboard and the tag-library flag are shared static state.
 */
package rus.sketchpad.gui;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.adapter.DocumentAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.swixml.SwingEngine;
import org.swixml.SwingTagLibrary;

import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.components.ColorSelectionAdapter;
import rus.sketchpad.gui.components.ColorSelectionPanel;
import rus.sketchpad.gui.components.DimensionEditor;
import rus.sketchpad.gui.components.DoubleField;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.ExpressionablePanel;
import rus.sketchpad.gui.components.FontSelectionAdapter;
import rus.sketchpad.gui.components.FontSelectionPanel;
import rus.sketchpad.gui.components.IntegerField;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.gui.components.expression.ExpressionEditorPanel;
import rus.sketchpad.gui.components.simpleeditor.SimpleEditor;
import rus.sketchpad.gui.components.tex.editorkit.MathMLEditorKit;
import rus.sketchpad.gui.dialogs.ScriptErrorDialog;
import rus.sketchpad.gui.dialogs.SendErrorDialog;
import rus.sketchpad.helpers.Commons;
import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.binding.IBeanModel;
import rus.sketchpad.helpers.binding.SpinnerAdapterFactory;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.ViewHelpers;

public final class GuiUtils {
  private static final Log LOG = LogFactory.getLog(GuiUtils.class);

  /**
   * At least one integer digit and one to four fraction digits, so 3 formats as "3.0", 2.5 as
   * "2.5" and 1.234567 as "1.2346"; the static block forces its separator to '.'.
   */
  public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("########0.0###");
  /**
   * Assigned in the static block, because it must wrap DECIMAL_FORMAT after the separator change.
   */
  public static final NumberFormatter DOUBLE_FORMATTER ;
  /**
   * No fraction digits; the static block sets its value class to Integer.
   */
  public static final NumberFormatter INTEGER_FORMATTER = new NumberFormatter(new DecimalFormat("########0"));

  /**
   * Makes initTagLibrary register the tags only once.
   */
  private static boolean tagLibraryInitialized = false;
  public static final String ENABLED = "enabled";
  /**
   * Null until setRootFrame is called; handle uses it as the parent of its error dialog.
   */
  private static Frame rootFrame = null;

  /**
   * These three keys are the client-property names that populateFormSwixml stores on a filled
   * container.
   */
  public static final String SWING_ENGINE_KEY = "swing-engine";
  public static final String BEAN_MODEL_KEY = "bean-model";
  public static final String CONTROLLER_KEY = "controller";
  /**
   * A relative name, so the crash file lands in the process working directory.
   */
  public static final String CRASH_FILE_NAME = "temp_construction.tmp";

  private static Clipboard clipboard;

  /**
   * Called by AWT for exceptions escaping the event-dispatch thread, through the property set in
   * the static block. It stops timer tasks, undoes the latest undoable edit, saves the workbook to
   * CRASH_FILE_NAME and then shows the error dialog. If any of these steps throws, the user is
   * told the construction could not be saved, and the workbook is cleared and repainted.
   */
  public void handle(Throwable e) {
    LOG.error("Unhandled error", e);
    @SuppressWarnings("deprecation")
    IWorkbook workbook = SketchpadApplication.getApplication().getWorkbook();

    // Timer tasks are stopped first, before the sheet is undone and saved.
    workbook.getApplication().getActionDispatcher().getTimer().stopAllTasks();
    try {
      if (workbook.getActiveSheet().getUndoManager().canUndo()) {
        workbook.getActiveSheet().getUndoManager().undo();
      }
      File file = new File(CRASH_FILE_NAME);
      workbook.save(new FileResource(file));
      // Reached only when the save succeeded; otherwise control goes to the catch block.
      GuiUtils.showStackTrace(e);
    } catch (Exception e1) {
      ViewHelpers.showErrorDialog(GuiUtils.getRootFrame(), "Some error happened, and construction can't be saved:" + e1.getMessage());
      // Clearing drops the whole construction, and the repaint makes the canvas show the empty
      // state.
      workbook.clear();
      workbook.getApplication().getViewManager().getViewCanvas().queueRepaint();
    }
  }

  static {
    // getDecimalFormatSymbols returns a copy, so the modified symbols must be set back on the
    // format to take effect.
    DecimalFormatSymbols decimalFormatSymbols = GuiUtils.DECIMAL_FORMAT.getDecimalFormatSymbols();
    decimalFormatSymbols.setDecimalSeparator('.');
    DECIMAL_FORMAT.setDecimalFormatSymbols(decimalFormatSymbols);
    DOUBLE_FORMATTER = new NumberFormatter(DECIMAL_FORMAT);
    // With a value class, the formatter parses text to Double or Integer instead of whatever
    // Number the parser would pick.
    DOUBLE_FORMATTER.setValueClass(Double.class);
    INTEGER_FORMATTER.setValueClass(Integer.class);
    // Run at class load so any SwiXML descriptor can use the custom tags.
    initTagLibrary();
    try {
      // A failure here is only logged, and the editor kit is still registered below.
      MathMLEditorKit.extendDTD();
    } catch (IOException e) {
      GuiUtils.LOG.error("Error in extending DTD", e);
    }
    // JEditorPane instances made later use MathMLEditorKit for text/html content.
    JEditorPane.registerEditorKitForContentType("text/html", MathMLEditorKit.class.getName());
    try {
      // Setting a system property can throw under a security manager; that case only logs a
      // warning.
      System.setProperty("sun.awt.exception.handler", GuiUtils.class.getName());
    } catch (Throwable e) {
      GuiUtils.LOG.warn("Can't set error handler on AWT event queue:" + e.getMessage());
    }
    clipboard = null;
  }

  /**
   * Maps each custom tag name to its component class in the shared SwiXML library; calls after the
   * first change nothing.
   */
  public static void initTagLibrary() {
    if (!tagLibraryInitialized) {
      SwingTagLibrary taglib = SwingTagLibrary.getInstance();
      taglib.registerTag("color-panel", ColorSelectionPanel.class);
      taglib.registerTag("font-panel", FontSelectionPanel.class);
      taglib.registerTag("integer-field", IntegerField.class);
      taglib.registerTag("integer-spinner", IntegerSpinner.class);
      taglib.registerTag("double-field", DoubleField.class);
      taglib.registerTag("double-spinner", DoubleSpinner.class);
      taglib.registerTag("dimension-editor", DimensionEditor.class);
      taglib.registerTag("simple-editor", SimpleEditor.class);
      taglib.registerTag("object-chooser", ObjectChooserField.class);
      taglib.registerTag("script-editor", ExpressionEditorPanel.class);
      taglib.registerTag("expression-panel", ExpressionablePanel.class);
      tagLibraryInitialized = true;
    }
  }

  public static Frame getRootFrame() {
    return rootFrame;
  }


  public static void setRootFrame(Frame frame) {
    rootFrame = frame;
  }
  @SuppressWarnings({"deprecation"})
  public static Document findSwixmlDescriptor(Class teClass) throws IOException, JDOMException {
    Class clazz = teClass;
    do {
      URL path = getXULFileNameByClass(clazz);
      if (path != null) {
        return new SAXBuilder().build(path);
      }
      clazz = clazz.getSuperclass();
    } while (clazz != null);
    clazz = teClass;
    do {
      Class[] interfaces = clazz.getInterfaces();
      for (int counter = 0; counter < interfaces.length; counter++) {
        Class anInterface = interfaces[counter];
        URL path = getXULFileNameByClass(anInterface);
        if (path != null) {
          return new SAXBuilder().build(path);
        }
      }
      clazz = clazz.getSuperclass();
    } while (clazz != null);
    return null;
  }


  /**
   * Class.getResource resolves this relative name against the class's own package.
   */
  private static URL getXULFileNameByClass(Class aClass) {
    String className = Commons.getShortClassName(aClass);
    return aClass.getResource(className + ".xml");
  }

  /**
   * Injects each component from the id map into the controller property of the same name, when
   * that property is writable and its type accepts the component. Missing or read-only properties
   * are skipped silently, and a failing property is logged as a warning while the loop goes on.
   */
  @SuppressWarnings({"deprecation"})
  public static void assignComponents(Map idMap, Object controller) {

    for (String propertyName : (Set<String>) idMap.keySet()) {
      Component value = (Component) idMap.get(propertyName);
      try {
        if (PropertyUtils.getPropertyType(controller, propertyName) != null) {
          PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(controller, propertyName);
          if (pd != null && pd.getWriteMethod() != null) {
            Class propertyType = pd.getPropertyType();
            // A JTextField is set into a JComponent-typed property but skipped for a JButton-typed
            // one.
            if (propertyType.isInstance(value)) {
              PropertyUtils.setProperty(controller, pd.getName(), value);
            }
          }
        }
      } catch (Exception e) {
        LOG.warn("Error accessing property '" + propertyName + "' of '" + controller + "' -> " + e.getMessage());
      }
    }

  }

  /**
   * Binds one component to the bean property named by its id and returns true when it handled the
   * component. Ids starting with "$" and ids with no property in the model return false. The
   * custom panels are tested before the enum case and the generic Swing types.
   */
  @SuppressWarnings({"deprecation"})
  private static boolean bindComponent(String id, Component value, IBeanModel bm) {
    if (id.startsWith("$")) return false;
    Class propertyType = bm.getPropertyType(id);
    if (propertyType == null) return false;
    if (value instanceof ColorSelectionPanel) {
      ColorSelectionPanel panel = (ColorSelectionPanel) value;
      ValueModel propertyValueModel = bm.getValueModel(id);
      panel.setModel(new ColorSelectionAdapter(propertyValueModel));
    } else if (value instanceof FontSelectionPanel) {
      FontSelectionPanel panel = (FontSelectionPanel) value;
      ValueModel propertyValueModel = bm.getValueModel(id);
      panel.setModel(new FontSelectionAdapter(propertyValueModel));
    } else if (value instanceof ExpressionEditorPanel) {
      ExpressionEditorPanel panel = (ExpressionEditorPanel) value;
      // The adapter wraps the panel's existing document, so text edits and the property value stay
      // in step.
      panel.setDocument(new DocumentAdapter(bm.getValueModel(id),panel.getDocument()));
    } else if (value instanceof DimensionEditor) {
      DimensionEditor panel = (DimensionEditor) value;
      panel.setModel(bm.getValueModel(id));
    } else if (EnumType.class.isAssignableFrom(propertyType)) {
      if (value instanceof JComboBox) {
        JComboBox comboBox = (JComboBox) value;
        ValueModel propertyValueModel = bm.getValueModel(id);
        // The items are the enum's value list, the selected item is the property value, and
        // EnumCellRenderer draws each entry.
        comboBox.setModel(new ComboBoxAdapter(EnumType.getEnumList(propertyType), propertyValueModel));
        comboBox.setRenderer(new EnumCellRenderer());

      } else if (value instanceof JList) {
        JList list = (JList) value;
        ValueModel propertyValueModel = bm.getValueModel(id);
        list.setModel(new SelectionInList(EnumType.getEnumList(propertyType), propertyValueModel));
      }
    } else if (value instanceof JFormattedTextField) {
      JFormattedTextField textField = (JFormattedTextField) value;
      // IntegerField and DoubleField keep their own formatters; other formatted fields get one
      // matching an int or double property, and any other type keeps the field's current factory.
      if (!(textField instanceof IntegerField || textField instanceof DoubleField)) {
        if (int.class.equals(propertyType)) {
          textField.setFormatterFactory(new DefaultFormatterFactory(INTEGER_FORMATTER));
        } else if (double.class.equals(propertyType)) {
          textField.setFormatterFactory(new DefaultFormatterFactory(DOUBLE_FORMATTER));
        }
      }
      PropertyConnector propertyConnector = new PropertyConnector(bm.getValueModel(id), "value", textField, "value");
      // The connector only reacts to later changes, so this copies the current model value into
      // the field at once.
      propertyConnector.updateProperty2();
    } else if (value instanceof JSpinner) {
      JSpinner jSpinner = (JSpinner) value;
      SpinnerAdapterFactory.connect(bm.getValueModel(id), jSpinner.getModel());
    } else if (value instanceof JTextComponent) {
      JTextComponent textComponent = (JTextComponent) value;
      Bindings.bind(textComponent, bm.getValueModel(id));
    } else if (value instanceof SimpleEditor) {
      SimpleEditor component = ((SimpleEditor) value);
      // The binding goes to the SimpleEditor's inner editor field.
      Bindings.bind(component.editor, bm.getValueModel(id));
    } else if (value instanceof ObjectChooserField) {
      final ObjectChooserField component = ((ObjectChooserField) value);
      final ValueModel x = bm.getValueModel(id);
      // The current object is pushed into the field once, and the listener copies each later user
      // choice back to the model; the cast requires the property value to be an ICanvasObject or
      // null.
      component.setObject((ICanvasObject) x.getValue());
      component.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          x.setValue(component.getObject());
        }
      });
    } else if (value instanceof JCheckBox) {
      JCheckBox component = ((JCheckBox) value);
      Bindings.bind(component, bm.getValueModel(id));
    } else if(value instanceof ExpressionablePanel) {
      ExpressionablePanel component = ((ExpressionablePanel) value);
      component.setModel(bm, id);
    } else return false;
    return true;
  }


  /**
   * For each id that names a model property, bindComponent is tried first. If it declines and the
   * component is a Container, the descriptor for the property's type is inserted into it and bound
   * against the nested model. For example, a panel with id "style" whose property type has a
   * descriptor gets that form, with its inner ids bound under "style". Any failure, including a
   * type with no descriptor, is logged and the loop continues.
   */
  @SuppressWarnings({"deprecation"})
  public static void bindComponents(Map idMap, IBeanModel bm, Object controller) {
    for (String id : (Set<String>) idMap.keySet()) {
      Class propertyType = bm.getPropertyType(id);
      if (propertyType == null) continue;
      Component value = (Component) idMap.get(id);
      if (!bindComponent(id, value, bm)) {
        if (value instanceof Container) {
          try {
            Document xmlbuilder = findSwixmlDescriptor(propertyType);
            if (xmlbuilder != null) {
              populateFormSwixml(controller, xmlbuilder, value, bm, id);
            } else {
              throw new UnsupportedOperationException("Creating bean-style form not implemented yet (" + bm + "):" + id);
            }
          } catch (Exception e) {
            LOG.error("Error loading/creating form for class " + propertyType, e);
          }
        }
      }
    }
  }

  /**
   * The model is switched to the nested model before insertion, so the form's ids bind to the
   * sub-bean's properties. The engine and the nested model are kept as client properties. When the
   * container carries a "controller-class" property, that class is built through its public
   * constructor taking a JComponent and stored under CONTROLLER_KEY. Exceptions propagate to
   * bindComponents, which logs them.
   */
  @SuppressWarnings({"deprecation"})
  private static void populateFormSwixml(Object controller, Document xmlbuilder, Component value, IBeanModel bm, String id) throws Exception {
    final SwingEngine swingEngine = new SwingEngine(controller);
    bm = bm.getNestedModel(id);
    swingEngine.insert(xmlbuilder, (Container) value);
    GuiUtils.bindComponents(swingEngine.getIdMap(), bm, controller);
    if (value instanceof JComponent) {
      final JComponent jc = (JComponent) value;
      jc.putClientProperty(SWING_ENGINE_KEY, swingEngine);
      jc.putClientProperty(BEAN_MODEL_KEY, bm);
      String controllerClass = (String) jc.getClientProperty("controller-class");
      if (controllerClass != null) {
        jc.putClientProperty(CONTROLLER_KEY, Class.forName(controllerClass).getConstructor(JComponent.class).newInstance(jc));
      }
    }
  }

  /**
   * Opens SendErrorDialog for the throwable and then logs it.
   */
  public static void showStackTrace(Throwable e) {
    SendErrorDialog dialog = new SendErrorDialog(e);
    dialog.setVisible(true);
    LOG.error("Error", e);
  }

  /**
   * Follows getCause to the end of the chain: an A caused by B caused by C gives C, and a
   * throwable with no cause gives itself.
   */
  public static Throwable getRootCause(Throwable throwable1) {
    Throwable throwable = throwable1;
    while (throwable.getCause() != null) {
      throwable = throwable.getCause();
    }
    return throwable;
  }

  public static void showScriptError(String JavaScriptError, Throwable e) {
    ScriptErrorDialog sed = new ScriptErrorDialog(JavaScriptError, e);
    sed.setVisible(true);
  }

  /**
   * Checks the component's own "help-id", then every direct JComponent child, and only then
   * searches each child's subtree in order. A sibling's id therefore beats a deeper one: with
   * child A holding a grandchild "g" and child B holding "b", the result is "b". Non-JComponent
   * children are neither checked nor searched, and null means no id was found.
   */
  public static String findHelpID(JComponent component) {
    if (component.getClientProperty("help-id") != null) {
      return (String) component.getClientProperty("help-id");
    }

    Component[] comps = component.getComponents();

    for (int k = 0; k < comps.length; k++) {
      Component aComp = comps[k];
      if (aComp instanceof JComponent) {
        JComponent jComp = (JComponent) aComp;
        if (jComp.getClientProperty("help-id") != null) {
          return (String) jComp.getClientProperty("help-id");
        }
      }
    }
    for (int k = 0; k < comps.length; k++) {
      Component aComp = comps[k];
      if (aComp instanceof JComponent) {
        String context = GuiUtils.findHelpID((JComponent) aComp);
        if (context != null) {
          return context;
        }
      }
    }

    return null;
  }

  /**
   * getFrames returns every frame the application created, invisible ones included; each frame is
   * refreshed along with all windows it owns.
   */
  public static void updateAllUIs() {
    Frame[] frames = JFrame.getFrames();
    for (int k = 0; k < frames.length; k++) {
      updateWindowUI(frames[k]);
    }
  }

  /**
   * A failure in one window's tree is logged, and its owned windows are still refreshed,
   * recursively.
   */
  public static void updateWindowUI(Window window) {
    try {
      updateComponentTreeUI((Component) window);
    } catch (Exception e) {
      LOG.error("Error updating component-tree", e);
    }
    Window[] subWindows = window.getOwnedWindows();
    for (int k = 0; k < subWindows.length; k++) {
      Window subWindow = subWindows[k];
      updateWindowUI(subWindow);
    }
  }

  /**
   * After the UI delegates are replaced, invalidating and validating recompute the layout for the
   * new sizes before the repaint.
   */
  public static void updateComponentTreeUI(Component c) {
    updateComponentTreeUI0(c);
    c.invalidate();
    c.validate();
    c.repaint();
  }

  /**
   * A toolbar's children are updated before the toolbar itself, while any other component is
   * updated before its children. For a JMenu, getMenuComponents reaches the popup items, which
   * getComponents does not return.
   */
  private static void updateComponentTreeUI0(Component c) {
    if (c instanceof JToolBar) {
      Component[] comps = ((JToolBar) c).getComponents();
      if (comps != null) {
        for (int i = 0; i < comps.length; i++) {
          updateComponentTreeUI0(comps[i]);
        }
      }
      ((JComponent) c).updateUI();
    } else {
      if (c instanceof JComponent) {
        ((JComponent) c).updateUI();
      }
      Component[] comps = null;
      if (c instanceof JMenu) {
        comps = ((JMenu) c).getMenuComponents();
      }
      else if (c instanceof Container) {
        comps = ((Container) c).getComponents();
      }
      if (comps != null) {
        for (int i = 0; i < comps.length; i++) {
          updateComponentTreeUI0(comps[i]);
        }
      }
    }
  }

  /**
   * Builds the shortcut label shown next to a menu item. Ctrl+S gives the modifier text "Ctrl",
   * the delimiter and the key text, so "Ctrl+S" when the look and feel defines no delimiter. A
   * null stroke gives "", and a stroke with no key code uses its key character.
   */
  public static String formatAccell(KeyStroke accelerator) {
    if (accelerator == null) {
      return "";
    }
    String delim = UIManager.getString("MenuItem.acceleratorDelimiter");
    if (delim == null) {
      delim = "+";
    }

    StringBuffer res = new StringBuffer();
    int modifiers = accelerator.getModifiers();
    if (modifiers > 0) {
      res.append(KeyEvent.getKeyModifiersText(modifiers));
      res.append(delim);
    }
    int keyCode = accelerator.getKeyCode();
    if (keyCode != 0) {
      res.append(KeyEvent.getKeyText(keyCode));
    } else {
      res.append(accelerator.getKeyChar());
    }
    return res.toString();
  }

  /**
   * Climbs the parent chain and returns the first root-pane holder, such as a JFrame or JDialog;
   * it returns null when there is none or the component is null.
   */
  public static RootPaneContainer getRootPaneContainer(Component comp) {
    Component curr = comp;
    while (curr != null) {
      if (curr instanceof RootPaneContainer) {
        return (RootPaneContainer) curr;
      }
      curr = curr.getParent();
    }
    return null;
  }

  /**
   * Set before the look and feel so frames and dialogs created afterward ask for decorations;
   * these apply only when the look and feel supports them.
   */
  public static void setupLAF() throws ClassNotFoundException, IllegalAccessException, InstantiationException, javax.swing.UnsupportedLookAndFeelException {
    JFrame.setDefaultLookAndFeelDecorated(true);
    JDialog.setDefaultLookAndFeelDecorated(true);
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
  }

  /**
   * Synchronized so the lazy lookup happens once; if the system clipboard cannot be obtained, a
   * private clipboard is created and reused by later calls.
   */
  public static synchronized Clipboard getClipboard() {
      if (null == clipboard) {
          try {
              clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          }
          catch (Exception e) {
              clipboard = new Clipboard("Sketchpad clipboard");
          }
      }

      return clipboard;
  }

  /**
   * Shows the error dialog for a sample exception; loading the class also runs the static
   * initializer.
   */
  public static void main(String[] args) {
    GuiUtils.showStackTrace(new Exception("error"));
  }

  /**
   * pack comes first so the dialog's size is known. Half of the free space is added to the
   * parent's position: a 400x300 dialog on an 800x600 parent at (100,50) is placed at (300,200). A
   * dialog larger than the parent in a dimension is aligned with the parent's edge on that axis.
   */
  public static void centerInParent(JDialog jDialog) {
    jDialog.pack();
    Dimension s = jDialog.getParent().getSize();
    Dimension d = jDialog.getSize();
    int w = s.width > d.width ? s.width - d.width : 0;
    int h = s.height > d.height ? s.height - d.height : 0;
    // the dialog location is in screen coordinates, so offset by the parent's position
    jDialog.setLocation(jDialog.getParent().getX() + w / 2, jDialog.getParent().getY() + h / 2);
    jDialog.validate();
  }

  /**
   * Centres on the whole screen: a 400x300 dialog on a 1920x1080 screen goes to (760,390), and a
   * dialog larger than the screen sits at its top-left corner.
   */
  public static void centerOnScreen(JDialog jDialog) {
    jDialog.pack();
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = jDialog.getPreferredSize();
    int w = s.width > d.width ? s.width - d.width : 0;
    int h = s.height > d.height ? s.height - d.height : 0;
    jDialog.setLocation(w / 2, h / 2);
    jDialog.validate();
  }

  /**
   * setLocationRelativeTo centres the window over the frame, or on the screen when the frame is
   * null.
   */
  public static void centerDialogOnFrame(Window dialog, Frame frame) {
    dialog.setLocationRelativeTo(frame);
  }


}
