/*
 * Adds loading of transformed copies to geometry factories. The constructor registers four
 * transformed-object type ids in the set it is given, and load turns a stored node of one of those
 * types into the matching transformed glue. Subclasses supply the transformer and the copy
 * operation, and handle their own types in load before delegating here.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.Set;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.impl.AbstractCanvasObjectFactory;
import rus.sketchpad.model.impl.geom.transformed.DilatedObjectGlue;
import rus.sketchpad.model.impl.geom.transformed.IObjectTransformer;
import rus.sketchpad.model.impl.geom.transformed.ReflectedObjectGlue;
import rus.sketchpad.model.impl.geom.transformed.RotatedObjectGlue;
import rus.sketchpad.model.impl.geom.transformed.TranslatedObjectGlue;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IObjectRenderer;

public abstract class AbstractGeomObjectFactory extends AbstractCanvasObjectFactory {

  public static final String ROTATED_OBJECT_TYPE_ID = "rotated-object";
  public static final String TRANSLATED_OBJECT_TYPE_ID = "translated-object";
  public static final String DILATED_OBJECT_TYPE_ID = "dilated-object";
  public static final String REFLECTED_OBJECT_TYPE_ID = "reflected-object";

  /**
   * The given set is changed in place after the superclass constructor has received it. Adding an
   * id that is already present leaves the set as it was, so a set shared by several factory
   * instances keeps one entry for each id.
   */
  public AbstractGeomObjectFactory(Set acceptedTypeIds, String factoryName, String factoryTypeId,
                                   IObjectRenderer renderer) {
    super(acceptedTypeIds, factoryName, factoryTypeId, renderer);
    acceptedTypeIds.add(ROTATED_OBJECT_TYPE_ID);
    acceptedTypeIds.add(TRANSLATED_OBJECT_TYPE_ID);
    acceptedTypeIds.add(DILATED_OBJECT_TYPE_ID);
    acceptedTypeIds.add(REFLECTED_OBJECT_TYPE_ID);
  }

  public abstract IObjectTransformer getObjectTransformer();

  public abstract IGeomObject copy(IGeomObject object, ISheet sheet, ConstructionDefaults defaults);

  /**
   * Chooses the glue by the node's type attribute. Any value other than the four transformed ids
   * ends in a StorageException whose message carries the type as read.
   */
  public Object load(ILoadNode node) throws StorageException {
    String type = node.getAttribute("type");
    if (ROTATED_OBJECT_TYPE_ID.equals(type)) {
      return new RotatedObjectGlue(node);
    } else if (TRANSLATED_OBJECT_TYPE_ID.equals(type)) {
      return new TranslatedObjectGlue(node);
    } else if (DILATED_OBJECT_TYPE_ID.equals(type)) {
      return new DilatedObjectGlue(node);
    } else if (REFLECTED_OBJECT_TYPE_ID.equals(type)) {
      return new ReflectedObjectGlue(node);
    }
    throw new StorageException("Can't load object of type:" + type);
  }

}
