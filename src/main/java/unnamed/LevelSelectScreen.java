/*
 * Reads the highest open level from the save record at offset 77 when the screen loads. The player
 * then moves a cursor over a grid of GameContext.MAX_LEVEL cells with keys or taps. An open level
 * goes through the loading screen (14) to the game (24) with that level. A locked level opens
 * StageScreen (4) as an overlay with the level set on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.DataStore;
import Core.MainCanvas;

/**
 * Levels 1..MAX_LEVEL in a grid of three columns. A level is open up to the saved max level (level
 * 1 always); an open one starts, a locked one opens StageScreen to buy it.
 */
public final class LevelSelectScreen extends Core.Screen {
	private static final int COLUMNS = 3, CELL_WIDTH = 60, CELL_HEIGHT = 50, TOP = 50;
	private int maxLevel = 1;
	private int cursor;

	public final void load() {
		DataStore store = MainCanvas.instance.saveData;
		// With no saved record, open(false) fails and maxLevel stays 1, so only level 1 is open.
		if (store.open(false)) {
			store.seek(77, (byte) 7);
			maxLevel = store.readInt();
		}
	}

	public final void defineSoftKeyRegion() {
		Core.TouchZones.add(2, MainCanvas.screenWidth - 70, MainCanvas.screenHeight - 40, 70, 40);
	}

	public final void onEvent(int zone, int x, int y) {
		onKeyPressed(17);
	}

	private int left() {
		return (MainCanvas.screenWidth - COLUMNS * CELL_WIDTH) >> 1;
	}

	public final void onPointerPressed(int type, int x, int y) {
		if (x < left() || y < TOP) return;
		// The cells are numbered row by row. On a 240-wide screen left() is 30, so a tap at (125,
		// 110) gives row (110 − 50) / 50 = 1, column 95 / 60 = 1, and cell 4, which is level 5.
		int cell = (y - TOP) / CELL_HEIGHT * COLUMNS + (x - left()) / CELL_WIDTH;
		// Taps right of the grid or past the last level are ignored; the left and top edges were
		// checked before the division.
		if (x >= left() + COLUMNS * CELL_WIDTH || cell >= GameContext.MAX_LEVEL) return;
		// The first tap selects a level, a tap on the selected one chooses it.
		if (cell == cursor) onKeyPressed(18);
		else cursor = cell;
	}

	public final void onKeyPressed(int key) {
		switch (key) {
		// Up and down move by a whole row and stop at the ends instead of wrapping.
		case 12: cursor = Math.max(0, cursor - COLUMNS); break;
		case 13: cursor = Math.min(GameContext.MAX_LEVEL - 1, cursor + COLUMNS); break;
		case 14: cursor = Math.max(0, cursor - 1); break;
		case 15: cursor = Math.min(GameContext.MAX_LEVEL - 1, cursor + 1); break;
		// The cursor counts from 0, levels from 1.
		case 18: choose(cursor + 1); break;
		case 17:
		case 20: MenuScreen.showMenu(this); break;
		}
	}

	private boolean isOpen(int level) {
		return level == 1 || level <= maxLevel;
	}

	private void choose(int level) {
		if (isOpen(level)) {
			// switchTo makes the loading screen current before returning, so the cast on the next
			// line finds it.
			changeState((short) 14);
			((LoadingScreen) MainCanvas.instance.currentScreen).startDelayed((short) 24, level);
		} else {
			// switchTo sets the overlay before returning, so the level can be written to the new
			// StageScreen straight away.
			navigate((short) 4);
			((StageScreen) MainCanvas.instance.overlay).selectedLevel = level;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x305030);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		drawText(g, "Select level", MainCanvas.screenWidth >> 1, 15, 2, 0xFFFFFF);
		for (int i = 0; i < GameContext.MAX_LEVEL; i++) {
			int x = left() + i % COLUMNS * CELL_WIDTH, y = TOP + i / COLUMNS * CELL_HEIGHT;
			g.setColor(isOpen(i + 1) ? 0xE8D8A0 : 0x808080);
			g.fillRect(x + 4, y + 4, CELL_WIDTH - 8, CELL_HEIGHT - 8);
			drawText(g, isOpen(i + 1) ? "" + (i + 1) : (i + 1) + " $", x + CELL_WIDTH / 2, y + 16, 2, 0x5F3232);
			if (i == cursor) {
				g.setColor(0xFFFFFF);
				g.drawRect(x + 1, y + 1, CELL_WIDTH - 3, CELL_HEIGHT - 3);
				g.drawRect(x + 2, y + 2, CELL_WIDTH - 5, CELL_HEIGHT - 5);
			}
		}
		drawText(g, "Back", MainCanvas.screenWidth - 45, MainCanvas.screenHeight - 25, 0, 0xFFFFFF);
	}
}
