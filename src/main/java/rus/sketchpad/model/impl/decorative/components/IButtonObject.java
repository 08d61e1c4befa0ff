/*
 * A canvas component that carries a named action, read and set through the action-name accessors.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;

public interface IButtonObject extends ICanvasObject, IComponentObject {

   void setActionName(String name);

   String getActionName();

}
