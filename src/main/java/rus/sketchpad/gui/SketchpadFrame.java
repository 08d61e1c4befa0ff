/*
 * The main application window. Its constructor registers the frame as the root frame, places the
 * main panel, hands window closing to the dispatcher's listener, builds the GUI from the command
 * manager, then sizes and shows itself, so creating it is enough to display it.
 */
package rus.sketchpad.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.helpers.BorderLayoutEx;
import rus.sketchpad.view.ViewUtils;

/**
 * Класс Swing-окна "Sketchpad"
 */
public class SketchpadFrame extends JFrame
{
  public final static Log log = LogFactory.getLog(SketchpadFrame.class);

  public SketchpadFrame(SketchpadMainPanel mainPanel, IActionDispatcher actionDispatcher)
  {
    GuiUtils.initTagLibrary();
    GuiUtils.setRootFrame(this);

    getContentPane().setLayout(new BorderLayoutEx());
    getContentPane().add(mainPanel, BorderLayout.CENTER);

    setIconImage(SketchpadResources.getImage("/rus/sketchpad/gui/icons/MKicon_16.gif"));

    // Closing does nothing by itself; the dispatcher's window listener decides what happens.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(actionDispatcher.getWindowListener());
    ViewUtils.rebuildGui(actionDispatcher.getApplication().getViewManager().getCommandManager(), this, mainPanel);

    setSize(400, 400);

    // pack resizes the window to its preferred size, replacing the 400 by 400 set just before.
    pack();
    setVisible(true);
  }

}
