package rus.sketchpad.control.impl;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Terminal states are the only ones that receive bindings copied from the states named by the
 * copy-transitions options.
 */
class KeyboardInputProcessor$TerminalInputState
    extends KeyboardInputProcessor$InputState
{
    private final KeyboardInputProcessor processor;

    public KeyboardInputProcessor$TerminalInputState (final KeyboardInputProcessor processor, Element node) {
        super(processor, node);this.processor = processor;
    }

    // Protected constructor for special uses
    protected KeyboardInputProcessor$TerminalInputState (final KeyboardInputProcessor processor) {
        super(processor);this.processor = processor;
    }

    /**
     * Copies the keybindings from the states named by the processor's
     * copy-transitions-from and copy-temporary-transitions-from options
     * into this state.
     */
    public void propagateKeybindings ()
    {
        // Find the two states that we are going to copy from.
        KeyboardInputProcessor$InputState copyTransitionFrom = (KeyboardInputProcessor$InputState)
            KeyboardInputProcessor.getStatesByName(processor).get(KeyboardInputProcessor.getCopyTransitionsFrom(processor));
        KeyboardInputProcessor$InputState copyTemporaryTransitionFrom = (KeyboardInputProcessor$InputState)
            KeyboardInputProcessor.getStatesByName(processor).get(KeyboardInputProcessor.getCopyTemporaryTransitionsFrom(processor));

        // Unbind the previous transitions defined for this state before we
        // propagate the bindings.
        Iterator keys = copyTransitionFrom.getTransitionsMap().keySet().iterator();
        while (keys.hasNext()) {
            transitions.remove(keys.next());
        }
        keys = copyTemporaryTransitionFrom.getTemporaryTransitionsMap().keySet().iterator();
        while (keys.hasNext()) {
            temporaryTransitions.remove(keys.next());
        }

        // Copy the transitions from the source states into this state
        transitions.putAll(copyTransitionFrom.getTransitionsMap());
        temporaryTransitions.
            putAll(copyTemporaryTransitionFrom.getTemporaryTransitionsMap());
    }
}
