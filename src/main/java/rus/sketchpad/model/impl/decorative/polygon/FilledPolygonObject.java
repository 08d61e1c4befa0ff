package rus.sketchpad.model.impl.decorative.polygon;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.geom.AbstractGeomObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.FilledStyle;

/**
 * Залитый многоугольник
 */
public class FilledPolygonObject extends AbstractGeomObject implements
		IFilledPolygonObject
{

	/** Список точек */
	private final List points;

	/**
	 * Конструирует полигон
	 * 
	 * @param factory
	 *            фабрика
	 * @param uid
	 *            уникальный идентификатор
	 * @param labelText
	 *            надпись
	 * @param style
	 *            стиль
	 * @param mr
	 *            ограничения модели
	 */
	public FilledPolygonObject(FilledPolygonFactory factory, String uid,
			String labelText, FilledStyle style, IModelRestriction mr)
	{
		super(factory, FilledPolygonFactory.FILLEDPOLYGON_TYPE_ID,
				FilledPolygonFactory.FILLEDPOLYGON_NAME, uid, labelText,
				style, mr);
		this.points = new ArrayList();
	}

	/**
	 * Конструирует залитый многоугольник
	 * 
	 * @param factory
	 *            фабрика
	 * @param node
	 *            узел загрузки
	 * @throws StorageException
	 *             при загрузке
	 */
	public FilledPolygonObject(FilledPolygonFactory factory, ILoadNode node)
			throws StorageException
	{
		super(factory, FilledPolygonFactory.FILLEDPOLYGON_TYPE_ID,
				FilledPolygonFactory.FILLEDPOLYGON_NAME, node);
		points = (List) node.subNode("points").getObject();
	}

	/**
	 * Возвращает центр фигуры
	 * 
	 * @return точка
	 */
	public Vector2D getCenter()
	{
		// This is the mean of the vertices, not the area centroid. (0,0),(4,0),(4,4),(0,4) gives
		// (2,2), and a repeated vertex pulls the result toward it. An empty list gives NaN for
		// both coordinates.
		double x = 0;
		double y = 0;
		for (int i = 0; i < points.size(); i++)
		{
			Vector2D pnt = (Vector2D) points.get(i);
			x += pnt.x;
			y += pnt.y;
		}
		return new Vector2D(x / points.size(), y / points.size());
	}

	/**
	 * @see rus.sketchpad.model.impl.geom.AbstractGeomObject#stickLabel(
     *      rus.sketchpad.model.ILabelObject, rus.sketchpad.model.Vector2D,
     *      double)
	 */
	public void stickLabel(ILabelObject label, Vector2D screenPosition,
			double calculatedParameter)
	{
		// The label starts at the centre with zero offset.
		label.setGlue(new FilledPolygonLabelGlue(this));
	}

	/**
	 * Возвращает список точек
	 * 
	 * @return список точек
	 */
	public List getPoints()
	{
		// The points are refreshed before being returned. The list itself is returned, so callers
		// see later changes.
		validate();
		return points;
	}

	/**
	 * Задает список точек
	 * 
	 * @param points
	 *            точки
	 */
	public void setPoints(List points)
	{
		// Contents are replaced in place because the field is final. The argument must not be this
		// object's own list, or clear would empty it before addAll.
		this.points.clear();
		this.points.addAll(points);
		invalidate();
	}

	/**
	 * Сохраняет многоугольник в узел
	 * 
	 * @param storeNode
	 *            узел для сохранения
	 */
	public void save(IStoreNode storeNode) throws StorageException
	{
		super.save(storeNode);
		storeNode.subNode("points").put(points);
	}

}
