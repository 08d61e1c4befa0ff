/*
 * Builds the applet's object graph lazily from string ids. Each id names one branch of createBean,
 * which first obtains what it depends on through getOrCreateBean, then constructs the object and
 * stores it in the beans map so later requests reuse it. doInitialize asks only for the
 * application object, and that request pulls in the rest: settings and the global factory, the
 * view manager with its workbook, macro library, command manager and main panel, the action
 * dispatcher, mode settings and the script context. Once the application exists, the list of
 * action controllers is attached to its dispatcher, and every creation logs timing figures.
 */
package rus.sketchpad.gui.initializers.impl;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;
import org.pietschy.command.CommandManager;
import org.pietschy.command.SpecialGroupMemberFactory;

import rus.sketchpad.control.impl.ActionDispatcher;
import rus.sketchpad.control.impl.controllers.ChangePenStyleController;
import rus.sketchpad.control.impl.controllers.ClipboardController;
import rus.sketchpad.control.impl.controllers.CreateMacroController;
import rus.sketchpad.control.impl.controllers.HelpController;
import rus.sketchpad.control.impl.controllers.HighlightParentChildrenController;
import rus.sketchpad.control.impl.controllers.PaletteController;
import rus.sketchpad.control.impl.controllers.PluralSelectionController;
import rus.sketchpad.control.impl.controllers.RemoveController;
import rus.sketchpad.control.impl.controllers.RunMacroController;
import rus.sketchpad.control.impl.controllers.ScriptTemplateController;
import rus.sketchpad.control.impl.controllers.SelectAllController;
import rus.sketchpad.control.impl.controllers.SettingsController;
import rus.sketchpad.control.impl.controllers.ShowHideController;
import rus.sketchpad.control.impl.controllers.SingleSelectionController;
import rus.sketchpad.control.impl.controllers.SubstituteController;
import rus.sketchpad.control.impl.controllers.TraceController;
import rus.sketchpad.control.impl.controllers.UndoRedoController;
import rus.sketchpad.control.impl.objcontrollers.AngleBy3PointsController;
import rus.sketchpad.control.impl.objcontrollers.AngleController;
import rus.sketchpad.control.impl.objcontrollers.AnimatorController;
import rus.sketchpad.control.impl.objcontrollers.Arc3PointController;
import rus.sketchpad.control.impl.objcontrollers.ArcCircle2PointsController;
import rus.sketchpad.control.impl.objcontrollers.BisectorController;
import rus.sketchpad.control.impl.objcontrollers.ButtonController;
import rus.sketchpad.control.impl.objcontrollers.Circle2PointController;
import rus.sketchpad.control.impl.objcontrollers.Circle3PointController;
import rus.sketchpad.control.impl.objcontrollers.CirclePointRadiusController;
import rus.sketchpad.control.impl.objcontrollers.CurveIntersectionController;
import rus.sketchpad.control.impl.objcontrollers.Dist2PointsController;
import rus.sketchpad.control.impl.objcontrollers.ExpressionController;
import rus.sketchpad.control.impl.objcontrollers.FilledPolygonAreaController;
import rus.sketchpad.control.impl.objcontrollers.FilledPolygonController;
import rus.sketchpad.control.impl.objcontrollers.HorizontalLineController;
import rus.sketchpad.control.impl.objcontrollers.LabelController;
import rus.sketchpad.control.impl.objcontrollers.LineController;
import rus.sketchpad.control.impl.objcontrollers.LineSegmentController;
import rus.sketchpad.control.impl.objcontrollers.MiddlePointController;
import rus.sketchpad.control.impl.objcontrollers.NBisectorController;
import rus.sketchpad.control.impl.objcontrollers.OrthogonalLineController;
import rus.sketchpad.control.impl.objcontrollers.ParallelLineController;
import rus.sketchpad.control.impl.objcontrollers.ParallelogramController;
import rus.sketchpad.control.impl.objcontrollers.PointController;
import rus.sketchpad.control.impl.objcontrollers.PolyLineController;
import rus.sketchpad.control.impl.objcontrollers.RayController;
import rus.sketchpad.control.impl.objcontrollers.RectangleByDiagonalController;
import rus.sketchpad.control.impl.objcontrollers.RegularPolygonController;
import rus.sketchpad.control.impl.objcontrollers.SegmentPartitionController;
import rus.sketchpad.control.impl.objcontrollers.SquareByDiagonalController;
import rus.sketchpad.control.impl.objcontrollers.SquareBySideController;
import rus.sketchpad.control.impl.objcontrollers.StrokeController;
import rus.sketchpad.control.impl.objcontrollers.TextController;
import rus.sketchpad.control.impl.objcontrollers.TextInputFieldController;
import rus.sketchpad.control.impl.objcontrollers.TriangleAnglesController;
import rus.sketchpad.control.impl.objcontrollers.VerticalLineController;
import rus.sketchpad.control.impl.objcontrollers.quicktransformations.TransformationController;
import rus.sketchpad.control.impl.objcontrollers.transformations.HomothetyController;
import rus.sketchpad.control.impl.objcontrollers.transformations.ReflectionController;
import rus.sketchpad.control.impl.objcontrollers.transformations.RotationController;
import rus.sketchpad.control.impl.objcontrollers.transformations.TranslationController;
import rus.sketchpad.global.GlobalFactory;
import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.SketchpadMainPanel;
import rus.sketchpad.gui.commands.MenuFactoryEx;
import rus.sketchpad.gui.commands.ToolbarFactoryEx;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.helpers.io.ClassPathResource;
import rus.sketchpad.helpers.macro.MacroFactory;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.scripting.rhino.EmptyNameContext;
import rus.sketchpad.helpers.scripting.rhino.RootRhinoScriptingContext;
import rus.sketchpad.model.impl.SheetFactory;
import rus.sketchpad.model.impl.common.CommonObjectFactory;
import rus.sketchpad.model.impl.decorative.angles.AngleFactory;
import rus.sketchpad.model.impl.decorative.components.ButtonObjectFactory;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObjectFactory;
import rus.sketchpad.model.impl.decorative.labels.LabelFactory;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonFactory;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObjectFactory;
import rus.sketchpad.model.impl.geom.circles.ArcCircleFactory;
import rus.sketchpad.model.impl.geom.lines.LineFactory;
import rus.sketchpad.model.impl.geom.locus.LocusFactory;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationFactory;
import rus.sketchpad.storage.Settings;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.ResourceSerializer;
import rus.sketchpad.view.ViewUtils;

