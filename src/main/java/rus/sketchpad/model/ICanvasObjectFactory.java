/*
 * Per-type factory that hands out each sheet's next uid, a controller and a renderer for its
 * objects, and an optional Rhino scripting wrapper.
 */
package rus.sketchpad.model;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.view.IObjectRenderer;

public interface ICanvasObjectFactory extends IObjectFactory {
    /**
     * Geom derives a new object's label from the uid returned here.
     */
    String createNextObjectUid(ISheet sheet);

    /**
     * @return unique factory id string
     */
    String getFactoryID();

    ICanvasObjectController createController(ICanvasObject model);

    IObjectRenderer getRenderer(ICanvasObject object);

    boolean isCustomizeScriptableWrapper(ICanvasObject object);

    Scriptable createScriptableWrapper(ICanvasObject object, Scriptable parent);
}
