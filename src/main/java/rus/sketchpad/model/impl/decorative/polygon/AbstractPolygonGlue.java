/*
 * Binds a filled polygon to an ordered list of point objects, each registered as a parent. On
 * validate it copies every point's current vector, in list order, into the controlled
 * FilledPolygonObject through setPoints, so the polygon's vertices follow the points. Parent
 * substitution swaps a point in place, so vertex order is kept. save and load round-trip the list
 * under the "points" subnode.
 */
package rus.sketchpad.model.impl.decorative.polygon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * Скрепка полигона.
 */
public class AbstractPolygonGlue extends AbstractDependentGlue
{

	/** Список точек. */
	protected List points = new ArrayList();

	/**
	 * Конструирует скрепку полигона.
	 * 
	 * Непосредственно конструировать можно только наследников.
	 * 
	 * @param typeId
	 *            идентификатор типа
	 * @param points
	 *            точки
	 */
	public AbstractPolygonGlue(String typeId, List points)
	{
		super(typeId);
		// The list is copied into this glue's own ArrayList, so later changes to the caller's list
		// leave the vertices alone; every element must be an IPointObject.
		this.points.addAll(points);
		for (Iterator it = points.iterator(); it.hasNext();)
		{
			IPointObject point = (IPointObject) it.next();
			addParent(point);
		}
	}

	/**
	 * Конструирует скрепку полигона.
	 * 
	 * @param node
	 *            узел загрузки
	 * @throws StorageException
	 *             при ошибки хранения
	 */
	public AbstractPolygonGlue(ILoadNode node, String typeId)
			throws StorageException
	{
		super(node, typeId);
		// Points are restored in stored order from the "points" subnode, the same key that save
		// writes.
		List points = (List) node.subNode("points").getObject();
		for (Iterator it = points.iterator(); it.hasNext();)
		{
			IPointObject point = (IPointObject) it.next();
			this.points.add(point);
			addParent(point);
		}
	}

	public Class getParentType(int index)
	{
		// Every index within the list names a point parent; with 4 points, indices 0 to 3 give
		// IPointObject and 4 throws.
		if (index >= 0 && index < points.size())
		{
			return IPointObject.class;
		} else
			throw new IllegalArgumentException("Index should be >=0 && <"
					+ points.size() + ", but got " + index);
	}

	/**
	 * @see rus.sketchpad.model.impl.AbstractDependentGlue#isDepends(
     *      rus.sketchpad.model.ICanvasObject)
	 */
	public boolean isDepends(ICanvasObject obj)
	{
		for (Iterator it = points.iterator(); it.hasNext();)
		{
			ICanvasObject parent = (ICanvasObject) it.next();
			// Dependency is transitive: a polygon also depends on anything its points depend on.
			if (parent == obj || parent.isDepends(obj))
				return true;
		}
		return false;
	}

	/**
	 * @see rus.sketchpad.model.impl.AbstractDependentGlue#isParentsValid()
	 */
	public boolean isParentsValid()
	{
		for (Iterator it = points.iterator(); it.hasNext();)
		{
			ICanvasObject parent = (ICanvasObject) it.next();
			if (!parent.isValid())
				return false;
		}
		return true;
	}

	/**
	 * Обновляет точки полигона.
	 */
	public void validate()
	{
		List points1 = new ArrayList();
		for (Iterator it = points.iterator(); it.hasNext();)
		{
			IPointObject point = (IPointObject) it.next();
			points1.add(point.getVector());
		}
		((FilledPolygonObject) getControlledObject()).setPoints(points1);
	}

	/**
	 * @see rus.sketchpad.model.IMovableGlue#transferMovement(
     *      rus.sketchpad.model.ICanvasObject,
     *      rus.sketchpad.model.Vector2D)
	 */
	public Vector2D transferMovement(ICanvasObject parent, Vector2D delta)
	{
		// Movement of a point passes through unchanged.
		return delta;
	}

	/**
	 * @see rus.sketchpad.model.impl.AbstractDependentGlue#substitute(
     *      rus.sketchpad.model.ICanvasObject,
     *      rus.sketchpad.model.ICanvasObject)
	 */
	public boolean substitute(ICanvasObject from, ICanvasObject to)
	{
		if (!replaceParent(from, to))
			return false;
		IPointObject newPoint = (IPointObject) to;
		// indexOf finds the first occurrence, so if the same point appears twice only that first
		// slot changes.
		int index = points.indexOf(from);
		points.set(index, newPoint);
		getControlledObject().invalidateHierarchy(from, to);
		return true;
	}

	/**
	 * Реализация сохранения объекта у наследников.
	 * 
	 * @param store
	 *            узел хранения
	 * @throws StorageException
	 *             при операциях сохранения
	 */
	public void save(IStoreNode store) throws StorageException
	{
		super.save(store);
		store.subNode("points").put(points);
	}

}