/**
 * <p>Creates and initializes objects and services needed for Sketchpad to start.</p>
 */
public class FastAppletInitializer implements IProgramInitializer {
  /**
   * Receives the info-level timing lines written in createBean; the lookup tracing in
   * getOrCreateBean goes to standard output instead.
   */
  private static final Log log = LogFactory.getLog(FastAppletInitializer.class);

  /**
   * Cache from bean id to created object, written by createBean and read by getOrCreateBean. It
   * uses raw types, so each caller casts the value to the type its branch stores; initial capacity
   * is 64.
   */
  protected Map beans;
  /**
   * Set when the instance is created, so the "startup time so far" figure in every log line counts
   * from construction, not from doInitialize.
   */
  private long startTime = System.currentTimeMillis();
  /**
   * True for the applet form; the mode settings and main panel receive its negation, while the
   * application receives it as is.
   */
  private final boolean applet;
  /**
   * Classpath path of the toolbar layout, handed unchanged to the ViewManager built for
   * "view-manager".
   */
  private final String toolbarsLayout;

  /**
   * Applet configuration: applet flag true and the first toolbar layout file.
   */
  public FastAppletInitializer() {
    this(true, "/rus/sketchpad/gui/commands-layout.1.xml");
  }

  /**
   * Lets subclasses choose the mode and toolbar layout; the cache starts empty, so nothing is
   * built until doInitialize or getBean is called.
   */
  protected FastAppletInitializer(boolean applet, String toolbarsLayout) {
    beans = new HashMap(64);
    this.applet = applet;
    this.toolbarsLayout = toolbarsLayout;
  }

  /**
   * Accepts only the exact string "applet"; because equals is called on the argument, a null type
   * throws NullPointerException rather than returning false.
   */
  public boolean isApplicationTypeSupported(String applicationType) {
    return applicationType.equals("applet");
  }

  /**
   * Calls createBean directly, skipping the cache check, so a second call builds another
   * application and replaces the cached one, while dependencies already in the cache are reused.
   */
  public void doInitialize() throws IOException, JDOMException, StorageException {
    createBean("application");
  }

  /**
   * Public entry for single beans; it goes through the cache, so an id already built returns the
   * same object and an unknown id returns null.
   */
  public Object getBean(String beanID) throws IOException, JDOMException, StorageException {
    return getOrCreateBean(beanID);
  }

