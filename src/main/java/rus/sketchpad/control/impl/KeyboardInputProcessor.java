package rus.sketchpad.control.impl;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rus.sketchpad.helpers.IResource;

/**
 * KeyboardInputProcessor configures itself based on input from an XML configuration file.
 *
 * The logic implements a stateful input processing behavior. All input (key)
 * events are routed to the current state. On each key event, the current state
 * will either discard the key event (if it has no transition associated with
 * that key binding), or will transition to a new state based on the key event.
 *
 * A temporary transition is entered when its key is pressed. The entered
 * state remembers the state it was entered from and returns to it when the
 * same key is released. A normal transition replaces the current state.
 *
 * (keypress,release) are formatted:
 * [ < modifier>-] < keycode>
 *
 * @see java.awt.event.KeyEvent
 */
public class KeyboardInputProcessor {

    /**
     * Kept so resetKeybindings can rebuild all states without reading the resource again.
     */
    private Element rootElement;

    // Private data structures to hold the input states
    private List inputStates;
    /**
     * Only states with a name attribute are registered here. Unnamed and bound states appear only
     * in inputStates.
     */
    private Map statesByName;
    private Map controllerStates;
    private KeyboardInputProcessor$InputState currentState;

    // Configuration variables
    private String copyTransitionsFrom;
    private String copyTemporaryTransitionsFrom;
    private String initialState;
    /**
     * This is compared to the canonical typed string in every state, before the state sees it.
     */
    private String resetKeypress;

    private boolean honorBindingRequests;
    private boolean honorUnbindRequests;
    /**
     * Once set by doneBinding, bindKeypress and unbindKeypress are ignored until resetKeybindings.
     */
    private boolean bindingDone;

    // List of controllers which we can switch to
    private List allowedControllers;

    // List of keypresses which are to be unmapped.
    private List unbindStrokes;

    // Whether key events are currently processed
    private boolean processingEnabled;

    /**
     * Construct a new KeyboardInputProcessor from the configuration file
     * contained in a resource.
     *
     * @param resource a IResource representing the location of the
     * configuration file
     * @exception IOException if the resource cannot be read
     * @exception JDOMException if the xml parser fails to construct the
     * document.
     */
    public KeyboardInputProcessor (IResource resource)
        throws IOException, JDOMException
    {
        // Create a reader from the resource
        Reader reader = resource.getReader();
        SAXBuilder builder = new SAXBuilder();
        Document document = builder.build(reader);
        rootElement = document.getRootElement();

        inputStates = new ArrayList(512);
        statesByName = new HashMap(256);
        controllerStates = new HashMap(128);

        allowedControllers = new ArrayList(128);
        unbindStrokes = new ArrayList(128);

        // Options and all states must exist before the initial state can be looked up.
        processingEnabled = true;
        bindingDone = false;
        configure();

        // Initialize the current state to the inital state
        transitionToState(initialState);
    }

    /**
     * Rebuilds every state from the stored root element, which drops bindings added through
     * bindKeypress. bindingDone is cleared so bindings may be requested again.
     */
    public void resetKeybindings ()
    {
        inputStates.clear();
        statesByName.clear();
        controllerStates.clear();

        allowedControllers.clear();

        bindingDone = false;
        configure();
    }

    public void keyPressed (KeyEvent e)
    {
        // Skip processing if it is disabled
        if (!processingEnabled) return;

        // Forward the pressed signal to current state.
        currentState.keyPressed(e);
    }

    public void keyTyped (KeyEvent e)
    {
        // Goes through the string overload, so the enabled check and the reset key apply here too.
        String keystroke = formatKeypress(e);
        keyTyped(keystroke);
    }

    /**
     * keystroke must be in canonical form, for example "S-C-A".
     */
    public void keyTyped (String keystroke)
    {
        // Skip processing if it is disabled
        if (!processingEnabled) return;

        // The reset keypress returns to the initial state.
        if (resetKeypress.equals(keystroke)) {
            transitionToState(initialState);
            return;
        }

        // Forward the typed signal to current state.
        currentState.keyTyped(keystroke);
    }

    public void keyReleased (KeyEvent e)
    {
        // Skip processing if it is disabled
        if (!processingEnabled) return;

        // Forward the released signal to current state.
        currentState.keyReleased(e);
    }

    /**
     * Events are dropped until resumeKeyboardProcessing. The current state is kept.
     */
    public void suspendKeyboardProcessing ()
    {
        processingEnabled = false;
    }

