/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

/** Marker kept by the {@link CommandManager}; the program only passes it through. */
public interface GroupMemberFactory {
}
