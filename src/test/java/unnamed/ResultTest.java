/*
 * Checks the result screen, the high scores, continuing a saved game and the sound toggles in both
 * menus. Each test starts at the menu, with sound off from the start question and unpaid SMS
 * answers unless a test sets them paid. A game is lost by setting one life and sending the rear
 * bird to the last path node.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import Core.MainCanvas;
import Core.SoundPlayer;

public class ResultTest {
	@Before
	public void start() throws Exception {
		Emulator.start();
		Emulator.toMenu();
	}

	private static void loseTheLastLife(GameContext game) throws Exception {
		Formation chain = (Formation) Emulator.field(GameContext.world, "path");
		GameContext.world.setLives(1);
		((Walker) chain.units.get(0)).followPath(chain.path.length - 1, chain.path);
		Emulator.frames(1);
	}

	/**
	 * Result 0 means lost. Fire saves 120 to the top of the table, and key 17 returns to the menu.
	 * A finished game leaves Play on the first row, so fire opens the level select.
	 */
	@Test
	public void aLostGameIsSavedToTheHighScoresAndContinueIsNotOffered() throws Exception {
		GameContext game = Emulator.playLevelOne();
		game.currentScore = 120;
		loseTheLastLife(game);
		SubmitScreen result = (SubmitScreen) Emulator.screen();
		assertEquals(0, Emulator.field(result, "result"));
		assertEquals(120, Emulator.field(result, "score"));
		Emulator.key(18);
		ScoreScreen table = (ScoreScreen) Emulator.screen();
		assertEquals(120, ((int[]) Emulator.field(table, "scores"))[0]);
		Emulator.key(17);
		assertEquals(2, MenuScreen.sceneState);
		// The game is finished: the first row is Play.
		Emulator.key(18);
		assertTrue(Emulator.screen() instanceof LevelSelectScreen);
	}

	@Test
	public void backFromTheResultSavesNothingMore() throws Exception {
		GameContext game = Emulator.playLevelOne();
		game.currentScore = 90;
		loseTheLastLife(game);
		// Key 20 goes straight back to the menu without saving. Down and fire open Options, then
		// down twice and fire open the table, whose top score is still 0.
		Emulator.key(20);
		assertEquals(2, MenuScreen.sceneState);
		Emulator.key(13);
		Emulator.key(18);
		Emulator.key(13);
		Emulator.key(13);
		Emulator.key(18);
		assertEquals(0, ((int[]) Emulator.field(Emulator.screen(), "scores"))[0]);
	}

	/**
	 * Paid, this key sequence unlocks and starts level 11. Passing it with key 1 shows result 1, a
	 * win.
	 */
	@Test
	public void winningTheLastLevelShowsTheWonResult() throws Exception {
		Core.SmsSender.setPaid(true);
		Emulator.key(18);
		for (int key : new int[] { 13, 13, 13, 15, 18, 20 }) Emulator.key(key);
		Emulator.frames(60);
		assertEquals(11, GameContext.currentLevel);
		Emulator.key(1);
		Emulator.frames(1);
		assertEquals(1, Emulator.field(Emulator.screen(), "result"));
	}

	@Test
	public void highScoresStayInOrderAndDropTheLowest() throws Exception {
		GameContext game = new GameContext(24, 1);
		for (int score : new int[] { 50, 80, 50, 0, -5, 10, 30, 20, 40, 60 }) game.insertHighScore(score);
		// Seven places stay, sorted high to low. Both 50s are kept, while 10, 0 and −5 fall off
		// the end.
		assertArrayEquals(new int[] { 80, 60, 50, 50, 40, 30, 20 }, (int[]) Emulator.field(game, "highScores"));
	}

	/**
	 * Passing levels 1 and 2 with key 1 reaches level 3. The score was 50 when level 2 was passed.
	 * Leaving through the in-game menu with 65 on screen resumes a new game at level 3 with 50,
	 * the value saved at the pass.
	 */
	@Test
	public void aGameLeftFromTheInGameMenuContinuesAtItsLevelAndScore() throws Exception {
		GameContext game = Emulator.playLevelOne();
		Emulator.key(1);
		Emulator.frames(20);
		game.currentScore = 50;
		Emulator.key(1);
		Emulator.frames(20);
		assertEquals(3, GameContext.currentLevel);
		game.currentScore = 65;
		Emulator.key(19);
		Emulator.frames(1);
		assertTrue(MainCanvas.instance.overlay instanceof InGameMenu);
		Emulator.key(13);
		Emulator.key(13);
		Emulator.key(18);
		assertEquals(2, MenuScreen.sceneState);
		// Continue is the first row now.
		Emulator.key(18);
		Emulator.frames(6);
		GameContext resumed = (GameContext) Emulator.screen();
		assertNotSame(game, resumed);
		assertEquals(3, GameContext.currentLevel);
		assertEquals(50, resumed.currentScore);
	}

	@Test
	public void theInGameMenuResumesAndTogglesSound() {
		Emulator.playLevelOne();
		Emulator.tap(15, 305);
		InGameMenu menu = (InGameMenu) MainCanvas.instance.overlay;
		assertNotNull(menu);
		// An unload then load must leave the menu usable. Down and fire then toggle sound on and
		// off, and key 17 closes it back to the game.
		menu.unload();
		menu.load();
		Emulator.key(13);
		Emulator.key(18);
		assertTrue(SoundPlayer.instance.isEnabled());
		Emulator.key(18);
		assertFalse(SoundPlayer.instance.isEnabled());
		Emulator.key(17);
		assertNull(MainCanvas.instance.overlay);
		assertTrue(Emulator.screen() instanceof GameContext);
	}

	@Test
	public void optionsToggleSoundAndShowTheHighScores() {
		// Down and fire open Options, where fire turns sound on and then off again. Two more downs
		// and fire open the high scores, and the corner tap leads back.
		Emulator.key(13);
		Emulator.key(18);
		Emulator.key(18);
		assertTrue(SoundPlayer.instance.isEnabled());
		Emulator.key(18);
		assertFalse(SoundPlayer.instance.isEnabled());
		Emulator.key(13);
		Emulator.key(13);
		Emulator.key(18);
		assertTrue(Emulator.screen() instanceof ScoreScreen);
		Emulator.tap(220, 300);
		assertTrue(Emulator.screen() instanceof MenuScreen);
		assertEquals(2, MenuScreen.sceneState);
	}
}
