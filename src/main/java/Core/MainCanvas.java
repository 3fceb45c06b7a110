package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game canvas: runs the frame loop, maps keys to the codes the screens use, hands pointer
 * events to the touch zones and the screens, and holds the current screen and one overlay.
 */
public final class MainCanvas extends GameCanvas implements Runnable {
	public static MainCanvas instance;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean touchScreen;

	public Screen currentScreen;
	/** The screen opened over currentScreen by navigate(), or null. */
	public Screen overlay;
	public final DataStore saveData = new DataStore("save");
	public final TextFont font = new TextFont();

	private volatile boolean running;

	public MainCanvas() {
		super(false);
		setFullScreenMode(true);
		instance = this;
		screenWidth = getWidth();
		screenHeight = getHeight();
		touchScreen = hasPointerEvents();
	}

	/** Makes the screen with the given id; arg is the level for id 24. */
	private static Screen create(short id, int arg) {
		switch (id) {
		case 1: return new unnamed.MenuScreen();
		case 2: return new unnamed.LevelSelectScreen();
		case 3: return new unnamed.ItemShopScreen();
		case 4: return new unnamed.StageScreen();
		case 6: return new unnamed.GameContext(6);
		case 8: return new unnamed.ScoreScreen();
		case 9: return new unnamed.Holder();
		case 10: return new unnamed.AboutScreen();
		case 12: return new unnamed.SubmitScreen();
		case 14: return new unnamed.LoadingScreen();
		case 20: return new unnamed.MainMenu();
		case 24: return new unnamed.GameContext(24, arg);
		case 25: return new unnamed.InGameMenu();
		default: throw new IllegalArgumentException("screen " + id);
		}
	}

	/** Opens screen id over the current one (overlay) or in its place, loaded before returning. */
	public synchronized void switchTo(short id, boolean overlayOnTop, int arg) {
		// An unknown id throws here, before any screen is unloaded or replaced.
		Screen next = create(id, arg);
		if (overlayOnTop) {
			// The screen underneath stays loaded and is still painted each frame. It is not
			// updated.
			next.manager = currentScreen;
			overlay = next;
		} else {
			if (overlay != null) overlay.unload();
			overlay = null;
			if (currentScreen != null) currentScreen.unload();
			currentScreen = next;
		}
		// Keys are cleared before load, so a key held on the old screen does not act on the new
		// one.
		Keys.clear();
		next.load();
		// Zones are cleared after load, so only defineSoftKeyRegion decides which zones exist.
		TouchZones.clear();
		next.defineSoftKeyRegion();
	}

	synchronized void closeOverlay() {
		if (overlay == null) return;
		overlay.unload();
		overlay = null;
		Keys.clear();
		TouchZones.clear();
		// The screen underneath gets its zones back. Its restore() is not called here.
		currentScreen.defineSoftKeyRegion();
	}

	private Screen top() {
		return overlay != null ? overlay : currentScreen;
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		Graphics g = getGraphics();
		while (running) {
			long start = System.currentTimeMillis();
			tick(g);
			flushGraphics();
			// Aims at 50 ms per frame, about 20 frames a second. A slow frame still sleeps 5 ms so
			// other threads can run.
			long rest = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 5 ? rest : 5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame: the top screen moves on, then the screen and its overlay are drawn. */
	public synchronized void tick(Graphics g) {
		// Only the top screen moves on. endFrame comes after update so a short press is seen for
		// exactly one update.
		top().update();
		Keys.endFrame();
		// The clip is reset before each paint because a screen may narrow it and leave it that
		// way.
		g.setClip(0, 0, screenWidth, screenHeight);
		currentScreen.paint(g);
		if (overlay != null) {
			g.setClip(0, 0, screenWidth, screenHeight);
			overlay.paint(g);
		}
	}

	protected void sizeChanged(int w, int h) {
		synchronized (this) {
			if (w == screenWidth && h == screenHeight) return;
			screenWidth = w;
			screenHeight = h;
			// This calls the no-argument layout(), which does nothing unless a screen overrides
			// it.
			if (currentScreen != null) currentScreen.layout();
			if (overlay != null) overlay.layout();
		}
	}

	/** 0-9 number keys, 12 up, 13 down, 14 left, 15 right, 18 fire, 17 back, 19/20 soft keys. */
	public int toCode(int keyCode) {
		// The number key codes are consecutive, so NUM0..NUM9 map to 0..9.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return keyCode - KEY_NUM0;
		if (keyCode == -6) return 19;
		if (keyCode == -7) return 20;
		if (keyCode == -8 || keyCode == 8 || keyCode == 27) return 17;
		switch (getGameAction(keyCode)) {
		case UP: return 12;
		case DOWN: return 13;
		case LEFT: return 14;
		case RIGHT: return 15;
		case FIRE: return 18;
		default: return -1;
		}
	}

	public synchronized void keyPressed(int keyCode) {
		int code = toCode(keyCode);
		// Unmapped keys give -1 and are dropped here, which keeps Keys indices in range.
		if (code < 0) return;
		Keys.press(code);
		top().onKeyPressed(code);
	}

	public synchronized void keyReleased(int keyCode) {
		int code = toCode(keyCode);
		if (code >= 0) Keys.release(code);
	}

	public synchronized void pointerPressed(int x, int y) {
		// A touch zone takes priority. The screen's own pointer handler only gets taps that miss
		// every zone.
		int zone = TouchZones.find(x, y);
		if (zone >= 0) top().onEvent(zone, x, y);
		else top().onPointerPressed(0, x, y);
	}

	public synchronized void pointerDragged(int x, int y) {
		top().onPointerDragged(x, y);
	}

	public synchronized void pointerReleased(int x, int y) {
		top().onPointerReleased(x, y);
	}
}
