/*
 * Places new component objects on a sheet, builds and merges pietschy CommandManager instances,
 * rebuilds a window's menu bar and toolbars from command groups, and renders a sheet to an image.
 * Placement keeps static state across calls. A newest-first list of weak references to placed
 * components and the last origin are both stored under the single key listKey, next to a count of
 * first placements. The first placement lands near the top-right of the visible sheet, and each
 * later one goes below the most recent component that is still reachable.
 */
package rus.sketchpad.view;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.DOMOutputter;
import org.pietschy.command.AbstractVisitor;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.GroupMemberFactory;
import org.pietschy.command.MenuFactory;
import org.pietschy.command.RenderManager;
import org.pietschy.command.ToolbarFactory;

import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.SketchpadMainPanel;
import rus.sketchpad.gui.commands.SpecialFaceRenderer;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.impl.ViewCanvas;
import rus.sketchpad.view.styles.ComponentStyle;

public final class ViewUtils {

    private static final Log LOG = LogFactory.getLog(ViewUtils.class);

    /**
     * Maps listKey to a LinkedList of WeakReferences, newest first, so placed components can still
     * be garbage-collected once nothing else holds them.
     */
    private static final Map objectLists = new HashMap();

    /**
     * Holds the origin given to the most recent placement, which is reused when every earlier
     * reference has been cleared.
     */
    private static final Map originsByKey = new HashMap();

    /**
     * Counts first placements. Each one shifts the next first-placement x position 40 screen
     * pixels further left.
     */
    private static int typeCount = 0;

    /** Object instance used as a key */
    private static final Object listKey = new Object();

    /**
     * @param sheet not <code>null</code>
     * @param viewCanvas not <code>null</code>
     * @param componentToPlace not <code>null</code>
     */
    public static void positionComponent (ISheet sheet, ViewCanvas viewCanvas, AbstractComponentObject componentToPlace, IComponentFilter filter) {
        // With no list yet, this is the first placement, so it is anchored to the visible sheet
        // area rather than to a previous component.
        if (!objectLists.containsKey(listKey)) {
            Vector2D origin = positionFirstComponentOfType(sheet, viewCanvas, componentToPlace);

            LinkedList list = new LinkedList();

            objectLists.put(listKey, list);

            setLastCreatedObject(list, componentToPlace);

            componentToPlace.setOrigin(origin);

            originsByKey.put(listKey, origin);

            // Incremented after the origin is computed, so the first placement uses an offset of
            // zero.
            typeCount++;

        } else {
            List objects = (List) objectLists.get(listKey);

            // Null when the list is empty or every referenced component has been collected. The
            // stored origin is then reused, so the new component lands exactly on the previous
            // position.
            AbstractComponentObject lastCreatedObject = getLastCreatedObject(objects);

            Vector2D origin;
            if (null != lastCreatedObject) {
                origin = positionComponent(sheet, lastCreatedObject, componentToPlace);
            } else {
                origin = (Vector2D) originsByKey.get(listKey);
            }

            setLastCreatedObject(objects, componentToPlace);

            componentToPlace.setOrigin(origin);

            originsByKey.put(listKey, origin);
        }

    }

    private static Vector2D positionFirstComponentOfType (ISheet sheet, ViewCanvas viewCanvas, AbstractComponentObject objectToPlace) {
        // The cast requires the style to be a ComponentStyle, and any other style type raises
        // ClassCastException.
        ComponentStyle componentStyle = (ComponentStyle) objectToPlace.getStyle();

        ISpaceTransformer spaceTransformer = sheet.getSpaceTransformer();

        Rectangle2D rectangle2D = spaceTransformer.toScreen(sheet.getLogicalCanvasBounds());
        Rectangle2D viewportRectangle2D = viewCanvas.getViewportRectangle();

        // Only the part of the sheet visible in the viewport counts, so the component appears
        // where the user can see it.
        Rectangle2D visibleSheetBounds = Utils.intersectRectangles(rectangle2D, viewportRectangle2D);

        Vector2D position;
        // Screen x is the visible right edge minus the component width, minus typeCount*40, minus
        // a 7-pixel margin, and screen y is the visible top plus 7. For a visible area at x 0 and
        // width 800, a 100-pixel-wide component and typeCount 1, x = 800 - 100 - 40 - 7 = 653. The
        // point is then converted back to logical coordinates.
        position = spaceTransformer.toLogical
            (
                // Calculate component object origin (screen)
                (int) visibleSheetBounds.getX() + (int) visibleSheetBounds.getWidth() -
                    componentStyle.getBoundsWidth() - typeCount * 40 - 7,
                (int) visibleSheetBounds.getY() + 7
            );
        return position;
    }

