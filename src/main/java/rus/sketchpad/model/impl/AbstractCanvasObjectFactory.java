package rus.sketchpad.model.impl;

import java.util.Set;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.idgen.ILabelGenerator;
import rus.sketchpad.helpers.idgen.UIDGenerator;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.storage.impl.AbstractObjectFactory;
import rus.sketchpad.view.IObjectRenderer;

/**
 * Представляет собой фабрику по созданию объектов данного типа.
 *
 */
public abstract class AbstractCanvasObjectFactory extends AbstractObjectFactory
        implements ICanvasObjectFactory {
    /**
     * Имя генератора
     */
    protected final String name;
    /**
     * тип фабрики
     */
    protected final String factoryTypeID;

    /**
     * генератор UID'ов
     */
    protected final ILabelGenerator uidGen;

    /**
     * отрисовщик объектов
     */
    protected final IObjectRenderer renderer;

    /**
     * конструктор фабрики по созданию УГО.
     *
     * @param factories Множество с ядрами для данного УГО
     * @param name Имя генератора UID'ов
     * @param dtaoType Тип фабрики
     * @param renderer отрисовщик объектов
     */
    protected AbstractCanvasObjectFactory(Set factories,
                                          String name,
                                          String dtaoType,
                                          IObjectRenderer renderer) {
        super(factories);
        this.name = name;
        this.factoryTypeID = dtaoType;
        // name is assigned before this call because the default generator is built from it. An
        // override runs before any subclass field is initialised.
        this.uidGen = createUidGenerator();
        this.renderer = renderer;
    }

    /*
     * (non-Javadoc)
     *
     * @see rus.sketchpad.model.ICanvasObjectFactory#createNextObjectUid(rus.sketchpad.global.ISheet)
     */
    public String createNextObjectUid(ISheet sheet) {
        // Draws labels until one is free on the sheet, so each call uses at least one label from
        // the generator.
        String uid;
        do {
            uid = uidGen.nextLabel();
        } while (sheet.isUidOccuped(uid));
        return uid;
    }

    public String getFactoryID() {
        return factoryTypeID;
    }

    /**
     * создаёт генератор UID'ов для данной фабрики
     *
     * @return ILabelGenerator
     */
    protected ILabelGenerator createUidGenerator() {
        return new UIDGenerator(name);
    }

    /**
     * Every object of this factory shares one renderer; obj is not consulted.
     */
    public final IObjectRenderer getRenderer(ICanvasObject obj) {
        return renderer;
    }

    public boolean isCustomizeScriptableWrapper(ICanvasObject obj) {
        return false;
    }

    /**
     * Paired with isCustomizeScriptableWrapper returning false, this default always throws
     * IllegalArgumentException.
     */
    public Scriptable createScriptableWrapper(ICanvasObject obj,
                                              Scriptable parent) {
        throw new IllegalArgumentException(
                "Customized wrappers supported for " + obj);
    }
}
