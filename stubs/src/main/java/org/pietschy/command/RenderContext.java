/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

/** Where a button of a command stands: the face used there, its group and its place in the group. */
public class RenderContext {
    private final Command command;
    private final String faceName;
    private final CommandGroup group;
    private final boolean first;
    private final boolean last;

    RenderContext(Command command, String faceName, CommandGroup group, boolean first, boolean last) {
        this.command = command;
        this.faceName = faceName;
        this.group = group;
        this.first = first;
        this.last = last;
    }

    public Face getFace() {
        return command.getFaceFor(faceName);
    }

    /** The group the button was made for, or null. */
    public CommandGroup getGroup() {
        return group;
    }

    public boolean isFirstMemeber() {
        return first;
    }

    public boolean isLastMember() {
        return last;
    }
}
