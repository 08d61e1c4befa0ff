/*
 * Sets the palette colour of canvas objects: at once on the current selection or, when nothing is
 * selected, on the object the user picks next. The constructor loads the standard colour titles
 * and reads the pixels of the eyedropper cursor. initializeActionCommand builds one selectable
 * command per colorMap entry and, if the command manager has the colour table group, refills that
 * grid from the default colours. execute takes the colour from the command's ColorHint or from the
 * colour chooser, recolours the cursor and applies the colour through undoable property commands.
 * complete applies the colour to the picked object, reading it from currentColor, which is the
 * state shared between the two calls.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.BaseActionController;
import rus.sketchpad.control.impl.commands.SelectableActionCommand;
import rus.sketchpad.control.impl.commands.SimpleActionCommand;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.commands.GridCommandGroup;
import rus.sketchpad.gui.components.ColorFrontIcon;
import rus.sketchpad.gui.components.ColorIcon;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageUtils;
import rus.sketchpad.view.renderers.PaintUtils;

/** Контроллер пипетки (установки цвета). */
public class PaletteController extends BaseActionController {
    private static final Log log = LogFactory.getLog(SettingsController.class);

    /** Высота иконки цвета в меню, в пикселах. */
    public static final int POPUP_ICON_HEIGHT = 20;
    /** Ширина иконки цвета в меню, в пикселах. */
    public static final int POPUP_ICON_WIDTH = 80;

    /**
     * Type id passed to the base controller and also to every colour command built here.
     */
    public static final String TYPE_ID = "palette-controller";
    /**
     * Id of the command group that, when the command manager has it, is refilled with one command
     * per default colour.
     */
    public static final String COLOR_TABLE_GROUP = "color-table";
    /**
     * Id of the "more colours" command; execute also accepts this string as an event hint and then
     * opens the colour chooser.
     */
    public static final String MORE_COLORS_ID = "colors-more";

    /** Карта имён цветов. Ключом в ней является экземпляр цвета, а значением - его название,
     * которое используется для отображения этого цвета в предназначенных для пользователя местах.
     * Поскольку для получения соответствия между двумя этими данными используется поиск по ключу,
     * необходимо, чтобы у ключей корректно работали методы hashCode()/equals()
      */
    private static final Map colorTitles = new HashMap();

    /** Соответствие между ID цвета и системным экземпляром цвета
     * Ключом в ней является id цвета, а значением - экземпляр цвета.
     */
    private final Map colorMap;

    /**
     * Commands built from colorMap, one per entry; the list is cleared before each rebuild so
     * repeated initialisation does not duplicate them.
     */
    private final List colorCommands = new ArrayList();
    /**
     * Grid of default-colour commands; it is assigned only when the command manager has the group,
     * and it is refilled after the chooser adds a colour.
     */
    private GridCommandGroup colorGroup;
    private SimpleActionCommand moreColorsCommand;
    /**
     * Colour chosen by the last execute that got one; applyColor reads it, so complete uses the
     * colour picked before the click.
     */
    private Color currentColor;

    /**
     * Hotspot of the recoloured cursor, 5 pixels right of and 5 pixels below the image's top-left
     * corner.
     */
    private static final Point cursorHotspot = new Point(5,5);
    /**
     * Packed ARGB pixels of the base cursor image, stored row by row; they are filled once here
     * and read by createColoredCursor on every colour change.
     */
    private int[] baseCursorPixels;

    /**
     * colorMap maps string colour ids to Color instances; each id also serves as the resource key
     * of that colour's title.
     */
    public PaletteController(Map colorMap) {
        super(
            TYPE_ID,
            new Class[] { ICanvasObject.class },
            new String[] {"controllers.colorsetter"},
            new String [] { "cursors.palette" },
            "controllers.colorsetter.name"
        );
        // The title map is static, so every constructed controller puts the same entries into it
        // again; it is filled before any colour command asks for a title.
        setupColorTitles();

        // пикселы курсора-пипетки для его перекраски в выбранный цвет.
        ImageIcon base = SketchpadResources.getIcon("icons/cursors/cursor-color-12.gif");
        int w = base.getIconWidth();
        int h = base.getIconHeight();
        // With scansize w, PixelGrabber writes pixel (x, y) at index y * w + x, so w * h ints hold
        // the whole image.
        baseCursorPixels = new int[w * h];
        PixelGrabber pg = new PixelGrabber(base.getImage(), 0, 0, w, h, baseCursorPixels, 0, w);
        try {
            // grabPixels blocks until the image data arrives; if it fails, the error is logged,
            // the array keeps the values it has, and construction continues.
            pg.grabPixels();
        } catch (Exception e) {
            log.error("Error in grabbing pixels from baseCursorIcon", e);
        }
        this.colorMap = colorMap;
    }

