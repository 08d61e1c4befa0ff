/*
 * A standalone viewer for SwiXML form files. main prepares the look and feel, tags and resources
 * and opens the frame for the file given as the first argument. The menu has refresh, to re-render
 * the current file, open, to pick a new one, and pack. Each render cleans the engine, renders the
 * file and swaps in the result as the content pane. Any render failure is rethrown unchecked.
 */
package rus.sketchpad.gui;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import rus.sketchpad.global.SketchpadResources;

public class SwixmlFormTest extends JFrame
{
  private static final Log log = LogFactory.getLog(SwixmlFormTest.class);

  /**
   * Renders forms with this frame as the engine's client object.
   */
  protected final SwingEngine engine = new SwingEngine(this);

  /**
   * The form file currently shown; replaced by updateFromFile and re-read on every refresh.
   */
  private File file;

  public SwixmlFormTest(File file)
  {
    final JMenuBar jmb = new JMenuBar();
    setJMenuBar(jmb);
    final JMenu menu =new JMenu("main");
    jmb.add(menu);

    final JMenuItem refreshItem = new JMenuItem("refresh");
    menu.add(refreshItem);
    refreshItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        refresh();
      }
    });

    final JMenuItem openItem = new JMenuItem("open");
    menu.add(openItem);
    openItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(true);

            // Cancelling the dialog keeps the current file and form.
            if (fileChooser.showDialog(GuiUtils.getRootFrame(),"open swixml-file") != JFileChooser.APPROVE_OPTION) return;

        File selectedFile = fileChooser.getSelectedFile();
        updateFromFile(selectedFile);
      }
    });

    final JMenuItem packItem = new JMenuItem("pack");
    menu.add(packItem);
    packItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pack();
      }
    });

    // Renders at once, so an unreadable or invalid file makes the constructor throw.
    updateFromFile(file);
  }

  private void updateFromFile(File file)
  {
    this.file = file;
  refresh();  
  }

  public static void main(String[] args)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException,
      UnsupportedLookAndFeelException
  {
    // Only the first argument is used; any extra ones are ignored.
    if (args.length > 0)
    {
      GuiUtils.setupLAF();
      GuiUtils.initTagLibrary();
      SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");

      new SwixmlFormTest(new File(args[0])).setVisible(true);
    }
    else
    {
      System.out.println("Usage: java -cp mathkit.jar rus.sketchpad.gui.SwixmlFormTest <path to form file>");
    }
  }

  private void refresh()
  {
    try
    {
      // Clears what the previous render left in the engine before rendering again.
      engine.cleanup();

      final FileReader freader = new FileReader(file);
      Container c = engine.render(freader);
      freader.close();
      setContentPane(c);
      validate();
      pack();
    }
    catch (Exception ex)
    {
      // Checked exceptions from reading or rendering become unchecked, so menu actions and the
      // constructor report them without declaring them.
      throw new RuntimeException(ex);
    }
  }
}
