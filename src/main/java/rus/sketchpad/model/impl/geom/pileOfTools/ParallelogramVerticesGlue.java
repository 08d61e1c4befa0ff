/*
 * Positions the controlled point as the fourth corner of a parallelogram spanned by three parent
 * points, recomputing it in validate as vertex0 plus the difference of vertex2 and vertex1. The
 * three points are registered as parents in both constructors, either from direct arguments or
 * from the "vertex0" to "vertex2" sub-nodes that save writes, so the two paths must keep the same
 * keys. Movement of the controlled point is handed to parents unchanged, and substitute keeps the
 * fields in step with the inherited parent list.
 */
package rus.sketchpad.model.impl.geom.pileOfTools;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ParallelogramVerticesGlue extends AbstractDependentGlue {

	public final static String TYPE_ID = "parallelogram-vertices-glue";

	private PointObject vertex0;
	private PointObject vertex1;
	private PointObject vertex2;

	public ParallelogramVerticesGlue(PointObject v0, PointObject v1,
			PointObject v2) {
		super(TYPE_ID);
		vertex0 = v0;
		vertex1 = v1;
		vertex2 = v2;
		// Parents are added in vertex order, so parent index 0, 1 and 2 line up with vertex0,
		// vertex1 and vertex2.
		addParent(vertex0);
		addParent(vertex1);
		addParent(vertex2);
	}

	public ParallelogramVerticesGlue(ILoadNode node) throws StorageException {
		super(node, TYPE_ID);
		vertex0 = (PointObject)node.subNode("vertex0").getObject();
		vertex1 = (PointObject)node.subNode("vertex1").getObject();
		vertex2 = (PointObject)node.subNode("vertex2").getObject();
		addParent(vertex0);
		addParent(vertex1);
		addParent(vertex2);
	}

	public Class getParentType(int i) {
		assert i == 0 || i == 1 || i == 2 : "";
		return vertex0.getClass();
	}

	public void validate() {
		PointObject controlledObject = (PointObject) getControlledObject();
		Vector2D vertex0Vec = vertex0.getVector();
		Vector2D vertex1Vec = vertex1.getVector();
		Vector2D vertex2Vec = vertex2.getVector();
		// Example: vertex0 (0,0), vertex1 (1,0) and vertex2 (1,1) give (0,0) + ((1,1) − (1,0)) =
		// (0,1), the corner opposite vertex1.
		controlledObject.setVector(vertex0Vec.add(vertex2Vec.diff(vertex1Vec)));
	}

	public boolean isDepends(ICanvasObject o) {
		// True when o is one of the three vertices or anything any of them depends on, so the
		// check follows the whole parent chain.
		return o.equals(vertex0)
				|| o.equals(vertex1)
				|| o.equals(vertex2)
				|| vertex0.isDepends(o) || vertex1.isDepends(o) || vertex2.isDepends(o);
	}

	public boolean isParentsValid() {
		return vertex0.isValid() && vertex1.isValid() && vertex2.isValid();	
	}

	public Vector2D transferMovement(ICanvasObject o, Vector2D v) {
		return v;
	}

	public boolean substitute(ICanvasObject from, ICanvasObject to) {
		// The inherited parent list is updated first; if it does not hold from, the fields are
		// left untouched and false is returned.
		if(!replaceParent(from, to))
			return false;
		if (from == vertex0)
			vertex0 = (PointObject) to;
		else
		if (from == vertex1)
			vertex1 = (PointObject) to;
		else
		if (from == vertex2)
			vertex2 = (PointObject) to;
		hierarchyChanged(getControlledObject(), from, to);
		return true;
	}

	public void save(IStoreNode node) throws StorageException {
		super.save(node);
		node.subNode("vertex0").put(vertex0);
		node.subNode("vertex1").put(vertex1);
		node.subNode("vertex2").put(vertex2);
		
	}
}
