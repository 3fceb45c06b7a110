package unnamed;

/** A 2D vector set from a heading (radians) and a length. */
public final class Vector2 {
	private double x, y;

	public void reset() {
		x = y = 0;
	}

	/**
	 * The angle runs from the +x axis. A length of 0 gives the zero vector, as reset does.
	 */
	public void setPolar(double angle, double length) {
		x = Math.cos(angle) * length;
		y = Math.sin(angle) * length;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}
}
