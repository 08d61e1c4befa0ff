/*
 * Common view of a template entry that exposes only a name and a description.
 */
package rus.sketchpad.gui.components.expression.templates;

public interface ITemplateItem {

    public abstract String getName();

    public abstract String getDescription();
}
