/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Sets text with mnemonic, icon, tooltip and accelerator of a button or menu item from its face. */
public class DefaultFaceRenderer {
    public void configureButton(AbstractButton button, RenderContext renderContext) {
        configure(button, renderContext);
    }

    /** Menu items, menus included, are configured here, apart from buttons. */
    public void configureMenuItem(JMenuItem menuItem, RenderContext renderContext) {
        configure(menuItem, renderContext);
        if (!(menuItem instanceof JMenu)) {
            menuItem.setAccelerator(renderContext.getFace().getAccelerator());
        }
    }

    private void configure(AbstractButton button, RenderContext renderContext) {
        Face face = renderContext.getFace();
        String text = face.getText();
        button.setText(text);
        Integer mnemonic = face.getMnemonic();
        button.setMnemonic(mnemonic != null ? mnemonic.intValue() : 0);
        Integer index = face.getMnemonicIndex();
        button.setDisplayedMnemonicIndex(index != null && text != null && index.intValue() < text.length() ? index.intValue() : -1);
        configureIcons(button, face);
        button.setToolTipText(face.getDescription());
    }

    protected void configureIcons(AbstractButton button, Face face) {
        button.setIcon(face.getIcon());
    }
}
