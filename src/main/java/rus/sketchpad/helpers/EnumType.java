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

    Class clazz = EnumType.enumTypeClass == null ? (EnumType.enumTypeClass = EnumType.classForName("rus.sketchpad.helpers.EnumType")) : EnumType.enumTypeClass;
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
  static Class enumTypeClass;
  private static final Log LOG = LogFactory.getLog(enumTypeClass == null ? (enumTypeClass = EnumType.classForName("rus.sketchpad.helpers.EnumType")) : enumTypeClass);

  static Class classForName(String s){
    try {
      return Class.forName(s);
    } catch(ClassNotFoundException e){
      NoClassDefFoundError error = new NoClassDefFoundError();
      throw rethrow((Throwable) error.initCause(e));
    }
    catch(RuntimeException e){
      throw rethrow(e);
    }
    catch(Error e){
      throw rethrow(e);
    }
  }

  private static RuntimeException rethrow(Throwable e) {
    return EnumType.<RuntimeException>rethrow0(e);
  }

  @SuppressWarnings({"unchecked"})
  private static <T extends Throwable> RuntimeException rethrow0(Throwable e) throws T{
    throw (T) e;
  }
}
