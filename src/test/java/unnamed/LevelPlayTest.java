/*
 * Plays level one from the menu in the emulator and drives it by keys, taps and direct field
 * changes. It checks shooting, the stop item, bow movement, losing a life, the end-of-path rush,
 * passing levels with saving, the level clamp, sprite flips and streak scores. The chain is the
 * world's private path field, read by reflection. Its units list ends with the front bird.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import Core.MainCanvas;

public class LevelPlayTest {
	private GameContext game;

	@Before
	public void playLevelOne() throws Exception {
		Emulator.start();
		Emulator.toMenu();
		game = Emulator.playLevelOne();
	}

	/**
	 * GameContext.world has no public getter for path, so Emulator.field reads it.
	 */
	private static Formation chain() throws Exception {
		return (Formation) Emulator.field(GameContext.world, "path");
	}

	private static Walker unit(Formation chain, int fromFront) {
		return (Walker) chain.units.get(chain.units.size() - 1 - fromFront);
	}

	/**
	 * Gives the three front birds the kinds front, second and third, then shoots a bird of kind
	 * shot at the second while the stop item holds the chain; returns the shot.
	 */
	private static Walker shootAtSecond(Formation chain, int front, int second, int third, int shot) {
		// State (1,2) freezes the chain, so the kinds set below stay on the birds the shot will
		// reach.
		Bow bow = GameContext.world.player;
		bow.setState(1, 2);
		unit(chain, 0).setKind(front);
		unit(chain, 1).setKind(second);
		unit(chain, 2).setKind(third);
		bow.arrow.setKind(shot);
		// The bow and its arrow are lined up with the second bird, and 30 frames let the shot
		// arrive.
		bow.bowX = (int) unit(chain, 1).x;
		bow.arrow.x = bow.bowX;
		Walker arrow = bow.arrow;
		Emulator.key(18);
		Emulator.frames(30);
		return arrow;
	}

	/**
	 * The chain is first left to run for 150 frames so that more than four birds have entered. A
	 * kind-4 shot between kinds 4 and 4 makes a run of three: it scores 10, and the size drops by
	 * 2 (+1 shot, −3 birds). The kind-5 bird becomes the front.
	 */
	@Test
	public void aShotThatCompletesThreeOfAKindVanishesAndScores() throws Exception {
		assertEquals(1, GameContext.currentLevel);
		Formation chain = chain();
		double start = unit(chain, 0).x;
		Emulator.frames(150);
		assertTrue(unit(chain, 0).x > start);
		assertTrue(chain.units.size() > 4);
		int size = chain.units.size();
		shootAtSecond(chain, 4, 4, 5, 4);
		assertEquals(10, game.currentScore);
		assertEquals(size - 2, chain.units.size());
		assertEquals(5, unit(chain, 0).kind);
	}

	/**
	 * Against kinds 4, 5, 6, a kind-7 shot matches nothing. It is inserted just behind the second
	 * bird, third from the front, and the score stays 0.
	 */
	@Test
	public void aShotOfAnotherKindJoinsTheChain() throws Exception {
		Emulator.frames(150);
		Formation chain = chain();
		int size = chain.units.size();
		Walker shot = shootAtSecond(chain, 4, 5, 6, 7);
		assertEquals(size + 1, chain.units.size());
		assertSame(shot, unit(chain, 2));
		assertEquals(0, game.currentScore);
	}

	/**
	 * The lead holds still through 99 frames and has moved by frame 102.
	 */
	@Test
	public void theStopItemHoldsTheChainForAHundredFrames() throws Exception {
		Walker lead = unit(chain(), 0);
		GameContext.world.player.setState(1, 2);
		double x = lead.x;
		Emulator.frames(99);
		assertEquals(x, lead.x, 0);
		Emulator.frames(3);
		assertTrue(lead.x > x);
	}

	@Test
	public void keysAndDragMoveTheBowAndSwapOrFire() throws Exception {
		Bow bow = GameContext.world.player;
		// Each key step moves the bow 6, and the loaded arrow follows its x.
		assertEquals(100, bow.bowX);
		Emulator.key(15);
		assertEquals(106, bow.bowX);
		Emulator.key(14);
		Emulator.key(14);
		assertEquals(94, bow.bowX);
		assertEquals(94, (int) bow.arrow.x);

		bow.arrow.setKind(1);
		bow.nextArrow.setKind(2);
		Emulator.key(12);
		assertEquals(2, bow.arrow.kind);
		assertEquals(1, bow.nextArrow.kind);

		// A drag along the bow row pulls the bow one step a frame, then by the remainder.
		Emulator.canvas.pointerDragged(160, bow.bowY);
		// From 94 to 160 is 66, eleven steps of 6, so 12 frames reach it.
		Emulator.frames(12);
		assertEquals(160, bow.bowX);

		Walker loaded = bow.arrow;
		Emulator.key(18);
		assertNotSame(loaded, bow.arrow);
		loaded = bow.arrow;
		Emulator.frames(30);
		// After 30 frames the bow is ready again, and a tap on its row also fires.
		Emulator.tap(160, bow.bowY);
		assertNotSame(loaded, bow.arrow);
	}

	/**
	 * With two lives, the rear bird reaching the last path node costs one life. The score falls
	 * back from 70 to the 30 stored in levelScores[0], and the chain restarts with three birds
	 * without ending the level.
	 */
	@Test
	public void theHeadAtTheEndCostsALifeAndRestartsTheLevel() throws Exception {
		GameContext.world.setLives(2);
		game.levelScores[0] = 30;
		game.currentScore = 70;
		Formation chain = chain();
		Walker rear = (Walker) chain.units.get(0);
		rear.followPath(chain.path.length - 1, chain.path);
		assertEquals(1, GameContext.world.getLives());
		assertEquals(30, game.currentScore);
		assertFalse(GameContext.world.levelDone);
		assertEquals(3, chain().units.size());
		assertFalse(game.retreat);
	}

	/**
	 * The loop runs at most 2000 frames, so the test fails rather than hangs if retreat never
	 * comes.
	 */
	@Test
	public void theLeadAtTheEndSendsTheChainRushingToIt() throws Exception {
		Formation chain = chain();
		Walker lead = unit(chain, 0);
		lead.followPath(chain.path.length - 1, chain.path);
		assertTrue(GameContext.world.levelDone);
		// The rush moves each bird by its fly step until the last one arrives and a life goes.
		for (int i = 0; i < 2000 && !game.retreat; i++) Emulator.frames(1);
		assertTrue(game.retreat);
	}

	/**
	 * Key 1 passes the level: the banner image loads within 2 frames and level 2 starts on the
	 * same screen. The save data then reads 0 and 40 from position 29 and 2 from position 77.
	 */
	@Test
	public void passingALevelShowsTheBannerStartsTheNextAndSavesIt() throws Exception {
		game.currentScore = 40;
		Emulator.key(1);
		Emulator.frames(2);
		assertNotNull(Emulator.field(game, "passLevelImage"));
		Emulator.frames(20);
		assertEquals(2, GameContext.currentLevel);
		assertSame(game, Emulator.screen());
		Core.DataStore store = MainCanvas.instance.saveData;
		assertTrue(store.open(false));
		store.seek(29, (byte) 7);
		assertEquals(0, store.readInt());
		assertEquals(40, store.readInt());
		store.seek(77, (byte) 7);
		assertEquals(2, store.readInt());
	}

	@Test
	public void fromLevelFivePassingReturnsToTheLevelSelect() throws Exception {
		Emulator.open(24, 5);
		Emulator.key(1);
		Emulator.frames(30);
		assertTrue(Emulator.screen() instanceof LevelSelectScreen);
	}

	/**
	 * A level past MAX_LEVEL is clamped to it, with the item delay for that level. A frame with a
	 * null background must still run.
	 */
	@Test
	public void aLevelPastTheLastStartsTheLastAndNeedsNoBackground() {
		GameContext.currentLevel = GameContext.MAX_LEVEL + 1;
		GameContext.world.startLevel();
		assertEquals(GameContext.MAX_LEVEL, GameContext.currentLevel);
		assertEquals(Geometry.itemDelays[GameContext.MAX_LEVEL], GameContext.world.itemCountdown);
		GameContext.world.background = null;
		Emulator.frames(1);
	}

	/**
	 * The three parsed frames carry 3, 4 and 7, which are Sprite's TRANS_ROT180,
	 * TRANS_MIRROR_ROT270 and TRANS_MIRROR_ROT90.
	 */
	@Test
	public void bothFlipsTurnTheTileHalfWayAndWithRot90Take4() throws Exception {
		FrameSetParser parser = new FrameSetParser();
		parser.init("/flips.sprite", 0, "Flips");
		parser.parse();
		assertEquals(3, Emulator.field(parser.frames[0], "transform"));
		assertEquals(4, Emulator.field(parser.frames[1], "transform"));
		assertEquals(7, Emulator.field(parser.frames[2], "transform"));
	}

	/**
	 * Streaks of 3, 4 and 5 give 10, 20 and 40. Each bird past five adds 10, so 6 gives 60 and 7
	 * gives 70.
	 */
	@Test
	public void scoresTenTwentyFortyThenTenEach() {
		Assets world = GameContext.world;
		int[] gains = { 10, 20, 40, 60, 70 };
		for (int streak = 3; streak <= 7; streak++) {
			game.currentScore = 0;
			world.addScore(streak);
			assertEquals(gains[streak - 3], game.currentScore);
		}
	}
}
