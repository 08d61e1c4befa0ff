/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

/** Told when a hint of an {@link ActionCommand} is put or removed. */
public interface HintChangeListener {
    void hintChanged(Object key, Object value, Object oldValue);
}
