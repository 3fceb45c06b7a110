/*
 * Checks the screen opened as id 9 from the menu: its three-item list with icons, download
 * requests, the search and the way back. SMS answers are unpaid unless a test calls setPaid(true).
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class HolderTest {
	private Holder holder;

	@Before
	public void openOtherGames() throws Exception {
		Emulator.start();
		Emulator.toMenu();
		Emulator.open(9, 0);
		holder = (Holder) Emulator.screen();
		Thread.sleep(300);
	}

	@Test
	public void theListShowsWithItsIconsAndARefusedRequestShowsTheFailure() throws Exception {
		assertEquals(3, Holder.getItems(holder).size());
		assertNotNull(holder.loaders[4].image);
		assertNotNull(holder.workers[1].image);
		// Key 13 moves down to the second row, and fire requests DL2. The unpaid answer shows the
		// failure popup, whose countdown goes from 49 to 0 in 49 frames.
		Emulator.key(13);
		Emulator.key(18);
		assertEquals("DL2", holder.request.recipient);
		assertEquals("Failed send a message to download the game.", Emulator.field(holder.popup, "text"));
		assertEquals(49, holder.popup.countdown);
		Emulator.frames(49);
		assertEquals(0, holder.popup.countdown);
	}

	@Test
	public void aPaidRequestShowsTheSuccess() throws Exception {
		Core.SmsSender.setPaid(true);
		Emulator.key(18);
		assertEquals("You send DL1 to a message Success.", Emulator.field(holder.popup, "text"));
	}

	/**
	 * Key 19 leaves phase 0 as it was. An ok command with blank input moves to phase 1 and keeps
	 * all three items.
	 */
	@Test
	public void aBlankSearchDoesNothing() {
		Emulator.key(19);
		assertEquals(0, holder.phase);
		holder.commandAction(holder.ok, holder.input);
		assertEquals(1, holder.phase);
		assertEquals(3, Holder.getItems(holder).size());
	}

	/**
	 * After key 15 turns on useSecondList, a "race" search reaches phase 2. After a down key and
	 * 100 frames it returns to phase 1 with empty status text.
	 */
	@Test
	public void aSearchLoadsWhatThePortalGave() {
		Emulator.key(15);
		assertTrue(holder.useSecondList);
		Emulator.key(19);
		holder.input.setString("race");
		holder.commandAction(holder.ok, holder.input);
		assertEquals(2, holder.phase);
		Emulator.key(13);
		Emulator.frames(100);
		assertEquals(1, holder.phase);
		assertEquals("", holder.statusText);
		// The offline portal gave no games; the list stays below its limit, so a new search opens.
		assertEquals(0, Holder.getItems(holder).size());
		Emulator.key(19);
		assertEquals(0, holder.phase);
	}

	@Test
	public void backReturnsToTheMenu() {
		// This tap falls in the bottom-right corner, the back zone.
		Emulator.tap(220, 300);
		assertTrue(Emulator.screen() instanceof MenuScreen);
		assertEquals(2, MenuScreen.sceneState);
	}
}