  /**
   * Dispatches on the id with a chain of equals tests. Each branch logs, resolves its dependencies
   * depth-first through getOrCreateBean, constructs, caches and returns. Creation order therefore
   * follows the first request, e.g. "application" leads to "settings", which leads to
   * "global-factory".
   */
  protected Object createBean(String beanID) throws IOException, JDOMException, StorageException {
    if (beanID.equals("message-resources")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean message-resources");

      // Loads message and icon resources into SketchpadResources; the "resource-bundle" and
      // "macro-library" branches request this id only for that side effect.
      SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");

      long end = System.currentTimeMillis();
      // Same pattern in every branch: the first figure is this bean's own build time, including
      // any dependencies built inside it, and the second counts from construction.
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      // Nothing is put in beans here, so every request for "message-resources" comes back to this
      // branch and calls loadResources again; the DummyBean only gives getOrCreateBean a non-null
      // value to return.
      return new DummyBean();
    } else

    if (beanID.equals("global-factory")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean global-factory");

      // Two lists of factories are passed: one with the sheet, common-object and macro factories,
      // the other with the factories for point, circle, line, label and other object kinds.
      // Settings and the macro library both get this one cached instance.
      GlobalFactory globalFactory = new GlobalFactory(
          Arrays.asList(new Object[] {
              new SheetFactory(),
              new CommonObjectFactory(),
              new MacroFactory()
          }),
          Arrays.asList(new Object[] {
              new PointFactory(),
              new ArcCircleFactory(),
              new LineFactory(),
              new LabelFactory(),
              new AngleFactory(),
              new FilledPolygonFactory(),
              new AffineTransformationFactory(),
              new TextObjectFactory(),
              new ButtonObjectFactory(),
              new StrokeObjectFactory(),
              new FunctionObjectFactory(),
              new LocusFactory()
         })
      );

      // Stored before returning, so later lookups through getOrCreateBean reuse this instance.
      beans.put(beanID, globalFactory);
      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));

