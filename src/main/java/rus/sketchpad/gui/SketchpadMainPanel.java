/*
 * Lays out the drawing canvas inside a scroll pane, with a south strip that holds the page toolbar
 * above the status text and, optionally, the mouse coordinates on the right. Mouse, wheel and key
 * events on the canvas are routed to the ActionDispatcher's listeners. The page toolbar is rebuilt
 * on each call to setCommandManager.
 */
package rus.sketchpad.gui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.pietschy.command.CommandManager;

import rus.sketchpad.control.impl.ActionDispatcher;
import rus.sketchpad.control.impl.controllers.WorkbookController;
import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.gui.components.PagesToolbar;

/**
 * Главная панель Sketchpad: холст в полосах прокрутки, панель страниц и строка состояния.
 */
public class SketchpadMainPanel extends JPanel
{
  /**
   * Two decimals with the default locale's separator, e.g. showCoords(1.5, -2) shows "(1.50;
   * -2.00)".
   */
  private static final NumberFormat coordsFormat = new DecimalFormat("0.00");

  private final SketchpadCanvas canvasPanel = new SketchpadCanvas();
  private final JPanel pagesPanel = new JPanel(new BorderLayout());
  /**
   * Starts as a single space rather than empty so the label keeps its text height and the strip
   * does not shrink when there is no message.
   */
  private final JLabel statusLabel = new JLabel(" ");
  private final JLabel coordsLabel = new JLabel();

  /**
   * @param showCoords whether the status line shows the coordinates of the mouse
   */
  public SketchpadMainPanel(ActionDispatcher actionDispatcher, ModeSettings modeSettings, boolean showCoords)
  {
    super(new BorderLayout());

    // A press gives the canvas keyboard focus, which the dispatcher's key listener needs in order
    // to receive key events.
    canvasPanel.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        canvasPanel.requestFocusInWindow();
      }
    });
    canvasPanel.addMouseListener(actionDispatcher.getMouseListener());
    canvasPanel.addMouseMotionListener(actionDispatcher.getMouseMotionListener());
    canvasPanel.addMouseWheelListener(actionDispatcher.getMouseWheelListener());
    canvasPanel.addKeyListener(actionDispatcher.getKeyListener());
    add(new JScrollPane(canvasPanel), BorderLayout.CENTER);

    JPanel statusPanel = new JPanel(new BorderLayout());
    statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    coordsLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    // When hidden, the coordinates label takes no room in the EAST slot, though showCoords still
    // updates its text.
    coordsLabel.setVisible(showCoords);
    statusPanel.add(pagesPanel, BorderLayout.NORTH);
    statusPanel.add(statusLabel, BorderLayout.CENTER);
    statusPanel.add(coordsLabel, BorderLayout.EAST);
    add(statusPanel, BorderLayout.SOUTH);
  }

  public SketchpadCanvas getCanvasPanel()
  {
    return canvasPanel;
  }

  /**
   * Builds the pages toolbar from the "pages-group" of the given command manager.
   */
  public void setCommandManager(CommandManager commandManager)
  {
    // Clearing first keeps repeated calls from stacking toolbars; without a pages group the panel
    // stays empty.
    pagesPanel.removeAll();
    if (commandManager.isGroup(WorkbookController.GROUP_ID))
    {
      PagesToolbar pagesToolbar = new PagesToolbar(JToolBar.HORIZONTAL);
      pagesToolbar.add(commandManager.getGroup(WorkbookController.GROUP_ID).createToolBar());
      pagesPanel.add(pagesToolbar, BorderLayout.CENTER);
    }
    // Makes the layout pick up the toolbar that was added or removed.
    pagesPanel.revalidate();
  }

  public void showStatus(String message)
  {
    // A null or empty message shows a single space, as at startup, so the label's height stays the
    // same.
    statusLabel.setText(message == null || message.length() == 0 ? " " : message);
  }

  public void showCoords(double x, double y)
  {
    coordsLabel.setText("(" + coordsFormat.format(x) + "; " + coordsFormat.format(y) + ")");
  }
}
