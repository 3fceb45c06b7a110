package Core;

/**
 * Key codes that are down, as the canvas maps them (see MainCanvas.toCode). A key released
 * within a frame still counts as pressed for that frame.
 */
public final class Keys {
	private static final boolean[] held = new boolean[32];
	private static final boolean[] seen = new boolean[32];

	public static boolean isPressed(short code) {
		// A key pressed and released inside one frame has held false but seen true until endFrame.
		return held[code] || seen[code];
	}

	/** Queues a key as if pressed. */
	public static void press(int code) {
		// code must be 0..31. toCode never gives more than 20.
		held[code] = true;
		seen[code] = true;
	}

	static void release(int code) {
		held[code] = false;
	}

	static void endFrame() {
		for (int i = 0; i < seen.length; i++) seen[i] = false;
	}

	public static void clear() {
		for (int i = 0; i < held.length; i++) held[i] = seen[i] = false;
	}
}
