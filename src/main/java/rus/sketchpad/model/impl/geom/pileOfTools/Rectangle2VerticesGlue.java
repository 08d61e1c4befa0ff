/*
 * Places the controlled point at the corner of an axis-aligned rectangle that takes its x from
 * vertex0 and its y from vertex1, recomputed on every validate. Both points become parents in
 * either constructor, and the stored form uses the "vertex0" and "vertex1" sub-nodes that save
 * writes. A drag on the controlled point is passed to parents as the same vector, and substitute
 * swaps a vertex field only after the inherited parent list accepts the change, then reports it
 * through hierarchyChanged.
 */
package rus.sketchpad.model.impl.geom.pileOfTools;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class Rectangle2VerticesGlue extends AbstractDependentGlue {

	public final static String TYPE_ID = "rectangle-2-vertices-glue";

	private PointObject vertex0;
	private PointObject vertex1;

	public Rectangle2VerticesGlue(PointObject v0, PointObject v1) {
		super(TYPE_ID);
		vertex0 = v0;
		vertex1 = v1;
		addParent(vertex0);
		addParent(vertex1);
	}

	public Rectangle2VerticesGlue(ILoadNode node) throws StorageException {
		super(node, TYPE_ID);
		vertex0 = (PointObject)node.subNode("vertex0").getObject();
		vertex1 = (PointObject)node.subNode("vertex1").getObject();
		addParent(vertex0);
		addParent(vertex1);
	}

	public Class getParentType(int i) {
		assert i == 0 || i == 1 || i == 2 : "";
		return vertex0.getClass();
	}

	public void validate() {
		PointObject controlledObject = (PointObject) getControlledObject();
		Vector2D vertex0Vec = vertex0.getVector();
		Vector2D vertex1Vec = vertex1.getVector();
		// Example: vertex0 (1,5) and vertex1 (4,2) put the controlled point at (1,2).
		controlledObject.setVector(new Vector2D(vertex0Vec.x, vertex1Vec.y));
	}

	public boolean isDepends(ICanvasObject o) {
		// Direct parents match by equals; indirect ones are found by asking each vertex whether it
		// depends on o.
		return o.equals(vertex0)
				|| o.equals(vertex1)
				|| vertex0.isDepends(o) || vertex1.isDepends(o);
	}

	public boolean isParentsValid() {
		return vertex0.isValid() && vertex1.isValid();	
	}

	/**
	 * Movement is not rescaled, so a dragged parent moves by exactly v.
	 */
	public Vector2D transferMovement(ICanvasObject o, Vector2D v) {
		return v;
	}

	public boolean substitute(ICanvasObject from, ICanvasObject to) {
		if(!replaceParent(from, to))
			return false;
		if (from == vertex0)
			vertex0 = (PointObject) to;
		else
		if (from == vertex1)
			vertex1 = (PointObject) to;
		hierarchyChanged(getControlledObject(), from, to);
		return true;
	}

	public void save(IStoreNode node) throws StorageException {
		super.save(node);
		node.subNode("vertex0").put(vertex0);
		node.subNode("vertex1").put(vertex1);
		
	}
}
