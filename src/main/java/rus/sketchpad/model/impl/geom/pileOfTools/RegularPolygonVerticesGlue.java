/*
 * Places the controlled point at vertex m of a regular N-gon whose first side runs from vertex0 to
 * vertex1. validate finds the polygon centre from that side, then rotates vertex0 about the centre
 * by m steps of 2π/N. index and sideCount are fixed at creation and saved under "m" and "N" beside
 * the two vertex sub-nodes, which the loading constructor reads back under the same keys. Movement
 * of the controlled point is passed to parents unchanged.
 */
package rus.sketchpad.model.impl.geom.pileOfTools;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.model.impl.geom.transformed.Vector2DTransformer;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class RegularPolygonVerticesGlue extends AbstractDependentGlue {

	public final static String TYPE_ID = "regular-polygon-vertices-glue";

	private PointObject vertex0;
	private PointObject vertex1;

	private int sideCount; // N
	private int index; // m: 0 .. N-1

	public RegularPolygonVerticesGlue(PointObject v0, PointObject v1,
			int index/* m: 0..N-1*/, int sideCount) {
		super(TYPE_ID);
		vertex0 = v0;
		vertex1 = v1;
		this.index = index;
		this.sideCount = sideCount;

		// Accepts only 0 ≤ m ≤ N−1, which also rejects every N ≤ 0, since no m can then pass both
		// checks.
		if (this.index + 1 > sideCount || this.index < 0)
			throw new IllegalArgumentException(
					"m shold be between 0 and N-1 in Regular Polygon");

		// Parent order matches getParentType: index 0 is vertex0 and index 1 is vertex1.
		addParent(vertex0);
		addParent(vertex1);
	}

	public RegularPolygonVerticesGlue(ILoadNode node) throws StorageException {
		super(node, TYPE_ID);
		vertex0 = (PointObject)node.subNode("vertex0").getObject();
		vertex1 = (PointObject)node.subNode("vertex1").getObject();
		index = node.subNode("m").getInt();
		sideCount = node.subNode("N").getInt();
		addParent(vertex0);
		addParent(vertex1);
	}

	public Class getParentType(int i) {
		assert i == 0 || i == 1 : "";
		return 0 == i ? vertex0.getClass() : vertex1.getClass();
	}

	public void validate() {
		PointObject controlledObject = (PointObject) getControlledObject();
		controlledObject.setVector(calculateVertex(index));
	}

	private Vector2D calculateCenter(final Vector2D v1, final Vector2D v2,
			int sideCnt) {
		// The centre sits on the perpendicular bisector of the side at apothem distance, half the
		// side length divided by tan(π/N). Example: side (0,0) to (2,0) with N=4 gives midpoint
		// (1,0), distance 1 / tan(π/4) = 1, unit normal (0,1) and centre (1,1).
		Vector2D midPt = v1.add(v2).mul(0.5);
		Vector2D direction = v2.diff(v1);
		double length = direction.abs() / 2
				/ Math.tan((Math.PI * 2) / sideCnt / 2);
		// The normal is the side direction turned a quarter turn to (−y, x), so the polygon lies
		// on that side of the segment from vertex0 to vertex1.
		Vector2D normal = new Vector2D(-direction.y, direction.x).norm();
		return midPt.add(normal.mul(length));
	}

	private Vector2D calculateVertex(int index) {
		// Example: N=4 and m=1 give π/2; rotating (0,0) by π/2 about the centre (1,1) lands on
		// (2,0), vertex1 itself, while m=0 returns vertex0's own position.
		double rotateAngle = Math.PI * 2 * index / sideCount;
		Vector2D polygonCenter = calculateCenter(vertex0.getVector(), vertex1
				.getVector(), sideCount);

		final Vector2DTransformer transf = new Vector2DTransformer();

		final AffineTransform rotateMatrix = AffineTransform.getRotateInstance(
				rotateAngle, polygonCenter.x, polygonCenter.y);

		return transf.transform(vertex0.getVector(), rotateMatrix);
	}

	public boolean isDepends(ICanvasObject o) {
		return o.equals(vertex0) || o.equals(vertex1) || vertex0.isDepends(o) || vertex1.isDepends(o);
	}

	public boolean isParentsValid() {
		return vertex0.isValid() && vertex1.isValid();
	}

	public Vector2D transferMovement(ICanvasObject o, Vector2D v) {
		return v;
	}

	public boolean substitute(ICanvasObject from, ICanvasObject to) {
		if (!replaceParent(from, to))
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
		node.subNode("m").put(index);
		node.subNode("N").put(sideCount);
	}
}
