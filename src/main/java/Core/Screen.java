package Core;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen. The canvas calls load() once it has made the screen, then
 * defineSoftKeyRegion(), and then update() and paint() every frame; unload() when the screen is
 * left. The view rectangle holds the whole screen until layout(w, h, extra) centres it.
 */
public abstract class Screen {
	/** One player for every screen, so the sound setting outlives a screen change. */
	protected static final SoundPlayer sound = SoundPlayer.instance;

	public int viewX = 0;
	public int viewY = 0;
	/**
	 * These are read when the screen is made. A later size change reaches them only through
	 * layout().
	 */
	public int viewWidth = MainCanvas.screenWidth;
	public int viewHeight = MainCanvas.screenHeight;

	/** The screen that this one was opened over by navigate(), or null. */
	public Screen manager;

	/** The corner soft-key zones of the screen. */
	protected final TouchZones titleBar = new TouchZones();

	public void load() {}

	public void unload() {}

	public void layout() {}

	public void paint(Graphics g) {}

	public void update() {}

	public void onKeyPressed(int key) {}

	public void onPointerPressed(int type, int x, int y) {}

	public void onPointerDragged(int x, int y) {}

	public void onPointerReleased(int x, int y) {}

	/** Registers the screen's touch zones; the canvas has cleared the old ones. */
	public void defineSoftKeyRegion() {}

	/** A touch zone registered by this screen was hit. */
	public void onEvent(int zone, int x, int y) {}

	/** The screen opened over this one has started (refresh) or has closed (restore). */
	public void refresh() {}

	public void restore() {}

	/** Centres a view of w x h, cut to the screen, leaving extra pixels below it. */
	public final void layout(int w, int h, int extra) {
		viewWidth = Math.min(w, MainCanvas.screenWidth);
		viewHeight = Math.min(h, MainCanvas.screenHeight);
		// Example: on a 240x320 screen, layout(176, 208, 20) gives a view at x 32, y (320 - 208 -
		// 20) >> 1 = 46.
		viewX = (MainCanvas.screenWidth - viewWidth) >> 1;
		// Math.max keeps the view from starting above the screen when extra is larger than the
		// leftover height.
		viewY = Math.max(0, (MainCanvas.screenHeight - viewHeight - extra) >> 1);
	}

	/** Leaves this screen for a fresh screen id. */
	public final void changeState(short id) {
		// This unloads the current screen and any overlay. Code after the call runs on a screen
		// that is no longer current.
		MainCanvas.instance.switchTo(id, false, 0);
	}

	/** Opens the screen id over this one. */
	public final void navigate(short id) {
		MainCanvas.instance.switchTo(id, true, 0);
	}

	/** Closes the screen opened by navigate(). */
	public final void resume() {
		MainCanvas.instance.closeOverlay();
	}

	/** align 0: x is the left edge; 2: x is the centre. */
	public final void drawText(Graphics g, String text, int x, int y, int align, int colour) {
		g.setColor(colour);
		g.setFont(MainCanvas.instance.font.font);
		// Any align other than 2 draws left-aligned.
		g.drawString(text, x, y, Graphics.TOP | (align == 2 ? Graphics.HCENTER : Graphics.LEFT));
	}

	/** A framed box over the view. */
	public final void drawPanel(Graphics g) {
		g.setColor(0xE8D8A0);
		g.fillRect(viewX + 10, viewY + (viewHeight >> 2), viewWidth - 20, viewHeight >> 1);
		g.setColor(0x5F3232);
		// drawRect covers width + 1 pixels, so the frame is one smaller than the fill to land on
		// its edge.
		g.drawRect(viewX + 10, viewY + (viewHeight >> 2), viewWidth - 21, (viewHeight >> 1) - 1);
	}

	public final void drawBackground(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
	}

	/** Frames the view and opens the clip to the whole screen again. */
	public final void drawBorder(Graphics g) {
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.setColor(0x5F3232);
		g.drawRect(viewX - 1, viewY - 1, viewWidth + 1, viewHeight + 1);
	}
}
