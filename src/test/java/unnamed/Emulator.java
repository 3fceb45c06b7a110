package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.MainCanvas;
import Core.Screen;

/**
 * Starts the real MIDlet, Core.GMain, in MicroEmulator's headless host with an empty record store,
 * then stops the canvas loop so that a test moves the game on frame by frame.
 */
final class Emulator {
	static MainCanvas canvas;
	private static Graphics graphics;

	static void start() throws Exception {
		// paid and menuCursor are static and outlive a test, so every start sets them back.
		Core.SmsSender.setPaid(false);
		// A new process would start with the menu cursor on its first row.
		java.lang.reflect.Field cursor = MenuScreen.class.getDeclaredField("menuCursor");
		cursor.setAccessible(true);
		cursor.setInt(null, 0);
		// The resizable device with these sizes gives the 240 by 320 screen that the tap
		// coordinates assume.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "Core.GMain" });
		canvas = MainCanvas.instance;
		// With the loop stopped, only frames() moves the game, one tick per call.
		canvas.stop();
		Thread.sleep(150);
		// Frames paint into this off-screen image of screen size.
		graphics = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight).getGraphics();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) canvas.tick(graphics);
	}

	/** Presses and releases the key that the canvas maps to code, then runs a frame. */
	static void key(int code) {
		int raw;
		// 12 to 15 are the directions and 18 is fire. 17, 19 and 20 are raw soft key codes. Any
		// other code is the digit key, so 1 presses '1'.
		switch (code) {
		case 12: raw = canvas.getKeyCode(Canvas.UP); break;
		case 13: raw = canvas.getKeyCode(Canvas.DOWN); break;
		case 14: raw = canvas.getKeyCode(Canvas.LEFT); break;
		case 15: raw = canvas.getKeyCode(Canvas.RIGHT); break;
		case 18: raw = canvas.getKeyCode(Canvas.FIRE); break;
		case 17: raw = -8; break;
		case 19: raw = -6; break;
		case 20: raw = -7; break;
		default: raw = Canvas.KEY_NUM0 + code;
		}
		canvas.keyPressed(raw);
		canvas.keyReleased(raw);
		frames(1);
	}

	static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		frames(1);
	}

	/** A private field of the game, read for an assertion. */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		// A Class owner reads a static field, so get is given null.
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}

	/** Opens screen id as the program does, through LoadingScreen for a level. */
	static void open(int id, int arg) {
		canvas.switchTo((short) id, false, arg);
	}

	static Screen screen() {
		return canvas.currentScreen;
	}

	/** Starts level one from the menu: Play, then the first level of the level select. */
	static GameContext playLevelOne() {
		// Play, then the first level. The six frames let the level load before the cast.
		key(18);
		key(18);
		frames(6);
		return (GameContext) screen();
	}

	/** From the start to the menu: sound off at the question, then the intro plays out. */
	static MenuScreen toMenu() {
		key(19);
		// At most 400 frames are run; the cast fails if the menu was not reached.
		for (int i = 0; i < 400 && MenuScreen.sceneState != 2; i++) frames(1);
		return (MenuScreen) screen();
	}
}
