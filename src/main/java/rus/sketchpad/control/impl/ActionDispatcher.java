/*
 * Routes user input and named commands to registered action controllers and to a stack of user
 * action listeners. Controllers are kept by type id in registration order and are run by id:
 * directly, from key bindings handled by the keyboard processor, or when the window is closing.
 * Each run also updates a small pinning state that decides whether a construction tool stays
 * active after it completes or falls back to "single-selection". Raw AWT mouse, wheel, key and
 * window events arrive at one inner dispatcher object, which forwards them to the listener on top
 * of the stack. Call setApplication before registering controllers, because each controller is
 * initialized with the current application when it is added.
 */
package rus.sketchpad.control.impl;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

import org.apache.commons.collections.ArrayStack;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionController;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.IUserActionListener;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.helpers.AutoResizer;
import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.animation.ApplicationTimer;
import rus.sketchpad.model.Vector2D;

public final class ActionDispatcher implements IActionDispatcher {


    private final static Log log = LogFactory.getLog(ActionDispatcher.class);
    /**
     * Insertion order is kept, so getActionControllers and doneBinding see controllers in
     * registration order. Registering an id a second time replaces the earlier controller after a
     * warning.
     */
    private final Map controllersByTypeId = new LinkedHashMap(30);
    /**
     * Keyed by object identity rather than equals, so two distinct controllers that compare equal
     * still get separate entries.
     */
    private final Map typeIdsByController = new IdentityHashMap(30);
    private IApplicationGlobal app;
    private ApplicationTimer timer = null;
    /**
     * Only the top entry of this stack is registered with userInputDispatcher and receives events.
     */
    private ArrayStack listenerStack = new ArrayStack();
    private final _userInputDispatcher userInputDispatcher = new _userInputDispatcher();
    private KeyboardInputProcessor keyboardInputProcessor;
    private boolean controllerInvocationSuppressed;
    /**
     * Largest gap, in milliseconds, between two invocations of the same controller for the pair to
     * count as a double invocation that pins it.
     */
    private static long multiClickInterval;
    /**
     * Marker that this class passes as the "pinning-behaviour" hint on its own invocations. It is
     * compared by identity, so those invocations skip the double-invocation check and clear
     * pinning.
     */
    private final Object defaultHint = new Object();

    //Pinning related stuff:

    private String lastControllerID = null;
    /**
     * pinning keeps the current tool active after a construction completes. pinned is true while a
     * double-invoked controller executes, and also after a PIN_ME completion.
     */
    private boolean pinning = false;
    private long lastInvocationTime = 0;
    private boolean pinned = false;

    static{
        // Uses the desktop's own double-click interval and falls back to 200 ms when the toolkit
        // does not supply one.
        Object prop = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        if (prop != null)
            multiClickInterval = ((Number)prop).longValue();
        else
            multiClickInterval = 200L;
    }


    public ActionDispatcher(IResource definitions) throws IOException, JDOMException{
        keyboardInputProcessor = new KeyboardInputProcessor(definitions);
    }

    public IApplicationGlobal getApplication() {
        return app;
    }

    public void setApplication(IApplicationGlobal app) {
        this.app = app;
    }

    /**
     * Synchronized so that concurrent first calls create only one timer, built with whatever
     * application is set at that moment.
     */
    public synchronized ApplicationTimer getTimer() {
        if (timer == null)
            timer = new ApplicationTimer(app);
        return timer;
    }

    /**
     * Besides storing the flag, this suspends keyboard processing or resumes it (passing true to
     * the resume).
     */
    public void setSuppressControllerInvocations(boolean suppress){
        controllerInvocationSuppressed = suppress;
        if (suppress)
            keyboardInputProcessor.suspendKeyboardProcessing();
        else
            keyboardInputProcessor.resumeKeyboardProcessing(true);
    }

    public boolean isControllerInvocationSuppressed() {
        return controllerInvocationSuppressed;
    }

    public void setHonorUnbindRequests(boolean honor) {
        keyboardInputProcessor.setHonorUnbindRequests(honor);
    }

    public void bindKeypress(KeyStroke chord, String actionControllerID) {
        keyboardInputProcessor.bindKeypress(chord, actionControllerID);
    }

    public void unbindKeypress(KeyStroke chord) {
        keyboardInputProcessor.unbindKeypress(chord);
    }

