/*
 * Factory for filled polygons together with their point glue, label glue and filled style. Loading
 * dispatches on the node's "type" attribute to the matching constructor and hands unmatched types
 * to AbstractGeomObjectFactory.load. It also supplies the controller, a shared polygon
 * transformer, the uid generator, and copies built from construction defaults.
 */
package rus.sketchpad.model.impl.decorative.polygon;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.control.ICanvasObjectController;
import rus.sketchpad.control.impl.canvascontrollers.FilledPolygonObjectController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.idgen.Factory;
import rus.sketchpad.helpers.idgen.ILabelGenerator;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory;
import rus.sketchpad.model.impl.geom.transformed.IObjectTransformer;
import rus.sketchpad.model.impl.geom.transformed.PolygonTransformer;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.renderers.FilledAreaRenderer;
import rus.sketchpad.view.styles.FilledStyle;

/**
 * Фабрика залитых полигонов.
 * 
 */
public class FilledPolygonFactory extends AbstractGeomObjectFactory
{

	/** Имя многоугольника. */
	public static final String FILLEDPOLYGON_NAME = "Polygon";

	/** Идентификатор типа фабрики. */
	public static final String FACTORY_TYPE_ID = "component-filledpolygon";

	/** Идентификатор типа фабрики прямоугольника. */
	public static final String FACTORY_RECT_TYPE_ID = "component-rectangle";

	/** Идентификатор типа залитого полигона. */
	public static final String FILLEDPOLYGON_TYPE_ID = "filledpolygon";

	/** Идентификатор типа скрепки-пустышки. */
	public static final String EMPTY_GLUE_TYPE_ID = "filledpolygon-glue:empty";

	/** Идентификатор типа скрепки точек. */
	public static final String POINTS_GLUE_TYPE_ID = "filledpolygon-glue:points";

	/** Идентификатор типа скрепки. */
	public static final String RIGHT_GLUE_TYPE_ID = "filledpolygon-glue:right";

	/** Идентификатор типа стиля залитого полигона. */
	public static final String FILLEDPOLYGON_STYLE_TYPE_ID = "filled-style";

	/** Идентификатор скрепки надписи. */
	public static final String FILLEDPOLYGON_LABEL_GLUE_TYPE_ID = "filledpolygon-label-glue";

	/** Идентификаторы типов. */
	private static final Set TYPE_IDS = new HashSet(10);

	static
	{
		// The set mixes the factory id, the object type, the display name, the glue ids and the
		// style id; the rectangle factory id is not added.
		TYPE_IDS.add(FACTORY_TYPE_ID);
		TYPE_IDS.add(FILLEDPOLYGON_TYPE_ID);
		TYPE_IDS.add(FILLEDPOLYGON_NAME);
		TYPE_IDS.add(EMPTY_GLUE_TYPE_ID);
		TYPE_IDS.add(POINTS_GLUE_TYPE_ID);
		TYPE_IDS.add(RIGHT_GLUE_TYPE_ID);
		TYPE_IDS.add(FILLEDPOLYGON_LABEL_GLUE_TYPE_ID);
		TYPE_IDS.add(FILLEDPOLYGON_STYLE_TYPE_ID);
	}

	/** Объект преобразователя пространства. */
	private static final IObjectTransformer OBJECT_TRANSFORMER = new PolygonTransformer();

	/**
	 * Конструктор фабрики.
	 */
	public FilledPolygonFactory()
	{
		// Name, factory id and type ids identify this factory to the superclass;
		// FilledAreaRenderer paints its objects.
		super(TYPE_IDS, FILLEDPOLYGON_NAME, FACTORY_TYPE_ID,
				new FilledAreaRenderer());
	}

	public ILabelGenerator createUidGenerator()
	{
		// Polygons draw their uids from the same generator as curves.
		return Factory.getCurveUidGenerator();
	}

	/**
	 * @see rus.sketchpad.model.impl.AbstractCanvasObjectFactory#createController(
     *      rus.sketchpad.model.ICanvasObject)
	 */
	public ICanvasObjectController createController(ICanvasObject object)
	{
		// Any canvas object is passed on; no cast happens here.
		return new FilledPolygonObjectController(this, object);
	}

	public Object load(ILoadNode node) throws StorageException
	{
		String type = node.getAttribute("type");

		if (FILLEDPOLYGON_TYPE_ID.equals(type))
		{
			return new FilledPolygonObject(this, node);
		} else if (EMPTY_GLUE_TYPE_ID.equals(type))
		{
			// Empty glues cannot be loaded; a stored node of this type raises
			// UnsupportedOperationException instead of StorageException.
			throw new UnsupportedOperationException("Not implemented yet");
		} else if (POINTS_GLUE_TYPE_ID.equals(type))
		{
			return new PointsFilledPolygonGlue(node);
		} else if (FILLEDPOLYGON_STYLE_TYPE_ID.equals(type))
		{
			return new FilledStyle(node);
		} else if (FILLEDPOLYGON_LABEL_GLUE_TYPE_ID.equals(type))
		{
			return new FilledPolygonLabelGlue(node);
		}
		// RIGHT_GLUE_TYPE_ID and any other type are not handled here and fall through to the
		// superclass.
		return super.load(node);
	}

	/**
	 * Возвращает преобразователь для данного объекта.
	 * 
	 * @return преобразователь
	 */
	public IObjectTransformer getObjectTransformer()
	{
		// One static transformer instance is shared by every factory instance.
		return OBJECT_TRANSFORMER;
	}

	/**
	 * @see rus.sketchpad.model.impl.geom.lines.AbstractGeomObjectFactory#copy(
     *      rus.sketchpad.model.IGeomObject,
     *      rus.sketchpad.global.ISheet,
     *      rus.sketchpad.storage.ConstructionDefaults)
	 */
	public IGeomObject copy(IGeomObject prototype, ISheet sheet,
			ConstructionDefaults cd)
	{
		// The copy takes nothing from the prototype. It gets the next uid for the sheet, a label
		// derived from that uid, a fresh filled style and the common model restriction, and it
		// starts with an empty point list.
		String uid = createNextObjectUid(sheet);

		return new FilledPolygonObject(this, uid, ModelHelpers
				.createLabelByUid(uid), cd.createFilledStyle(), cd
				.createMR(ConstructionDefaults.ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
	}

}
