/*
 * Builds a construction through a fixed list of steps, each turning presses into objects that are
 * collected in result at that step's index. initialize must run first, because it binds each step
 * to this controller and creates the result lists that clear and the mouse handlers use. A left
 * press asks the current step for an object and records it. Non-greedy steps then advance at once,
 * while greedy ones wait for stateSwitchKey. After the last step complete is called and the state
 * returns to step 0.
 */
package rus.sketchpad.control.impl;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.step.ControllerStep;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.IViewCanvas;

public abstract class BaseMultistepController extends AbstractUserActionController {

    /**
     * The constructor always replaces this initial value with its argument.
     */
    protected int stateSwitchKey = KeyEvent.VK_ENTER;

    protected ControllerStep[] steps;

    private Point lastMousePressedLocation = null;
    protected ControllerStep currentStep;
    protected int currentStepNum;
    /**
     * Objects collected per step, indexed like steps; only mousePressed adds to them.
     */
    protected List[] result;
    /**
     * Set when the pointer was last seen far from the newest step-0 object, and reset by each
     * accepted press; mouseMoved uses it to hold back the rollover of a just-placed object.
     */
    private boolean lastNotNear = false;

    protected Point getLastMousePressedLocation() {
        return lastMousePressedLocation;
    }

    protected void setLastMousePressedLocation(Point lastMousePressedLocation) {
        this.lastMousePressedLocation = lastMousePressedLocation;
    }

    public BaseMultistepController(String name, ControllerStep[] steps, int stateSwitchKey) {
        super(name);
        this.steps = steps;
        this.stateSwitchKey = stateSwitchKey;
        // Only the array is created here; its lists are created in initialize.
        result = new List[steps.length];
    }

    public void initialize(IApplicationGlobal applicationGlobal) {
        super.initialize(applicationGlobal);
        for (int i = 0; i < steps.length; i++) {
            steps[i].init(this);
            result[i] = new ArrayList();
        }
        currentStepNum = 0;
        currentStep = steps[currentStepNum];
    }

    protected boolean drag = false;

    /**
     * Ignores all but the left button. An object returned by the current step is appended to that
     * step's list. One already on the sheet is selected; a new one is added as a temporary object,
     * which operationCancelled rolls back.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Vector2D vector2D = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
        currentStep.setPoint(vector2D);
        ICanvasObject newTemporary = currentStep.getOrConstructResult();
        if (newTemporary != null) {
            result[currentStepNum].add(newTemporary);
            lastNotNear = false;
            if (getActiveSheet().getObjects().contains(newTemporary))
                getActiveSheet().getSelection().add(newTemporary);
            else
                getActiveSheet().addTemporaryObject(newTemporary);
            onNextObject();
            if (!currentStep.isGreedy())
                nextStep();
        }
    }

    /**
     * Rolls over what the current step yields at the pointer, then every step-0 object within the
     * selection spot converted to logical units. The newest step-0 object is skipped until the
     * pointer has left its spot since it was placed, which sets lastNotNear.
     */
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        Vector2D vector2D = getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
        currentStep.setPoint(vector2D);
        // This local shadows the result field; the loop below reads this.result.
        List result = currentStep.getResult();
        getViewCanvas().clearRollover();
        for (Object obj : result) {
            getViewCanvas().addRolloverObject((ICanvasObject) obj);
        }

        for (Iterator iterator = this.result[0].iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            final IViewCanvas viewCanvas = getApplication().getViewManager().getViewCanvas();
            final ISheet sheet = getApplication().getWorkbook().getActiveSheet();
            Double selectionSpot = viewCanvas.getSpaceTransformer().scaleToLogical(getApplication().getConstructionDefaults().getSelectionSpot());
            Distance proximity = object.getController().proximity(sheet, viewCanvas, vector2D);
            if (proximity.compareTo(selectionSpot.doubleValue()) <= 0) {
                //if near
                if (!iterator.hasNext()) {
                    //if last point
                    if (lastNotNear) {
                        //if last moves is far
                        viewCanvas.addRolloverObject(object);
                    } else {
                        //if last moves is near - do nothing
                    }
                } else {
                    //if not last point
                    viewCanvas.addRolloverObject(object);
                }
            } else {
                //if far  
                if (!iterator.hasNext()) {
                    //if last point
                    lastNotNear = true;
                } else {
                    //if not last point - do nothing
                }
            }

        }
    }

    /**
     * clear relies on initialize having created the result lists.
     */
    public void execute(ActionControllerEvent event) {
        super.execute(event);
        clear();
    }

    /**
     * The switch key ends a step only after the step has collected at least one object; otherwise
     * the key is ignored.
     */
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        if (e.getKeyCode() == stateSwitchKey) {
            if (!result[currentStepNum].isEmpty()) {
                nextStep();
            }
        }
    }

    /**
     * On the last step complete runs before clear, so it still sees every step's objects in
     * result; otherwise the next step's cursor and status are shown.
     */
    protected void nextStep() {
        if (currentStepNum == steps.length - 1) {
            complete();
            clear();
            getActiveSheet().getSelection().clear();
        } else {
            currentStepNum++;
            currentStep = steps[currentStepNum];
            getViewCanvas().setCursor(SketchpadResources.getCursorByName(steps[currentStepNum].getCursor()));
            getApplication().getViewManager().showStatus(SketchpadResources.getString(steps[currentStepNum].getMessage()));
        }
    }

    protected void onNextObject() {
    }

    protected abstract void complete();

    /**
     * Temporary objects are rolled back before clear empties the result lists.
     */
    public void operationCancelled() {
        super.operationCancelled();
        getActiveSheet().rollbackTemporary();
        clear();
        getActiveSheet().getSelection().clear();
    }

    /**
     * Returns to step 0 and empties every result list without removing objects from the sheet; the
     * filter type is reset on step 0 only.
     */
    public void clear() {
        currentStepNum = 0;
        currentStep = steps[currentStepNum];
        getViewCanvas().setCursor(SketchpadResources.getCursorByName(steps[currentStepNum].getCursor()));
        getApplication().getViewManager().showStatus(SketchpadResources.getString(steps[currentStepNum].getMessage()));
        for (int i = 0; i < result.length; i++) {
            result[i].clear();
        }
        currentStep.setFilterType(null);
    }

}