    public void resumeKeyboardProcessing (boolean transitionToInitialState)
    {
        // The reset happens while processing is still disabled.
        if (transitionToInitialState) {
            transitionToState(initialState);
        }

        processingEnabled = true;
    }

    public void setHonorUnbindRequests (boolean honor)
    {
        honorUnbindRequests = honor;
    }

    // Bind a keypress to a controller
    public void bindKeypress (KeyStroke binding, String controller)
    {
        // Ignored after doneBinding, when honor-binding-requests is not true, or for a null
        // stroke.
        if (bindingDone || !honorBindingRequests || (null == binding)) {
            return;
        }

        // Unlike addAllowedController, this may add a duplicate name.
        allowedControllers.add(controller);
        KeyboardInputProcessor$SwitchToControllerTerminalState nextState =
            createInputState(controller);

        // The binding is added only to the initial state, which must be registered by name.
        // Ctrl+Shift+A is stored as "S-C-A", with the key text taken from KeyEvent.getKeyText.
        KeyboardInputProcessor$InputState initState =
            (KeyboardInputProcessor$InputState) statesByName.get(initialState);
        initState.addTransition(binding, nextState);
    }

    // Unbind a keypress for a controller
    public void unbindKeypress (KeyStroke binding)
    {
        // Unbinding also needs setHonorUnbindRequests(true), which the configuration never sets.
        if (bindingDone || !honorBindingRequests || !honorUnbindRequests ||
            (null == binding)) {
            return;
        }

        // The strokes are only applied in doneBinding.
        unbindStrokes.add(binding);
    }

    // Add a controller to the list of controllers which should be available
    // for switching on.
    public void addAllowedController (String controllerName)
    {
        if (!allowedControllers.contains(controllerName)) {
            allowedControllers.add(controllerName);
        }
    }

    public void removeAllowedController (String controllerName)
    {
        allowedControllers.remove(controllerName);
    }

    /**
     * Removes only normal transitions, in every state including bound ones. Temporary transitions
     * are kept.
     */
    private void removeRedundantBindings ()
    {
        Iterator states = inputStates.iterator();
        while (states.hasNext()) {
            KeyboardInputProcessor$InputState state = (KeyboardInputProcessor$InputState) states.next();
            Map transitions = state.getTransitionsMap();

            Iterator strokes = unbindStrokes.iterator();
            while (strokes.hasNext()) {
                KeyStroke stroke = (KeyStroke) strokes.next();
                transitions.remove(formatKeypress(stroke));
            }
        }

        // Cleared so the same strokes are not applied again on a later doneBinding.
        unbindStrokes.clear();
    }

    public void doneBinding ()
    {
        if (honorBindingRequests) {
            // Unbinding runs before propagation, so terminal states copy the final bindings of the
            // source states.
            removeRedundantBindings();
            propagateKeybindings();
        }

        // Re-enters the initial state so the rebuilt bindings take effect.
        transitionToState(initialState);

        // Do not allow the bindings to be changed after this point
        bindingDone = true;
    }

    /**
     * Reads the global options and creates all the input states from the
     * configuration document.
     */
    private void configure ()
    {
        Element options = rootElement;

        // Read global options first before processing states
        readOptions(options);

        // Initialize all the input states in the order in which they are
        // specified.
        List children = rootElement.getChildren();
        // Only top-level state and terminal-state elements are created. Other children are
        // ignored.
        Iterator childrenIter = children.iterator();
        while (childrenIter.hasNext()) {
            Element node = (Element) childrenIter.next();
            if ("state".equals(node.getName()) ||
                "terminal-state".equals(node.getName())) {
                createInputState(node);
            }
        }

        // Once we have created all the input states. Perform a few final adjustments.
        propagateKeybindings();
    }

    /**
     * Reads global options from the element in the config file. Configures
     * the processor with these options.
     *
     * @param elem the element specifying config options.
     */
    private void readOptions (Element elem)
    {
        copyTransitionsFrom = elem.getAttributeValue("copy-transitions-from");
        copyTemporaryTransitionsFrom =
            elem.getAttributeValue("copy-temporary-transitions-from");
        initialState = elem.getAttributeValue("initial-state");
        resetKeypress = elem.getAttributeValue("reset-keypress");

        // Parse the honor binding requests as a boolean
        String value = elem.getAttributeValue("honor-binding-requests");
        // A missing attribute or any value other than "true", in any case, gives false.
        honorBindingRequests = Boolean.valueOf(value).booleanValue();
    }

