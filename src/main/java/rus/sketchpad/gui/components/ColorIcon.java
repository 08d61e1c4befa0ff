/*
 * Icon that paints a solid color swatch, 16 by 16 by default, outlined in the look-and-feel's dark
 * shadow color. Icons at least 26 pixels tall get a 4-pixel inset and an extra white inner frame;
 * smaller ones fill their whole area. The color can be changed after creation and takes effect on
 * the next paint.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

// класс значек цвет
public class ColorIcon implements Icon {
    // цвет
    private Color color;

    // ширина и высота значка
    private final int width;
    private final int height;

    // конструктор
    public ColorIcon(Color color) {
        this.color = color;
        this.height = 16;
        this.width = 16;
    }
    // конструктор
    public ColorIcon(Color color, int width, int height) {
        this.color = color;
        this.height = height;
        this.width = width;
    }

    // -----------------------------------
    // Возвращает цвет
    // -----------------------------------
    public Color getColor(){ return color; }
    // -----------------------------------
    // Устанавливает цвет
    // -----------------------------------
    public void setColor(Color color) { this.color = color; }

    // перегруженный метод из Icon
    public void paintIcon(Component cmp, Graphics g, int x, int y) {
        // сохранила текущий цвет
        int border = 4;
        Color oldColor = g.getColor();
        g.setColor(new Color(0,0,0,0));
        g.drawRect(x, y, width, height-1);
        // The initial 4 is always replaced here: heights of 26 or more keep 4, and anything
        // smaller uses 0.
        if (height >= 26) border = 4;
        else border = 0;
        g.setColor(color);
        // For a 32x32 icon at (0,0), border 4 fills from (3,3) at 25x24 and outlines the same
        // rectangle. A 16x16 icon uses border 0 and fills from (-1,-1) at 17x16.
        g.fillRect(x+border-1, y+border-1, width+1-border*2, height-border*2);
        g.setColor(UIManager.getColor("controlDkShadow"));
        g.drawRect(x+border-1, y+border-1, width+1-border*2, height-border*2);
        if (border!=0) {
            // Only inset swatches get the white inner frame, for example at (4,4) sized 23x22 for
            // a 32x32 icon.
            g.setColor(new Color(255,255,255,255));
            g.drawRect(x+border, y+border, width-border*2-1, height-border*2-2);
        }
        // восстановила цвет
        g.setColor(oldColor);
    }

    // перегруженные методы из Icon
    public int getIconWidth() { return width; }
    public int getIconHeight() { return height; }
}
