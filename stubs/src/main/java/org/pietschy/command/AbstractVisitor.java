/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.util.Iterator;

/** Visits a group and its members: only the direct members of the group the visitor was handed to (SHALLOW). */
public abstract class AbstractVisitor {
    public static final int SHALLOW = 0;

    CommandGroup root;

    public AbstractVisitor(int depth) {
    }

    public abstract void visit(ActionCommand command);

    public abstract void visit(CommandGroup group);

    protected void conditionallyVisitChildren(CommandGroup group) {
        if (group != root) {
            return;
        }
        for (Iterator i = group.getMembers().iterator(); i.hasNext();) {
            Object member = i.next();
            if (member instanceof CommandGroup) {
                visit((CommandGroup) member);
            } else if (member instanceof ActionCommand) {
                visit((ActionCommand) member);
            }
        }
    }
}
