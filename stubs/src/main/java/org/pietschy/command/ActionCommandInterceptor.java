/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

public interface ActionCommandInterceptor {
    boolean beforeExecute(ActionCommand command);

    void afterExecute(ActionCommand command);
}
