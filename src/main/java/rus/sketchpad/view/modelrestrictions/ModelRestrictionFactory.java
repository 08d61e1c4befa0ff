/*
 * Maps type names to model restriction classes and back, builds restrictions from stored nodes,
 * and hands out copies of two preset restrictions. A single shared instance is created when the
 * class is initialized, and its constructor registers the only pair, "model-restriction" for
 * CommonModelRestriction. createMR finds the class by name and calls its constructor that takes an
 * ILoadNode, so every registered class needs one.
 */
package rus.sketchpad.view.modelrestrictions;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;

/**
 * Фабрика загрузки модальностей
 */
public class ModelRestrictionFactory {
    private final static Log LOG = LogFactory.getLog(ModelRestrictionFactory.class);

    /**
     * Соответствия класса и имени типа в обе стороны
     */
    private Map typeNamesByClass = new HashMap();
    private Map classesByTypeName = new HashMap();

    /**
     * The arguments mean not editable, movable, selectable and not hidden; the create methods
     * return clones, not this object.
     */
    private static final IModelRestriction DEFAULT_RESTRICTION = new CommonModelRestriction(false, true, true, false);

    /**
     * Нестандартная назначаемая по умолчанию модальность для внутренностей
     * компонентного типа...
     */
    private static final IModelRestriction DEFAULT_COMPONENT_RESTRICTION = new CommonModelRestriction(false, false, false, false);

    private ModelRestrictionFactory() {
        associate("model-restriction", CommonModelRestriction.class);
    }

    private void associate(String typename, Class clazz) {
        typeNamesByClass.put(clazz, typename);
        classesByTypeName.put(typename, clazz);
    }

    private static final ModelRestrictionFactory INSTANCE = new ModelRestrictionFactory();

    public static ModelRestrictionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Lookup is by the exact runtime class, so an unregistered class gives null, and so does a
     * subclass of a registered one.
     */
    public String getMRTypeName(IModelRestriction mr) {
        Class clazz = mr.getClass();
        return (String) typeNamesByClass.get(clazz);
    }

    public Class getMRClass(String typename) {
        return (Class) classesByTypeName.get(typename);
    }

    public boolean isDefault(IModelRestriction mr) {
        return DEFAULT_RESTRICTION.equals(mr);
    }

    /**
     * Returns a clone, so changes made to the result and listeners added to it do not touch the
     * shared preset.
     */
    public IModelRestriction createDefaultInstance() {
        return (IModelRestriction) DEFAULT_RESTRICTION.clone();
    }

    /**
     * Works like the method above but copies the preset in which every flag is false: not
     * editable, movable or selectable.
     */
    public IModelRestriction createDefaultInstanceForComponents() {
        return (IModelRestriction) DEFAULT_COMPONENT_RESTRICTION.clone();
    }


    public IModelRestriction createMR(String typename, ILoadNode node)
            throws StorageException {
        Class clazz = getMRClass(typename);
        if (clazz == null) {
            throw new StorageException("Can't recognize model restriction name:'" + typename + "'");
        }
        try {
            // getConstructor finds only a public constructor whose single parameter type is
            // exactly ILoadNode.
            Constructor constructor = clazz.getConstructor(new Class[]{ILoadNode.class});
            IModelRestriction res = (IModelRestriction) constructor.newInstance(new Object[]{node});
            return res;
        } catch (Exception e) {
            LOG.error("Error in instantiation model restriction", e);
            throw new StorageException("Can't instantiate model restriction object:'" + typename + "'", e);
        }
    }
}
