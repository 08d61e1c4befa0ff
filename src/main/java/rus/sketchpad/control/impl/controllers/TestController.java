/*
 * Test action whose execute ignores its event and shows, through GuiUtils, the stack trace of a
 * newly created exception carrying the message "error".
 */
package rus.sketchpad.control.impl.controllers;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.AbstractActionController;
import rus.sketchpad.gui.GuiUtils;

public class TestController extends AbstractActionController {
  public final static String TYPE_ID = "test-action";

  public TestController() {
    super(TYPE_ID);
  }

  public void execute(ActionControllerEvent ev) {
    GuiUtils.showStackTrace(new Exception("error"));
  }
}