    private KeyboardInputProcessor$InputState createInputState (Element node)
    {
        KeyboardInputProcessor$InputState state = null;

        // Create the new input state with an entry in the appropriate data
        // structures.
        if ("state".equals(node.getName())) {
            // A transition-to-state child selects the auto-forwarding state type.
            if (null != node.getChild("transition-to-state")) {
                state = new KeyboardInputProcessor$TransitionToStateInputState(this, node);
            } else {
                // Create the new state for this node
                state = new KeyboardInputProcessor$InputState(this, node);
            }
        }

        // A terminal-state without a switch-to-controller child leaves state null and is rejected
        // below.
        if ("terminal-state".equals(node.getName())) {
            if (null != node.getChild("switch-to-controller")) {
                state = new KeyboardInputProcessor$SwitchToControllerTerminalState(this, node);
            }
        }

        if (null == state) {
            throw new IllegalStateException("Illegal input state type: " + node.getName());
        }

        // Add this state to the list of all states
        inputStates.add(state);
        return state;
    }

    /**
     * Creates states for bindKeypress. These are in inputStates only, so unbinding and propagation
     * still reach them.
     */
    private KeyboardInputProcessor$SwitchToControllerTerminalState createInputState (String controller)
    {
        KeyboardInputProcessor$SwitchToControllerTerminalState newState =
            new KeyboardInputProcessor$SwitchToControllerTerminalState(this, controller);

        // Add this state to the list of all states
        inputStates.add(newState);
        return newState;
    }

    // Propagate keybindings after the bindings for all states have been
    // added.
    private void propagateKeybindings ()
    {
        Iterator states = inputStates.iterator();

        while (states.hasNext()) {
            Object obj = states.next();

            // Only terminal states copy bindings from other states.
            if (obj instanceof KeyboardInputProcessor$TerminalInputState) {
                ((KeyboardInputProcessor$TerminalInputState) obj).propagateKeybindings();
            }
        }
    }

    /**
     * Switches to the state with the given name.
     *
     * @param statename the name of the new state.
     */
    private void transitionToState (String statename)
    {
        KeyboardInputProcessor$InputState state = (KeyboardInputProcessor$InputState) statesByName.get(statename);
        // An unknown or missing name, such as an absent initial-state attribute, throws.
        if (null == state) {
            throw new IllegalStateException(
                "Attempted to transition to state which does not exist: " +
                statename);
        }
        transitionToState(state);
    }

    /**
     * Sets the new current state.
     *
     * @param state the new state.
     */
    private void transitionToState (KeyboardInputProcessor$InputState state)
    {
        // currentState is set before transitionTo. A state that forwards on entry then overrides
        // it with its target.
        currentState = state;
        state.transitionTo(null);
    }

    private void temporarilyTransitionToState (KeyboardInputProcessor$InputState state)
    {
        // Tell the entered state which state it is nested in
        state.transitionTo(currentState);
        currentState = state;
    }

    /**
     * This sets the current state without calling transitionTo, so the controller command is not
     * executed again. Only controllers declared in the configuration are known here.
     */
    public void activatedController (String name)
    {
        KeyboardInputProcessor$InputState state = (KeyboardInputProcessor$InputState) controllerStates.get(name);
        if (null != state) {
            currentState = state;
        }
    }

    /**
     * Formats an keypress in a canonical form (as specified by keyTyped)
     * for storage in data structures in configuring the processor (and in
     * the xml config file.
     *
     * @param keypress the key event whose cononical form is to be returned
     * @return the canonical form string for the key
     */
    private String formatKeypress (KeyEvent keypress)
    {
        int keycode = keypress.getKeyCode();
        char key = keypress.getKeyChar();
        int modifiers = keypress.getModifiers();

        // Remove control modifier, using the key as a member of the alphabet.
        if (0 != (modifiers & InputEvent.CTRL_MASK)) {
            // With Ctrl held, getKeyChar gives a control character. For Ctrl+A, char 1 + 96 = 97
            // ('a'), which becomes "C-A" below and matches the KeyStroke form.
            key += 96;
        }

        // Start with an empty string for the keycode
        String keycodeAsString = "";
        // Determine what modifiers to use
        boolean hasAltModifier = 0 != (modifiers & InputEvent.ALT_MASK);
        boolean hasMetaModifier = 0 != (modifiers & InputEvent.META_MASK);
        boolean hasShiftModifier = 0 != (modifiers & InputEvent.SHIFT_MASK);
        boolean hasControlModifier = 0 != (modifiers & InputEvent.CTRL_MASK);

        // Construct the modifier prefix
        String modifierAsString = getModifierName(hasAltModifier,
                                                  hasMetaModifier,
                                                  hasShiftModifier,
                                                  hasControlModifier);

        // Check to see if we are working with an alphanumeric character
        if (Character.isLetter(key) || Character.isDigit(key)) {
            // Return the uppercase of the character
            keycodeAsString += Character.toUpperCase(key);
        } else {

            // Convert 'newline' '\n' char to literal ENTER
            if ('\n' == key) {
                // '\n' and '\177' are mapped by character. The VK switch below can override them.
                keycodeAsString = "ENTER";
            }

            // Convert 'delete' '\177' char to literal DELETE
            if (('\177' == key)) {
                keycodeAsString = "DELETE";
            }

            // Interpret the VK keycode
            switch (keycode) {
            case KeyEvent.VK_TAB:
                keycodeAsString = "TAB";
                break;

            case KeyEvent.VK_ENTER:
                keycodeAsString = "ENTER";
                break;

            case KeyEvent.VK_INSERT:
                keycodeAsString = "INSERT";
                break;

            case KeyEvent.VK_DELETE:
                keycodeAsString = "DELETE";
                break;
            }
        }

        // A key that is not alphanumeric and not listed yields only the modifier prefix, for
        // example "M-" or "".
        return modifierAsString + keycodeAsString;
    }

