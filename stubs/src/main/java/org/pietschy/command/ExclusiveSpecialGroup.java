/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

/** A drop-down group of toggles whose front is the member selected last. */
public class ExclusiveSpecialGroup extends SpecialCommandGroup {
    public ExclusiveSpecialGroup(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    void memberSelected(ToggleCommand command) {
        setFrontCommand(command);
    }
}
