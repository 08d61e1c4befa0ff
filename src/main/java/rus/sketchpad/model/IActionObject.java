/*
 * Object with a single action, play, that reports its outcome as a boolean.
 */
package rus.sketchpad.model;

public interface IActionObject {
    boolean play();
}
