/*
 * Callbacks on a canvas object's state. A uid change is reported before it happens, with a
 * possible PropertyVetoException, and again after. A hierarchy change is reported with or without
 * the wanted and actual parent, and any other change separately.
 */
package rus.sketchpad.model;

import java.beans.PropertyVetoException;

public interface IObjectStateListener {
    void objectUidChanged(final ICanvasObject object, final String oldUid, final String newUid);

    void objectUidChanging(final ICanvasObject object, final String oldUid, final String newUid) throws PropertyVetoException;

    void hierarchyChanged(final ICanvasObject object, final ICanvasObject wantedParent, final ICanvasObject actualParent);

    void hierarchyChanged(final ICanvasObject object);

    void objectChanged(final ICanvasObject object);
}
