/*
 * Starts the desktop application. It prints JVM details, sets logging, Swing and Mac system
 * properties and a Russian default locale, installs the look and feel, and runs the "application"
 * program initializer. The remaining startup is queued on the Swing event thread: fetch the main
 * frame bean, optionally load a workbook file, then initialize AutoResizer. Each of those three
 * steps has its own try/catch, so a failure is logged and the later steps still run.
 */
package rus.sketchpad.gui;

import java.io.IOException;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.InitializerFactory;
import rus.sketchpad.helpers.AutoResizer;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.ViewHelpers;

public class Main
{
  private static final Log log = LogFactory.getLog(Main.class);

  public static void main(final String[] args)
      throws IOException, ClassNotFoundException, IllegalAccessException,
      InstantiationException, UnsupportedLookAndFeelException, JDOMException, StorageException
  {
    System.out.println("JVM-Version:" + System.getProperty("java.version"));
    System.out.println("JVM-Vendor:" + System.getProperty("java.vendor"));

    // Taken before any setup so the elapsed time logged at the end covers the whole startup,
    // including the event-thread task.
    final long t0 = System.currentTimeMillis();

    // Tells commons-logging to use its Log4J adapter for loggers it creates from here on.
    System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.Log4JLogger");

    System.setProperty("swing.noxp", "true");
    System.setProperty("apple.laf.useScreenMenuBar", "true");
    System.setProperty("apple.awt.brushMetalRounded", "true");

    // можно переопределить Locale. Впрочем, по умолчанию это будет русская локаль
    Locale.setDefault(new Locale("ru", "RU", "Cp1251"));

    GuiUtils.setupLAF();

    final IProgramInitializer programInitializer =
        InitializerFactory.getProgramInitializer("application");
    // Must finish before any getBean call below, since the beans come from this initializer.
    programInitializer.doInitialize();

    // Deferred so that Swing components are created and touched only on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          // The returned object is not kept; the lookup is done for the side effects of creating
          // the bean.
          programInitializer.getBean("main-frame");
        }
        catch (Exception e)
        {
          log.error("Error occured during startup: ", e);
        }
        // Only exactly one argument is taken as a file path; zero or several arguments skip
        // loading.
        if (args.length == 1)
        {
          try
          {
            ((IWorkbook) programInitializer.getBean("workbook"))
                .load(new FileResource(args[0]));
          }
          catch (Exception e)
          {
            log.error("Error in loading file " + args[0], e);
            ViewHelpers.showErrorDialog(SketchpadResources.formatMessage("error.loading-construction",
                args[0], GuiUtils.getRootCause(e)));
          }
        }
        try
        {
          // Runs even if the frame or the file failed above.
          AutoResizer.initialize((IApplicationGlobal) programInitializer.getBean("application"));
        }
        catch (Exception e)
        {
          log.error("Error in initialize AutoResizer", e);
        }
        // Milliseconds since t0, for example 1500 for a start that took a second and a half.
        log.error("startup time:" + (System.currentTimeMillis() - t0));
      }
    });
  }
}
