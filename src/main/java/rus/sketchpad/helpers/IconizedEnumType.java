package rus.sketchpad.helpers;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class IconizedEnumType extends EnumType {

  protected IconizedEnumType(String name){
    super(name);
  }

  public abstract Icon getIcon();

  static Class iconizedEnumTypeClass;
  private static final Log LOG = LogFactory.getLog(iconizedEnumTypeClass == null ? (iconizedEnumTypeClass = IconizedEnumType.classForName("rus.sketchpad.helpers.IconizedEnumType")) : iconizedEnumTypeClass);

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
    return IconizedEnumType.<RuntimeException>rethrow0(e);
  }

  @SuppressWarnings({"unchecked"})
  private static <T extends Throwable> RuntimeException rethrow0(Throwable e) throws T{
    throw (T) e;
  }
}
