/*
 * Base for action controllers that keeps the type id given at construction and the application
 * passed to initialize. initialize must run before any accessor, because getActionDispatcher,
 * getViewCanvas, getActiveSheet and getWorkbook all dereference the application field. While that
 * field is null they throw a NullPointerException. After storing the application, initialize
 * registers a command under the type id with the dispatcher. Subclasses change what is registered
 * by overriding initializeActionCommand.
 */
package rus.sketchpad.control.impl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.IActionController;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.view.IViewCanvas;

/**
 * Abstraktnyj kontroller dejstviq.
 */
public abstract class AbstractActionController implements IActionController {
  private static final Log LOG = LogFactory.getLog(AbstractActionController.class);

  protected final String typeID;
  protected IApplicationGlobal application;

  public AbstractActionController(String typeID){
    this.typeID = typeID;
  }

  public String getTypeID() {
    return typeID;
  }

  public void initialize(IApplicationGlobal application) {
    this.application = application;
    // This must follow the assignment above, because the command is created through
    // getActionDispatcher, which reads the application field.
    initializeActionCommand();
  }

  //-------------------------------------------------------------------------

  protected void initializeActionCommand() {
    SimpleActionCommand.createCommand(getActionDispatcher(), getTypeID());
  }

  //-------------------------------------------------------------------------
  // Accessory.

  public IApplicationGlobal getApplication() {
    return this.application;
  }

  protected IActionDispatcher getActionDispatcher() {
    return application.getActionDispatcher();
  }

  protected IViewCanvas getViewCanvas() {
    return application.getViewManager().getViewCanvas();
  }

  protected ISheet getActiveSheet() {
    return application.getWorkbook().getActiveSheet();
  }

  protected IWorkbook getWorkbook() {
    return application.getWorkbook();
  }
}
