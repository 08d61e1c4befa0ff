/*
 * Exposes this class's public static methods to Rhino scripts as permanent, read-only,
 * non-enumerable global functions. They cover geometry on canvas points, lines, circles and
 * polygons, math functions, number formatting, Swing dialogs and timer-backed scheduling. export
 * walks the methods by reflection and skips setDebugStream. It binds __mathWrapper once under each
 * math name, so the wrapper learns from its FunctionObject's name which function was called.
 * Scheduling and host calls reach the application through the script's top-level scope, which must
 * be an ApplicationWrapper. debugLog writes to one static stream that setDebugStream swaps.
 */
package rus.sketchpad.helpers.scripting;

import java.awt.Color;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.animation.ApplicationTimer;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.helpers.scripting.rhino.RhinoHelpers;
import rus.sketchpad.helpers.scripting.rhino.wrappers.ApplicationWrapper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject;
import rus.sketchpad.view.renderers.PaintUtils;

/**
 * Global scipting library (special global functions supplied to the javascript)
 */
public class RhinoGlobalLibrary
{
    private static final Log log = LogFactory.getLog(RhinoGlobalLibrary.class);
    /**
     * Delay given to each single-shot Task in the smoothShowHide fade; a visible object takes five
     * such tasks to fade out and hide.
     */
    public static final int HIDE_DELAY = 150;
    /**
     * Shared by every debugLog call; starts as System.out and is replaced only through
     * setDebugStream.
     */
    private static PrintStream debugStream = System.out;

