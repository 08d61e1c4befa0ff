/*
 * Drives sheet and workbook scripting through an application that FastAppletInitializer builds
 * once for the whole class. The rule runs each test on the event dispatch thread, and each test
 * starts from a cleared workbook. Model objects are made by helpers that add them undoably to the
 * active sheet. The tests cover expressions that recompute when a point moves or is renamed,
 * function objects that survive save and load, sheet and workbook scripts, event listeners, a
 * script template that builds a button, and how script errors are reported.
 */
package rus.sketchpad.helpers.scripting.rhino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.mozilla.javascript.EvaluatorException;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.dialogs.ScriptErrorDialog;
import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.gui.initializers.impl.FastApplicationInitializer;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.RhinoGlobalLibrary;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObjectFactory;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.IViewCanvas;

/**
 * Scripts through the application as FastAppletInitializer builds it.
 */
public class ScriptingTest
{
    /**
     * Static, so one application is shared by all tests. Apart from what clearWorkbook resets,
     * state left by one test carries into the next.
     */
    private static FastAppletInitializer initializer;

    /**
     * The active sheet of the freshly cleared workbook. point and expression add their objects
     * here, so it must be set before they are called.
     */
    private ISheet sheet;

    /** The program changes its model on the event dispatch thread (where the canvas paints it): so do the tests. */
    @Rule
    public TestRule onEventDispatchThread = (base, description) -> new Statement()
    {
        // Runs the test, and its @Before methods, inside invokeAndWait. A Throwable is caught
        // there and rethrown on the test thread; otherwise invokeAndWait would wrap it in
        // InvocationTargetException and hide an assertion failure's type.
        public void evaluate() throws Throwable
        {
            // A one-element array, because the lambda can only capture effectively final locals.
            Throwable[] failure = new Throwable[1];
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    base.evaluate();
                }
                catch (Throwable t)
                {
                    failure[0] = t;
                }
            });
            if (failure[0] != null)
                throw failure[0];
        }
    };

    @BeforeClass
    public static void createApplication() throws Exception
    {
        // @BeforeClass runs outside the method rule, so the application is built on the test
        // thread.
        initializer = new FastAppletInitializer();
        initializer.doInitialize();
    }

    @Before
    public void clearWorkbook() throws Exception
    {
        Workbook workbook = (Workbook) initializer.getBean("workbook");
        workbook.clear();
        sheet = workbook.getActiveSheet();
    }

    private SketchpadApplication application() throws Exception
    {
        return (SketchpadApplication) initializer.getBean("application");
    }

    /**
     * Uses the factory's next uid as both uid and label, so a script can name the point by its
     * uid. The undoable add goes to the sheet field.
     */
    private PointObject point(double x, double y) throws Exception
    {
        PointFactory factory = (PointFactory) application().getGlobalFactory().getFactory("component-point");
        ConstructionDefaults defaults = application().getConstructionDefaults();
        String uid = factory.createNextObjectUid(sheet);
        PointObject point = new PointObject(factory, uid, uid, new Vector2D(x, y), defaults.createPointStyle(),
                defaults.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
        point.setGlue(new EmptyPointGlue());
        ModelHelpers.addObjectUndoable(sheet, point);
        return point;
    }

    private TextObject expression(String script) throws Exception
    {
        TextObjectFactory factory = (TextObjectFactory) application().getGlobalFactory().getFactory("component-text");
        ConstructionDefaults defaults = application().getConstructionDefaults();
        TextObject text = new TextObject(factory, factory.createNextObjectUid(sheet), Vector2D.ZERO,
                defaults.createExpressionStyle(), defaults.createMR(ConstructionDefaults.ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION));
        // The message-format pattern prints the script's value with one decimal. For example, a
        // result of 5 shows as "5.0".
        text.setGlue(new ExpressionGlue(sheet.getScriptingContext(), script, "{0,number,0.0}"));
        ModelHelpers.addObjectUndoable(sheet, text);
        return text;
    }

    @Test
    public void expressionFollowsThePoint() throws Exception
    {
        PointObject a = point(2, 3);
        TextObject text = expression("getX(" + a.getUid() + ") + " + a.getUid() + ".vector.getY()");
        // getX gives 2 and the Y of the point's vector gives 3, so the text reads 5.0.
        assertEquals("5.0", text.getText());
        a.move(new Vector2D(1, 1));
        // 7.0 shows that move adds (1, 1) to the position, giving (3, 4) and a sum of 7.
        assertEquals("7.0", text.getText());
    }

    @Test
    public void renamingRewritesTheExpression() throws Exception
    {
        PointObject a = point(2, 3);
        TextObject text = expression("dist(" + a.getUid() + ", " + a.getUid() + ") + getY(" + a.getUid() + ")");
        // dist from the point to itself is 0, plus getY of 3, gives 3.0.
        assertEquals("3.0", text.getText());
        a.setUid("Start");
        // The rename rewrites every occurrence of the old uid in the stored source, which ends
        // with a semicolon.
        assertEquals("dist(Start, Start) + getY(Start);", ((ExpressionGlue) text.getGlue()).getScriptletSource().trim());
        assertEquals("3.0", text.getText());
    }

    @Test
    public void functionObjectValue() throws Exception
    {
        PointObject a = point(2, 3);
        ConstructionDefaults defaults = application().getConstructionDefaults();
        FunctionObjectFactory factory = (FunctionObjectFactory) application().getGlobalFactory().getFactory("component-scalar-function");
        FunctionObject f = new FunctionObject(factory, sheet.getScriptingContext(),
                "x * x + getY(" + a.getUid() + ")", "f", Vector2D.ZERO, defaults.createExpressionStyle(),
                defaults.createMR(ConstructionDefaults.ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION));
        f.setGlue(new EmptyComponentGlue());
        ModelHelpers.addObjectUndoable(sheet, f);
        // At x = 2: 2 * 2 + getY 3 = 7.
        assertEquals(7.0, f.eval(2), 1e-9);
        // Naming the point's uid in the formula makes the function depend on that point.
        assertTrue(f.isDepends(a));

        Workbook workbook = (Workbook) initializer.getBean("workbook");
        File file = File.createTempFile("function", ".gmt");
        file.deleteOnExit();
        workbook.save(new FileResource(file));
        workbook.load(new FileResource(file));
        // Index 1, because the point was added first and sits at index 0. The reloaded function
        // still reads the reloaded point.
        FunctionObject loaded = (FunctionObject) workbook.getActiveSheet().getObjects().get(1);
        assertEquals(7.0, loaded.eval(2), 1e-9);
    }

    /** The page reports its script's syntax error (once each time it runs); its function still loads and sees the page's objects. */
    @Test
    public void pageWithABrokenScriptSavesAndLoadsItsWorkingFunction() throws Exception
    {
        // A second application, built by FastApplicationInitializer. sheet is repointed to its
        // workbook so that point adds there too.
        FastApplicationInitializer editor = new FastApplicationInitializer();
        editor.doInitialize();
        SketchpadApplication application = (SketchpadApplication) editor.getBean("application");
        Workbook workbook = (Workbook) editor.getBean("workbook");
        workbook.clear();
        sheet = workbook.getActiveSheet();
        PointObject a = point(2, 3);
        FunctionObjectFactory factory = (FunctionObjectFactory) application.getGlobalFactory().getFactory("component-scalar-function");
        ConstructionDefaults defaults = application.getConstructionDefaults();
        FunctionObject f = new FunctionObject(factory, workbook.getActiveSheet().getScriptingContext(), "x*x/4-3 + getY(" + a.getUid() + ")", "f",
                Vector2D.ZERO, defaults.createExpressionStyle(), defaults.createMR(ConstructionDefaults.ModelRestrictionFor.EXPRESSION_MODEL_RESTRICTION));
        f.setGlue(new EmptyComponentGlue());
        ModelHelpers.addObjectUndoable(workbook.getActiveSheet(), f);

        int[] errors = new int[1];
        // Swing Timer actions run on the dispatch thread, which this test holds. They only get to
        // run while the save or load code is pumping events. Each pass counts the
        // ScriptErrorDialogs that are showing and hides them so the operation can go on.
        Timer closeErrors = new Timer(100, e -> {
            for (Window window : Window.getWindows())
            {
                if (window instanceof ScriptErrorDialog && window.isShowing())
                {
                    errors[0]++;
                    window.setVisible(false);
                }
            }
        });
        closeErrors.start();
        File file = File.createTempFile("broken-script", ".gmt");
        file.deleteOnExit();
        try
        {
            // The source cannot be parsed, so each run of the sheet script reports an error.
            workbook.getActiveSheet().getScriptingContext().setScriptSource("var x = (;");
            workbook.save(new FileResource(file));
            workbook.load(new FileResource(file));
        }
        finally
        {
            // Stopped in finally so the timer never keeps firing into later tests.
            closeErrors.stop();
        }
        // Exactly two error dialogs must have appeared between setting the source and finishing
        // the load.
        assertEquals(2, errors[0]);
        FunctionObject loaded = (FunctionObject) workbook.getActiveSheet().getObjects().get(1);
        // At x = 4: 16 / 4 - 3 + getY 3 = 4, so the function loaded despite the broken script.
        assertEquals(4.0, loaded.eval(4), 1e-9);
    }

    @Test
    public void scriptTemplateMakesAButtonThatHidesTheSelection() throws Exception
    {
        PointObject a = point(0, 0);
        PointObject b = point(1, 1);
        // The hide template builds its script from the current selection, so both points are
        // selected first.
        sheet.getSelection().replace(Arrays.asList(new Object[] {a, b}));
        application().getViewManager().getCommandManager().getCommand("script-template-hide").execute();

        IViewCanvas canvas = application().getViewManager().getViewCanvas();
        // A left press at (10, 10) on the canvas places the button the template prepared.
        application().getActionDispatcher().getMouseListener().mousePressed(new MouseEvent(canvas.getComponent(),
                MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));

        SimpleButtonObject button = null;
        // The workbook was cleared, so the only button on the sheet is the one just placed.
        for (Iterator i = sheet.getObjects().iterator(); i.hasNext();)
        {
            Object object = i.next();
            if (object instanceof SimpleButtonObject)
                button = (SimpleButtonObject) object;
        }
        // The expected text matches the generated script exactly, including the two spaces after
        // the parenthesis.
        assertEquals("hideObjects(  " + a.getUid() + ", " + b.getUid() + ");", button.getScript());
        button.getEventTarget().dispatchActionEvent();
        assertSame(Visibility.HIDDEN, a.getVisibility());
        assertSame(Visibility.HIDDEN, b.getVisibility());
    }

    @Test
    public void sheetScriptVariableAndListenerRunOnTheEvent() throws Exception
    {
        PointObject a = point(0, 0);
        // The sheet script declares clicks and registers an action listener on the point, which
        // the script reaches by its uid. The listener counts clicks and hides the point through
        // the Java class reached via Packages.
        sheet.getScriptingContext().setScriptSource("var clicks = 0;\n"
                + a.getUid() + ".addEventListener('action', function(e) { clicks++; " + a.getUid() + ".visibility = "
                + "Packages.rus.sketchpad.model.Visibility.HIDDEN; }, false);");
        a.getEventTarget().dispatchActionEvent();
        a.getEventTarget().dispatchActionEvent();
        assertSame(Visibility.HIDDEN, a.getVisibility());
        // Script numbers come back as Double, so two dispatches give 2.0.
        assertEquals(new Double(2), sheet.getScriptingContext().execute("clicks"));
    }

    @Test
    public void workbookScriptRunsWhenChanged() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // setDebugStream returns the previous stream, which finally restores.
        PrintStream old = RhinoGlobalLibrary.setDebugStream(new PrintStream(out, true));
        try
        {
            System.gc(); // the scripting context keeps its change listeners weakly
            ((Workbook) initializer.getBean("workbook")).getScriptingContext().setScriptSource("debugLog('ran')");
        }
        finally
        {
            RhinoGlobalLibrary.setDebugStream(old);
        }
        // Setting the source was enough to run the workbook script once.
        assertEquals("ran", out.toString().trim());
    }

    @Test
    public void powerOfANegativeBase() throws Exception
    {
        // A negative base with an integer exponent gives the exact value -8, so the tolerance is
        // zero.
        assertEquals(-8.0, ((Number) sheet.getScriptingContext().execute("pow(-2, 3)")).doubleValue(), 0);
    }

    @Test
    public void syntaxErrorKeepsItsCause()
    {
        // A child context keeps the broken source from replacing the sheet's own script.
        IScriptingContext context = sheet.getScriptingContext().createChild();
        context.setScriptSource("1 +* 2");
        try
        {
            context.execute();
            fail();
        }
        catch (ScriptException e)
        {
            // The ScriptException must keep Rhino's EvaluatorException as its cause.
            assertTrue(e.getCause() instanceof EvaluatorException);
        }
    }
}
