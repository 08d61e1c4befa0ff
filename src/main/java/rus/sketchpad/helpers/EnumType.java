/*
 * Base for named enumeration constants built on the commons-lang Enum class, whose text form is
 * looked up in the application's resource bundle rather than taken from the constant name; the
 * static helpers pass straight through to the library's lookup by class.
 */
package rus.sketchpad.helpers;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.Enum;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;

public abstract class EnumType extends Enum {

  protected EnumType(String name){
    super(name);

    Class clazz = EnumType.class;
    resourceKey = (clazz).getName().toLowerCase() + "." + name;
  }

  public static List getEnumList(Class clazz){
    return Enum.getEnumList(clazz);
  }

  public static Map getEnumMap(Class clazz){
    return Enum.getEnumMap(clazz);
  }

  public static Enum getEnum(Class clazz, String name){
    return Enum.getEnum(clazz, name);
  }

  /**
   * Any failure, including an unknown class name, is rethrown unchecked with both the class name
   * and the constant name in the message.
   */
  public static Enum getEnum(String className, String name){
    try {
      return getEnum(Class.forName(className), name);
    } catch(Throwable e){
      throw new RuntimeException("Error in initialize enum class '" + className + "' name '" + name + "'", e);
    }
  }

  public String toString(){
    return SketchpadResources.getString(resourceKey);
  }

  private final String resourceKey;
  private static final Log LOG = LogFactory.getLog(EnumType.class);
}
