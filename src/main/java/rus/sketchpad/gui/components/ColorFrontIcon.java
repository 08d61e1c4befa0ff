package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

// значок: образец (шаблон) с квадратиком текущего цвета поверх него
public class ColorFrontIcon implements Icon {
    private final Icon template;
    private final Color color;
    // положение и размер квадратика цвета внутри значка
    private final int x;
    private final int y;
    private final int size;

    private ColorFrontIcon(Icon template, Color color, int x, int y, int size) {
        this.template = template;
        this.color = color;
        this.x = x;
        this.y = y;
        this.size = size;
    }

    /**
     * Значок для лицевой части выпадающей кнопки цвета.
     * @param template значок-шаблон
     * @param color цвет
     * @param x левый край квадратика цвета
     * @param y верхний край квадратика цвета
     * @param size сторона квадратика цвета
     */
    public static Icon createFrontColorIcon(Icon template, Color color, int x, int y, int size) {
        return new ColorFrontIcon(template, color, x, y, size);
    }

    public void paintIcon(Component c, Graphics g, int ix, int iy) {
        template.paintIcon(c, g, ix, iy);
        Color oldColor = g.getColor();
        g.setColor(color);
        g.fillRect(ix + x, iy + y, size, size);
        g.setColor(UIManager.getColor("controlDkShadow"));
        g.drawRect(ix + x, iy + y, size, size);
        g.setColor(oldColor);
    }

    public int getIconWidth() { return template.getIconWidth(); }
    public int getIconHeight() { return template.getIconHeight(); }
}
