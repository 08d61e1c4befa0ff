/*
 * Forwards every change event from the macro library or its groups to the controller, which then
 * rebuilds the whole run-macro menu.
 */
package rus.sketchpad.control.impl.controllers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class GroupContentListener implements ChangeListener {

    private final CreateMacroController controller;

    GroupContentListener(CreateMacroController controller) {
        this.controller = controller;
    }

    public void stateChanged(ChangeEvent e) {
        controller.updateGroupContent();
    }
}
