/*
 * Keeps a polygon's label inside the polygon. The label position is the vertex average from
 * getCenter plus a stored offset. move accepts a drag only if the new position falls inside the
 * polygon outline, and validate resets the offset when a polygon change has left the label
 * outside. validate then writes the position and the parent's label text into the LabelObject.
 * Only the polygon reference is saved, so a loaded glue starts with a zero offset at the center.
 */
package rus.sketchpad.model.impl.decorative.polygon;

import java.awt.geom.GeneralPath;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.decorative.labels.ILabelGlue;
import rus.sketchpad.model.impl.decorative.labels.LabelObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

/**
 * Скрепка надписи залитого многоугольника
 */
public class FilledPolygonLabelGlue extends AbstractDependentGlue implements
		ILabelGlue
{

	/** Многоугольник */
	private FilledPolygonObject polygon;

	/** Смещение относительно центра многоугольника */
	private Vector2D offset = Vector2D.ZERO;

	/**
	 * Конструирует скрепку надписи
	 * 
	 * @param polygon
	 *            многоугольник
	 */
	public FilledPolygonLabelGlue(FilledPolygonObject polygon)
	{
		super(FilledPolygonFactory.FILLEDPOLYGON_LABEL_GLUE_TYPE_ID);
		this.polygon = polygon;
		addParent(this.polygon);
	}

	/**
	 * Конструирует скрепку надписи
	 * 
	 * @param loadNode
	 *            узел загрузки
	 * @throws StorageException
	 *             при загрузке
	 */
	public FilledPolygonLabelGlue(ILoadNode loadNode) throws StorageException
	{
		super(loadNode, FilledPolygonFactory.FILLEDPOLYGON_LABEL_GLUE_TYPE_ID);
		this.polygon = (FilledPolygonObject) loadNode.subNode("polygon")
				.getObject();
		addParent(this.polygon);
	}

	/**
	 * @see rus.sketchpad.model.impl.decorative.labels.ILabelGlue#getDistance()
	 */
	public double getDistance()
	{
		// No distance applies here because the position comes from the offset, and setDistance
		// ignores its argument.
		return 0;
	}

	/**
	 * @see rus.sketchpad.model.impl.decorative.labels.ILabelGlue#setDistance(
     *      double)
	 */
	public void setDistance(double distance)
	{
	}

	/**
	 * @see rus.sketchpad.model.impl.decorative.labels.ILabelGlue#getParent()
	 */
	public ILabelable getParent()
	{
		return polygon;
	}

	/**
	 * @see rus.sketchpad.model.IMovableGlue#move(rus.sketchpad.model.Vector2D)
	 */
	public Vector2D move(Vector2D delta)
	{
		Vector2D pnt = getLocation().translate(delta);
		// The outline is rebuilt from the current vertices with even-odd filling. The vertex list
		// must be non-empty because index 0 is read, and coordinates are narrowed to float.
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		List points = polygon.getPoints();
		Vector2D first = (Vector2D) points.get(0);
		path.moveTo((float) first.x, (float) first.y);
		for (int i = 1; i < points.size(); i++)
		{
			Vector2D v2d = (Vector2D) points.get(i);
			path.lineTo((float) v2d.x, (float) v2d.y);
		}
		path.closePath();
		// Example: center (2,2), offset (1,0), a square from 0 to 4. Delta (0.5,0) gives (3.5,2),
		// which is inside, so the offset becomes (1.5,0) and the delta is returned. Delta (3,0)
		// gives (6,2), which is outside, so ZERO is returned and the offset stays.
		if (path.contains(pnt.x, pnt.y))
		{
			// The label is invalidated so that its next access runs validate again with the new
			// offset.
			getControlledObject().invalidate();
			offset = offset.translate(delta);
			return delta;
		}
		return Vector2D.ZERO;
	}

	public Class getParentType(int index)
	{
		if (index == 0)
			return FilledPolygonObject.class;
		throw new IllegalArgumentException("Index can be 0 only");
	}

	/**
	 * @see rus.sketchpad.model.IGlue#validate()
	 */
	public void validate()
	{
		LabelObject lo = (LabelObject) getControlledObject();
		Vector2D pnt = getLocation();
		List points = polygon.getPoints();
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		Vector2D first = (Vector2D) points.get(0);
		path.moveTo((float) first.x, (float) first.y);
		for (int i = 1; i < points.size(); i++)
		{
			Vector2D v2d = (Vector2D) points.get(i);
			path.lineTo((float) v2d.x, (float) v2d.y);
		}
		path.closePath();
		// If the polygon has shrunk or moved so the stored offset lands outside, the offset is
		// dropped and the bare center is used.
		if (!path.contains(pnt.x, pnt.y))
		{
			offset = Vector2D.ZERO;
			pnt = getLocation();
		}
		// A null location marks the label invalid instead of positioning it.
		if (pnt == null)
		{
			lo.markInvalid();
		} else
		{
			lo.setOrigin(pnt);
			lo.setLabel(getParent().getLabel());
		}
	}

	/**
	 * Возвращает позицию в данный момент
	 * 
	 * @return точка
	 */
	private Vector2D getLocation()
	{
		return polygon.getCenter().translate(offset);
	}

	/**
	 * @see rus.sketchpad.model.impl.AbstractDependentGlue#isDepends(
     *      rus.sketchpad.model.ICanvasObject)
	 */
	public boolean isDepends(ICanvasObject obj)
	{
		return (obj == polygon || polygon.isDepends(obj));
	}

	/**
	 * @see rus.sketchpad.model.impl.AbstractDependentGlue#isParentsValid()
	 */
	public boolean isParentsValid()
	{
		return polygon.isValid();
	}

	/**
	 * @see rus.sketchpad.model.IMovableGlue#transferMovement(
     *      rus.sketchpad.model.ICanvasObject,
     *      rus.sketchpad.model.Vector2D)
	 */
	public Vector2D transferMovement(ICanvasObject parent, Vector2D delta)
	{
		// Parent moves are not passed on; the label follows because its position is recomputed
		// from the polygon's center.
		return Vector2D.ZERO;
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
		// The field is refreshed from the parent list so it matches the replacement polygon.
		polygon = (FilledPolygonObject) getParentsInternal().get(0);
		getControlledObject().invalidateHierarchy(from, to);
		return true;
	}

	/**
	 * Сохраняет скрепку в указанный узел хранения
	 * 
	 * @param storeNode
	 *            узел хранения
	 */
	public void save(IStoreNode storeNode) throws StorageException
	{
		super.save(storeNode);
		storeNode.subNode("polygon").put(polygon);
	}

}