    /**
     * Must run on the global scope before scripts use these functions, because each FunctionObject
     * is created with globals as its scope.
     */
    public static void export(ScriptableObject globals)
    {
        //math functions, all routed through __mathWrapper
        String[] mathMethods = new String[]
            {"exp", "ln", "log", "pow", "sqrt", "sin", "cos", "tan", "acos", "asin", "atan",
                    "round", "abs", "random"
            };

        // getMethods also returns the public methods inherited from Object, but those are instance
        // methods and exportMethod drops them by its static check.
        Method[] methods = RhinoGlobalLibrary.class.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            Method method = methods[i];
            String methodName = method.getName();
            // setDebugStream is never bound, so scripts can write to the stream but cannot replace
            // it.
            if ("setDebugStream".equals(methodName))
                continue;
            else if ("__mathWrapper".equals(methodName))
                for (int j = 0; j < mathMethods.length; j++)
                    exportMethod(method, mathMethods[j], globals);
            else
                exportMethod(method, globals);
        }
    }

    /**
     * Only public static methods are bound. The name serves both as the global property name and
     * as the FunctionObject's function name, which __mathWrapper reads back.
     */
    private static void exportMethod(Method method, String name, ScriptableObject globals)
    {
        int modifiers = method.getModifiers();
        if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers))
        {
            // Rhino picks the calling convention from the Java signature: methods shaped (Context,
            // Scriptable, Object[], Function) receive the raw argument array, while ones like
            // getX(Object) get converted arguments.
            FunctionObject functionObject = new FunctionObject(name, method, globals);
            // PERMANENT and READONLY stop scripts from deleting or reassigning these globals;
            // DONTENUM hides them from for-in loops.
            globals.defineProperty(name, functionObject, ScriptableObject.PERMANENT | ScriptableObject.READONLY | ScriptableObject.DONTENUM);
        }
    }

    private static void exportMethod(Method method, ScriptableObject globals)
    {
        exportMethod(method, method.getName(), globals);
    }


    /**
     * Dispatches first on the argument count and then on the name. For example, pow(2, 3) has two
     * args, goes to __mathWrapper2("pow", 2, 3) and returns 8.0. A known name called with the
     * wrong count, such as sin(), fails in the helper for that count, and three or more args
     * always fail.
     */
    public static Object __mathWrapper(Context cx, Scriptable thisObj,
                                       Object[] args, Function funObj)
    {
        if (!(funObj instanceof FunctionObject))
            throw new IllegalStateException("Attempted to use the math function name for something that is not function!");

        // Recovers which of the aliases in export's name list this call was made through.
        String name = ((FunctionObject) funObj).getFunctionName();

        switch (args.length)
        {
            case 0:
                return new Double(__mathWrapper0(name));
            case 1:
                // Uses JS ToNumber rules, so "2" becomes 2.0 and undefined becomes NaN before
                // reaching Math.
                double x = Context.toNumber(args[0]);
                return new Double(__mathWrapper1(name, x));
            case 2:
                double x1 = Context.toNumber(args[0]);
                double x2 = Context.toNumber(args[1]);
                return new Double(__mathWrapper2(name, x1, x2));
            default:
                throw new IllegalArgumentException("Function " + name + " registered, but not wrapped!");
        }
    }

    private static double __mathWrapper0(String name)
    {
        // random is the only name accepted with zero arguments.
        if (("random".equals(name)))
            return Math.random();
        else
            throw new IllegalArgumentException("Invalid number of arguments in call to " + name + "()");
    }


    /**
     * round goes through Math.round(double), which returns a long widened back to double:
     * round(2.5) is 3.0 and round(-2.5) is -2.0. ln is the natural logarithm.
     */
    private static double __mathWrapper1(String name, double x1)
    {
        if (("exp".equals(name)))
            return Math.exp(x1);
        else if (("ln".equals(name)))
            return Math.log(x1);
        else if (("sqrt".equals(name)))
            return Math.sqrt(x1);
        else if (("sin".equals(name)))
            return Math.sin(x1);
        else if (("cos".equals(name)))
            return Math.cos(x1);
        else if (("tan".equals(name)))
            return Math.tan(x1);
        else if (("asin".equals(name)))
            return Math.asin(x1);
        else if (("acos".equals(name)))
            return Math.acos(x1);
        else if (("atan".equals(name)))
            return Math.atan(x1);
        else if (("round".equals(name)))
            return Math.round(x1);
        else if (("abs".equals(name)))
            return Math.abs(x1);
        else
            throw new IllegalArgumentException("Invalid number of arguments in call to " + name + "()");
    }

    /**
     * log takes its base second: log(8, 2) gives ln 8 / ln 2 = 3.0.
     */
    private static double __mathWrapper2(String name, double x1, double x2)
    {
        if (("pow".equals(name)))
            return Math.pow(x1, x2);
        else if (("log".equals(name)))
            return Math.log(x1) / Math.log(x2); //this is log by base x2 of x1
        else
            throw new IllegalArgumentException("Invlaid number of arguments in call to " + name + "()");
    }

    /**
     * dist(Point1,Point2), calculates distance between two points;
     */
    public static Object dist(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        // Both arguments must convert to IPointObject; the result is Vector2D.distance applied to
        // their vectors.
        if (args.length == 2)
        {
            IPointObject p1 = (IPointObject) Context.jsToJava(args[0], IPointObject.class);
            IPointObject p2 = (IPointObject) Context.jsToJava(args[1], IPointObject.class);

            return new Double(p1.getVector().distance(p2.getVector()));
        }
        else
            return new IllegalArgumentException("Objects should be points!");
    }

    /**
     * Converted-argument form: Rhino passes the value as Object and jsToJava unwraps it, throwing
     * if it is not a point.
     */
    public static double getX(Object point)
    {
        IPointObject p1 = (IPointObject) Context.jsToJava(point, IPointObject.class);
        return p1.getVector().x;
    }

    public static double getY(Object point)
    {
        IPointObject p1 = (IPointObject) Context.jsToJava(point, IPointObject.class);
        return p1.getVector().y;
    }

    /**
     * measures it in radians
     * rad(p0,p1,p2) - meausres angle P0-P1-P2 in radians
     * rad(line0,line1) - measures between line directions
     */
    public static Object rad(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        // t is the raw difference of two phi() direction angles, normalised at the return.
        double t;
        if (args.length == 2)
        {
            ILineObject line1 = (ILineObject) Context.jsToJava(args[0], ILineObject.class);
            ILineObject line2 = (ILineObject) Context.jsToJava(args[1], ILineObject.class);

            // Line form: the difference of the tangent directions of the second and first lines.
            t = line2.tangent().phi() - line1.tangent().phi();
        }
        else if (args.length == 3)
        {
            IPointObject p1 = (IPointObject) Context.jsToJava(args[0], IPointObject.class);
            IPointObject p2 = (IPointObject) Context.jsToJava(args[1], IPointObject.class);
            IPointObject p3 = (IPointObject) Context.jsToJava(args[2], IPointObject.class);

            // Point form: both vectors are diffs against the middle argument, so the angle is at
            // P1.
            Vector2D v1 = p1.getVector().diff(p2.getVector());
            Vector2D v2 = p3.getVector().diff(p2.getVector());
            t = v2.phi() - v1.phi();
        }
        else
            throw new IllegalArgumentException("rad(..) is defined for (point1, point2, point3), or (line1, line2) only!");

        // A positive t becomes 2π − t and any other t is negated. For example, t = π/2 returns
        // 3π/2, t = −π/2 returns π/2 and t = 0 returns 0.
        return new Double(t > 0 ? 2 * Math.PI - t : -t);
    }

    /**
     * degrees-based rad
     */
    public static Object deg(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        // Reuses rad and converts: a result of π/2 becomes 90.0.
        Double r = (Double) rad(cx, thisObj, args, funObj);
        return new Double(((double) r) / Math.PI * 180);
    }

    public static Object deg180(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        // Folds values above 180 to negative, so 270 becomes −90, while exactly 180 stays 180.
        Double r = (Double) deg(cx, thisObj, args, funObj);
        return new Double(r.doubleValue() > 180 ? r.doubleValue() - 360 : r.doubleValue());
    }

    /**
     * returns signed area of objects circle, polygon, or one constructed from points
     */
    public static Object areaOri(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        // The first argument picks the mode: a circle, a polygon, or otherwise the first of a list
        // of points.
        if (args.length < 1)
            throw new IllegalArgumentException("arguments is (circle), (polygon) or (point1, point2, point3, ..., pointN)!");
        
        ICanvasObject obj = (ICanvasObject) Context.jsToJava(args[0], ICanvasObject.class);
        if (obj instanceof ICircleObject)
        {
            // A circle's area is πr², so it is never negative despite the method's signed name.
            double r = ((ICircleObject) obj).getRadius();
            return new Double(Math.PI * r * r);
        }
        else
        {
            Vector2D[] points;
            if (obj instanceof IFilledPolygonObject)
            {
                // The points list is converted again with the narrower type and its elements are
                // cast to Vector2D.
                IFilledPolygonObject poly = (IFilledPolygonObject) Context.jsToJava(args[0], IFilledPolygonObject.class);
                List p = poly.getPoints();
                points = new Vector2D[p.size()];
                int i = 0;
                for (Iterator iterator = p.iterator(); iterator.hasNext();)
                {
                    Vector2D vector = (Vector2D) iterator.next();
                    points[i] = vector;
                    i++;
                }
            }
            else
            {
                // Every argument, including the first, must convert to IPointObject here.
                points = new Vector2D[args.length];
                for (int i = 0; i < args.length; i++)
                {
                    IPointObject point = (IPointObject) Context.jsToJava(args[i], IPointObject.class);
                    points[i] = point.getVector();
                }
            }

            // Shoelace sum. last starts at the final vertex so the closing edge is included. An
            // empty polygon makes points[points.length - 1] throw ArrayIndexOutOfBoundsException.
            double area = 0;
            Vector2D last = points[points.length - 1];

            for (int i = 0; i < points.length; i++)
            {
                Vector2D p = points[i];
                area += last.x * p.y - last.y * p.x;
                last = p;
            }

            // Worked case for (0,0), (1,0), (0,1): the terms are 0, 0 and 1·1 − 0·0 = 1, so the
            // sum is 1 and the result is −0.5. Reversing the vertex order flips the sign.
            return new Double(-area / 2);
        }
    }

    /**
     * returns unsigned area of objects circle, polygon, or one constructed from points
     */
    public static Object area(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        //raw signed area
        double val = ((Number) areaOri(cx, thisObj, args, funObj)).doubleValue();
        // Drops only the sign, so −0.5 from the triangle above becomes 0.5.
        return new Double(Math.abs(val));
    }

    /**
     * simlar to rad(), but gets 3 _objects_
     * angle(p0,p1,p2) - means angle P0P1-P1P2
     */
    public static Object angle(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        // Unlike rad, only the three-point form exists and the result is not normalised.
        if (3 != args.length)
        {
            throw new IllegalArgumentException("arguments to angle() are angle(point0,point1,point2)!");
        }

        IPointObject p0 = (IPointObject) Context.jsToJava(args[0], IPointObject.class);
        IPointObject p1 = (IPointObject) Context.jsToJava(args[1], IPointObject.class);
        IPointObject p2 = (IPointObject) Context.jsToJava(args[2], IPointObject.class);

        Vector2D v0 = p0.getVector();
        Vector2D v1 = p1.getVector();
        Vector2D v2 = p2.getVector();

        // Angle at P1 between the diffs of P0 and P2 against P1, as computed by
        // Vector2D.phi(Vector2D).
        return new Double(v0.diff(v1).phi(v2.diff(v1)));
    }

    /**
     * curveIndex(point, curve), curveIndex(point, p1,p2,p3,p4...), curveIndex(point, point[]) is
     * a point index on the curve from the one you consider zero, all of them are approximations.
     */
    public static Object curveIndex(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        Vector2D[] curve;
        // Two args: the second is tried as a Vector2D array, a point array and a
        // FilledPolygonObject, in that order. Each failed conversion's EvaluatorException is
        // swallowed, and each success overwrites curve, so a later match wins. If none converts,
        // curve stays null and is passed on as null.
        if (2 == args.length)
        {
            curve = null;

            try
            {
                curve = (Vector2D[]) Context.jsToJava(args[1], new Vector2D[0].getClass());
            }
            catch (EvaluatorException e)
            {
                //ignore
            }

            try
            {
                IPointObject[] points = (IPointObject[]) Context.jsToJava(args[1], new IPointObject[0].getClass());
                curve = new Vector2D[points.length];
                for (int i = 0; i < points.length; i++)
                {
                    curve[i] = points[i].getVector();
                }
            }
            catch (EvaluatorException e)
            {
            }

            try
            {
                FilledPolygonObject polygon = (FilledPolygonObject) Context.jsToJava(args[1], FilledPolygonObject.class);
                int i = 0;
                List points = polygon.getPoints();
                curve = new Vector2D[points.size()];
                for (Iterator iterator = points.iterator(); iterator.hasNext();)
                {
                    Vector2D vector = (Vector2D) iterator.next();
                    curve[i++] = vector;
                }
            }
            catch (EvaluatorException e)
            {
                //ignore
            }
        }
        else if (3 < args.length && 0 != (args.length - 1))
        {
            //points are passed as arguments
            curve = new Vector2D[args.length - 1];
            // Each curve argument is read as a point, with a Vector2D fallback taken only on
            // ClassCastException. Reaching this branch needs at least four args, so curveIndex(p,
            // a, b) falls through to the exception.
            for (int i = 0; i < curve.length; i++)
            {
                try
                {
                    IPointObject p = (IPointObject) Context.jsToJava(args[i + 1], IPointObject.class);
                    curve[i] = p.getVector();
                }
                catch (ClassCastException e)
                {
                    curve[i] = (Vector2D) Context.jsToJava(args[i + 1], Vector2D.class);
                }
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid arguments to curveIndex()! Consult the manual.");
        }

        Vector2D point;
        try
        {
            // The target may be a canvas point or a bare Vector2D; the fallback runs only when the
            // point conversion throws EvaluatorException.
            point = ((IPointObject) Context.jsToJava(args[0], IPointObject.class)).getVector();
        }
        catch (EvaluatorException e)
        {
            point = (Vector2D) Context.jsToJava(args[0], Vector2D.class);
        }

        // The result is returned as an Integer index into curve, as computed by Utils.curveIndex.
        int closestIndex = Utils.curveIndex(curve, point);
        return new Integer(closestIndex);
    }

    public static Object format(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        if (args.length != 2)
            throw new IllegalArgumentException("arguments are format( <number>, \"formatString\" )!");

        // args[1] is used directly as a DecimalFormat pattern: format(3.14159, "0.00") gives
        // "3.14". A non-String second argument fails the cast.
        DecimalFormat fmt = new DecimalFormat((String) args[1]);
        return fmt.format(Context.toNumber(args[0]));
    }

    /**
     * java.awt.Color rejects any component outside 0..255 with IllegalArgumentException.
     */
    public static Object createColor(int r, int g, int b, int a)
    {
        return new Color(r, g, b, a);
    }

    public static void smoothShowHide(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        if (args.length != 2)
            throw new IllegalArgumentException("arguments are smoothShowHide( object, highlightColor ) ");

        // The timer is found through thisObj's top-level scope; see getApplication.
        final ApplicationTimer timer = getApplication(thisObj).getActionDispatcher().getTimer();
        final ICanvasObject object = (ICanvasObject) Context.jsToJava(args[0], ICanvasObject.class);
        final Color highlightColor = (Color) Context.jsToJava(args[1], Color.class);
        final Color color = object.getStyle().getColor();
        // The highlight is applied at once. The hidden branch below undoes it straight away by
        // restoring the saved color.
        object.getStyle().setColor(highlightColor);

        if (!object.getVisibility().isVisible())
        {
            //object is hidden
            object.setVisibility(Visibility.VISIBLE);
            object.getStyle().setColor(color);
        }
        else
        {
            //object is visible
            Task task = new Task("smooth hide:" + object, HIDE_DELAY, false, new Runnable()
            {
                // step persists across runs because the same Runnable instance is rescheduled each
                // time through this.
                private int step = 0;

                public void run()
                {
                    // Alpha shrinks in quarters of the highlight's alpha. For alpha 255, runs 1 to
                    // 4 set 255, 191, 127 and 63, and the fifth run computes 0, hides the object
                    // and restores the original color. A highlight with alpha 0 hides on the first
                    // run.
                    int alpha = (int) (highlightColor.getAlpha() * (4 - step) / 4.0);
                    step++;
                    if (alpha > 0)
                    {
                        object.getStyle().setColor(PaintUtils.alpha(highlightColor, alpha));
                        // A fresh single-shot Task is needed for each step, since the tasks are
                        // created non-repeating.
                        Task task = new Task("smooth hide:" + object, HIDE_DELAY, false, this);
                        timer.scheduleTask(task, true);
                    }
                    else
                    {
                        object.setVisibility(Visibility.HIDDEN);
                        object.getStyle().setColor(color);
                    }
                }
            });

            timer.scheduleTask(task, true);
        }
    }

    public static void presentation(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        // Fires the first object's action event at once. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        ICanvasObject object = (ICanvasObject) Context.jsToJava(args[0], ICanvasObject.class);
        object.getEventTarget().dispatchActionEvent();

        // args alternate object and delay. presentation(a, d1, b, d2, c) fires a, then after d1
        // runs presentation(b, d2, c), which fires b, and so on until one object is left. With
        // exactly two args, the trailing delay is ignored.
        if (args.length > 2)
        {
            int delay = (int) Context.toNumber(args[1]);
            // The remaining list drops the fired object and its delay, so each recursion shortens
            // the array by two.
            final Object[] args1 = new Object[args.length - 2];
            System.arraycopy(args, 2, args1, 0, args1.length);

            IApplicationGlobal global = getApplication(thisObj);

            Task task = new Task("presentation:" + args[2], delay, false, new Runnable()
            {
                public void run()
                {
                    presentation(cx, thisObj, args1, funObj);
                }
            });
            global.getActionDispatcher().getTimer().scheduleTask(task, true);
        }
    }

    public static void alert(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        if (args.length != 1)
            throw new IllegalArgumentException("function should be called as 'alert( message )'");

        String arg = Context.toString(args[0]);
        // A modal Swing dialog parented to the root frame, so the script waits until the user
        // closes it.
        JOptionPane.showMessageDialog(GuiUtils.getRootFrame(), arg, "Alert", JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean confirm(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        if (args.length != 1)
            throw new IllegalArgumentException("function should be called as 'var booleanRes = confirm( message )'");

        String arg = Context.toString(args[0]);
        int val = JOptionPane.showConfirmDialog(GuiUtils.getRootFrame(), arg, "Confirm", JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes gives true; No or closing the dialog gives false.
        return val == JOptionPane.YES_OPTION;
    }

    public static String prompt(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        if (args.length < 1)
            throw new IllegalArgumentException("function should be called as 'var result = prompt( message [, defaultValue ] )'");

        String arg = Context.toString(args[0]);
        if (args.length > 1)
        {
            String defaultValue = Context.toString(args[1]);
            // The seven-argument overload shows a text field pre-filled with defaultValue. Both
            // forms return null when the user cancels.
            return (String) JOptionPane.showInputDialog(GuiUtils.getRootFrame(), arg, "Prompt", JOptionPane.PLAIN_MESSAGE, null, null, defaultValue);
        }
        return JOptionPane.showInputDialog(GuiUtils.getRootFrame(), arg, "Prompt", JOptionPane.PLAIN_MESSAGE);
    }

    private static IApplicationGlobal getApplication(Scriptable thisObj)
    {
        // The top-level scope must be an ApplicationWrapper, or the cast throws
        // ClassCastException.
        Scriptable topLevel = ScriptableObject.getTopLevelScope(thisObj);
        IApplicationGlobal global = (IApplicationGlobal) ((ApplicationWrapper) topLevel).unwrap();
        return global;
    }

    public static Object setInterval(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        if (args.length < 2)
            throw new IllegalArgumentException("function should be called like 'var intervalObject = setInterval( delay, functionToExecute )'");

        // Argument order is (delay, function). The delay is truncated toward zero, so 100.7
        // becomes 100.
        long delay = (long) Context.toNumber(args[0]);
        Runnable runnable = (Runnable) RhinoHelpers.toType(args[1], Runnable.class);
        // The third Task argument is true here and false in setTimeout, which separates repeating
        // tasks from single-shot ones.
        final Task task = new Task("task", delay, true, runnable);

        IApplicationGlobal global = getApplication(funObj);
        // An optional third argument is passed as scheduleTask's second parameter, which defaults
        // to false.
        if (args.length >= 3)
        {
            boolean isPaused = Context.toBoolean(args[2]);
            global.getActionDispatcher().getTimer().scheduleTask(task, isPaused);
        }
        else
        {
            global.getActionDispatcher().getTimer().scheduleTask(task, false);
        }

        // Wraps the Java Task so the script can hold it and later pass it to clearInterval.
        return cx.getWrapFactory().wrap(cx, funObj, task, null);
    }

    public static void clearInterval(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        if (args.length < 1)
            throw new IllegalArgumentException("function should be called like 'clearInterval( intervalObject )'");

        // Unwraps the Task handle returned by setInterval. clearTimeout has the same body, so
        // either one stops either kind of task.
        Task task = (Task) Context.jsToJava(args[0], Task.class);
        getApplication(funObj).getActionDispatcher().getTimer().stopTask(task);
    }

    public static Object setTimeout(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        if (args.length < 2)
            throw new IllegalArgumentException("function should be called like 'var timeoutObject = setTimeout( delay, functionToExecute )'");

        long delay = (long) Context.toNumber(args[0]);
        Runnable runnable = (Runnable) RhinoHelpers.toType(args[1], Runnable.class);

        final Task task = new Task("task", delay, false, runnable);
        // Same steps as setInterval except for the single-shot Task.
        IApplicationGlobal global = getApplication(funObj);

        if (args.length >= 3)
        {
            boolean isPaused = Context.toBoolean(args[2]);
            global.getActionDispatcher().getTimer().scheduleTask(task, isPaused);
        }
        else
        {
            global.getActionDispatcher().getTimer().scheduleTask(task, false);
        }

        return cx.getWrapFactory().wrap(cx, funObj, task, null);
    }

    public static void clearTimeout(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        if (args.length < 1)
            throw new IllegalArgumentException("function should be called like 'clearTimeout( timeoutObject )'");

        // Unwraps the handle returned by setTimeout and asks the timer to stop it.
        Task task = (Task) Context.jsToJava(args[0], Task.class);
        getApplication(funObj).getActionDispatcher().getTimer().stopTask(task);
    }

    public static void debugLog(String message)
    {
        // Writes to whichever stream setDebugStream last installed.
        debugStream.println(message);
    }

    public static Object executeHostJS(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj)
    {
        IApplicationGlobal global = getApplication(funObj);
        // With no argument, args[0] throws before the try block is reached.
        String js = (String) Context.jsToJava(args[0], String.class);

        try
        {
            Object retObject = global.executeHostCommand(js);
            // The Java result is converted back to a JS value in funObj's scope.
            return Context.javaToJS(retObject, funObj);
        }
        catch (Exception e)
        {
            // Any exception from the host command reaches the script as a RuntimeException with
            // the original as its cause.
            throw new RuntimeException("Error in execute host command", e);
        }
    }

    public static PrintStream setDebugStream(PrintStream debugStream)
    {
        // The previous stream is flushed and returned, so a caller can restore it later with a
        // second call.
        PrintStream ret = RhinoGlobalLibrary.debugStream;
        RhinoGlobalLibrary.debugStream = debugStream;
        ret.flush();
        return ret;
    }
}
