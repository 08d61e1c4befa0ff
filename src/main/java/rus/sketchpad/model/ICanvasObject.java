/*
 * Contract shared by everything placed on a sheet. It covers identity by uid and name, visibility,
 * z-order, style, a glue binding it to parents, property expressions and a model restriction. It
 * also covers a factory and controller, movement, comments and tooltips, and state listeners.
 */
package rus.sketchpad.model;

import java.beans.PropertyVetoException;
import java.util.List;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.events.IDelegatingEventTarget;
import rus.sketchpad.storage.IStorable;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.IStyle;

public interface ICanvasObject extends IStorable, IDelegatingEventTarget {

    String getName();

    void setVisibility(Visibility visibility);

    Visibility getVisibility();

    void attach(IScriptingContext context);

    void release();

    void onCanvasChanged();

    void detach();

    ICanvasObjectFactory getFactory();

    /**
     * The spot and rectangle visitors test geometry through this controller's proximity and
     * intersects calls.
     */
    ICanvasObjectController getController();

    /**
     * @return unique name of the object in the sheet
     */
    String getUid();

    /**
     * Declares the same PropertyVetoException as IObjectStateListener.objectUidChanging.
     */
    void setUid(String uid) throws PropertyVetoException;

    IStyle getStyle();

    /**
     * The visitors skip any object for which this returns false.
     */
    boolean isValid();

    /**
     * On equal distances CollectTopInSpotVisitor prefers the higher value.
     */
    int getZOrder();

    void setZOrder(int zOrder);

    IGlue getGlue();

    void setGlue(IGlue glue);

    IExpressions getExpressions();

    IModelRestriction getModelRestriction();

    void setModelRestriction(IModelRestriction mr);

    boolean isDepends(ICanvasObject source);

    List getParents();

    Class getParentType(int i);

    boolean substitute(ICanvasObject source, ICanvasObject destination);

    boolean isDirectlyMovable();

    Vector2D transferMovement(ICanvasObject controller, Vector2D movement);

    Vector2D move(Vector2D movement);

    void addStateChangeListener(IObjectStateListener listener);

    void removeStateChangeListener(IObjectStateListener listener);

    void invalidate();

    /**
     * Its arguments match IObjectStateListener.objectUidChanged, as the next two match the
     * hierarchyChanged pair.
     */
    void invalidate(String oldUid, String newUid);

    void invalidateHierarchy(ICanvasObject wantedParent, ICanvasObject actualParent);

    void invalidateHierarchy();

    String getComment();

    String getTooltip();

    boolean isShowDefaultTooltip();

    void setComment(String comment);

    void setTooltip(String tooltip);

    void setShowDefaultTooltip(boolean show);
}