    /**
     * Ends the binding phase, then allows every controller id registered so far with the keyboard
     * processor. Controllers added after this call are not allowed by it.
     */
    public void doneBinding() {        
        keyboardInputProcessor.doneBinding();
        for (final Iterator it = controllersByTypeId.keySet().iterator(); it.hasNext();)
            keyboardInputProcessor.addAllowedController((String)it.next());
    }

    public void resetKeybindings() {
        keyboardInputProcessor.resetKeybindings();
    }

    /**
     * A duplicate id or a duplicate controller only logs a warning, and the new mapping overwrites
     * the old one. initialize receives the app field as it is now, which is null if setApplication
     * has not been called yet.
     */
    public void addActionController(IActionController controller) {
        final String id = controller.getTypeID();
        if (controllersByTypeId.containsKey(id))
            log.warn("Controller with typeID='" + id + "' is already registred!");
        controllersByTypeId.put(id, controller);
        if (typeIdsByController.containsKey(controller))
            log.warn("Where is already alias '" + typeIdsByController.get(controller) + "' for controller " + controller);
        typeIdsByController.put(controller, id);
        controller.initialize(app);
    }

    public void setActionControllers(List controllers) {
        for (final Iterator it = controllers.iterator(); it.hasNext();)
            addActionController((IActionController)it.next());
    }

    /**
     * Returns a fresh copy, so callers can change it without touching the registry.
     */
    public List getActionControllers() {
        return new ArrayList(controllersByTypeId.values());
    }

    /**
     * Pops every stacked listener; each one gets focusLost, and the one below is briefly
     * re-registered before it is popped in turn. Then pushes the new listener. Returns the last
     * listener popped, which was the bottom of the old stack, or null if the stack was empty.
     */
    public IUserActionListener setUserActionListener(IUserActionListener listener) {
        IUserActionListener previous = null;
        while(!listenerStack.empty()) previous = popUserActionListener();
        pushUserActionListener(listener);
        return previous;
    }

    /**
     * Clearing first ensures only the new listener receives events. The previous top stays on the
     * stack but gets no focusLost call.
     */
    public void pushUserActionListener(IUserActionListener listener) {
        userInputDispatcher.clearListeners();
        listenerStack.push(listener);
        userInputDispatcher.addUserActionListener(listener);
    }

    /**
     * The stack must not be empty. The popped listener is told it lost focus, and the new top is
     * re-registered with no matching notification.
     */
    public IUserActionListener popUserActionListener() {
        IUserActionListener listener = (IUserActionListener) listenerStack.pop();
        userInputDispatcher.removeUserActionListener(listener);
        listener.focusLost();
        if (!listenerStack.empty())
        {
            IUserActionListener toActivate = (IUserActionListener) listenerStack.peek();
            userInputDispatcher.addUserActionListener(toActivate);
        }
        return listener;
    }

    public IUserActionListener peekUserActionListener() {
        if (!listenerStack.empty())
            return (IUserActionListener) listenerStack.peek();
        else
            return null;
    }

    /**
     * All five listener getters return the same userInputDispatcher instance.
     */
    public MouseListener getMouseListener(){
        return userInputDispatcher;
    }

    public MouseMotionListener getMouseMotionListener(){
        return userInputDispatcher;
    }

    public MouseWheelListener getMouseWheelListener(){
        return userInputDispatcher;
    }

    public KeyListener getKeyListener(){
        return userInputDispatcher;
    }

    public WindowListener getWindowListener(){
        return userInputDispatcher;
    }

    public boolean invokeActionController(ActionControllerEvent event){
        final String controllerId = event.getControllerID();
        // The hint decides the pinning path. The class's own defaultHint clears pinning. PIN_ME
        // sets pinning but clears pinned. Any other hint, including none, goes through the
        // double-invocation check.
        Object hint = event.getHint("pinning-behaviour");
        if (defaultHint != hint && ConstructionCompletionHint.PIN_ME != hint)
            checkForActionControllerPinning(controllerId);
        else if (defaultHint == hint){
            pinning = false;
        } else{
            pinning = true;
            pinned = false;
        }
        // The keyboard processor is told about the activation before the lookup, so this happens
        // even for an unknown id.
        keyboardInputProcessor.activatedController(controllerId);
        try {
            IActionController controller = (IActionController)controllersByTypeId.get(controllerId);
            if (controller != null) {
                controller.execute(event);
                return true;
            } else
                log.warn("There is no controller defined for action '" + event + "' -> ignored.");
        } catch (Exception e) {
            // Checked exceptions from a controller reach the caller wrapped as unchecked.
            throw new RuntimeException(e);
        } finally{
            // Clears pinned on every outcome, so a pin set by the double-invocation check lasts
            // only while that controller executes.
            pinned = false;
        }
        return false;
    }

