package rus.sketchpad.control.impl;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

import org.jdom.Element;

/**
 * Corresponds to a state that the processor can be in. The state has a set
 * key bindings with state transitions which are triggered by these key
 * bindings.
 */
class KeyboardInputProcessor$InputState
{
    // Private variables
    protected Map transitions;
    /**
     * Bindings entered on key press and left on key release of the same key. Normal bindings live
     * in transitions.
     */
    protected Map temporaryTransitions;
    /**
     * Non-null only while this state was entered through a temporary transition. It holds the
     * state to return to on release.
     */
    protected KeyboardInputProcessor$InputState previousState;

    private final KeyboardInputProcessor processor;

    public KeyboardInputProcessor$InputState (final KeyboardInputProcessor processor,
                                              Element node)
    {
        // Sets up the empty maps before any transition is parsed into them.
        this(processor);

        // Add an entry to the map of all states for the current state
        String statename = node.getAttributeValue("name");
        // The state is registered by name before its transitions are parsed. A transition of this
        // state or of a nested child can therefore name this state as its target.
        if (null != statename) {
            KeyboardInputProcessor.getStatesByName(processor).put(statename, this);
        }

        // Parse the transitions of this state and store these key binding
        // to state mappings.
        List transitionNodes = node.getChildren("transition");
        // An inline <state> child is created here through the processor. A target-state attribute
        // can only name a state already registered, so order in the document matters.
        for (Iterator iter = transitionNodes.iterator(); iter.hasNext(); ) {
            Element transitionNode = (Element) iter.next();
            processTransitionEntry(transitionNode);
        }

        // Add any temporary overriding transitions to the processor
        List temporaryTransitionNodes = node.getChildren("temporary-transition");
        for (Iterator iter = temporaryTransitionNodes.iterator(); iter.hasNext(); ) {
            Element transitionNode = (Element) iter.next();
            processTemporaryTransitionEntry(transitionNode);
        }
    }

    // Constructor for subclasses that are not built from a configuration
    // element.
    protected KeyboardInputProcessor$InputState (final KeyboardInputProcessor processor) {
        super();this.processor = processor;
        transitions = new HashMap(16);
        temporaryTransitions = new HashMap(4);
    }

    public Map getTransitionsMap () {
        return transitions;
    }

    public Map getTemporaryTransitionsMap () {
        return temporaryTransitions;
    }

    public void addTransition (KeyStroke binding, KeyboardInputProcessor$InputState state)
    {
        // Stored in KeyStroke canonical form. It must equal what formatKeypress(KeyEvent) yields
        // for the typed key, or the binding never fires.
        String bindString = KeyboardInputProcessor.formatStroke(processor, binding);
        transitions.put(bindString, state);
    }

    /**
     * Called when a keypress is detected.
     *
     * @param keyEvent the key event that occurred.
     */
    public void keyPressed (KeyEvent keyEvent)
    {
        // Return immediately if we are a nested state. In other words, ignore
        // the key press event.
        if (null != previousState) return;

        // Convert the keystroke into a string for lookup
        String keyPress = KeyboardInputProcessor.formatEvent(processor, keyEvent);

        // If there is no transition for this key binding, ignore the event
        if (!temporaryTransitions.containsKey(keyPress)) return;

        // Get the end state for this binding and transition to it.
        KeyboardInputProcessor$InputState endstate =
            (KeyboardInputProcessor$InputState) temporaryTransitions.get(keyPress);
        // The processor hands the current state to endstate.transitionTo before switching.
        // endstate's previousState then points back here.
        KeyboardInputProcessor.temporarilyTransition(processor, endstate);
    }

    /**
     * keyPress is already canonical. Unlike keyPressed, this is not blocked while nested, so a
     * normal transition also leaves a temporary state.
     */
    public void keyTyped (String keyPress)
    {
        // If there is no transition for this key binding, ignore the event
        if (!transitions.containsKey(keyPress)) return;

        // Get the end state for this binding and transition to it.
        KeyboardInputProcessor$InputState endstate =
            (KeyboardInputProcessor$InputState) transitions.get(keyPress);
        // A normal transition calls transitionTo(null), which clears the target's previousState.
        KeyboardInputProcessor.transition(processor, endstate);
    }

