package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import Core.MainCanvas;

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
		Emulator.tap(30, 300);
		assertEquals(1, MenuScreen.sceneState);
		assertFalse(Core.SoundPlayer.instance.isEnabled());
		Emulator.frames(300);
		assertEquals(2, MenuScreen.sceneState);
	}
}