    /**
     * Invokes the action controller whose id is specified by the parameter.
     * @param controllerID
     * @return true, if the controller was found and invoked, false otherwise.
     */
    public boolean invokeActionController(String controllerID) {
        // Built with a null source and no hint, so it takes the double-invocation path.
        return invokeActionController(new ActionControllerEvent(null, controllerID));
    }

    /**
     * Example with a 200 ms interval: "line" invoked at t=1000 and again at t=1150 gives a gap of
     * 150 ≤ 200, so both pinned and pinning become true. A different id clears pinning. The same
     * id after a longer gap leaves both flags unchanged. The id and the time are recorded on every
     * call.
     */
    private void checkForActionControllerPinning(String controllerID){
        long now = System.currentTimeMillis();
        if (!controllerID.equals(lastControllerID))
            pinning = false;
        else if (now - lastInvocationTime <= multiClickInterval)
            pinned = pinning = true;
        lastControllerID = controllerID;
        lastInvocationTime = now;
    }

    /**
     * PIN_ME re-runs the last checked controller with defaultHint, which clears pinning, and then
     * sets both flags afterwards. UNPIN_ME switches to "single-selection" through the normal path,
     * so that id becomes lastControllerID. Any other hint falls back to "single-selection" only
     * when nothing is pinning.
     */
    public void constructionComplete(ConstructionCompletionHint hint){
        if (hint == ConstructionCompletionHint.PIN_ME){
            invokeActionController(new ActionControllerEvent(null, lastControllerID, defaultHint));
            pinning = true;
            pinned = true;
        } else if (hint == ConstructionCompletionHint.UNPIN_ME)
            invokeActionController("single-selection");
        else{
            if (!pinning)
                invokeActionController(new ActionControllerEvent(null, "single-selection", defaultHint));
        }
    }

    /**
     * Sets both flags together, unlike invocation, which can set pinning without pinned.
     */
    public void setActionControllerPinned(boolean pinned){
        this.pinned = pinned;
        pinning = pinned;
    }

    /**
     * Checks pinned rather than pinning, so after an ordinary completed invocation a cancel still
     * falls back to "single-selection".
     */
    public void constructionCanceled(){
        if (!pinned)
            invokeActionController(new ActionControllerEvent(null, "single-selection", defaultHint));
    }

    /**
     * Re-initializes every registered controller with the current application, for example after
     * setApplication has replaced it.
     */
    public void rebindControllers() {
        for (Iterator it = controllersByTypeId.values().iterator(); it.hasNext();)
            ((IActionController)it.next()).initialize(app);
    }

