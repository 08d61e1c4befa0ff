/*
 * Storage factory that also accepts other factories and finds canvas-object factories by ID.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.storage.IObjectFactory;

public interface IGlobalFactory extends IObjectFactory {
    public ICanvasObjectFactory getFactory(String factoryID);

    public void registerFactory(IObjectFactory objectFactory);

    public void registerFactory(ICanvasObjectFactory objectFactory);
}
