/*
 * Attached to its controlled object, a glue reports and validates its parents, passes movement on
 * and can substitute a parent. Geom binds points by setting a new glue.
 */
package rus.sketchpad.model;

import java.util.List;

import rus.sketchpad.storage.IStorable;

/**
 * Binds a controlled canvas object to its parent objects.
 */
public interface IGlue extends IStorable {

    void attach(ICanvasObject object);

    ICanvasObject getControlledObject();

    List getParents();

    Class getParentType(int i);

    void validate();

    boolean isDepends(ICanvasObject obj);

    boolean isParentsValid();

    Vector2D transferMovement(ICanvasObject source, Vector2D movement);

    boolean substitute(ICanvasObject source, ICanvasObject destination);

    void detach();
}
