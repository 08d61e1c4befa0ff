/*
 * Declares an empty package-private class with no fields or methods.
 */
package rus.sketchpad.control.impl.controllers;

class ChangePenStyleController$1 {
}
