package unnamed;

import java.util.Random;

/** Level tables, indexed by level 1..11 (entry 0 is unused), and shared geometry helpers. */
public final class Geometry {
	/** Walking step of the chain, in pixels per frame. */
	public static final double[] speeds = { 0, 0.6, 0.65, 0.7, 0.75, 0.8, 0.85, 0.9, 0.95, 1.0, 1.05, 1.1 };
	/** Tens of frames between two item birds. */
	public static final int[] itemDelays = { 0, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40 };
	/** Birds that enter the path after the first three. */
	public static final int[] spawnCounts = { 0, 20, 24, 28, 32, 36, 40, 44, 48, 52, 56, 60 };
	/** The bird kinds a level draws from. */
	public static final int[][] birdTypes = { {}, { 0, 1, 2 }, { 0, 1, 2 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 },
			{ 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4, 5 }, { 0, 1, 2, 3, 4, 5 },
			{ 0, 1, 2, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4, 5, 6 }, { 0, 1, 2, 3, 4, 5, 6, 7 } };
	/** An item bird draws its state from 1..chanceRange (at most 5, the last item icon). */
	public static final int[] chanceRange = { 0, 3, 3, 4, 4, 5, 5, 5, 5, 5, 5, 5 };
	/** How many state-2 birds a level gives before further ones become state 1. */
	public static final int[] chanceLimit = { 0, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1 };
	/** Colour of each bird kind 0..7 (the aim line). */
	public static final int[] colors = { 0xE02020, 0x20A020, 0x2040E0, 0xE0E020, 0xC020C0, 0x20C0C0, 0xF08020, 0xF0F0F0 };
	/** Least distance between two path nodes. */
	public static final double spacing = 4;
	/**
	 * A single Random is shared by the whole game. Debris draws its spin from it.
	 */
	public static final Random random = new Random();
	public static final Vector2 scratch = new Vector2();

	public static double distance(double x1, double y1, double x2, double y2) {
		double dx = x2 - x1, dy = y2 - y1;
		// Example: distance(0, 0, 3, 4) is 5.
		return Math.sqrt(dx * dx + dy * dy);
	}
}