    /**
     * Called when a keyrelease is detected.
     *
     * @param keyEvent the key event that occurred.
     */
    public void keyReleased (KeyEvent keyEvent)
    {
        // If there is no previous key binding then this is the root state, so
        // ignore the event.
        if (null == previousState) return;

        // Convert the keystroke into a string for lookup
        String keyBinding = KeyboardInputProcessor.formatEvent(processor, keyEvent);

        // If there is no transition for this state, ignore the event
        if (!previousState.getTemporaryTransitionsMap().containsKey(keyBinding)) return;

        // Only leave this state if the previous state's temporary transition
        // for this key binding led here.
        KeyboardInputProcessor$InputState state = (KeyboardInputProcessor$InputState) previousState.getTemporaryTransitionsMap().get(keyBinding);
        // This is an identity check. Another state bound to the same key in the previous state
        // does not cause a return.
        if (state == this) {
            // Transition back to the previous state
            KeyboardInputProcessor.transition(processor, previousState);
        }
    }


    /**
     * Called on every entry, with null for normal transitions and the prior current state for
     * temporary ones. Subclasses override this to act on entry.
     */
    public void transitionTo (KeyboardInputProcessor$InputState previous)
    {
        // Remember the state this one is nested in, if any
        previousState = previous;
    }

    private void processTransitionEntry (Element node)
    {
        // Process an entry of the form:
        //      <transition keypress="[mods]-[key]" target-state="statename"/>
        // or
        //      <transition keypress="[mods]-[key]"> < state> .. < /state> </transition>
        String keyPress = node.getAttributeValue("keypress");
        // Throws IllegalStateException if no target can be found or built.
        KeyboardInputProcessor$InputState endstate = getTransitionTargetState(node);

        // A repeated keypress attribute replaces the earlier entry.
        transitions.put(keyPress, endstate);
    }

    private void processTemporaryTransitionEntry (Element elem)
    {
        // Process an entry of the form:
        //    <temporary-transition keypress="[mods]-[key]" target-state="statename" />
        // or
        //    <temporary-transition keypress="[mods]-[key]"> < state> ... < /state> </temporary-transition>
        String keyPress = elem.getAttributeValue("keypress");
        KeyboardInputProcessor$InputState endstate = getTransitionTargetState(elem);

        temporaryTransitions.put(keyPress, endstate);
    }

    /**
     * A target-state attribute takes precedence over an inline child. An inline <state> takes
     * precedence over <terminal-state>.
     */
    private KeyboardInputProcessor$InputState getTransitionTargetState (Element elem)
    {
        KeyboardInputProcessor$InputState endstate;

        // Find the target state element and create it if we have to.
        String targetState = elem.getAttributeValue("target-state");
        if (null != targetState) {
            // If there is no such state, we have a serious problem
            endstate = (KeyboardInputProcessor$InputState) KeyboardInputProcessor.getStatesByName(processor).get(targetState);
        } else {
            // Check to see if there is a <state/> child to this transition node
            Element child = elem.getChild("state");

            // If the transition node configures a terminal state, process this as the target state instead
            if (null == child) {
                // Ok, there is not a <state/> element, try a terminal state
                child = elem.getChild("terminal-state");
            }

            if (null == child) {
                // Something is wrong. Transitions MUST have a target state defined
                throw new IllegalStateException("Transition has no target state: " +
                                                elem.toString());
            }

            // Create the target state
            endstate = KeyboardInputProcessor.createState(processor, child);
        }

        // Only the named lookup can yield null here, when the name is not registered yet.
        if (null == endstate) {
            // Something is wrong. Transitions MUST have a valid target
            throw new IllegalStateException("Found to find the target state for the transition: " + elem.toString());
        }

        return endstate;
    }
}
