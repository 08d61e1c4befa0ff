/*
 * Holds an ordered list of sheets, a local macro group, a workbook script and an optional commands
 * element, and writes them to XML or reads them back. Edits to the sheet list, the active sheet,
 * the local macros, the script or the contents of any attached sheet all lead to setModified,
 * which notifies change listeners only when the flag flips. Sheet-list and active-sheet changes
 * also go to a separate sheet listener list. setApplication must run before sheets are created,
 * saved or loaded, because it creates the scripting context they use. clear and load both dispatch
 * an unload event, destroy every sheet, rebuild the state and end with a load event.
 */
package rus.sketchpad.global;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.ModelStorageWrapper;
import rus.sketchpad.helpers.macro.IMacroGroup;
import rus.sketchpad.helpers.macro.IMacroLibrary;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.events.impl.EventSupport;
import rus.sketchpad.helpers.scripting.rhino.WorkbookNameContext;
import rus.sketchpad.model.impl.Sheet;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageUtils;
import rus.sketchpad.storage.Version;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.view.SpaceTransformer;

/**
 * Reference implementation of IWorkbook
 *
 */
public final class Workbook implements IWorkbook
{
    private static final Log LOG = LogFactory.getLog(Workbook.class);

    public static final String DEFAULT_SCRIPT = "";

    private IApplicationGlobal application;

    private IScriptingContext scriptingContext;

    private boolean modified;

    private IResource source; // current source for persisting

    /**
     * Backing list for the sheets; its order is the sheet order saved to disk, and every
     * structural change goes through the add, insert and remove methods below.
     */
    private final List sheetList = new ArrayList(10); // list of sheets

    /**
     * Read-only view over sheetList handed out by getSheets, so callers see changes live, but a
     * mutation attempt throws UnsupportedOperationException.
     */
    final private List sheets = Collections.unmodifiableList(sheetList);

    private ISheet activeSheet; // curently active (edited) sheet

    private final IMacroLibrary macroLibrary;

    private final WorkbookSheetsListenersList sheetsListeners = new WorkbookSheetsListenersList();

    private final WorkbookChangeListenersList changeListeners = new WorkbookChangeListenersList();

    /**
     * One shared listener, attached to each sheet that is added, inserted or loaded and detached
     * on removal, that turns sheet content edits into the modified flag.
     */
    private final ISheetListener sheetListener = new WorkbookSheetListener(this);

    /**
     * Next number tried by nextUniqueName; it starts at 1, only grows, and goes back to 1 in
     * clearImpl, so a removed sheet's number is not handed out again before a clear or load.
     */
    private int sheetNameCounter;

    /**
     * Raw "commands" child of the last loaded file; save writes a copy of it back, and it is null
     * when the file had none or after clear.
     */
    private Element commandsElement;

    private final EventSupport eventTarget;

    private ChangeListener scriptListener; // held here: the scripting context keeps its listeners weakly

    /**
     * Marks the workbook modified whenever the local macro group reports a change; the constructor
     * registers it and load moves it to the newly loaded group.
     */
    private final ChangeListener changeListener = new ChangeListener()
    {

        public void stateChanged(ChangeEvent e)
        {
            setModified(true);
        }

    };

    /**
     * macroLibrary must be non-null, since its local group is used at once; scriptingContext stays
     * null until setApplication runs.
     */
    public Workbook(IMacroLibrary macroLibrary)
    {
        modified = false;
        source = null;
        activeSheet = null;
        sheetNameCounter = 1;
        commandsElement = null;
        // Registers the event types load, unload and change on this workbook's event target.
        eventTarget = new EventSupport(this, new String[] {"load", "unload", "change"});
        this.macroLibrary = macroLibrary;
        this.macroLibrary.getLocalGroup().addChangeListener(changeListener);
    }