    private String formatKeypress (KeyStroke keyStroke)
    {
        // Prefix order is always M-, S-, C-. Alt and Meta both give "M-", so they cannot be told
        // apart.
        String modifier = getModifierName(0 != (keyStroke.getModifiers() &
                                                KeyEvent.ALT_MASK),
                                          0 != (keyStroke.getModifiers() &
                                                KeyEvent.META_MASK),
                                          0 != (keyStroke.getModifiers() &
                                                KeyEvent.SHIFT_MASK),
                                          0 != (keyStroke.getModifiers() &
                                                KeyEvent.CTRL_MASK));

        // Returns null only for Ctrl, Alt and Shift key codes.
        String keyName = getKeyName(keyStroke.getKeyCode());

        return modifier + keyName;
    }

    // Helper function to get the string representation of the key modifier
    private String getModifierName (boolean alt, boolean meta,
                                    boolean shift, boolean ctrl)
    {
        String modifier = "";

        // Modifiers
        if (alt || meta) {
            modifier += "M-";
        }

        if (shift) {
            modifier += "S-";
        }

        if (ctrl) {
            modifier += "C-";
        }

        return modifier;
    }

    // Map a keycode to the correct string.
    private String getKeyName (int keycode)
    {
        String keyName = null;
        switch (keycode) {
        case KeyEvent.VK_CONTROL:
            break;

        case KeyEvent.VK_ALT:
            break;

        case KeyEvent.VK_SHIFT:
            break;

        default:
            // The text comes from AWT and must match the keypress strings written in the
            // configuration.
            keyName = KeyEvent.getKeyText(keycode);
            break;
        }

        return keyName;
    }

    // Accessors used by the input state classes
    static Map getStatesByName (KeyboardInputProcessor processor)
    {
        // These accessors return the live maps. State classes write into them directly during
        // construction.
        return processor.statesByName;
    }

    static String formatStroke (KeyboardInputProcessor processor, KeyStroke keyStroke)
    {
        return processor.formatKeypress(keyStroke);
    }

    static String formatEvent (KeyboardInputProcessor processor, KeyEvent keyEvent)
    {
        return processor.formatKeypress(keyEvent);
    }

    static void temporarilyTransition (KeyboardInputProcessor processor,
                                       KeyboardInputProcessor$InputState state)
    {
        processor.temporarilyTransitionToState(state);
    }

    static void transition (KeyboardInputProcessor processor,
                            KeyboardInputProcessor$InputState state)
    {
        processor.transitionToState(state);
    }

    static KeyboardInputProcessor$InputState createState (KeyboardInputProcessor processor,
                                                          Element node)
    {
        return processor.createInputState(node);
    }

    static String getCopyTransitionsFrom (KeyboardInputProcessor processor)
    {
        return processor.copyTransitionsFrom;
    }

    static String getCopyTemporaryTransitionsFrom (KeyboardInputProcessor processor)
    {
        return processor.copyTemporaryTransitionsFrom;
    }

    static Map getControllerStates (KeyboardInputProcessor processor)
    {
        return processor.controllerStates;
    }

    static void transitionToNamedState (KeyboardInputProcessor processor, String statename)
    {
        processor.transitionToState(statename);
    }
}
