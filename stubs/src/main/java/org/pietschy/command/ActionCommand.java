/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A command that does something when executed. Hints are kept until removed; while a click runs the
 * command, hint "org.pietschy.command.invoker" holds the clicked component.
 */
public abstract class ActionCommand extends Command {
    private static final String HINT_INVOKER = "org.pietschy.command.invoker";

    private final Map hints = new HashMap();
    private final List hintListeners = new ArrayList();

    public ActionCommand(CommandManager commandManager) {
        this(commandManager, null);
    }

    public ActionCommand(CommandManager commandManager, String id) {
        super(commandManager, id);
    }

    protected abstract void handleExecute();

    /**
     * This stub runs handleExecute directly; GUI Commands first asks registered interceptors,
     * which may veto execution.
     */
    public void execute() {
        handleExecute();
    }

    void execute(Object invoker) {
        hints.put(HINT_INVOKER, invoker);
        try {
            execute();
        } finally {
            hints.remove(HINT_INVOKER);
        }
    }

    public void putHint(Object key, Object value) {
        Object old = hints.put(key, value);
        fireHintChanged(key, value, old);
    }

    public Object getHint(Object key) {
        return hints.get(key);
    }

    public void removeHint(Object key) {
        if (hints.containsKey(key)) {
            Object old = hints.remove(key);
            fireHintChanged(key, null, old);
        }
    }

    public void addHintChangeListener(HintChangeListener listener) {
        hintListeners.add(listener);
    }

    private void fireHintChanged(Object key, Object value, Object old) {
        for (Iterator i = new ArrayList(hintListeners).iterator(); i.hasNext();) {
            ((HintChangeListener) i.next()).hintChanged(key, value, old);
        }
    }
}