    /**
     * A second call throws IllegalStateException. The call creates a child of the application's
     * global scripting context and then runs clear(), which needs both application and
     * scriptingContext, to build the initial single-sheet workbook.
     */
    public void setApplication(IApplicationGlobal application)
    {
        if (this.application != null)
        {
            throw new IllegalStateException("Application was already set");
        }
        this.application = application;

        // create workbook context and listener for it by-default
        scriptingContext = this.application.getGlobalContext().createChild(new WorkbookNameContext(this));
        this.clear();
        // The listener is registered only after clear(), so the initial script reset runs
        // executeScript directly rather than through this listener; later script changes re-run
        // the script and mark the workbook modified.
        scriptingContext.addChangeListener(scriptListener = new ChangeListener()
        {

            public void stateChanged(ChangeEvent e)
            {
                executeScript();
                setModified(true);
            }
        });
    }

    /**
     * A script failure is shown in an error dialog instead of being thrown, so load and clear
     * carry on with the remaining steps.
     */
    private void executeScript()
    {
        try
        {
            scriptingContext.execute();
        } catch (ScriptException ex)
        {
            String message = MessageFormat.format(SketchpadResources.getString("invalid-script.workbook"), new Object[] {this});
            GuiUtils.showScriptError(message, ex);
        }
    }

    public IScriptingContext getScriptingContext()
    {
        if (scriptingContext == null)
        {
            throw new IllegalStateException(
                    "Workbook is not fully initialized, scripting is not accessible yet. The setApplication() should be called first");
        }
        return scriptingContext;
    }

    public boolean isModified()
    {
        return modified;
    }

    /**
     * Listeners get dataChanged only on a real transition; setting true twice in a row notifies
     * once.
     */
    void setModified(boolean modified)
    {
        if (modified != this.modified)
        {
            this.modified = modified;
            changeListeners.fireDataChanged();
        }
    }

    /**
     * Fires dataChanged when the new resource differs by equals, and also whenever the current
     * source is null, so setSource(null) on a workbook that has no source still notifies.
     */
    public void setSource(IResource source)
    {
        if (this.source == null || !this.source.equals(source))
        {
            this.source = source;
            changeListeners.fireDataChanged();
        }
    }

    public IResource getSource()
    {
        return source;
    }

    public List getSheets()
    {
        return sheets;
    }

    /**
     * Builds a sheet sized from the application's construction defaults: the canvas rectangle and
     * zoom form its SpaceTransformer. The sheet is not added; callers pass it to addSheet or
     * insertSheet.
     */
    public ISheet createSheet()
    {
        // create sheet - with default size
        final ConstructionDefaults def = getApplication().getConstructionDefaults();
        final Rectangle2D irect = def.getCanvasRect();
        final double zoom = def.getZoom();
        final SpaceTransformer tran = new SpaceTransformer(irect, zoom);
        return new Sheet(this, tran, scriptingContext, def, "");
    }

    /**
     * Appends the sheet, gives it a generated name when its name is null, and marks the workbook
     * modified. The listener list hears of the new sheet before the first-sheet case makes it
     * active.
     */
    public void addSheet(ISheet sheet)
    {
        sheetList.add(sheet);
        if (sheet.getName() == null)
        {
            sheet.setName(nextUniqueName());
        }
        sheet.addSheetListener(sheetListener);
        setModified(true);

        sheetsListeners.fireSheetListChanged();

        if (sheetList.size() == 1)
        {
            setActiveSheet(sheet);
        }
    }

    /**
     * Formats the counter into the sheet-name resource pattern and checks the result against every
     * sheet name. For example, if the name built from 1 is already taken, the counter moves to 2
     * and the loop tries again until a free name appears.
     */
    private String nextUniqueName()
    {
        while (true)
        {
            final String name = SketchpadResources.formatMessage("global.workbook.sheetname", new Integer(sheetNameCounter++));
            boolean clashed = false;

            for (ISheet sheet : (List<ISheet>)sheetList)
            {
                if (name.equals(sheet.getName()))
                {
                    clashed = true;
                    break;
                }
            }

            if (!clashed)
            {
                return name;
            }
        }
    }