    public void initialize(IApplicationGlobal global) {
        super.initialize(global);
    }

    protected void initializeActionCommand() {
        final IActionDispatcher dispatcher = getActionDispatcher();

        // идентификатор базовой команды.
        String id = "palette-controller";
        CommandManager cmdMngr = getApplication().getViewManager().getCommandManager();
        // The colour table group is optional; fillColorGroup runs only when it is registered.
        if (cmdMngr.isGroup(COLOR_TABLE_GROUP)) {
            colorGroup = (GridCommandGroup) cmdMngr.getGroup(COLOR_TABLE_GROUP);
            fillColorGroup(dispatcher);
        }

        // ссылка на команду присваивания цвета  "Ещё…"
        moreColorsCommand = SimpleActionCommand.createCommand(dispatcher, MORE_COLORS_ID, id, MORE_COLORS_ID);

        // The template icon's size is used for the swatch icon of every command built below.
        Icon colorIconTemplate = getColorIconTemplate();

        // создаём список команд заранее 
        colorCommands.clear();
        // Each colorMap entry becomes a named command whose title key is the colour id itself, so
        // a colour that is not one of the standard colours gets its title from the resources.
        for (Iterator it = colorMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String colorId = (String) entry.getKey(); // используется и как ключ названия цвета
            ActionCommand command = createColorCommand(dispatcher, colorId, colorIconTemplate, (Color)entry.getValue(), colorId);
            colorCommands.add(command);
        }
    }

    /**
     * Rebuilds the grid from scratch: one anonymous command per stored default colour, in list
     * order. Commands are added with the false flag and the GUI is rebuilt once at the end. The
     * same commands are returned in the same order, so the last element is the most recently added
     * colour.
     */
    private List fillColorGroup(IActionDispatcher dispatcher) {
        Icon colorIconTemplate = getColorIconTemplate();
        List targetList = getApplication().getConstructionDefaults().getDefaultColors();

        colorGroup.reset(false);
        List list = new ArrayList(targetList.size());
        for (Iterator it = targetList.iterator(); it.hasNext();) {
            Color color = (Color) it.next();
            ActionCommand command = createColorCommand(dispatcher, colorIconTemplate, color);
            list.add(command);
            colorGroup.add(command, false);
        }
        colorGroup.rebuildGui();
        return list;
    }

    /**
     * Icon of the colour group's default face; its width and height size the swatch icons, and it
     * is the base of the dropdown-front icon.
     */
    private Icon getColorIconTemplate() {
        return ((Face)colorGroup.getDefaultFace()).getIcon();
    }

    /**
     * Anonymous variant with no title key, so the title comes from the standard colour names or
     * from the colour's text form.
     */
    private static ActionCommand createColorCommand(IActionDispatcher dispatcher, Icon colorIconTemplate, Color color) {
        SelectableActionCommand cmd =
            SelectableActionCommand.createAnonymousCommand(dispatcher, TYPE_ID, new ColorHint(color));
        setupColorCommand(cmd, colorIconTemplate, color, null);
        return cmd;
    }

    private static ActionCommand createColorCommand(IActionDispatcher dispatcher, String id, Icon colorIconTemplate, Color color, String titleKey) {
        SelectableActionCommand cmd =
            SelectableActionCommand.createCommand(dispatcher, id, TYPE_ID, new ColorHint(color));
        setupColorCommand(cmd, colorIconTemplate, color, titleKey);
        return cmd;
    }

