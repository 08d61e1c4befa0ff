/*
 * Carries one request to an action controller: the command that triggered it, the controller id
 * and a map of hints keyed by any object. The three-argument constructor stores its hint under the
 * "default-hint" key. getHint() with no argument reads that key back. toString prints all three
 * parts.
 */
package rus.sketchpad.control;

import java.util.HashMap;
import java.util.Map;

import org.pietschy.command.ActionCommand;

/**
 * Spostitel' dejstviq.
 */
public class ActionControllerEvent {

  private final String controllerID;
  private final Map hints;
  private ActionCommand actionCommand;

  public ActionControllerEvent(ActionCommand actionCommand, String controllerID) {
    this.actionCommand = actionCommand;
    this.controllerID = controllerID;
    this.hints = new HashMap();
  }

  public ActionControllerEvent(ActionCommand actionCommand,
                               String controllerID,
                               Object hint) {
    this(actionCommand, controllerID);
    putDefaultHint(hint);;
  }

  public String getControllerID() { return controllerID; }
  public void putHint(Object key, Object hint) { hints.put(key, hint); }
  /**
   * This key is the one the no-argument getHint reads, so the pair acts as a single unnamed hint
   * slot. A later call replaces the earlier value, since a HashMap keeps one value per key.
   */
  public void putDefaultHint(Object hint) { putHint("default-hint", hint); }
  public Object getHint(Object key) { return hints.get(key); }
  public Object getHint() { return getHint("default-hint"); }

  /**
   * Pozvoljaet privjazatq dejstvie, kotoroe zapustilo dannyj kontroller.
   */
  public ActionCommand getActionCommand() { return actionCommand; }

  public String toString()  {
    return new StringBuffer()
        .append("[").append(controllerID).append(", ")
        .append(actionCommand).append(", ")
        .append(hints).append("]").toString();
  }
}
