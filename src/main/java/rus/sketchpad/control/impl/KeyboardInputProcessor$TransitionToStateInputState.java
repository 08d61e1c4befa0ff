package rus.sketchpad.control.impl;

import org.jdom.Element;

/**
 * Implements the concept of an automatic transition to a single target state.
 */
class KeyboardInputProcessor$TransitionToStateInputState
    extends KeyboardInputProcessor$InputState
{
    // The target state that we immediately transition to when this state is entered.
    private String targetState;

    private final KeyboardInputProcessor processor;

    public KeyboardInputProcessor$TransitionToStateInputState
            (final KeyboardInputProcessor processor,
             Element node)
    {
        super(processor, node);this.processor = processor;

        // Get the name of the state we should transition to.
        Element commandNode = (Element) node.getChild("transition-to-state");
        // createInputState only picks this class when this child exists.
        targetState = commandNode.getAttributeValue("target-state");
        if (null == targetState) {
            throw new IllegalStateException("Malformed transition-to-state-command: " + node.toString());
        }
    }

    /**
     * Moves on to the target state right away.
     */
    public void transitionTo (KeyboardInputProcessor$InputState prevState)
    {
        // The name is resolved at entry time, so it may name a state defined later in the
        // document. previousState is not recorded here.
        KeyboardInputProcessor.transitionToNamedState(processor, targetState);
    }
}
