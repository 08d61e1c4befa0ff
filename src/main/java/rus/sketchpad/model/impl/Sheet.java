/*
 * Keeps one drawing sheet: its persistent canvas objects, a separate list of temporary preview
 * objects, selection, tracer, undo history, display settings, space transformer and a per-sheet
 * child scripting context. Persistent objects live in three parallel structures, an ordered list,
 * a membership set and a uid map, which addObject, addObjects, removeObject and objectUidChanged
 * update together. Objects report back through IObjectStateListener, and the sheet relays
 * additions, removals, uid changes and edits to its ISheetListeners, while settings and script
 * changes arrive as a general sheet-data change. Previews are added with addTemporaryObject and
 * then either dropped by rollbackTemporary or turned into undoable additions by commitTemporary. A
 * sheet is built either from construction defaults and a script or from a storage node written by
 * save.
 */
package rus.sketchpad.model.impl;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetListener;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.ITracer;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.SheetListenersList;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.events.impl.EventSupport;
import rus.sketchpad.helpers.scripting.rhino.SheetNameContext;
import rus.sketchpad.helpers.undo.AddObjectCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.HierarchyException;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.SpaceTransformer;

public final class Sheet implements ISheet, IObjectStateListener {
    private static final Log log = LogFactory.getLog(Sheet.class);

    //--------------------------------------------------------------------------
    protected final UndoManager undoManager = new UndoManager(100);
    protected final IWorkbook workbook;
    /**
     * Persistent objects in insertion order; must stay in step with objectsSet and uidToObject.
     */
    protected final List objects = new ArrayList(50);
    protected final Set objectsSet = new HashSet(50);
    /**
     * Read-only view over objects, handed out by getObjects; being a view, it reflects later
     * additions and removals.
     */
    protected final transient List immutableObjects = Collections.unmodifiableList(objects);
    /**
     * Maps each persistent object's uid to the object; previews are never entered, so their uids
     * are not checked for clashes.
     */
    protected final Map uidToObject = new HashMap(70);
    private final ISelection selection = new Selection(this);
    private final ITracer tracer = new Tracer(this);


    /**
     * List of temporary objects (previews) those are kept outside of main persistent objects collection
     */
    protected final List temporaryObjects = new ArrayList(10);
    protected final List tracingObjects = new ArrayList();
    protected final IScriptingContext scriptingContext;
    /**
     * Logical canvas bounds taken from the space transformer at construction and later resized in
     * place by setLogicalCanvasBounds.
     */
    protected final Rectangle2D canvasRect;
    protected Vector2D viewTopLeftCorner = Vector2D.ZERO;
    protected final SpaceTransformer strans;
    protected String name;
    protected final ISheetSettings settings;
    protected final EventSupport eventSupport = new EventSupport(this);

