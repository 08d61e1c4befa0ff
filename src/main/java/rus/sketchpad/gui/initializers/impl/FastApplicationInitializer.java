/*
 * Extends the applet initializer with the beans and commands that only the standalone editor
 * needs. createBean handles each bean id it knows by building the object, storing it in the
 * inherited beans map and returning it. It requests that bean's dependencies first through
 * getOrCreateBean and hands every other id to the superclass. createActionControllers appends the
 * editor's controllers after those of the superclass.
 */
package rus.sketchpad.gui.initializers.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

import rus.sketchpad.control.impl.ActionDispatcher;
import rus.sketchpad.control.impl.controllers.ChangeLAFController;
import rus.sketchpad.control.impl.controllers.ExitController;
import rus.sketchpad.control.impl.controllers.ExportAsAppletController;
import rus.sketchpad.control.impl.controllers.LoadController;
import rus.sketchpad.control.impl.controllers.NewController;
import rus.sketchpad.control.impl.controllers.SaveController;
import rus.sketchpad.control.impl.controllers.SettingsExportImportController;
import rus.sketchpad.control.impl.controllers.WorkbookController;
import rus.sketchpad.control.impl.objcontrollers.CheckboxController;
import rus.sketchpad.control.impl.objcontrollers.CubeBySideController;
import rus.sketchpad.control.impl.objcontrollers.FunctionController;
import rus.sketchpad.control.impl.objcontrollers.PlotController;
import rus.sketchpad.control.impl.objcontrollers.transformations.FixedHomothetyController;
import rus.sketchpad.control.impl.objcontrollers.transformations.FixedRotationController;
import rus.sketchpad.control.impl.objcontrollers.transformations.FixedTranslationController;
import rus.sketchpad.global.GlobalFactory;
import rus.sketchpad.gui.SketchpadFrame;
import rus.sketchpad.gui.SketchpadMainPanel;
import rus.sketchpad.helpers.io.ClassPathResource;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.storage.Settings;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.PreferencesSerializer;
import rus.sketchpad.storage.impl.ResourceSerializer;

/**
 * <p>Creates and initializes objects and services needed for the standalone Sketchpad editor to start:
 * the applet's beans in editor mode, with the user's settings, the main frame and the editor's commands.</p>
 */
public class FastApplicationInitializer extends FastAppletInitializer {
  private static final Log log = LogFactory.getLog(FastApplicationInitializer.class);

  public FastApplicationInitializer() {
    super(false, "/rus/sketchpad/gui/commands-layout.0.xml");
  }

  public boolean isApplicationTypeSupported(String applicationType) {
    // Only the exact string "application" matches; a null argument throws NullPointerException.
    return applicationType.equals("application");
  }

  protected Object createBean(String beanID) throws IOException, JDOMException, StorageException {
    if (beanID.equals("settings")) {
      log.info("Creating bean settings");

      GlobalFactory globalFactory = (GlobalFactory) getOrCreateBean("global-factory");
      PreferencesSerializer serializer = new PreferencesSerializer();
      // Preferences without any child node count as a first run and are seeded from the bundled
      // settings file.
      if (!serializer.deserialize().nodeNames().hasNext()) {
        // a fresh user starts with the program's settings (as SettingsExportImportController -import gives them)
        serializer.serialize(new ResourceSerializer(new ClassPathResource("/resources/application-settings.xml")).deserialize());
      }
      // Seeding happens before Settings is built on the same serializer.
      Settings settings = new Settings(serializer, globalFactory);

      beans.put(beanID, settings);
      return settings;
    } else

    if (beanID.equals("macro-library")) {
      log.info("Creating bean macro-library");

      // message-resources is requested only so that it exists before the library is built; its
      // result is not kept.
      getOrCreateBean("message-resources");
      GlobalFactory globalFactory = (GlobalFactory) getOrCreateBean("global-factory");
      // the editor's common macros last in the user's folder; a new user starts with the program's
      File file = new File(System.getProperty("user.home"), ".sketchpad-macro.mcr");
      // The user's file is never overwritten. The bundled library is copied only when the file is
      // absent, and Files.copy fails if the file appears in between.
      if (!file.exists()) {
        InputStream in = new ClassPathResource("/resources/macro.mcr").getInputStream();
        try {
          Files.copy(in, file.toPath());
        } finally {
          // The finally block closes the classpath stream whether or not the copy succeeds, and
          // copy errors still propagate as IOException.
          in.close();
        }
      }
      MacroLibrary macroLibrary = new MacroLibrary(globalFactory, new FileResource(file));

      beans.put(beanID, macroLibrary);
      return macroLibrary;
    } else

    if (beanID.equals("main-frame")) {
      log.info("Creating bean main-frame");

      // The application bean is requested only so that it is created first; the frame itself is
      // built from the main panel and the action dispatcher.
      getOrCreateBean("application");
      SketchpadMainPanel mainPanel = (SketchpadMainPanel) getOrCreateBean("main-panel");
      ActionDispatcher actionDispatcher = (ActionDispatcher) getOrCreateBean("action-dispatcher");

      SketchpadFrame frame = new SketchpadFrame(mainPanel, actionDispatcher);

      beans.put(beanID, frame);
      return frame;
    } else

    {
      // Ids not handled above go to the applet initializer.
      return super.createBean(beanID);
    }
  }

  protected List createActionControllers() {
    // The superclass list is copied into a new ArrayList, so appending neither changes that list
    // nor fails if it cannot grow.
    List controllers = new ArrayList(super.createActionControllers());
    // The editor's file, workbook, settings, look-and-feel and export commands, plus extra object
    // controllers, come after the inherited ones. The export controller gets the command
    // definition and both layout files, the first of which is also passed to the superclass
    // constructor.
    controllers.addAll(Arrays.asList(new Object[] {
        new NewController(),
        new LoadController(),
        new SaveController(),
        new ExitController(),
        new WorkbookController(),
        new SettingsExportImportController(),
        new ChangeLAFController(),
        new ExportAsAppletController(
            "/rus/sketchpad/gui/commands-definition.xml",
            "/rus/sketchpad/gui/commands-layout.0.xml",
            "/rus/sketchpad/gui/commands-layout.1.xml"),
        new CheckboxController(),
        new FunctionController(),
        new PlotController(),
        new CubeBySideController(),
        new FixedTranslationController(),
        new FixedRotationController(),
        new FixedHomothetyController()
    }));
    return controllers;
  }
}