    /**
     * Rejects a sheet that is already present; index follows List.add, so 0 to size is valid and
     * anything else throws IndexOutOfBoundsException. Unlike addSheet, a null name is left as it
     * is.
     */
    public void insertSheet(ISheet sheet, int index)
    {
        if (sheetList.contains(sheet))
        {
            throw new IllegalArgumentException("Sheet " + sheet + " already in list - remove first");
        }
        else
        {
            sheetList.add(index, sheet);
            sheet.addSheetListener(sheetListener);
            setModified(true);

            sheetsListeners.fireSheetListChanged();

            if (sheetList.size() == 1)
            {
                setActiveSheet(sheet);
            }
        }
    }

    /**
     * Does nothing when the sheet is not in the list. Otherwise it detaches the listener,
     * dispatches the sheet's unload event, destroys the sheet, and keeps at least one sheet in the
     * workbook.
     */
    public void removeSheet(ISheet sheet)
    {
        if (sheetList.remove(sheet))
        {
            final boolean active = (activeSheet == sheet);
            sheet.removeSheetListener(sheetListener);

            sheet.getEventTarget().dispatchUnloadEvent(sheet);
            sheet.destroy();

            setModified(true);

            // A fresh sheet is added when the last one goes, so sheet listeners never see an empty
            // workbook. Because addSheet already makes that single sheet active and fires its own
            // list change, the setActiveSheet(0) below then changes nothing, and listeners get
            // sheetListChanged twice.
            if (sheetList.isEmpty())
            {
                addSheet(createSheet());
            }

            sheetsListeners.fireSheetListChanged();

            if (active)
            {
                setActiveSheet(0);
            }
        }
    }

    /**
     * Removes by position and returns the sheet, detaching the listener but, unlike
     * removeSheet(ISheet), without dispatching an unload event or calling destroy; an out-of-range
     * index throws from ArrayList.remove.
     */
    public ISheet removeSheet(int index)
    {
        ISheet sheet = (ISheet)sheetList.remove(index);

        if (sheet != null)
        {
            final boolean active = (activeSheet == sheet);
            sheet.removeSheetListener(sheetListener);

            setModified(true);

            if (sheetList.isEmpty())
            {
                addSheet(createSheet());
            }

            sheetsListeners.fireSheetListChanged();

            if (active)
            {
                setActiveSheet(0);
            }
        }

        return sheet;
    }

    public ISheet getActiveSheet()
    {
        return activeSheet;
    }

    /**
     * Returns -1 when no sheet is active, as right after clearImpl.
     */
    public int getActiveSheetIndex()
    {
        return sheetList.indexOf(activeSheet);
    }

    /**
     * Passing the current sheet is a no-op. A sheet outside the list, or null while another sheet
     * is active, throws IllegalArgumentException. activeSheet is updated before any notification,
     * so listeners and focus handlers already read the new value.
     */
    public void setActiveSheet(ISheet sheet)
    {
        if (activeSheet != sheet)
        {
            if (!sheetList.contains(sheet))
            {
                throw new IllegalArgumentException("Given sheet " + sheet + " is not contained in workbook. Add it first");
            }

            final ISheet oldSheet = activeSheet;
            activeSheet = sheet;
            setModified(true);

            sheetsListeners.fireActiveSheetChanged(oldSheet, activeSheet);

            // The old sheet gets "blur" naming the new sheet's target, then the new sheet gets
            // "focus" naming the old one; with no previous sheet the related target is null.
            if (oldSheet != null)
            {
                oldSheet.getEventTarget().dispatchFocusEvent("blur", activeSheet.getEventTarget());
                activeSheet.getEventTarget().dispatchFocusEvent("focus", oldSheet.getEventTarget());
            }
            else
            {
                activeSheet.getEventTarget().dispatchFocusEvent("focus", null);
            }
        }
    }

