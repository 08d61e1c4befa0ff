/*
 * Turns canvas objects into resolvers that find them by UID in one fixed sheet. Callers should
 * check canWrap before wrap, because wrap casts without checking.
 */
package rus.sketchpad.helpers.binding;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;

/**
 * Creates {@link rus.sketchpad.helpers.binding.SheetResolver}
 */
public class SheetResolverFactory implements
    IObjectResolverFactory
{

  private final static Log log =
    LogFactory.getLog(SheetResolverFactory.class);
  private final ISheet sheet;

  public SheetResolverFactory(
      ISheet sheet)
  {
    this.sheet = sheet;
  }

  /**
   * @see rus.sketchpad.helpers.binding.IObjectResolverFactory#canWrap(java.lang.Object)
   */
  public boolean canWrap(Object object)
  {
    return object instanceof ICanvasObject;
  }

  /**
   * Any non-null object that canWrap rejects throws ClassCastException here. A null passes the
   * cast and then fails in the SheetResolver constructor when it reads the UID.
   */
  public IObjectResolver wrap(Object object)
  {
    ICanvasObject item =  (ICanvasObject) object;
    return new SheetResolver(sheet, item);
  }
}