    /**
     * Builds the faces of one colour command. The default face holds a swatch of the template size
     * and the colour title as its description. The menu face extends the default face with an 80
     * by 20 swatch, and the popup face extends the menu face. The dropdown and dropdown-front
     * faces both extend the default face.
     */
    private static void setupColorCommand(ActionCommand cmd, Icon colorIconTemplate, Color color,
        String titleKey) {
        String title = getColorTitle(color, titleKey);
        Face defaultFace = (Face)cmd.getDefaultFace(true);
        defaultFace.setIcon(new ColorIcon(color, colorIconTemplate.getIconWidth(), colorIconTemplate.getIconHeight()));
        defaultFace.setDescription(title);

        Face menu = (Face)cmd.getFace("menu", true);
        menu.setExtendsId(defaultFace.getId());
        menu.setIcon(new ColorIcon(color, POPUP_ICON_WIDTH, POPUP_ICON_HEIGHT));

        Face popup = (Face)cmd.getFace("popup", true);
        popup.setExtendsId(menu.getId());

        Face dropdownFace = (Face)cmd.getFace("dropdown", true);
        dropdownFace.setExtendsId(defaultFace.getId());
        dropdownFace.setIcon(new ColorIcon(color, colorIconTemplate.getIconWidth(), colorIconTemplate.getIconHeight()));

        Face dropdownFrontFace = (Face)cmd.getFace("dropdown-front", true);
        dropdownFrontFace.setExtendsId(defaultFace.getId());
        dropdownFrontFace.setIcon(ColorFrontIcon.createFrontColorIcon(colorIconTemplate, color, 10, 6, 5));
    }

    /**
     * Открывает диалог выбора цвета.
     */
    private Color showMoreColorsDialog(ConstructionDefaults constructionDefaults) throws StorageException {
        String title = SketchpadResources.getString("controllers.colorsetter.dialog-title");
        // Null as the initial colour; a cancelled dialog also yields null.
        Color color = JColorChooser.showDialog(GuiUtils.getRootFrame(), title, null);
        if (null != color) {
            List defaultColors = constructionDefaults.getDefaultColors();
            defaultColors.add(color);
            constructionDefaults.commit();

            List list = fillColorGroup(getActionDispatcher());
            if (!list.isEmpty()) {
                colorGroup.setFrontCommand((ActionCommand) list.get(list.size() - 1));
            }
        }
        return color;
    }

    /**
     * The hint decides the colour. A ColorHint with a colour uses it directly. A ColorHint holding
     * null, or the MORE_COLORS_ID string, opens the chooser. Any other hint raises
     * UnsupportedOperationException, which the catch below only logs.
     */
    public void execute(ActionControllerEvent event) {
        try {
            ConstructionDefaults constructionDefaults = getApplication().getConstructionDefaults();
            ISheet sheet = getActiveSheet();

            /** Объект цвета, выбранный пользователем. */
            Color color;
            if (event.getHint() instanceof ColorHint) {
                ColorHint hint = (ColorHint)event.getHint();
                color = hint.getColor();
                if (null == color) {
                    color = showMoreColorsDialog(constructionDefaults);
                }
            } else
            if (MORE_COLORS_ID.equals(event.getHint())) {
                color = showMoreColorsDialog(constructionDefaults);
            } else {
                throw new UnsupportedOperationException("Attempted to use PaletteController for something other than setting the color! : " + event.getHint());
            }
            // Nothing changes when the chooser is cancelled: the cursor and currentColor keep
            // their previous values.
            if (null == color) { // Если пользователь так и не выбрал цвет,
                return;           // то мы прекратим попытки что-нибудь сделать.
            }
            currentColor = color;

            // заменяем действующий курсор на курсор нового цвета
            Cursor cursor = createColoredCursor(color);
            getViewCanvas().setCursor(cursor);
            // Stores the recoloured cursor under the same key given to the base class as this
            // controller's cursor.
            SketchpadResources.putCursor("cursors.palette", cursor);

            // меняем все выделенные элементы на новый стиль. 
            if (!applyColor(getActiveSheet().getSelection().getPersistentObjects(), sheet)) {
                // если выделено ноль объектов, подключаем слушателя событий - и по нажатию курсора будет
                // применяться цвет
                getActionDispatcher().setUserActionListener(this);
                // This branch runs only when the selection is empty: the controller has become the
                // user action listener, its triggering command is marked selected, and
                // checkComplete hands over to the base class step logic.
                selectCommand(event.getActionCommand());
                checkComplete();
            }
        } catch (Exception e) {
            // Every failure, including storage errors from the chooser path and the
            // unsupported-hint exception, is only logged.
            log.error("Error in editing settings", e);
        }
    }

