/*
 * A glue with no parents that lets a component be moved freely. move shifts the controlled
 * object's location by the whole offset and returns that offset. The parent queries report no
 * parents, validation does nothing, and substitution is refused. Asking for a parent type or a
 * transferred movement throws IllegalArgumentException, since no parent index or parent object can
 * be valid.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractGlue;
import rus.sketchpad.storage.ILoadNode;

public class EmptyComponentGlue extends AbstractGlue implements IMovableGlue {

   private static final Log log = LogFactory.getLog(EmptyComponentGlue.class);

   public EmptyComponentGlue() {
      super("component-glue:empty");
   }

   public EmptyComponentGlue(ILoadNode node) {
      super(node, "component-glue:empty");
   }

   public void validate() {
   }

   public boolean isParentsValid() {
      return true;
   }

   /**
    * The cast requires that the glue is attached to an IComponentObject before it is moved.
    */
   public Vector2D move(Vector2D offset) {
      ((IComponentObject) getControlledObject()).shiftLocation(offset);
      return offset;
   }

   public List getParents() {
      return Collections.EMPTY_LIST;
   }

   public Class getParentType(int parent) {
      throw new IllegalArgumentException("Where is no parents for empty glue");
   }

   public boolean isDepends(ICanvasObject obj) {
      return false;
   }

   public Vector2D transferMovement(ICanvasObject child, Vector2D movement) {
      throw new IllegalArgumentException("Where is no parents for empty glue");
   }

   public boolean substitute(ICanvasObject oldobj, ICanvasObject newobj) {
      return false;
   }

}
