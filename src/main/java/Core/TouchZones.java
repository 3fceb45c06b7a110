package Core;

import java.util.Vector;

/** Rectangles of the screen that report their id to the current screen's onEvent when hit. */
public final class TouchZones {
	private static final Vector zones = new Vector();

	public static void add(int id, int x, int y, int w, int h) {
		zones.addElement(new int[] { id, x, y, w, h });
	}

	public static void clear() {
		zones.removeAllElements();
	}

	/** The id of the last zone added that holds (x, y), or -1. */
	public static int find(int x, int y) {
		// Searched from the newest zone, so a zone added later wins where two zones overlap.
		for (int i = zones.size() - 1; i >= 0; i--) {
			int[] z = (int[]) zones.elementAt(i);
			// The right and bottom edges are exclusive.
			if (x >= z[1] && x < z[1] + z[3] && y >= z[2] && y < z[2] + z[4]) return z[0];
		}
		return -1;
	}

	/** Offers the 30 px corner buttons: left and right are their zone ids, -1 for none. */
	public void select(int left, int right) {
		// The zone list is static, so this drops every zone the canvas holds, not just this
		// object's.
		clear();
		if (left >= 0) add(left, 0, MainCanvas.screenHeight - 30, 30, 30);
		if (right >= 0) add(right, MainCanvas.screenWidth - 30, MainCanvas.screenHeight - 30, 30, 30);
	}
}
