package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.MainCanvas;
import Core.TouchZones;

/** Result of a game (0 lost, 1 won) and its score; the left soft key saves it to the high scores. */
public final class SubmitScreen extends Core.Screen {
	/** When the game was started from the menu. */
	public static long startTime;
	/** Appended to every SMS the game sends. */
	public static String operatorCode;
	private int result;
	private int score;

	public final void showResult(int result, int score) {
		this.result = result;
		this.score = score;
	}

	/** Enters the score in the high scores of the game that just ended and shows the table. */
	static void save(SubmitScreen owner) {
		GameContext game = GameContext.world.game;
		// The score goes into the table before saveGame so that the stored table already holds it.
		game.insertHighScore(owner.score);
		game.saveGame();
		owner.changeState((short) 8);
	}

	public final void defineSoftKeyRegion() {
		// Both zones are 70 by 40 in the bottom corners. onEvent turns zone 0 into key 19 and any
		// other zone into key 20.
		TouchZones.add(0, 0, MainCanvas.screenHeight - 40, 70, 40);
		TouchZones.add(2, MainCanvas.screenWidth - 70, MainCanvas.screenHeight - 40, 70, 40);
	}

	public final void onEvent(int zone, int x, int y) {
		// Only zone 0 is the left soft key; every other zone acts as Back.
		onKeyPressed(zone == 0 ? 19 : 20);
	}

	public final void onKeyPressed(int key) {
		// Fire (18) saves like the left soft key. 20 and 17 return to the menu with nothing saved.
		if (key == 19 || key == 18) {
			new SaveAction(this).execute();
		} else if (key == 20 || key == 17) {
			MenuScreen.showMenu(this);
		}
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		drawPanel(g);
		int centre = MainCanvas.screenWidth >> 1, top = viewY + (viewHeight >> 2) + 20;
		drawText(g, result == 1 ? "You win!" : "Game over", centre, top, 2, 0x5F3232);
		drawText(g, "Score: " + score, centre, top + 30, 2, 0x5F3232);
		drawText(g, "Save score?", centre, top + 60, 2, 0x5F3232);
		drawText(g, "Save", 10, MainCanvas.screenHeight - 25, 0, 0xFFFFFF);
		drawText(g, "Back", MainCanvas.screenWidth - 45, MainCanvas.screenHeight - 25, 0, 0xFFFFFF);
	}
}
