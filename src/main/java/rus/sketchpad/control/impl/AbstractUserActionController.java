/*
 * Base for controllers that take over raw mouse, wheel and key input while the user builds
 * something on the canvas. execute makes the controller the dispatcher's user-action listener,
 * marks its selectable command as selected and puts a block hint on the copy, cut, paste and
 * delete commands. Escape or a loss of focus cancels the step through the dispatcher's
 * constructionCanceled. The static enableActions turns every enabled command off and back on,
 * remembering in a shared map which ones it changed. Protected helpers build points, lines,
 * circles and affine transformations from the application's factories and construction defaults.
 */
package rus.sketchpad.control.impl;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.ActionCommandInterceptor;
import org.pietschy.command.Command;
import org.pietschy.command.CommandManager;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.EventUtils;
import rus.sketchpad.control.IUserActionListener;
import rus.sketchpad.control.impl.commands.SelectableActionCommand;
import rus.sketchpad.control.impl.controllers.DefaultController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.geom.circles.ArcCircleFactory;
import rus.sketchpad.model.impl.geom.circles.CircleObject;
import rus.sketchpad.model.impl.geom.lines.LineFactory;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationFactory;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject;
import rus.sketchpad.model.impl.geom.transformations.EmptyTransformationGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.ViewUtils;
import rus.sketchpad.view.ViewUtils.IComponentFilter;
import rus.sketchpad.view.impl.ViewCanvas;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.CurveStyle;
import rus.sketchpad.view.styles.PointStyle;

/**
 * Abstraktnyj kontroller dejstvij pol'zovatelja.
 */
