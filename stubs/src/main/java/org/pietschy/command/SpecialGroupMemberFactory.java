/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

public class SpecialGroupMemberFactory implements GroupMemberFactory {
}
