package unnamed;

/**
 * One node of a level path. dir is the walking step and fly the end-of-level step from this node
 * toward the next one; forwardLength and backLength are their lengths, forwardHeading and backHeading
 * their heading, forwardSpan and backSpan the length of the segment to the next node.
 */
public final class PathNode {
	/** The end-of-level rush is this many times the walking step. */
	private static final double RUSH = 5;
	public double x, y;
	public double dirX, dirY, flyX, flyY;
	public double forwardLength, backLength;
	public double forwardHeading, backHeading;
	public double forwardSpan, backSpan;

	/**
	 * Nodes from a level's points, walked at speed. A point is kept only when it is at least
	 * spacing from the last kept one and differs from it on both axes, since a walker counts an
	 * axis with no movement as never reached. The last node keeps the step of the one before it.
	 */
	public static PathNode[] fromPoints(int[][] points, double speed, double spacing) {
		PathNode[] kept = new PathNode[points.length];
		int n = 0;
		for (int i = 0; i < points.length; i++) {
			PathNode last = n > 0 ? kept[n - 1] : null;
			// Points are compared with the last kept node, not the previous point. The first point
			// is always kept.
			if (last != null && (points[i][0] == last.x || points[i][1] == last.y
					|| Geometry.distance(last.x, last.y, points[i][0], points[i][1]) < spacing)) continue;
			PathNode node = new PathNode();
			node.x = points[i][0];
			node.y = points[i][1];
			kept[n++] = node;
		}
		PathNode[] path = new PathNode[n];
		System.arraycopy(kept, 0, path, 0, n);
		for (int i = 0; i < n; i++) {
			PathNode node = path[i];
			// Every node but the last steps toward the next node. With one kept point path[i - 1]
			// is out of range, so points must leave at least two nodes.
			PathNode from = i + 1 < n ? node : path[i - 1], to = i + 1 < n ? path[i + 1] : node;
			double span = Geometry.distance(from.x, from.y, to.x, to.y);
			node.forwardHeading = node.backHeading = Math.atan2(to.y - from.y, to.x - from.x);
			node.forwardSpan = node.backSpan = span;
			node.forwardLength = speed;
			// forwardLength is the walking step and backLength the rush step.
			node.backLength = speed * RUSH;
			// span is never zero because kept neighbours differ on both axes. Example: node (0,0),
			// next (3,4), speed 1 gives dir (0.6, 0.8) and fly (3, 4).
			node.dirX = (to.x - from.x) / span * speed;
			node.dirY = (to.y - from.y) / span * speed;
			node.flyX = node.dirX * RUSH;
			node.flyY = node.dirY * RUSH;
		}
		return path;
	}
}