      return globalFactory;
    } else

    if (beanID.equals("settings")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean settings");

      // Settings are read from a classpath XML file through a ResourceSerializer and need the
      // global factory, which is built first if absent.
      ClassPathResource settingsResource = new ClassPathResource("/resources/applet-settings.xml");
      ResourceSerializer serializer = new ResourceSerializer(settingsResource);
      GlobalFactory globalFactory = (GlobalFactory) getOrCreateBean("global-factory");

      Settings settings = new Settings(serializer, globalFactory);

      beans.put(beanID, settings);
      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));

      return settings;
    } else

    if (beanID.equals("resource-bundle")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean resource-bundle");
      // Called only so the resources are loaded before getResourceBundle reads them.
      getOrCreateBean("message-resources");

      ResourceBundle rb = SketchpadResources.getResourceBundle();
      beans.put(beanID, rb);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return rb;
    } else

    if (beanID.equals("macro-library")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean macro-library");

      // Ensures resources are loaded before the library is built from the macro file on the
      // classpath.
      getOrCreateBean("message-resources");
      
      GlobalFactory globalFactory = (GlobalFactory) getOrCreateBean("global-factory");
      MacroLibrary macroLibrary = new MacroLibrary(
          globalFactory,
          new ClassPathResource("/resources/macro.mcr")
        );

      beans.put(beanID, macroLibrary);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return macroLibrary;
    } else

    if (beanID.equals("scripting-context")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean scripting-context");
      // Root script context named "global" with an empty name context; the global.js resource is
      // attached as its script source after construction, not passed to the constructor.
      RootRhinoScriptingContext result = new RootRhinoScriptingContext("global", -1, new EmptyNameContext());
      ClassPathResource globalScriptSource = new ClassPathResource("/resources/global.js");
      result.setScriptSourceResource(globalScriptSource);

      beans.put(beanID, result);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return result;
    } else

    if (beanID.equals("command-manager")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean command-manager");

      // Asking for the resource bundle also forces "message-resources"; the toolbar factory flags
      // and the special group member factory go straight to ViewUtils.createCommandManager.
      ResourceBundle resourceBundle = (ResourceBundle) getOrCreateBean("resource-bundle");
      ToolbarFactoryEx toolbarFactory = new ToolbarFactoryEx(false, true);

      CommandManager commandManager = ViewUtils.createCommandManager(
          resourceBundle,
          true,
          toolbarFactory,
          MenuFactoryEx.getInstance(),
          new SpecialGroupMemberFactory()
      );

      beans.put(beanID, commandManager);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return commandManager;
    } else

    if (beanID.equals("action-dispatcher")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean action-dispatcher");

      // The dispatcher is built only from the keybindings XML; its action controllers are added
      // later, in the "application" branch.
      ActionDispatcher actionDispatcher = new ActionDispatcher(
          new ClassPathResource("/rus/sketchpad/gui/keybindings.xml")
      );

      beans.put(beanID, actionDispatcher);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return actionDispatcher;
    } else

    if (beanID.equals("workbook")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean workbook");

      // The workbook depends on the macro library, so asking for it also builds the global factory
      // and loads resources if needed.
      MacroLibrary macroLibrary = (MacroLibrary) getOrCreateBean("macro-library");
      Workbook workbook = new Workbook(macroLibrary);

      beans.put(beanID, workbook);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return workbook;
    } else

    if (beanID.equals("view-manager")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean view-manager");

      // Requesting "main-panel" here also builds "action-dispatcher" and "mode-settings" if not
      // yet cached, so those exist before the ViewManager does.
      Workbook workbook = (Workbook) getOrCreateBean("workbook");
      CommandManager commandManager = (CommandManager) getOrCreateBean("command-manager");
      // The menu layout path is fixed here, whereas the toolbar layout comes from the constructor.
      String menuLayout = "/rus/sketchpad/gui/commands-definition.xml";
      SketchpadMainPanel mainPanel = (SketchpadMainPanel) getOrCreateBean("main-panel");
      boolean reportFullscreenSupport = true;
      boolean testForFullscreen = false;

      ViewManager viewManager = new ViewManager(
          workbook,
          commandManager,
          menuLayout,
          toolbarsLayout,
          mainPanel,
          reportFullscreenSupport,
          testForFullscreen);

      beans.put(beanID, viewManager);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return viewManager;
    } else

    if (beanID.equals("mode-settings")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean mode-settings");

      // Inverted flag: the default applet initializer passes false, and a subclass constructed
      // with applet false passes true.
      ModeSettings modeSettings = new ModeSettings(!applet);

      beans.put(beanID, modeSettings);
      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return modeSettings;
    } else

    if (beanID.equals("application")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean application");

      /* Dependency on settings */ getOrCreateBean("settings");

      GlobalFactory globalFactory = (GlobalFactory) getOrCreateBean("global-factory");
      // Order matters: building the view manager also builds the workbook, command manager and
      // main panel, and through the panel the action dispatcher and mode settings, so the lookups
      // that follow hit the cache.
      ViewManager viewManager = (ViewManager) getOrCreateBean("view-manager");
      Workbook workbook = (Workbook) getOrCreateBean("workbook");
      ActionDispatcher actionDispatcher = (ActionDispatcher) getOrCreateBean("action-dispatcher");
      Settings settings = (Settings) getOrCreateBean("settings");
      ModeSettings modeSettings = (ModeSettings) getOrCreateBean("mode-settings");
      RootRhinoScriptingContext rootScriptingContext = (RootRhinoScriptingContext) getOrCreateBean("scripting-context");

      SketchpadApplication application = new SketchpadApplication(
          globalFactory,
          viewManager,
          workbook,
          actionDispatcher,
          settings,
          modeSettings,
          rootScriptingContext,
          applet);

      // The dispatcher is read back from the application and cast, then receives a fresh
      // controller list from createActionControllers; controllers are attached only once the
      // application exists.
      actionDispatcher = (ActionDispatcher) application.getActionDispatcher();

      actionDispatcher.setActionControllers(createActionControllers());

      // Cached only after the controllers are set, so an exception while building them leaves
      // "application" uncached.
      beans.put(beanID, application);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return application;
    } else

    if (beanID.equals("main-panel")) {
      long start = System.currentTimeMillis();
      log.info("Creating bean main-panel");

      ActionDispatcher actionDispatcher = (ActionDispatcher) getOrCreateBean("action-dispatcher");
      ModeSettings modeSettings = (ModeSettings) getOrCreateBean("mode-settings");

      // Because "view-manager" requests this id, nothing built here may request "view-manager"
      // back, or the recursion between the two branches would not end.
      SketchpadMainPanel mainPanel = new SketchpadMainPanel(
          actionDispatcher,
          modeSettings,
          !applet);

      beans.put(beanID, mainPanel);

      long end = System.currentTimeMillis();
      log.info("Bean created in " + (end - start) + "ms; application startup time so far = " + (end - startTime));
      return mainPanel;
    } else
    
    {
      // Unknown ids yield null without caching or logging; getBean passes that null to its caller,
      // and every later request for the same id reaches createBean again.
      return null;
    }
  }

  /**
   * The action controllers the program offers.
   */
  protected List createActionControllers() {
    // Builds a new fixed-size list with new controller instances on every call; "application"
    // calls it once per application built. RegularPolygonController and FilledPolygonController
    // appear several times, told apart only by the string given to each constructor.
    return Arrays.asList(new Object[] {
              new PointController(),
              new CurveIntersectionController(),
              new MiddlePointController(),
              new LineController(),
              new LineSegmentController(),
              new OrthogonalLineController(),
              new ParallelLineController(),
              new RayController(),
              new BisectorController(),
              new ParallelogramController(),
              new HorizontalLineController(),
              new SquareBySideController(),
              new RegularPolygonController("regularpolygon"),
              new RegularPolygonController("3polygon"),
              new RegularPolygonController("4polygon"),
              new RegularPolygonController("6polygon"),
              new FilledPolygonController("component-filledpolygon"),
              new FilledPolygonController("component-filledpolygon-w-border"),
              new NBisectorController(),
              new SquareByDiagonalController(),
              new RectangleByDiagonalController(),
              new VerticalLineController(),
              new Dist2PointsController(),
              new FilledPolygonAreaController(),
              new TriangleAnglesController(),
              new AngleBy3PointsController(),
              new PolyLineController(),
              new SegmentPartitionController(),
              new Circle2PointController(),
              new CirclePointRadiusController(),
              new Circle3PointController(),
              new Arc3PointController(),
              new ArcCircle2PointsController(),
              new LabelController(),
              new TextController(),
              new TextInputFieldController(),
              new AnimatorController(),
              new ExpressionController(),
              new ButtonController(),
              new AngleController(),
              new StrokeController(),
              
              new TranslationController(),
              new RotationController(),
              new ReflectionController(),
              new HomothetyController(),
              new TransformationController(),
              
              new PluralSelectionController(),
              new SingleSelectionController(),
              new SelectAllController(),
              new HelpController(),
              new SettingsController(),
              new PaletteController(new HashMap() {{
                // Palette keyed by "color:"-prefixed names; the map is an anonymous HashMap
                // subclass filled in its instance initializer.
                put("color:black", Color.BLACK);
                put("color:white", Color.WHITE);
                put("color:red", Color.RED);
                put("color:green", Color.GREEN);
                put("color:blue", Color.BLUE);
                // Float components are scaled to 0–255 with rounding, so pale-red (1, 0.8, 0.8)
                // becomes RGB 255, 204, 204 and orange (1, 0.6, 0) becomes 255, 153, 0.
                put("color:pale-red", new Color(1f, 0.8f, 0.8f));
                put("color:orange", new Color(1f, 0.6f, 0f));
                put("color:pale-yellow", new Color(1f, 1f, 0.6f));
                put("color:dark-green", new Color(0f, 0.6f, 0f));
                put("color:pale-green", new Color(0.6f, 1f, 0.6f));
                put("color:pale-blue", new Color(0.6f, 0.8f, 1f));
              }}),
              new ChangePenStyleController(),
              new ShowHideController(),
              new SubstituteController(),
              new RemoveController(),
              new HighlightParentChildrenController(),
              new TraceController(),
              new UndoRedoController(),
              new CreateMacroController(),
              new RunMacroController(),
              new ClipboardController(),
              new ScriptTemplateController()
    });
  }

  /**
   * Returns the cached object when it is non-null, otherwise delegates to createBean, which does
   * the caching itself; this method never writes to beans.
   */
  protected Object getOrCreateBean(String beanID) throws IOException, JDOMException, StorageException {
    // The trace is printed in two parts on one line: the id here, then the verdict from one of the
    // println calls below.
    System.out.print("Looking for bean " + beanID + ": ");
    Object result = beans.get(beanID);
    if (null != result) {
      System.out.println("the bean has already been created.");
      return result;
    }
    System.out.println("the bean has not been previously created.");

    return createBean(beanID);
  }

  /**
   * Dummy bean, returned for beans that just call methods for side effects, not return meaningful information.
   */
  private class DummyBean {
  }

}