    private static Vector2D positionComponent(ISheet sheet, AbstractComponentObject lastCreatedComponent, AbstractComponentObject componentToPlace) {
        ComponentStyle lastCreatedComponentStyle = (ComponentStyle) lastCreatedComponent.getStyle();
        ComponentStyle componentStyle = (ComponentStyle) componentToPlace.getStyle();

        Rectangle2D sheetBounds = sheet.getLogicalCanvasBounds();

        ISpaceTransformer spaceTransformer = sheet.getSpaceTransformer();
        // Screen heights are scaled to logical units before being compared with the sheet's
        // minimum y. If the previous origin minus both heights reaches that limit, Vector2D.ZERO
        // is returned; for example, y 50 with two heights of 30 gives -10, which is <= 0.
        // Otherwise x stays aligned with the previous component, and y drops by the previous
        // height plus a 7-pixel gap, both scaled to logical units.
        if (lastCreatedComponent.getOrigin().y
                - spaceTransformer.scaleToLogical(lastCreatedComponentStyle.getBoundsHeight())
                    - spaceTransformer.scaleToLogical(componentStyle.getBoundsHeight())
                        <= sheetBounds.getMinY())
            {
                return Vector2D.ZERO;
            }

        // TODO Check if the component fits inside the controlled zone of the sheet
        return new Vector2D(lastCreatedComponent.getOrigin().x,
            lastCreatedComponent.getOrigin().y
                - spaceTransformer.scaleToLogical(lastCreatedComponentStyle.getBoundsHeight()) // Get below last component
                    - spaceTransformer.scaleToLogical(7) // Add some space
                );
    }

    private static void setLastCreatedObject (List objects, AbstractComponentObject textObject) {
        // Inserting at index 0 keeps the list newest first, which getLastCreatedObject relies on.
        objects.add(0, new WeakReference(textObject));
    }

    private static AbstractComponentObject getLastCreatedObject (List list) {
        // Walks from the newest entry and removes cleared references as it goes, returning the
        // first component still alive.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            WeakReference objRef = (WeakReference) iterator.next();

            AbstractComponentObject textObject = (AbstractComponentObject) objRef.get();
            if (null != textObject) {
                return textObject;
            } else {
                iterator.remove();
            }
        }