public abstract class AbstractUserActionController extends AbstractActionController
                                                   implements IUserActionListener {
  private static final Log LOG = LogFactory.getLog(AbstractUserActionController.class);

  /**
   * The command shown as selected for this controller. It is created in initializeActionCommand
   * and replaced by selectCommand when a different selectable command triggers execute.
   */
  protected SelectableActionCommand currentActionCommand;

  public AbstractUserActionController(String typeID) {
    super(typeID);
  }

  //-------------------------------------------------------------------------

  protected void initializeActionCommand() {
    currentActionCommand = SelectableActionCommand.createCommand(getActionDispatcher(), getTypeID());
  }

  protected void selectCommand(ActionCommand ac) {
    // A null or non-selectable command leaves the current command in place, though it is still
    // marked selected below. A new selectable command first clears the old command's selection so
    // the two are not both shown selected.
    if (ac!=null && (ac instanceof SelectableActionCommand)){
      // Snimaem vydelenie s predyduschej komandy.
      if (currentActionCommand!=null && currentActionCommand.isSelected()){
        currentActionCommand.setSelected(false);
      }
      currentActionCommand = (SelectableActionCommand)ac;
    }
    // Vydeljaem tekuschuju komandu.
    if (currentActionCommand!=null){
      currentActionCommand.setSelected(true);
    }
  }

  protected void deselectCommand(){
    if (currentActionCommand!=null){
      currentActionCommand.setSelected(false);
    }
  }

  public void execute(ActionControllerEvent e) {
    // The listener is installed first; the command is then highlighted and the edit commands
    // receive the block hint.
    getActionDispatcher().setUserActionListener(this);
    selectCommand(e.getActionCommand());
    blockEditCommands();
  }

  /**
   * Blokirovka komand redaktirovanija
   * do okonchanija procedury postroenija.
   */
  private void blockEditCommands() {
    String[] cmds = new String[]{"copy", "cut", "paste", "delete"};
    CommandManager mgr = getApplication().getViewManager().getCommandManager();
    for (int i=0; i<cmds.length; i++) {
      // Marks each of the four edit commands with the block hint, using the constant as both key
      // and value.
      mgr.getCommand(cmds[i]).putHint(HINT_BLOCK_ACTION, HINT_BLOCK_ACTION);
    }
  }

  public final static String HINT_BLOCK_ACTION = "block-action-command";

  /**
   * Commands that enableActions(false) turned off, shared by every instance. Only the keys are
   * read when the commands are re-enabled.
   */
  private static final Map disabledCommands = new HashMap();

  public static void enableActions(IApplicationGlobal application, boolean enable) {
    CommandManager mgr = application.getViewManager().getCommandManager();
    if (!enable) {
      // Cleared first so the map records only commands enabled at this moment. A command that was
      // already disabled is skipped and so stays disabled after enable; for example, a "copy"
      // disabled beforehand is not switched back on.
      disabledCommands.clear();
      for (Iterator j=mgr.allCommandsIterator(); j.hasNext();) {
        Command c = (Command)j.next();
        if (c.isEnabled()) {
          disabledCommands.put(c, Boolean.TRUE);
          c.setEnabled(false);
          if (c instanceof ActionCommand) {
            // zapreti na vremja
            ((ActionCommand)c).putHint(HINT_BLOCK_ACTION, Boolean.TRUE);
          }
        }
      }
      // Controller calls are suppressed after the commands are disabled; the else branch lifts the
      // suppression before re-enabling them.
      application.getActionDispatcher().setSuppressControllerInvocations(true);
    } else {
      application.getActionDispatcher().setSuppressControllerInvocations(false);
      for (Iterator j=disabledCommands.entrySet().iterator(); j.hasNext();) {
        Map.Entry e = (Map.Entry)j.next();
        Command c = (Command)e.getKey();
        c.setEnabled(true);
        if (c instanceof ActionCommand) {
          // snjat' zapret
          ((ActionCommand)c).removeHint(HINT_BLOCK_ACTION);
        }
      }
      // Emptied after restoring, so a repeated enable call re-enables nothing.
      disabledCommands.clear();
    }
    // Uvedomljaem kontrollery-sluschateli ob izmenenii sostojanija.
    final ActionDispatcher ad = (ActionDispatcher)SketchpadApplication.getApplication().getActionDispatcher();
    for (Iterator i=ad.getActionControllers().iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof ChangeListener) {
        ((ChangeListener)o).stateChanged(null);
      }
    }
  }

  //-------------------------------------------------------------------------
  // Obrabotka sobytij.

  public void mouseClicked(MouseEvent e) {}

  public void mouseMoved(MouseEvent e) {
    // The screen point is converted to logical coordinates only to show them in the view manager.
    // An override of this method or mouseDragged must call super to keep the coordinate readout.
    Vector2D logicalPoint = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
    getApplication().getViewManager().showCoords(logicalPoint.x,logicalPoint.y);
  }

  public void mouseDragged(MouseEvent e) {
    Vector2D logicalPoint = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
    getApplication().getViewManager().showCoords(logicalPoint.x,logicalPoint.y);
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {
    // Leaving the canvas clears any rollover highlight.
    getViewCanvas().clearRollover();
  }

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void keyPressed(KeyEvent event) {
    // Escape is the only key handled here, and it cancels the current construction.
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
      operationCancelled();
    }
  }

  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}

  public void mouseWheelMoved(MouseWheelEvent e) {
    if (EventUtils.isZoomTrigger(e)){
      int notches = e.getWheelRotation();
      // Each wheel notch changes the zoom by one unit. Zoom 5 with rotation -2 gives 3, which is
      // applied. Zoom 2 with rotation -1 gives 1, which fails the strict z>1.0 test and leaves the
      // zoom unchanged. Values of 100000 or more are rejected too.
      double z = getViewCanvas().getZoom() + notches;
      if (z>1.0 && z<100000){
        getViewCanvas().setZoom(z);
      }
    }
  }

  public void operationCancelled() {
    // The default controller has no construction to cancel, so it does not notify the dispatcher.
    if (this instanceof DefaultController) {
      return;
    }
    application.getActionDispatcher().constructionCanceled();
  }

  public void focusLost() {
    // Cancelling comes before deselecting; for DefaultController only the deselection takes
    // effect.
    operationCancelled();
    deselectCommand();
  }

  public String toString() {
    return getClass().getName();
  }

  //-------------------------------------------------------------------------
  // Helpers.

  protected IPointObject createPoint(Vector2D logicalPoint, String label) {
    ISheet s = getActiveSheet();
    // The "component-point" factory must be a PointFactory, or the cast throws ClassCastException.
    PointFactory pf = (PointFactory)getApplication().getGlobalFactory().getFactory("component-point");
    String objectUid = pf.createNextObjectUid(s);
    // A null label is replaced by one derived from the newly generated uid.
    if (label==null){
      label = ModelHelpers.createLabelByUid(objectUid);
    }
    ConstructionDefaults construct = getApplication().getConstructionDefaults();
    PointStyle style = construct.createPointStyle();
    CommonModelRestriction mr = construct.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
    return new PointObject(pf, objectUid, label, logicalPoint, style, mr);
  }

  protected ILineObject createLine(LineVariant variant, String label) {
    LineFactory lf = (LineFactory)getApplication().getGlobalFactory().getFactory("component-line");
    String objectUid = lf.createNextObjectUid(getActiveSheet());
    if (label==null){
      label = ModelHelpers.createLabelByUid(objectUid);
    }
    ConstructionDefaults construct = getApplication().getConstructionDefaults();
    CurveStyle style = construct.createCurveStyle();
    CommonModelRestriction mr = construct.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
    // Lines and circles both copy the smart flag and extent from the construction defaults: the
    // line takes them in its constructor, the circle through setters.
    boolean smart = construct.isSmart();
    double smartExtent = construct.getSmartExtent();
    return new LineObject(lf, objectUid, label, variant, style, mr, smart, smartExtent);
  }

  protected ICircleObject createCircle(double r, Vector2D c){
    ArcCircleFactory cf = (ArcCircleFactory)getApplication().getGlobalFactory().getFactory("component-circle");
    String objectUid = cf.createNextObjectUid(getActiveSheet());
    // Circles always get a label derived from the uid, since this helper takes no label.
    String label = ModelHelpers.createLabelByUid(objectUid);
    ConstructionDefaults construct = getApplication().getConstructionDefaults();
    CurveStyle style = construct.createCurveStyle();
    CommonModelRestriction mr = construct.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION);
    CircleObject circle = new CircleObject(cf, objectUid, label, style, mr, c, r);
    circle.setSmart(construct.isSmart());
    circle.setSmartExtent(construct.getSmartExtent());
    return circle;
  }

  protected AffineTransformationObject createAffineTransformationObject() {
    AffineTransformationFactory aff = (AffineTransformationFactory)getApplication().getGlobalFactory().getFactory("component-transformation");
    String objectUid = aff.createNextObjectUid(getActiveSheet());
    ConstructionDefaults construct = getApplication().getConstructionDefaults();
    ComponentStyle style = construct.createTransformationStyle();
    // The transformation style is set to HTML text mode whatever the defaults say.
    style.setTextMode(TextMode.HTML);
    CommonModelRestriction mr = construct.createMR(ConstructionDefaults.ModelRestrictionFor.TRANSFORMATION_MODEL_RESTRICTION);
    // The object is created at Vector2D.ZERO. positionComponent then places it on the sheet, and
    // the filter makes it consider only other AffineTransformationObject components.
    AffineTransformationObject t = new AffineTransformationObject(aff, objectUid, Vector2D.ZERO, style, mr);
    ViewUtils.positionComponent(getActiveSheet(), (ViewCanvas)getViewCanvas(), t, new IComponentFilter() {
      public boolean filter(AbstractComponentObject c) {
        return c instanceof AffineTransformationObject;
      }
    });
    // The transformation starts with an empty glue.
    t.setGlue(new EmptyTransformationGlue());
    return t;
  }

  //-------------------------------------------------------------------------

  static class BlockingInterceptor implements ActionCommandInterceptor {
    /**
     * One shared instance: beforeExecute answers false for every command and afterExecute does
     * nothing.
     */
    private final static BlockingInterceptor INSTANCE = new BlockingInterceptor();

    private BlockingInterceptor(){}
    public boolean beforeExecute(ActionCommand c) {
      return false;
    }

    public void afterExecute(ActionCommand c) {
    }

    public static ActionCommandInterceptor getInstance(){
      return INSTANCE;
    }
  }

}
