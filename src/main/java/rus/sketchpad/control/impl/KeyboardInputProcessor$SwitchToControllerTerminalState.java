/*
 * A terminal input state that, when entered, runs the application command registered under its
 * controller name, but only if that command is enabled. The configuration constructor reads the
 * name from the switch-to-controller child and records this state in the processor's controller
 * map, which lets activatedController make it current. The string constructor, used by
 * bindKeypress, does neither.
 */
package rus.sketchpad.control.impl;

import org.jdom.Element;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

import rus.sketchpad.global.SketchpadApplication;

class KeyboardInputProcessor$SwitchToControllerTerminalState
    extends KeyboardInputProcessor$TerminalInputState
{
    private String controllerName;

    private final KeyboardInputProcessor processor;

    public KeyboardInputProcessor$SwitchToControllerTerminalState
            (final KeyboardInputProcessor processor,
             Element node)
    {
        super(processor, node);this.processor = processor;

        // Get the name of the controller we should switch to.
        Element controllerNode = (Element) node.getChild("switch-to-controller");
        controllerName = controllerNode.getAttributeValue("target-controller");
        if (null == controllerName) {
            throw new IllegalStateException("Malformed switch-to-controller command: " + node.toString());
        }

        // Add this controller state to our map of controller states
        KeyboardInputProcessor.getControllerStates(processor).put(controllerName, this);
    }

    public KeyboardInputProcessor$SwitchToControllerTerminalState
            (final KeyboardInputProcessor processor,
             String controller)
    {
        super(processor);this.processor = processor;
        this.controllerName = controller;
    }

    public void transitionTo (KeyboardInputProcessor$InputState prevState)
    {
        // The nesting state is stored before the command lookup, so keyReleased can still return
        // to it even if the lookup below throws.
        super.transitionTo(prevState);
        CommandManager cmdManager = SketchpadApplication.getApplication().
            getViewManager().getCommandManager();

        // An unknown name throws, so every bound controller needs a registered command.
        ActionCommand command = cmdManager.getCommand(controllerName);
        if (null == command) {
            throw new IllegalStateException("Attempted to switch to invalid controller: " +
                                            controllerName);
        }

        // A disabled command is skipped silently, and the state is still entered.
        if (command.isEnabled()) {
            cmdManager.getCommand(controllerName).execute();
        }
    }
}
