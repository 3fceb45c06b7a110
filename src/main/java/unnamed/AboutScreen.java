/*
 * Wraps the instructions once when the screen loads and then paints them line by line under a
 * centred title. The one touch zone is routed through onKeyPressed as key 17.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.MainCanvas;

/** How to play; any of back, fire or the bottom-right corner returns to the menu. */
public final class AboutScreen extends Core.Screen {
	private String[] lines;

	public final void load() {
		// The 40 pixels taken from the view width leave room for the 20-pixel left margin used in
		// paint() and as much on the right.
		lines = MainCanvas.instance.font.wrapText("Birds walk along the path. Move the bow left and right, "
				+ "swap arrows with up and down, and shoot a bird into the chain: three or more of a kind "
				+ "vanish and score. Do not let the chain reach the end of the path.", viewWidth - 40);
	}

	public final void defineSoftKeyRegion() {
		// The zone id 2 makes no difference, since onEvent treats every zone as back.
		Core.TouchZones.add(2, MainCanvas.screenWidth - 70, MainCanvas.screenHeight - 40, 70, 40);
	}

	public final void onEvent(int zone, int x, int y) {
		onKeyPressed(17);
	}

	public final void onKeyPressed(int key) {
		if (key == 17 || key == 18 || key == 20) MenuScreen.showMenu(this);
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		drawText(g, "About", MainCanvas.screenWidth >> 1, 20, 2, 0xFFFFFF);
		for (int i = 0; i < lines.length; i++) {
			// Line i is drawn at 60 + i × lineHeight, so the lines sit one font height apart below
			// the title.
			drawText(g, lines[i], 20, 60 + i * MainCanvas.instance.font.lineHeight, 0, 0xFFFFFF);
		}
		drawText(g, "Back", MainCanvas.screenWidth - 45, MainCanvas.screenHeight - 25, 0, 0xFFFFFF);
	}
}
