/*
 * Combo box model over a list supplied by the caller that follows a ColorSelectionModel. The model
 * edits that list object directly. At construction and on each color change, the selection becomes
 * the chosen color passed through PaintUtils.alpha. If that color is not yet in the list, it is
 * inserted at the front, so the list keeps growing with new colors. The mutable combo operations
 * edit the same list and fire the matching list events.
 */
package rus.sketchpad.gui.components;

import java.io.Serializable;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.view.renderers.PaintUtils;

class RecentColorsComboBoxModel extends AbstractListModel
    implements MutableComboBoxModel, Serializable, ChangeListener
{
   private List list;
   private ColorSelectionModel colorModel;
   private Object selectedItem;

   public RecentColorsComboBoxModel(ColorSelectionModel colorModel, List list)
   {
      this.colorModel = colorModel;
      this.list = list; 
      colorModel.addChangeListener(this);
      // Called with null to seed the selection and list from the current color; the event argument
      // is never read.
      stateChanged(null);
   }

   public void stateChanged(ChangeEvent e)
   {
      selectedItem = PaintUtils.alpha(colorModel.getSelectedColor(), 255);
      if (!list.contains(selectedItem))
      {
         list.add(0, selectedItem);
         fireIntervalAdded(this, 0, 1);
      }
      else
      {
         // A known color only moves the selection; an interval of -1 to -1 tells JComboBox that
         // the selection changed rather than the contents.
         fireContentsChanged(this, -1, -1);
      }
   }

   public void setSelectedItem(Object anObject)
   {
      // An event fires only on a real change: equals is used for the comparison, and null counts
      // as different from any object.
      if ((selectedItem != null && !selectedItem.equals(anObject)) ||
          selectedItem == null && anObject != null) {
         selectedItem = anObject;
         fireContentsChanged(this, -1, -1);
      }
   }

   public Object getSelectedItem()
   {
      return selectedItem;
   }

   public int getSize()
   {
      return list.size();
   }

   public Object getElementAt(int index)
   {
      if (index >= 0 && index < list.size()) {
         return list.get(index);
      } else {
         return null;
      }
   }

   /**
    * Returns the index-position of the specified object in the list.
    *
    * @param anObject  the object to return the position for
    * @return an int representing the index position, where 0 is 
    *         the first position
    */
   public int getIndexOf(Object anObject)
   {
      return list.indexOf(anObject);
   }

   public void addElement(Object anObject)
   {
      list.add(anObject);
      fireIntervalAdded(this, list.size() - 1, list.size() - 1);
      // The first element added to an empty model that has no selection becomes selected.
      if (list.size() == 1 && selectedItem == null && anObject != null) {
          setSelectedItem(anObject);
      }
   }

   public void insertElementAt(Object anObject, int index)
   {
      list.add(index, anObject);
      // Unlike addElement, this never sets a selection.
      fireIntervalAdded(this, index, index);
   }

   public void removeElementAt(int index)
   {
      // Uses an identity check, and moves the selection to a neighbour before removing. In a list
      // [a,b,c] with a selected, removing index 0 selects b; with c selected, removing index 2
      // selects b. Removing the only element clears the selection.
      if ( getElementAt(index) == selectedItem ) {
         if (index == 0) {
            setSelectedItem( getSize() == 1 ? null : getElementAt( index + 1 ) );
         }
         else {
            setSelectedItem( getElementAt( index - 1 ) );
         }
      }

      list.remove(index);
      
      fireIntervalRemoved(this, index, index);
   }

   public void removeElement(Object anObject)
   {
      int index = list.indexOf(anObject);
      if (index != -1) {
         removeElementAt(index);
      }
   }

   public void removeAllElements()
   {
      // A single removal event covers all old indexes, for example 0 to 4 for five items; the
      // selection is cleared either way.
      if (list.size() > 0) {
         int firstIndex = 0;
         int lastIndex = list.size() - 1;
         list.clear();
         selectedItem = null;
         fireIntervalRemoved(this, firstIndex, lastIndex);
      } else {
         selectedItem = null;
      }
   }
}
