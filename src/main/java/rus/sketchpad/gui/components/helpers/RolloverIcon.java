package rus.sketchpad.gui.components.helpers;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icon painted over a grayed, offset copy of itself.
 */
public final class RolloverIcon implements Icon{

    /**
     * Percentage passed to GrayFilter, which brightens the gray copy.
     */
    public static final int DISABLED_IMAGE_GRAYSCALE = 30;

    private final int xPad;
    private final int yPad;
    private final Icon icon;
    private final Icon disabledIcon;

    /**
     * Create a rollover icon, with a padding of 1 source image pixel.
     *
     * @param icon The non-disabled icon to used
     */
    public RolloverIcon(ImageIcon icon) {
        this(icon, 1, 1);
    }

    /**
     * Create a rollover icon with the given padding.
     *
     * @param icon The non-disabled icon to used
     * @param xPad The number of pixels to pad the icon, in the x direction.
     * @param yPad The number of pixels to pad the icon, in the y direction.
     */
    public RolloverIcon(ImageIcon icon, int xPad, int yPad) {
        this.icon = icon;
        /*Making disabled image*/
        this.disabledIcon = new ImageIcon(createDisabledImage(icon.getImage()));
        this.xPad = xPad;
        this.yPad = yPad;
    }

    public int getIconHeight() {
        // Room for both copies offset by the pad in opposite directions: a 16x16 image with pad 1
        // reports 18x18.
        return icon.getIconHeight() + 2*yPad;
    }

    public int getIconWidth() {
        return icon.getIconWidth() + 2*xPad;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The gray copy is painted first so the colored icon, shifted the other way, ends up on
        // top.
        disabledIcon.paintIcon(c, g, x + xPad, y + yPad);
        icon.paintIcon(c, g, x - xPad, y - yPad);
    }

    public static Image createDisabledImage(Image originalImage) {
        GrayFilter filter = new GrayFilter(true,DISABLED_IMAGE_GRAYSCALE);
        FilteredImageSource newImage =
                new FilteredImageSource(originalImage.getSource(),filter);
        return Toolkit.getDefaultToolkit().createImage(newImage);
    }

}
