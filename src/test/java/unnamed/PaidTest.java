/*
 * Checks purchases, whose answer comes from SmsSender: paid or unpaid. It covers buying items in
 * the in-game shop and unlocking level six from the level select, and what each answer leaves in
 * the bow state, the overlay and the save data.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import Core.DataStore;
import Core.MainCanvas;
import Core.SmsSender;

public class PaidTest {
	@Before
	public void start() throws Exception {
		Emulator.start();
		Emulator.toMenu();
	}

	/**
	 * Key 20 opens the shop as the overlay one frame later; 20 more frames let it settle before
	 * keys reach it.
	 */
	private static ItemShopScreen openShop() {
		Emulator.playLevelOne();
		Emulator.key(20);
		Emulator.frames(1);
		ItemShopScreen shop = (ItemShopScreen) MainCanvas.instance.overlay;
		Emulator.frames(20);
		return shop;
	}

	/**
	 * Unpaid, fire shows the refusal, the shop folds within 60 frames, and all four bow slots stay
	 * 0.
	 */
	@Test
	public void anUnpaidItemIsNotBoughtAndTheShopFolds() throws Exception {
		ItemShopScreen shop = openShop();
		Emulator.key(18);
		assertEquals("Not buy item!", Emulator.field(shop, "messageText"));
		Emulator.frames(60);
		assertNull(MainCanvas.instance.overlay);
		for (int slot = 0; slot < 4; slot++) assertEquals(0, GameContext.world.player.getState(slot));
	}

	/**
	 * Three downs select item 3, and buying it sets slot 3 to state 4.
	 */
	@Test
	public void aPaidItemSetsTheBowStateAndItActs() throws Exception {
		SmsSender.setPaid(true);
		ItemShopScreen shop = openShop();
		Emulator.key(13);
		Emulator.key(13);
		Emulator.key(13);
		Emulator.key(18);
		assertEquals("Buy item successfull!", Emulator.field(shop, "messageText"));
		Emulator.frames(60);
		assertNull(MainCanvas.instance.overlay);
		Bow bow = GameContext.world.player;
		assertEquals(4, bow.getState(3));
		// Item 3 draws the aim line up to the bird above the bow.
		Formation chain = (Formation) Emulator.field(GameContext.world, "path");
		Walker lead = (Walker) chain.units.getLast();
		// The bow is put under the front bird, so one frame later the aim line ends at that bird's
		// y.
		bow.bowX = (int) lead.x;
		Emulator.frames(1);
		assertEquals((int) lead.y, (int) bow.arrowY);
	}

	@Test
	public void theShopClosesByItsCornerWithoutBuying() {
		openShop();
		// This tap falls in the bottom-left corner, which closes the shop with nothing bought.
		Emulator.tap(15, 305);
		Emulator.frames(20);
		assertNull(MainCanvas.instance.overlay);
		assertEquals(0, GameContext.world.player.getState(0));
	}

	/**
	 * From the menu: Play, then down once, right twice and fire on the level select. The assert
	 * confirms this lands on level 6.
	 */
	private static StageScreen askForLevelSix() {
		Emulator.key(18);
		Emulator.key(13);
		Emulator.key(15);
		Emulator.key(15);
		Emulator.key(18);
		StageScreen stage = (StageScreen) MainCanvas.instance.overlay;
		assertEquals(6, stage.selectedLevel);
		return stage;
	}

	/**
	 * Key 20 asks to unlock. Unpaid, it shows the failure, and after 50 frames the overlay is gone
	 * and the record store still does not open, so nothing was saved.
	 */
	@Test
	public void anUnpaidUnlockShowsTheFailureAndReturnsToTheLevelSelect() throws Exception {
		StageScreen stage = askForLevelSix();
		Emulator.key(20);
		assertEquals("The package failed to the activate", Emulator.field(stage, "message"));
		Emulator.frames(50);
		assertNull(MainCanvas.instance.overlay);
		assertTrue(Emulator.screen() instanceof LevelSelectScreen);
		assertFalse(MainCanvas.instance.saveData.open(false));
	}

	@Test
	public void cancelClosesTheQuestionAtOnce() {
		askForLevelSix();
		Emulator.key(19);
		assertNull(MainCanvas.instance.overlay);
		assertTrue(Emulator.screen() instanceof LevelSelectScreen);
	}

	/**
	 * Paid, position 77 of the save data holds 6, and six frames later level 6 is running.
	 */
	@Test
	public void aPaidUnlockSavesTheLevelAndStartsIt() {
		SmsSender.setPaid(true);
		askForLevelSix();
		Emulator.key(20);
		Emulator.frames(50);
		DataStore store = MainCanvas.instance.saveData;
		assertTrue(store.open(false));
		store.seek(77, (byte) 7);
		assertEquals(6, store.readInt());
		Emulator.frames(6);
		assertTrue(Emulator.screen() instanceof GameContext);
		assertEquals(6, GameContext.currentLevel);
	}
}