    /**
     * The index goes straight to ArrayList.get, so an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public ISheet setActiveSheet(int index)
    {
        ISheet sheet = (ISheet)sheetList.get(index);
        setActiveSheet(sheet);
        return sheet;
    }

    public IMacroLibrary getMacroLibrary()
    {
        return macroLibrary;
    }

    public IApplicationGlobal getApplication()
    {
        return application;
    }

    public void addWorkbookSheetsListener(IWorkbookSheetListener listener)
    {
        sheetsListeners.add(listener);
    }

    public void removeWorkbookSheetsListener(IWorkbookSheetListener listener)
    {
        sheetsListeners.remove(listener);
    }

    public void addWorkbookChangeListener(IWorkbookChangeListener listener)
    {
        changeListeners.add(listener);
    }

    public void removeWorkbookChangeListener(IWorkbookChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    /**
     * Serialises macros, script, script listeners, active index and sheets into an in-memory
     * store, exports that under a versioned "workbook" root, then writes pretty-printed XML to the
     * resource.
     */
    public void save(IResource resource) throws IOException, StorageException
    {
        Element root = new Element("workbook");
        root.addNamespaceDeclaration(StorageUtils.SYSTEM_NAMESPACE);

        Version.put(root);

        RAMStorage ramStorage = new RAMStorage();
        final IStoreNode storeNode = StorageUtils.defaultStoreNode(ramStorage, getApplication().getGlobalFactory());

        storeNode.subNode("local-macros").put(macroLibrary.getLocalGroup());
        storeNode.subNode("script").put(scriptingContext.getScriptSource());
        eventTarget.save(storeNode.subNode("listeners"));

        // Stored as a position, not a reference; load reads it back with 0 as the default.
        storeNode.subNode("active-sheet").put(getActiveSheetIndex());
        storeNode.subNode("sheets").put(sheetList);

        StorageUtils.exportToXML(ramStorage, root);

        // A JDOM element can have only one parent, so a copy is attached and commandsElement
        // itself stays detached for later saves.
        if (commandsElement != null)
        {
            root.addContent((Content)commandsElement.clone());
        }

        // The writer is closed even when output fails.
        final Writer w = resource.getWriter();
        try
        {
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            Document doc = new Document(root);
            outputter.output(doc, w);
        } finally
        {
            if (w != null)
            {
                w.close();
            }
        }

        // Reached only after a successful write, so a failed save leaves the previous source and
        // the modified flag as they were.
        setSource(resource);
        setModified(false);
    }

    /**
     * Parses the resource and delegates to load(Document). Source and modified flag are updated
     * only when parsing and loading both succeed, and the reader is closed in every case.
     */
    public void load(IResource resource) throws IOException, JDOMException, StorageException
    {
        Reader reader = null;

        try
        {
            reader = resource.getReader();
            SAXBuilder builder = new SAXBuilder();
            // These features stop the parser from resolving external general or parameter entities
            // and from fetching an external DTD named in the document.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = builder.build(reader);
            load(doc);
            setSource(resource);
            setModified(false);
        } finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
    }