    private final class _userInputDispatcher extends MouseAdapter implements MouseMotionListener, MouseWheelListener,
            KeyListener, WindowListener {
        /**
         * Holds at most the current top listener in the stack usage above. Events reach listeners
         * in insertion order.
         */
        private final List listeners = new ArrayList(2);

        public void addUserActionListener(IUserActionListener listener){
            // Adding a listener that is already present has no effect.
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        public void removeUserActionListener(IUserActionListener listener){
            listeners.remove(listener);
        }

        public void clearListeners(){
            listeners.clear();
        }

        public List getUserActionListeners(){
            return listeners;
        }

        // mouse motion events dispatching
        public void mouseDragged(MouseEvent e){
            // Converts the screen point to logical coordinates and shows them before the listeners
            // get the raw event. This needs a non-null application with a view canvas.
            final Vector2D p = app.getViewManager().getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
            app.getViewManager().showCoords(p.x, p.y);
            fireUserDraggedEvent(e);
        }

        // MouseMotionListener implementation
        public void mouseMoved(MouseEvent e) {
            final Vector2D p = app.getViewManager().getViewCanvas().getSpaceTransformer().toLogical(e.getPoint());
            app.getViewManager().showCoords(p.x, p.y);
            fireUserMovedEvent(e);
        }

        // MouseListener implementation
        public void mousePressed(MouseEvent e){
            fireUserPressedEvent(e);
        }

        public void mouseReleased (MouseEvent e){
            fireUserReleasedEvent(e);
        }

        public void mouseClicked (MouseEvent e){
            fireUserClickEvent(e);
        }

        public void mouseExited (MouseEvent e){
            fireUserExitedEvent(e);
        }

        public void mouseWheelMoved (MouseWheelEvent e){
            fireWheelMovedEvent(e);
        }

        public void mouseEntered(MouseEvent e) {
            fireUserEnteredEvent(e);
        }

        //KeyListener implementation
        public void keyTyped(KeyEvent e) {
            // Replays one typed key as a full sequence: three synthesized modifier-key releases
            // with no modifiers, then a press, the original typed event and a release. The press
            // and the release copy the typed event's modifiers, key code, char and location. Each
            // step passes through the keyboard processor and then the listeners.
            final KeyEvent ctrlReleased = new KeyEvent ((Component)e.getSource(), KeyEvent.KEY_RELEASED, e.getWhen(), 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);
            final KeyEvent altReleased = new KeyEvent ((Component)e.getSource(), KeyEvent.KEY_RELEASED, e.getWhen(), 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);
            final KeyEvent shiftReleased = new KeyEvent ((Component)e.getSource(), KeyEvent.KEY_RELEASED, e.getWhen(), 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED);

            final KeyEvent pressed = new KeyEvent((Component)e.getSource(), KeyEvent.KEY_PRESSED, e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
            final KeyEvent  typed = e;
            final KeyEvent released = new KeyEvent((Component)e.getSource(), KeyEvent.KEY_RELEASED, e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
            dispatchKeyReleased(ctrlReleased);
            dispatchKeyReleased(altReleased);
            dispatchKeyReleased(shiftReleased);
            dispatchKeyPressed(pressed);
            dispatchKeyTyped(typed);
            dispatchKeyReleased(released);
        }

        /**
         * The keyboard processor sees each key event before the listeners do. The same order holds
         * for presses and releases.
         */
        private void dispatchKeyTyped(KeyEvent e){
            keyboardInputProcessor.keyTyped(e);
            fireKeyTypedEvent(e);
        }

        public void keyPressed(KeyEvent e) {
            dispatchKeyPressed(e);
        }

        private void dispatchKeyPressed(KeyEvent e){
            keyboardInputProcessor.keyPressed(e);
            fireKeyPressedEvent(e);
        }

        public void keyReleased(KeyEvent e) {
            dispatchKeyReleased(e);
        }

        private void dispatchKeyReleased(KeyEvent e){
            keyboardInputProcessor.keyReleased(e);
            fireKeyReleasedEvent(e);
        }

        public void windowOpened(WindowEvent e) {
        }

        /**
         * Closing the window is handed to the "exit" controller. This handler does not close the
         * window itself.
         */
        public void windowClosing(WindowEvent e) {
            invokeActionController("exit");
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowActivated(WindowEvent e) {
        }

        public void windowDeactivated(WindowEvent e) {
        }

        /**
         * Each fire method calls the listeners in list order with the same event object.
         */
        public void fireUserDraggedEvent(MouseEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).mouseDragged(e);
        }

        public void fireUserMovedEvent(MouseEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).mouseMoved(e);
        }

        public void fireUserPressedEvent(MouseEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).mousePressed(e);
        }

        public void fireUserClickEvent(MouseEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).mouseClicked(e);
        }

        public void fireUserReleasedEvent(MouseEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).mouseReleased(e);
            // After a mouse release, a check is also queued with AutoResizer once every listener
            // has been notified.
            AutoResizer.queueCheck();
        }

        /**
         * Tells the listeners the current operation was cancelled, then queues the same
         * AutoResizer check as a release.
         */
        public void fireUserCancelledEvent(){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).operationCancelled();
            AutoResizer.queueCheck();
        }

        public void fireUserExitedEvent(MouseEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).mouseExited(e);
        }

        public void fireUserEnteredEvent(MouseEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).mouseEntered(e);
        }

        public void fireWheelMovedEvent(MouseWheelEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).mouseWheelMoved(e);
        }

        public void fireKeyTypedEvent(KeyEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).keyTyped(e);
        }

        public void fireKeyPressedEvent(KeyEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).keyPressed(e);
        }

        public void fireKeyReleasedEvent(KeyEvent e){
            for (Iterator it = listeners.iterator(); it.hasNext();)
                ((IUserActionListener)it.next()).keyReleased(e);
            // Key releases queue an AutoResizer check too, which includes the synthesized releases
            // from keyTyped.
            AutoResizer.queueCheck();
        }

    }

}
