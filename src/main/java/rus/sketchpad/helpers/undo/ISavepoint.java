/*
 * Single-method contract whose only operation, rollback, takes no arguments and returns nothing.
 */
package rus.sketchpad.helpers.undo;

public interface ISavepoint {
    void rollback();
}