        return null;
    }


    public static CommandManager createCommandManager (ResourceBundle resources,
        boolean useToolTipsInMenus, ToolbarFactory toolbarFactory, MenuFactory menuFactory,
        GroupMemberFactory groupFactory) {

        // The renderer is global to RenderManager and is installed only when a different renderer
        // is active, so an existing SpecialFaceRenderer is kept across calls.
        if (!(RenderManager.getRenderer() instanceof SpecialFaceRenderer))
            RenderManager.setRenderer(new SpecialFaceRenderer(CommandManager.isMacOS()));

        CommandManager commandManager = new CommandManager();
        commandManager.setToolbarFactory(toolbarFactory);
        commandManager.setMenuFactory(menuFactory);
        commandManager.setMenuTooltipsEnabled(useToolTipsInMenus);
        commandManager.setGroupMemberFactory(groupFactory);

        commandManager.setResourceBundle(resources);

        return commandManager;
    }

    public static CommandManager createCommandManager (Element cmdsXMLNode, Element customXMLNode, CommandManager proto) throws JDOMException {

        // Keys are each group's id attribute, and groups without one share the null key.
        Map mergedMap = new HashMap(50);

        for (Iterator iter = cmdsXMLNode.getChildren().iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            if (obj instanceof Element) {
                Element group = (Element) obj;
                mergedMap.put(group.getAttributeValue("id"), group);
            }
        }

        if (customXMLNode != null) {
            // Custom groups are put after the defaults, so a custom group replaces the default
            // group with the same id while the other defaults stay.
            for (Iterator iter = customXMLNode.getChildren().iterator(); iter.hasNext(); ) {
                Object obj = iter.next();
                if (obj instanceof Element) {
                    Element group = (Element) obj;
                    mergedMap.put(group.getAttributeValue("id"), group);
                }
            }
        }

        // The merged root takes the default node's element name. Its children follow HashMap
        // iteration order, not document order.
        Element root = new Element(cmdsXMLNode.getName());

        for(Iterator mapIter = mergedMap.values().iterator(); mapIter.hasNext();) {
            Element group = (Element) mapIter.next();
            // Cloning leaves both source trees untouched, and the detached clone can be added
            // under the new root.
            Element childElement = (Element) group.clone();
            childElement.detach();
            root.addContent(childElement);
        }

        // load the menus
        CommandManager cmdManager = ViewUtils.createCommandManager(proto.getResourceBundle(),
            proto.isMenuTooltipsEnabled(), proto.getToolbarFactory(), proto.getMenuFactory(),
            proto.getGroupMemberFactory());

        // The fresh manager copies the prototype's bundle, tooltip flag and factories. The merged
        // JDOM tree is then converted to a W3C DOM document and loaded into it.
        DOMOutputter domOutputter = new DOMOutputter();

        org.w3c.dom.Document domDoc = domOutputter.output(new Document(root));

        cmdManager.load(domDoc);

        return cmdManager;
    }

    /**
     * Rebuilds the GUI and executes the "single-selection" command.
     * @param commandManager instance of CommandManager containing signature of UI interface.
     * @param parent its root pane's content will be reassigned.
     * @param panel its content will be assigned to 'parent' as content.
     */
    public static void rebuildGui (CommandManager commandManager, RootPaneContainer parent,
        SketchpadMainPanel panel) {
        rebuildGui(commandManager, parent, panel, "single-selection");
    }

    /**
     * Captures the whole sheet into an RGB image.
     */
    public static BufferedImage captureScreen(IViewCanvas viewCanvas, ISheet sheet) {
        return captureScreen(viewCanvas, sheet, BufferedImage.TYPE_INT_RGB);
    }

    public static BufferedImage captureScreen(IViewCanvas viewCanvas, ISheet sheet, int imageType) {
        ISpaceTransformer spaceTransformer = sheet.getSpaceTransformer();

        Rectangle2D logicalRect = spaceTransformer.getLogicalRect();
        Rectangle2D screenRect = spaceTransformer.toScreen(logicalRect);

        // Casting to int truncates fractional pixels. A zero width or height makes the
        // BufferedImage constructor throw IllegalArgumentException.
        int imageWidth = (int) screenRect.getWidth();
        int imageHeight = (int) screenRect.getHeight();

        BufferedImage bufferedImage = new BufferedImage(imageWidth, imageHeight, imageType);
        Graphics graphics = bufferedImage.createGraphics();

        try {
            // dispose runs in finally, so the graphics context is released even when painting
            // throws.
            viewCanvas.paint(graphics, false);
        } finally {
            graphics.dispose();
        }

        return bufferedImage;
    }


    /**
     * Rebuilds menu bar and toolbars of the given container from the command manager
     * and then executes the given command, if it exists.
     *
     * @param commandManager instance of CommandManager containing signature of UI interface.
     * @param parent its root pane's content will be reassigned.
     * @param panel its content will be assigned to 'parent' as content.
     * @param commandId - command executed after the GUI has been rebuilt.
     *
     * @see org.pietschy.command.CommandManager
     */
    public static void rebuildGui(CommandManager commandManager, RootPaneContainer parent, SketchpadMainPanel panel, String commandId) {
        IActionDispatcher actionDispatcher = SketchpadApplication.getApplication().getActionDispatcher();

        // Bindings are reset and unbind requests are honored before the rebuild, and doneBinding
        // closes this phase once the toolbars exist.
        actionDispatcher.resetKeybindings();
        actionDispatcher.setHonorUnbindRequests(true);

        JRootPane rootPane = parent.getRootPane();
        final Container contentPane = parent.getContentPane();

        // The old menu bar and all content, including the main panel, are removed so nothing is
        // added twice.
        rootPane.setJMenuBar(null);
        contentPane.removeAll();

        CommandGroup mainMenuGroup = commandManager.getGroup("mainmenu");

        // A menu bar is installed only when mainmenu exists and has members. Otherwise the window
        // is left without one.
        if((null != mainMenuGroup) && (mainMenuGroup.getMemberCount() > 0)) {

            JMenuBar jMenuBar = mainMenuGroup.createMenuBar();
            rootPane.setJMenuBar(jMenuBar);

        } else {

            // With no main menu, unbind requests are not honored. editor-commands is still looked
            // up, and any exception from that lookup is ignored.
            actionDispatcher.setHonorUnbindRequests(false);
            try {
                commandManager.getGroup("editor-commands");
            } catch (Exception exc) { }
        }

        // Top level toolbar group (container for other groups)
        final CommandGroup toolbarsGroup = commandManager.getGroup("toolbars");

        if(null != toolbarsGroup) {
            // The visitor is first applied to toolbars itself, whose members are reached through
            // conditionallyVisitChildren. Each member group that has members becomes one toolbar.
            toolbarsGroup.acceptVisitor(new AbstractVisitor(AbstractVisitor.SHALLOW) {
                public void visit(ActionCommand command) {
                    // A plain command directly inside toolbars aborts with IllegalStateException,
                    // after the menu bar and content pane have already been cleared.
                    throw new IllegalStateException("'toolbars' group should contain only groups!");
                }

                public void visit(CommandGroup group) {
                    if(group.getMemberCount() > 0) {
                        // No need to add a top level toolbar container - it has been modelled
                        // by CommandGroup container
                        if(group != toolbarsGroup) {
                            // The location property picks the BorderLayout side. EAST and WEST
                            // toolbars are turned vertical, and any other or missing value falls
                            // back to NORTH.
                            String location = group.getProperty("location");
                            JToolBar jToolBar = group.createToolBar();
                            if("NORTH".equals(location)) {
                                contentPane.add(jToolBar, BorderLayout.NORTH);
                            } else if("SOUTH".equals(location)) {
                                contentPane.add(jToolBar, BorderLayout.SOUTH);
                            } else if("EAST".equals(location)) {
                                contentPane.add(jToolBar, BorderLayout.EAST);
                                jToolBar.setOrientation(JToolBar.VERTICAL);
                            } else if("WEST".equals(location)) {
                                contentPane.add(jToolBar, BorderLayout.WEST);
                                jToolBar.setOrientation(JToolBar.VERTICAL);
                            } else {
                                contentPane.add(jToolBar, BorderLayout.NORTH);
                            }

                        } else {
                            // Reached only for toolbars itself, which is never made into a toolbar
                            // and serves only to reach its members.
                            conditionallyVisitChildren(group);
                        }
                    }
                }
            });
        }

        actionDispatcher.doneBinding();

        // The main panel goes into the center after the toolbars have taken their edges.
        contentPane.add(panel, BorderLayout.CENTER);

        if((null != mainMenuGroup) && (0 == mainMenuGroup.getMemberCount())) {
        }

        // Validating the top-level ancestor lays out the new menu bar, toolbars and panel
        // together.
        SwingUtilities.getRoot(panel).validate();

        // The command runs only if the manager defines it, and an unknown id is skipped without
        // error.
        ActionCommand updaterCommand = commandManager.getCommand(commandId);
        if(null != updaterCommand) {
            updaterCommand.execute();
        }
    }

    /**
     * A predicate over component objects, accepted by positionComponent.
     */
    public interface IComponentFilter {

        boolean filter (AbstractComponentObject objectToPlace);

    }

    public static final class ExpressionFilter implements IComponentFilter {

        /**
         * A single shared instance, and the private constructor leaves getInstance as the only way
         * to obtain it.
         */
        private final static ExpressionFilter INSTANCE = new ExpressionFilter();

        private ExpressionFilter () {
            super();
        }

        public static IComponentFilter getInstance () {
            return INSTANCE;
        }

        public boolean filter (AbstractComponentObject objectToPlace) {
            // True only for a TextObject whose glue is an ExpressionGlue. Any other component, or
            // a TextObject with other or no glue, gives false.
            return objectToPlace instanceof TextObject && objectToPlace.getGlue() instanceof ExpressionGlue;
        }

    }

}