    /**
     * Replaces the whole workbook state with the document's content. The order is: unload and
     * clear, restore macros, restore and run the script, attach sheets, pick the active sheet,
     * then fire the load event.
     */
    public void load(final Document doc) throws StorageException
    {
        eventTarget.dispatchUnloadEvent(this);
        clearImpl();

        final Element rootElement = doc.getRootElement();

        final String contentVersion = Version.get(rootElement);

        // A version mismatch only logs a warning; loading continues with the same importer.
        if (!"0.9.7.0".equals(contentVersion))
        {
            LOG.warn("Old file version: " + contentVersion + " when current is " + "0.9.7.0");
        }

        final ILoadNode loadNode;

        // Outside editor mode the import goes through a ModelStorageWrapper; in editor mode the
        // plain importer is used.
        if (!getApplication().getModeSettings().isEditorMode())
        {
            loadNode = StorageUtils.importFromXML(rootElement, getApplication().getGlobalFactory(), new ModelStorageWrapper());
        } else
        {
            loadNode = StorageUtils.importFromXML(rootElement, getApplication().getGlobalFactory());
        }

        // Registered before any subnode is read, so objects built during import, such as sheets,
        // can look up the workbook and scripting context.
        loadNode.putContextVariable("workbook", this);
        loadNode.putContextVariable("scripting-context", scriptingContext);

        IMacroGroup localMacros = (IMacroGroup)loadNode.subNode("local-macros").getObject();

        // The change listener moves from the old local group to the loaded one, so later macro
        // edits still mark this workbook modified.
        macroLibrary.getLocalGroup().removeChangeListener(changeListener);
        macroLibrary.setLocalGroup(localMacros);
        macroLibrary.getLocalGroup().addChangeListener(changeListener);

        String script = loadNode.subNode("script").getString(DEFAULT_SCRIPT);
        scriptingContext.setScriptSource(script);
        eventTarget.load(loadNode.subNode("listeners"));
        // The script runs before the sheets are attached.
        executeScript();

        final List sheets = (List)loadNode.subNode("sheets").getObject();
        // Sheets are appended directly, not through addSheet, so stored names are kept, no
        // per-sheet events fire, and sheetListChanged fires once below.
        sheetList.addAll(sheets);

        for (Iterator i = sheets.iterator(); i.hasNext();)
        {
            ISheet sheet = (ISheet)i.next();

            sheet.addSheetListener(sheetListener);
        }

        // activeSheet is null after clearImpl, so this always switches sheets and sets modified to
        // true; load(IResource) resets it afterwards. A file with no sheets makes this throw
        // IndexOutOfBoundsException.
        setActiveSheet(loadNode.subNode("active-sheet").getInt(0));

        sheetsListeners.fireSheetListChanged();
        // Passes null when the file has no "commands" child, which clears any earlier element.
        setCommandsElement(rootElement.getChild("commands"));

        // fire event
        eventTarget.dispatchLoadEvent(this);
    }

    /**
     * Resets to an empty workbook: one fresh sheet, a new local macro group, the default script
     * and no commands element or source. The modified flag is cleared last because addSheet sets
     * it.
     */
    public void clear()
    {
        eventTarget.dispatchUnloadEvent(this);
        clearImpl();

        // reset internal state

        final IMacroGroup localMacros = macroLibrary.createLocalGroup();
        macroLibrary.setLocalGroup(localMacros);

        scriptingContext.setScriptSource(DEFAULT_SCRIPT);
        executeScript();

        addSheet(createSheet());

        commandsElement = null;

        changeListeners.fireGuiReconfigured();

        setSource(null);
        setModified(false);

        // fire event
        eventTarget.dispatchLoadEvent(this);
    }

    /**
     * Destroys and removes every sheet through the iterator, then resets the active sheet, the
     * name counter, the script event listeners and the global scripting context. It fires no
     * sheet-list event itself; its callers do that, and it needs application to be set.
     */
    private void clearImpl()
    {
        // destroy and drop all sheets
        for (Iterator i = sheetList.iterator(); i.hasNext();)
        {
            ISheet sheet = (ISheet)i.next();
            sheet.destroy();
            i.remove();
        }

        activeSheet = null;
        sheetNameCounter = 1;
        eventTarget.clear();
        application.getGlobalContext().refresh();
    }

    public Element getCommandsElement()
    {
        return commandsElement;
    }

    /**
     * Only the case where the old and new elements are both null is skipped; any other call stores
     * the element and asks the GUI to reconfigure when the mode allows loading commands.
     */
    public void setCommandsElement(Element e)
    {
        if (commandsElement != null || e != null)
        {
            commandsElement = e;
            if (application.getModeSettings().canLoadCommands())
            {
                changeListeners.fireGuiReconfigured();
            }
        }
    }

    public EventSupport getEventTarget()
    {
        return eventTarget;
    }
}
