/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * How a command looks in one place ("default", "menu", "popup", "toolbar", "dropdown", "dropdown-front").
 * Values left unset come from the face named by the extends id (a face of the same command), or else from
 * the command's default face. In the text an underscore marks the mnemonic and "__" stands for "_".
 */
public class Face {
    public static final String DEFAULT = "default";

    private final Command command;
    private final String name;
    private String extendsId;
    private String text;
    private Integer mnemonic;
    private Integer mnemonicIndex;
    private String description;
    private Icon icon;
    private KeyStroke accelerator;
    private final Map clientProperties = new LinkedHashMap();

    Face(Command command, String name) {
        this.command = command;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The id by which other faces of the same command extend this one. */
    public String getId() {
        return name;
    }

    public void setExtendsId(String extendsId) {
        this.extendsId = extendsId;
        command.faceChanged();
    }

    private Face getParent() {
        Face parent = null;
        if (extendsId != null) {
            parent = command.getFace(extendsId, false);
        } else if (!DEFAULT.equals(name)) {
            parent = command.getFace(DEFAULT, false);
        }
        return parent == this ? null : parent;
    }

    public String getText() {
        if (text != null) {
            return text;
        }
        Face parent = getParent();
        return parent != null ? parent.getText() : null;
    }

    /** Sets the text; "_x" makes x the mnemonic, "__" is a plain underscore. */
    public void setText(String markedText) {
        mnemonic = null;
        mnemonicIndex = null;
        if (markedText == null) {
            text = null;
        } else {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < markedText.length(); i++) {
                char c = markedText.charAt(i);
                if (c == '_' && i + 1 < markedText.length()) {
                    char next = markedText.charAt(++i);
                    if (next != '_' && mnemonic == null) {
                        mnemonicIndex = Integer.valueOf(buf.length());
                        mnemonic = Integer.valueOf(Character.toUpperCase(next));
                    }
                    buf.append(next);
                } else {
                    buf.append(c);
                }
            }
            text = buf.toString();
        }
        command.faceChanged();
    }

    public Integer getMnemonic() {
        if (text != null) {
            return mnemonic;
        }
        Face parent = getParent();
        return parent != null ? parent.getMnemonic() : null;
    }

    public void setMnemonic(Integer mnemonic) {
        this.mnemonic = mnemonic;
        command.faceChanged();
    }

    public Integer getMnemonicIndex() {
        if (text != null) {
            return mnemonicIndex;
        }
        Face parent = getParent();
        return parent != null ? parent.getMnemonicIndex() : null;
    }

    public void setMnemonicIndex(Integer mnemonicIndex) {
        this.mnemonicIndex = mnemonicIndex;
        command.faceChanged();
    }

    /** The description, else the text. */
    public String getDescription() {
        if (description != null) {
            return description;
        }
        Face parent = getParent();
        return parent != null ? parent.getDescription() : getText();
    }

    public void setDescription(String description) {
        this.description = description;
        command.faceChanged();
    }

    public Icon getIcon() {
        if (icon != null) {
            return icon;
        }
        Face parent = getParent();
        return parent != null ? parent.getIcon() : null;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        command.faceChanged();
    }

    public KeyStroke getAccelerator() {
        if (accelerator != null) {
            return accelerator;
        }
        Face parent = getParent();
        return parent != null ? parent.getAccelerator() : null;
    }

    public void setAccelerator(KeyStroke accelerator) {
        this.accelerator = accelerator;
        command.faceChanged();
    }

    public String[] getClientPropertyNames() {
        return (String[]) clientProperties.keySet().toArray(new String[clientProperties.size()]);
    }

    public Object getClientProperty(String key) {
        return clientProperties.get(key);
    }

    public void putClientProperty(String key, Object value) {
        clientProperties.put(key, value);
        command.faceChanged();
    }
}
