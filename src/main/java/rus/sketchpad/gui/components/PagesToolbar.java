/*
 * A fixed, non-floating rollover toolbar with a one-pixel gray top edge that gives zero margins to
 * itself and to every button placed on it.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JToolBar;

public class PagesToolbar extends JToolBar
{
   private final Insets margin = new Insets(0, 0, 0, 0);
   
   public PagesToolbar(int orientation)
   {
      super(orientation);
      setMargin(margin);
      setRollover(true);
      setFloatable(false);
      setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
   }
   
   /**
    * Every add variant of Container goes through addImpl, so each button gets the zero margin
    * however it is added; other components are added unchanged.
    */
   protected void addImpl(Component comp, Object constraints, int index)
   {
      if (comp instanceof AbstractButton)
      {
         ((AbstractButton) comp).setMargin(margin);
      }
      super.addImpl(comp, constraints, index);
   }
}