    //--------------------------------------------------------------------------
    private final ChangeListener scriptListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            executeScript();
            listeners.fireSheetDataChanged();
        }
    };
    /**
     * When the space transformer changes, each persistent object gets onCanvasChanged; previews
     * are not in getObjects and are not notified here.
     */
    private final ChangeListener transformListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e)
        {
            for (ICanvasObject object : (List<ICanvasObject>) getObjects()) {
                object.onCanvasChanged();
            }
        }
    };
    private final SheetListenersList listeners = new SheetListenersList(7);

    //--------------------------------------------------------------------------
    public Sheet(IWorkbook workbook, SpaceTransformer strans, IScriptingContext globalContext, ConstructionDefaults defaults, String script) {
        // The scripting context is a child of the global one, named 'sheet', with this sheet as
        // scope object; the script runs before strans, canvasRect and settings are assigned, so
        // those fields are still null during that first run.
        this.workbook = workbook;
        scriptingContext = globalContext.createChild(new SheetNameContext(this));
        scriptingContext.setName("sheet");
        scriptingContext.setScopeObject(this);
        scriptingContext.addChangeListener(scriptListener);
        scriptingContext.setScriptSource(script);
        executeScript();
        this.strans = strans;
        this.strans.addChangeListener(transformListener);
        this.canvasRect = strans.getLogicalRect();
        // Settings come from the construction defaults, and their changes are forwarded to sheet
        // listeners as data changes.
        settings = new Sheet$SheetSettings(defaults.getBackgroundColor(),
                defaults.isShowGrid(), defaults.getGridStep(), defaults.isShowHidden(),
                defaults.isAutoresize());
        settings.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                listeners.fireSheetDataChanged();
            }
        });
        // The load event goes out last, once every field is set.
        eventSupport.dispatchLoadEvent(this);
    }

    //--------------------------------------------------------------------------
    public Sheet(ILoadNode node) throws StorageException {
        // Workbook and parent scripting context come from context variables the caller must have
        // set on the node; everything else is read from subnodes.
        workbook = (IWorkbook) node.getContextVariable("workbook");
        name = node.subNode("name").getString();

        // Scripting
        scriptingContext = ((IScriptingContext) node.getContextVariable("scripting-context")).
                createChild(new SheetNameContext(this));
        // Publishes the sheet's child context under the same variable name, so later lookups of
        // 'scripting-context' through this node get the sheet context instead of the global one.
        node.putContextVariable("scripting-context", scriptingContext);
        scriptingContext.setName("sheet");
        scriptingContext.setScopeObject(this);
        // An empty string is supplied as fallback for an absent script.
        String script = node.subNode("script").getString("");
        scriptingContext.setScriptSource(script);
        eventSupport.load(node.subNode("listeners"));
        executeScript();
        // Here the script listener is attached only after this first run.
        scriptingContext.addChangeListener(scriptListener);

        // System
        ILoadNode systemNode = node.subNode("system");
        strans = (SpaceTransformer) systemNode.subNode("space-transformer").getObject();
        strans.addChangeListener(transformListener);
        this.canvasRect = strans.getLogicalRect();
        // The fallback corner is the canvas rectangle's minimum corner, e.g. a logical rect
        // starting at (-50, -20) gives (-50, -20).
        viewTopLeftCorner = (Vector2D) systemNode.subNode("view-top-left-corner").getObject(new Vector2D(canvasRect.getMinX(), canvasRect.getMinY()));
        settings = (ISheetSettings) systemNode.subNode("settings").getObject();
        settings.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                listeners.fireSheetDataChanged();
            }
        });

        // Objects
        addObjects((List) node.subNode("objects").getObject());
        List tracing = (List)node.subNode("tracing-objects").getObject(Collections.EMPTY_LIST);
        // Tracing objects reach the tracer after the objects exist; an empty list is the fallback
        // when the subnode is absent.
        tracer.add(tracing);


        eventSupport.dispatchLoadEvent(this);
    }

    //--------------------------------------------------------------------------
    private void executeScript() {
        // A ScriptException is shown to the user instead of propagating, so it never aborts
        // construction or the script listener.
        try {
            scriptingContext.execute();
        } catch (ScriptException ee) {
            GuiUtils.showScriptError(MessageFormat.format(SketchpadResources.getString("invalid-script.sheet"), this), ee);
        }
    }

    //--------------------------------------------------------------------------
    public String getTypeID() {
        return SheetFactory.SHEET_TYPE_ID;
    }

    //--------------------------------------------------------------------------
    public String getName() {
        return name;
    }

    //--------------------------------------------------------------------------
    public void setName(String name) {
        // name must be non-null, and an equal name is a no-op; the scripting context is renamed to
        // match, replacing the 'sheet' name set at construction.
        if (name.equals(this.name)) {
            return;
        }
        this.name = name;
        scriptingContext.setName(name);
        listeners.fireSheetDataChanged();
    }

    //--------------------------------------------------------------------------
    public ISheetSettings getSettings() {
        return settings;
    }

    //--------------------------------------------------------------------------
    public UndoManager getUndoManager() {
        return undoManager;
    }

    //--------------------------------------------------------------------------
    public SpaceTransformer getSpaceTransformer() {
        return strans;
    }

    //--------------------------------------------------------------------------
    public Vector2D getViewTopLeftCorner() {
        return viewTopLeftCorner;
    }

    //--------------------------------------------------------------------------
    public void setViewTopLeftCorner(Vector2D viewTopLeftCorner) {
        // No listener is notified of this change.
        this.viewTopLeftCorner = viewTopLeftCorner;
    }

    //--------------------------------------------------------------------------
    public IWorkbook getWorkbook() {
        return workbook;
    }

    //--------------------------------------------------------------------------
    public List getObjects() {
        return immutableObjects;
    }

    //--------------------------------------------------------------------------
    public IScriptingContext getScriptingContext() {
        return scriptingContext;
    }

    //--------------------------------------------------------------------------
    public boolean isUidOccuped(String uid) {
        return uidToObject.containsKey(uid);
    }

    //--------------------------------------------------------------------------
    public ICanvasObject getObjectByUid(String uid) {
        return (ICanvasObject) uidToObject.get(uid);
    }

    //--------------------------------------------------------------------------
    public void addObject(ICanvasObject object) {
        // The same instance twice is silently ignored, but a different object with an existing uid
        // throws; every parent must already be persistent, so a parent that is only a preview is
        // rejected.
        if (objectsSet.contains(object)) {
            return;
        }
        if (isUidOccuped(object.getUid())) {
            throw new IllegalArgumentException("Can't add object with dublicate uid:'" + object.getUid() + "'");
        }
        // Hierarchi check
        for (ICanvasObject parent : (List<ICanvasObject>) object.getParents()) {
            if (!objectsSet.contains(parent)) {
                throw new HierarchyException("Object " + parent + " is parent of " + object + " and should be added first");
            }
        }

        // All three structures are updated together, then the sheet subscribes to the object,
        // attaches it to the sheet scripting context and notifies listeners.
        objects.add(object);
        objectsSet.add(object);
        uidToObject.put(object.getUid(), object);
        object.addStateChangeListener(this);
        object.attach(getScriptingContext());
        fireObjectAdded(object);
    }

    //--------------------------------------------------------------------------
    private void addObjects(List list)
    {

        // Unlike addObject, every object is added and announced first and parents are checked in a
        // second pass, so a child listed before its parent loads; on a HierarchyException the
        // objects already added stay in the sheet.
        for (ICanvasObject object : (List<ICanvasObject>) list)
        {
            if (objectsSet.contains(object))
            {
                continue;
            }
            if (isUidOccuped(object.getUid()))
            {
                throw new IllegalArgumentException("Can't add object with dublicate uid:'" + object.getUid() + "'");
            }
            objects.add(object);
            objectsSet.add(object);
            uidToObject.put(object.getUid(), object);
            object.addStateChangeListener(this);
            object.attach(getScriptingContext());
            fireObjectAdded(object);
        }
        // Check hierarchy
        for (ICanvasObject object : (List<ICanvasObject>) list)
        {
            for (ICanvasObject parent : (List<ICanvasObject>) object.getParents())
            {
                if (!objectsSet.contains(parent))
                {
                    throw new HierarchyException("Object " + parent + " is parent of " + object + " and should be added first");
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    public void removeObject(ICanvasObject object) {
        if (!objectsSet.contains(object)) {
            return;
        }
        // Hierarchi check
        for (ICanvasObject child : (List<ICanvasObject>) objects) {
            if (child.isDepends(object)) {
                throw new HierarchyException("Object " + child + " is depends on " + object + " and should be removed first");
            }
        }

        // The object leaves selection and tracer before the core structures, then is unsubscribed,
        // detached from scripting and announced.
        selection.remove(object);
        tracer.remove(object);
        objects.remove(object);
        objectsSet.remove(object);
        uidToObject.remove(object.getUid());
        object.removeStateChangeListener(this);
        object.detach();
        fireObjectRemoved(object);
    }

    //--------------------------------------------------------------------------
    public boolean isTemporary(ICanvasObject object) {
        return temporaryObjects.contains(object);
    }

    //--------------------------------------------------------------------------
    public ISelection getSelection() {
        return selection;
    }

    //--------------------------------------------------------------------------
    public ITracer getTracer() {
        return tracer;
    }

    //--------------------------------------------------------------------------
    /**
     * Added preview object. Must be unique in all collections
     */
    public void addTemporaryObject(ICanvasObject object) {
        // Check that object is unique
        if (objectsSet.contains(object)) {
            // An object may be in only one of the two collections, and re-adding an existing
            // preview is a no-op; listeners get an ordinary object-added event even though the
            // object is not in getObjects.
            throw new IllegalArgumentException("Can't add as temporary object already added as persistent object:" + object);
        }
        if (temporaryObjects.contains(object)) {
            return;
        }
        temporaryObjects.add(object);
        object.addStateChangeListener(this);
        object.attach(getScriptingContext());
        listeners.fireObjectAdded(object);
    }

    //--------------------------------------------------------------------------
    public void removeTemporaryObject(ICanvasObject object) {
        // Only a preview actually present is unsubscribed, detached and announced as removed.
        if (temporaryObjects.remove(object)) {
            object.removeStateChangeListener(this);
            object.detach();
            listeners.fireObjectRemoved(object);
        }
    }

    //--------------------------------------------------------------------------
    public List getTemporaryObjects() {
        // Returns the internal mutable list itself, unlike getObjects.
        return temporaryObjects;
    }

    //--------------------------------------------------------------------------
    public void rollbackTemporary() {
        if (temporaryObjects.isEmpty()) {
            return;
        }
        // Previews are deselected and detached, but listeners receive one sheet-data-changed event
        // instead of per-object removals.
        selection.remove(temporaryObjects);
        for (ICanvasObject preview : (List<ICanvasObject>) temporaryObjects) {
            preview.detach();
            preview.removeStateChangeListener(this);
        }
        temporaryObjects.clear();
        listeners.fireSheetDataChanged();
    }

    //--------------------------------------------------------------------------
    public void commitTemporary(String breakpointName) {
        if (temporaryObjects.isEmpty()) {
            return;
        }
        // Sort objects from parents to children
        List list = ModelHelpers.sortChildToParent(temporaryObjects, temporaryObjects);
        Collections.reverse(list);

        // merge changes into main copy
        for (ICanvasObject tmp : (List<ICanvasObject>) list) {
            undoManager.doCommand(new AddObjectCommand(this, tmp));
        }

        // The preview list is cleared without detaching or unsubscribing its objects, and the
        // caller's breakpoint is added only after every command has run.
        temporaryObjects.clear();
        undoManager.addBreakpoint(breakpointName);
        listeners.fireSheetDataChanged();
    }

    //--------------------------------------------------------------------------
    public Rectangle2D getLogicalCanvasBounds() {
        return canvasRect;
    }

    //--------------------------------------------------------------------------
    public void setLogicalCanvasBounds(Rectangle2D value) {
        // Changes the sheet's own rectangle in place, so holders of the object from
        // getLogicalCanvasBounds see the new bounds, then hands it to the transformer and signals
        // a size change.
        canvasRect.setFrame(value);
        strans.setLogicalRect(canvasRect);
        listeners.fireSheetSizeChanged();
    }

    //--------------------------------------------------------------------------
    public void save(IStoreNode node) throws StorageException {
        // Basic data
        node.subNode("name").put(name);

        // Objects
        List list = ModelHelpers.sortChildToParent(objects, objects);
        // Objects are stored parents first, the same reversed order commitTemporary uses.
        Collections.reverse(list);
        node.subNode("objects").put(list);
        node.subNode("tracing-objects").put(tracer.all());


        // System
        IStoreNode systemNode = node.subNode("system");
        systemNode.subNode("space-transformer").put(strans);
        systemNode.subNode("view-top-left-corner").put(viewTopLeftCorner);
        // Subnode names here must match those read by the loading constructor.
        systemNode.subNode("settings").put(settings);

        // Scripting
        node.subNode("script").put(scriptingContext.getScriptSource());
        eventSupport.save(node.subNode("listeners"));
    }

    //--------------------------------------------------------------------------
    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        // Called after an object's uid changed: checks membership, that the new uid is free and
        // that the old uid maps to this same object, then rekeys the map, e.g. renaming 'a' to 'b'
        // removes key 'a' and puts 'b'.
        if (!objectsSet.contains(object)) {
            throw new IllegalArgumentException("Can't update uid of object, what is not contained in sheet:" + object);
        }
        if (uidToObject.containsKey(newUid)) {
            throw new IllegalArgumentException("Can't update uid, such uid already exist:'" + newUid + "'");
        }
        if (uidToObject.get(oldUid) != object) {
            throw new IllegalArgumentException("Can't update - objects is not the same");
        }
        uidToObject.remove(oldUid);
        uidToObject.put(newUid, object);
        fireObjectUidChanged(object, oldUid, newUid);
    }

    //--------------------------------------------------------------------------
    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) throws PropertyVetoException {
        // Check made before a uid changes: an unchanged uid passes, a taken uid is vetoed with
        // PropertyVetoException, and a non-member or mismatched map entry is an
        // IllegalArgumentException.
        if (!objectsSet.contains(object)) {
            throw new IllegalArgumentException("Can't update uid of object, what is not contained in sheet:" + object);
        }
        if (newUid.equals(oldUid)) {
            return;
        }

        if (uidToObject.containsKey(newUid)) {
            throw new PropertyVetoException("Can't update uid, such uid already exist:'" + newUid + "'", null);
        }
        if (uidToObject.get(oldUid) != object) {
            throw new IllegalArgumentException("Can't update - objects is not the same");
        }
    }

    //--------------------------------------------------------------------------

    public void hierarchyChanged(ICanvasObject object, ICanvasObject oldParent, ICanvasObject newParent) {
        // Both hierarchy callbacks, like objectChanged, report a plain object-changed event to
        // sheet listeners.
        fireObjectChanged(object);
    }

    public void hierarchyChanged(ICanvasObject object) {
        fireObjectChanged(object);
    }

    public void objectChanged(ICanvasObject object) {
        fireObjectChanged(object);
    }

    //--------------------------------------------------------------------------
    public void addSheetListener(ISheetListener l) {
        listeners.add(l);
    }

    //--------------------------------------------------------------------------
    public void removeSheetListener(ISheetListener l) {
        listeners.remove(l);
    }

    //--------------------------------------------------------------------------
    private void fireObjectAdded(ICanvasObject object) {
        listeners.fireObjectAdded(object);
    }

    //--------------------------------------------------------------------------
    private void fireObjectRemoved(ICanvasObject object) {
        listeners.fireObjectRemoved(object);
    }

    //--------------------------------------------------------------------------
    private void fireObjectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        listeners.fireObjectUidChanged(object, oldUid, newUid);
    }

    //--------------------------------------------------------------------------
    private void fireObjectChanged(ICanvasObject object) {
        listeners.fireObjectChanged(object);
    }

    //--------------------------------------------------------------------------
    public String toString() {
        return getName();
    }

    //--------------------------------------------------------------------------
    @Override
    protected void finalize() {
    }

    //--------------------------------------------------------------------------
    public boolean contains(ICanvasObject obj) {
        // True for a persistent object or a preview; the preview check is a linear scan.
        return objectsSet.contains(obj) || temporaryObjects.contains(obj);
    }

    //--------------------------------------------------------------------------
    public boolean contains(Collection col) {
        // An empty collection yields true; the first object not contained ends the scan with
        // false.
        for (ICanvasObject obj : (Collection<ICanvasObject>) col) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    //--------------------------------------------------------------------------
    public EventSupport getEventTarget() {
        return eventSupport;
    }

    //--------------------------------------------------------------------------
    public void destroy() {
        // Clears event support and destroys the scripting context; objects and sheet listeners are
        // left in place.
        eventSupport.clear();
        scriptingContext.destroy();
    }
}
