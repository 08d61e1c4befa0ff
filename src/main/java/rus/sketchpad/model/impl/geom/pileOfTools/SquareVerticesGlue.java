/*
 * Places the controlled point at one of the two free corners of a square whose diagonal runs from
 * vertex0 to vertex1, with atSide choosing which corner. computeCoordinates serves both
 * directions: validate uses it to place the controlled point, and transferMovement reuses it to
 * turn a drag of that point into the movement one parent must make. atSide is saved under its own
 * key next to the two vertex sub-nodes and read back by the loading constructor.
 */
package rus.sketchpad.model.impl.geom.pileOfTools;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class SquareVerticesGlue extends AbstractDependentGlue {

	public final static String TYPE_ID = "square-vertices-glue";

	private PointObject vertex0;
	private PointObject vertex1;
	private int atSide; // 0 or 1

	public SquareVerticesGlue(PointObject v0, PointObject v1) {
		// Defaults to corner 0.
		this(v0, v1, 0);
	}

	public SquareVerticesGlue(PointObject v0, PointObject v1, int side/*0 or 1*/) {
		super(TYPE_ID);
		assert side == 0 || side == 1 : "";
		vertex0 = v0;
		vertex1 = v1;
		atSide = side;
		addParent(vertex0);
		addParent(vertex1);
	}

	public SquareVerticesGlue(ILoadNode node) throws StorageException {
		super(node, TYPE_ID);
		vertex0 = (PointObject)node.subNode("vertex0").getObject();
		vertex1 = (PointObject)node.subNode("vertex1").getObject();
		atSide = node.subNode("atSide").getInt();
		addParent(vertex0);
		addParent(vertex1);
	}

	public Class getParentType(int i) {
		assert i == 0 || i == 1 : "";
		return 0 == i ? vertex0.getClass() : vertex1.getClass();
	}

	public void validate() {
		PointObject controlledObject = (PointObject) getControlledObject();
		controlledObject.setVector(computeCoordinates(
				vertex0.getVector(), vertex1.getVector(), atSide));
	}

	private Vector2D computeCoordinates(Vector2D v0 /* left point */,
			Vector2D v1 /* right point */, int side /* 0 or 1 */) {
		// The result is the diagonal's midpoint plus half the diagonal turned a quarter turn,
		// which is a free corner of the square. Example: v0 (0,0), v1 (2,0): diff (2,0), midpoint
		// (1,0); side 0 turns it to (0,2) and gives (1,1), side 1 turns it to (0,−2) and gives
		// (1,−1).
		Vector2D diff = v1.diff(v0);
		Vector2D midPoint = new Vector2D(
				(v0.x() + v1.x()) / 2, 
				(v0.y() + v1.y()) / 2);
		Vector2D normal;
		if (0 == side) {
			normal = new Vector2D(-diff.y, diff.x);
		} else {
			normal = new Vector2D(diff.y, -diff.x);
		}
		return midPoint.add(normal.mul(0.5));
	}

	public boolean isDepends(ICanvasObject o) {
		return o.equals(vertex0)
				|| o.equals(vertex1)
				|| vertex0.isDepends(o) || vertex1.isDepends(o);
	}

	public boolean isParentsValid() {
		return vertex0.isValid() && vertex1.isValid();	
	}

	// request to translate movement vector to parent
	public Vector2D transferMovement(ICanvasObject o, Vector2D v) {
		// The moved controlled point and the opposite free corner, which stays put, form the new
		// diagonal; arg1 always holds the side-0 corner and arg2 the side-1 corner, so the sides
		// picked below map back onto vertex0 and vertex1.
		final PointObject controlledObject = (PointObject) getControlledObject();

		Vector2D arg1, arg2;
		if (0 == atSide) {
			arg1 = controlledObject.getVector().add(v);
			arg2 = computeCoordinates(
					vertex0.getVector(), vertex1.getVector(), 1);
		} else {
			arg1 = computeCoordinates(
					vertex0.getVector(), vertex1.getVector(), 0);
			arg2 = controlledObject.getVector().add(v);
		}
		final Vector2D calcVector;
		final Vector2D selParentVectorInit;
		// Any o other than vertex0 is treated as vertex1. Example: vertex0 (0,0), vertex1 (2,0),
		// atSide 0 and zero v give arg1 (1,1) and arg2 (1,−1); side 1 then yields (0,0) and side 0
		// yields (2,0), so both parents get a zero move.
		if(o.equals(vertex0)) {
			calcVector = computeCoordinates(arg1, arg2, 1);
			selParentVectorInit = vertex0.getVector();
		} else {
			calcVector = computeCoordinates(arg1, arg2, 0);
			selParentVectorInit = vertex1.getVector();
		}
		// Returned as new position minus current position of the chosen parent, which is the shift
		// that parent must make.
		return calcVector.diff(selParentVectorInit);
	}

	public boolean substitute(ICanvasObject from, ICanvasObject to) {
		if(!replaceParent(from, to))
			return false;
		if (from == vertex0)
			vertex0 = (PointObject) to;
		else if (from == vertex1)
			vertex1 = (PointObject) to;
		hierarchyChanged(getControlledObject(), from, to);
		return true;
	}

	public void save(IStoreNode node) throws StorageException {
		super.save(node);
		node.subNode("vertex0").put(vertex0);
		node.subNode("vertex1").put(vertex1);
		node.subNode("atSide").put(atSide);
		
	}
}
