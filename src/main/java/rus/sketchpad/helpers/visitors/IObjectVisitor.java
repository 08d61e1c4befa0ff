package rus.sketchpad.helpers.visitors;

import rus.sketchpad.model.ICanvasObject;

/**
 * Interface for visiting canvas objects.
 * Implementers are free to collect all the objects in some set
 * or change their state
 */
public interface IObjectVisitor {
    /**
     * Called once per visited object. The collectors skip invalid objects themselves.
     */
    void visit(ICanvasObject object);
}
