/*
 * Enumeration constant with localized text that must also supply an icon for display.
 */
package rus.sketchpad.helpers;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class IconizedEnumType extends EnumType {

  protected IconizedEnumType(String name){
    super(name);
  }

  public abstract Icon getIcon();

  private static final Log LOG = LogFactory.getLog(IconizedEnumType.class);
}
