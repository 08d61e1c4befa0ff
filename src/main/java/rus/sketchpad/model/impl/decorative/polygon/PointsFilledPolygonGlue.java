package rus.sketchpad.model.impl.decorative.polygon;

import java.util.List;

import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;

/**
 * Скрепка точек.
 */
public class PointsFilledPolygonGlue extends AbstractPolygonGlue
{

	/**
	 * Конструирует скрепку полигона.
	 * 
	 * @param points
	 *            точки
	 */
	public PointsFilledPolygonGlue(List points)
	{
		// Ties the polygon's vertices to the given point objects, in list order, under the points
		// glue type.
		super(FilledPolygonFactory.POINTS_GLUE_TYPE_ID, points);
	}

	/**
	 * Конструирует скрепку полигона.
	 * 
	 * @param node
	 *            узел загрузки
	 * @throws StorageException
	 *             при ошибки хранения
	 */
	public PointsFilledPolygonGlue(ILoadNode node) throws StorageException
	{
		super(node, FilledPolygonFactory.POINTS_GLUE_TYPE_ID);
	}

}
