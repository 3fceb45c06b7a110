package unnamed;

/** A ball sprite thrown out by an exploding bird: it drifts sideways by spin and falls by speed. */
public final class Debris {
	public double x, y;
	public double spin, speed;
	public int kind;

	public Debris(double x, double y, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		// spin is a whole number from -4 to 4.
		spin = Geometry.random.nextInt(9) - 4;
		speed = 4;
	}
}
