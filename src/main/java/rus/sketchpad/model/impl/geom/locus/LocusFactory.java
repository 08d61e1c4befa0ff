/*
 * Builds and reloads locus objects and the two glue kinds that compute their curves, and creates
 * their controller. The base factory receives the set of type ids, the display name and a single
 * renderer instance, and load chooses a class from the stored type attribute.
 */
package rus.sketchpad.model.impl.geom.locus;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.LocusObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.idgen.Factory;
import rus.sketchpad.helpers.idgen.ILabelGenerator;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.transformed.IObjectTransformer;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.renderers.LocusRenderer;

public final class LocusFactory extends AbstractGeomObjectFactory {
    public static final String FACTORY_LOCUS_TYPE_ID = "component-locus";
    public static final String LOCUS_TYPE_ID = "locus";
    public static final String LOCUS_NAME = "Locus";
    public static final String LOCUS_GLUE_TYPE_ID = "locus-glue:locus";
    public static final String GRAPH_GLUE_TYPE_ID = "locus-glue:plot";
    public static final String GRID_STYLE_TYPE_ID = "grid-style";
    /**
     * A raw set of the five type ids this factory declares itself responsible for; the static
     * block below fills it once.
     */
    private static final Set TYPE_IDS = new HashSet(10);

    static {
        TYPE_IDS.add(LOCUS_TYPE_ID);
        TYPE_IDS.add(FACTORY_LOCUS_TYPE_ID);
        TYPE_IDS.add(LOCUS_GLUE_TYPE_ID);
        TYPE_IDS.add(GRAPH_GLUE_TYPE_ID);
        TYPE_IDS.add(GRID_STYLE_TYPE_ID);
    }

    public LocusFactory() {
        super(TYPE_IDS, LOCUS_NAME, FACTORY_LOCUS_TYPE_ID, new LocusRenderer());
    }

    protected ILabelGenerator createUidGenerator() {
        // Locus objects take their uids from the same generator that is used for curves.
        return Factory.getCurveUidGenerator();
    }

    public ICanvasObjectController createController(ICanvasObject controlledObject) {
        // The cast assumes the object was made by this factory; any other ICanvasObject throws
        // ClassCastException.
        return new LocusObjectController(this, (LocusObject) controlledObject);
    }

    public Object load(ILoadNode node) throws StorageException {
        // Dispatch on the type attribute: locus objects, locus glues and plot glues are built
        // here, and every other id, such as grid-style or component-locus, goes to the base
        // factory's load.
        String typeId = node.getAttribute("type");
        if (LOCUS_TYPE_ID.equals(typeId)) {
            return new LocusObject(this, node);
        } else if (LOCUS_GLUE_TYPE_ID.equals(typeId)) {
            return new LocusGlue(node);
        } else if (GRAPH_GLUE_TYPE_ID.equals(typeId)) {
            return new PlotLocusGlue(node);
        }
        return super.load(node);
    }

    public IObjectTransformer getObjectTransformer() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public IGeomObject copy(IGeomObject object, ISheet canvas, ConstructionDefaults constructionDefaults) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
