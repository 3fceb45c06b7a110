/*
 * Checks the start-up sequence and the main menu: the 240×320 display, the sound question, the
 * intro, menu moves by keys and taps, and Exit. Each test starts the MIDlet fresh, at scene 0.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import Core.MainCanvas;
import Core.SoundPlayer;

public class StartTest {
	@Before
	public void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void musicQuestionThenIntroThenMenu() {
		assertEquals(240, MainCanvas.screenWidth);
		assertEquals(320, MainCanvas.screenHeight);
		assertTrue(Emulator.screen() instanceof MenuScreen);
		assertEquals(0, MenuScreen.sceneState);
		// This tap falls in the left soft-key zone, which answers sound off and starts the intro,
		// scene 1. 300 frames later the menu, scene 2, shows.
		Emulator.tap(30, 300);
		assertEquals(1, MenuScreen.sceneState);
		assertFalse(SoundPlayer.instance.isEnabled());
		Emulator.frames(300);
		assertEquals(2, MenuScreen.sceneState);
	}

	/**
	 * Updating an egg 100 times raises selectedEgg only once and leaves the scene unchanged.
	 */
	@Test
	public void anEggIsCountedOnceHoweverLongItIsUpdated() {
		MenuScreen.selectedEgg = 0;
		Flapper egg = new Flapper(0, 0);
		for (int i = 0; i < 100; i++) egg.update();
		assertEquals(1, MenuScreen.selectedEgg);
		assertEquals(0, MenuScreen.sceneState);
	}

	@Test
	public void theRightSoftKeyStartsWithSound() {
		// The right soft key answers the question with sound on.
		Emulator.key(20);
		assertEquals(1, MenuScreen.sceneState);
		assertTrue(SoundPlayer.instance.isEnabled());
	}

	@Test
	public void theMenuMovesByKeysAndOpensItsScreens() {
		Emulator.toMenu();
		Emulator.key(13);
		Emulator.key(18);
		assertTrue(Emulator.screen() instanceof MainMenu);
		Emulator.key(17);
		assertEquals(2, MenuScreen.sceneState);
		// Up from Options, then up again wraps from Play to Exit and back down to About.
		Emulator.key(12);
		Emulator.key(12);
		Emulator.key(12);
		Emulator.key(18);
		assertTrue(Emulator.screen() instanceof AboutScreen);
		Emulator.key(17);
		assertTrue(Emulator.screen() instanceof MenuScreen);
		assertEquals(2, MenuScreen.sceneState);
	}

	@Test
	public void aTapMovesTheCursorAndASecondTapChooses() {
		Emulator.toMenu();
		// Rows are 40 high from y 50: the third row is About.
		Emulator.tap(80, 150);
		assertTrue(Emulator.screen() instanceof MenuScreen);
		Emulator.tap(80, 150);
		assertTrue(Emulator.screen() instanceof AboutScreen);
		Emulator.tap(220, 300);
		assertTrue(Emulator.screen() instanceof MenuScreen);
	}

	/**
	 * Up from Play wraps to Exit. Fire ends the MIDlet, so the bridge no longer reports the game
	 * as current.
	 */
	@Test
	public void exitEndsTheMidlet() {
		Emulator.toMenu();
		Emulator.key(12);
		Emulator.key(18);
		assertNotSame(Core.GMain.gMidlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
