/*
 * Renders command faces onto Swing buttons. After the library's default setup, it blanks the text
 * on buttons that have an icon and builds tooltips from the description and the accelerator. In
 * toolbar mode it also picks a Quaqua button style from the button's place in its command group.
 * Face client properties whose names start with "Quaqua." or "Aqua." are copied onto the button.
 * Menu items for a face named "menu" skip icon setup in toolbar mode.
 */
package rus.sketchpad.gui.commands;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.apache.commons.collections.ReferenceMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.DefaultFaceRenderer;
import org.pietschy.command.Face;
import org.pietschy.command.RenderContext;

import rus.sketchpad.gui.GuiUtils;

public class SpecialFaceRenderer extends DefaultFaceRenderer
{
    static private final Log log = LogFactory.getLog(SpecialFaceRenderer.class);
    /**
     * Fixed at construction. The no-argument constructor sets it false, which turns off both the
     * group styling and the icon exception for "menu" faces.
     */
    private final boolean toolbarMode;
    private static final ReferenceMap cache = new ReferenceMap(ReferenceMap.SOFT, ReferenceMap.HARD);

    public SpecialFaceRenderer()
    { this(false); }

    public SpecialFaceRenderer(boolean toolbarMode)
    { this.toolbarMode = toolbarMode; }

    @Override
    public void configureButton(AbstractButton button, RenderContext renderContext)
    {
        super.configureButton(button, renderContext);
        Face face = renderContext.getFace();
        // This runs after super.configureButton, so any text set there is cleared whenever the
        // face has an icon, leaving an icon-only button.
        if (face.getIcon() != null) {
            button.setText("");
        }
        String acc = GuiUtils.formatAccell(face.getAccelerator());
        // If the formatted accelerator is empty, the tooltip is the bare description; otherwise
        // the accelerator follows in parentheses.
        button.setToolTipText(face.getDescription() + (0 != acc.length() ? " ("+acc+")" : "" ));
        if (toolbarMode) {
            CommandGroup group = renderContext.getGroup();
            if (group != null) {
                // The group's style defaults to "", which matches neither named style and falls
                // through to the plain toggle branch.
                String style = renderContext.getGroup().getProperty("Quaqua.Toolbar.style", "");
                // A lone member always gets the plain "toggle" style, whatever the group style, so
                // the branches below only see groups of two or more. For example, three members
                // become toggleWest, toggleCenter and toggleEast.
                if (group.getMemberCount() == 1) {
                    button.putClientProperty("Quaqua.Button.style", "toggle");
                } else if ("rounded".equals(style)) {
                    if (renderContext.isFirstMemeber()) {
                        button.putClientProperty("Quaqua.Button.style", "toggleWest");
                    } else if (renderContext.isLastMember()) {
                        button.putClientProperty("Quaqua.Button.style", "toggleEast");
                    } else {
                        button.putClientProperty("Quaqua.Button.style", "toggleCenter");
                    }
                } else if ("tabbed".equalsIgnoreCase(style)) {
                    // "tabbed" is compared ignoring case, while "rounded" above must match
                    // exactly.
                    button.putClientProperty("Quaqua.Button.style", "toolBarTab");
                } else {
                    button.putClientProperty("Quaqua.Button.style", "toggle");
                    button.putClientProperty("JButton.buttonType", "toolbar");
                    // Face client properties are applied after these defaults, so a face may
                    // override the style or button type just set.
                    configureClientProperties(renderContext, button);
                }
            } else {
                configureClientProperties(renderContext, button);
            }
        }
    }

    /**
     * Copies only face properties whose names start with "Quaqua." (kept unchanged) or "Aqua."
     * (everything up to the first dot dropped). For example, "Aqua.JButton.buttonType" becomes
     * "JButton.buttonType". Other names are ignored.
     */
    private void configureClientProperties(RenderContext renderContext, AbstractButton button)
    {
        Face face = renderContext.getFace();
        String[] clientPropertyNames = face.getClientPropertyNames();
        for (int i = 0; i < clientPropertyNames.length; i++) {
            if (clientPropertyNames[i].startsWith("Quaqua.")) {
                button.putClientProperty(clientPropertyNames[i], face.getClientProperty(clientPropertyNames[i]));
            }  else if (clientPropertyNames[i].startsWith("Aqua.")) {
                button.putClientProperty(clientPropertyNames[i].substring(clientPropertyNames[i].indexOf('.')+1),
                        face.getClientProperty(clientPropertyNames[i]));
            }
        }
    }

    @Override
    protected void configureIcons(AbstractButton button, Face face)
    {
        // Only menu items for a face named "menu" in toolbar mode skip the superclass icon setup;
        // every other button and menu item gets its icons as usual.
        if (button instanceof JMenuItem) {
            if (!toolbarMode || !"menu".equals(face.getName()))
                super.configureIcons(button, face);
        } else {
            super.configureIcons(button, face);
        }
    }
}