    /**
     * Copies the base pixels and replaces each one equal to Color.red.getRGB() (0xFFFF0000) with
     * the chosen colour's ARGB value. For example, choosing blue turns each 0xFFFF0000 pixel into
     * 0xFF0000FF and keeps every other pixel. The loop and the image are fixed at 32 by 32, so the
     * base image must provide at least 1024 pixels.
     */
    private Cursor createColoredCursor(Color color) {
        int[] changedPixels = new int[32 * 32];
        for (int j =0; j < changedPixels.length; j++) {
            if (baseCursorPixels[j] == Color.red.getRGB()) {
                changedPixels[j] = color.getRGB();
            } else {
                changedPixels[j] = baseCursorPixels[j];
            }
        }

        Image cursorImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(32, 32, changedPixels, 0, 32));
        return Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, cursorHotspot, "custom_color_cursor");
    }

    /**
     * Only the first picked object is recoloured, with the colour chosen by the preceding execute.
     */
    public void complete(ICanvasObject[] pendingObjects, Vector2D[] pendingPoints) {
        applyColor(Collections.singletonList(pendingObjects [0]), getActiveSheet());
    }

    /**
     * Применение текущего цвета к объектам.
     * @param objects коллекция объектов, к которым применяется цвет
     * @param sheet лист, на котором находятся объекты
     * @return <code>true</code>, если коллекция объектов не пуста.
     */
    private boolean applyColor(List objects, ISheet sheet) {
        UndoManager undoMngr = sheet.getUndoManager();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            ICanvasObject obj = (ICanvasObject)it.next();
            if (sheet.getObjects().contains(obj)) {
                Color oldcolor = obj.getStyle().getPaletteColor();
                SetPropertyCommand command =
                    new SetPropertyCommand(sheet, obj, "style.paletteColor",
                            PaintUtils.alpha(currentColor, oldcolor.getAlpha()));
                // Each change goes through the sheet's undo manager as its own property command.
                undoMngr.doCommand(command);
            }
        }
        // One breakpoint follows the loop and is labelled from the undo.setcolor message for the
        // list.
        undoMngr.addBreakpoint(SketchpadResources.formatUndo("undo.setcolor", objects));
        return !objects.isEmpty();
    }

    /**
     * Получение описания цвета для всплывающих подсказок.
     * @param c цвет.
     * @param titleKey резервный ключ ресурса с названием цвета.
     * @return описание цвета для всплывающих подсказок.
     */
    public static String getColorTitle(Color c, String titleKey) {
        if (colorTitles.containsKey(c)) {
            return (String) colorTitles.get(c);
        }
        if (null != titleKey) {
            return SketchpadResources.getString(titleKey);
        }

        return StorageUtils.toString(c, true);
    }

    /**
     * Загрузка в хеш-таблицу названий стандартных цветов из открытых статических полей класса Color.
     */
    public static void setupColorTitles() {
        Field[] fields = Color.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.getType() == Color.class &&
                Modifier.isStatic(field.getModifiers()) &&
                Modifier.isPublic(field.getModifiers()))
            {
                String colorName = field.getName().toLowerCase();
                try {
                    colorTitles.put(field.get(Color.class), SketchpadResources.getString("colors." + colorName));
                } catch (IllegalAccessException e) {
                    log.error("Field " + colorName + " skipped", e);
                }
            }
        }
    }

    /**
     * Hint carried by each colour command. A null colour makes execute open the colour chooser.
     */
    static final class ColorHint {
        private final Color color;

        public ColorHint(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }

    }


}
