/*
 * Checks the Sound and Info menus from the main menu: turning sound off and on, the About and Help
 * pages, and the website row. mainMenu only presses DOWN, so it needs a row at or below the
 * selected one, which the harness leaves at 0. info opens Info (state 19) and a row, whose page is
 * state 20 plus the row, clearing the screen list first so only that page's strings remain.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The website test ends the MIDlet, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundAndInfoTest extends GameHarness {

	/** Chooses the main menu's row. */
	static void mainMenu(int row) throws InterruptedException {
		while (TrainerCanvas.selectedIndex != row) {
			press(DOWN);
		}
		press(OK);
	}

	/** From the main menu: Info and the info menu's row. */
	static void info(int row) throws InterruptedException {
		mainMenu(2);
		waitForState(19);
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		screen.clear();
		press(OK);
		waitForState(20 + row);
	}

	@Test
	public void soundOffKeepsTheGameFromCreatingAPlayer() throws Exception {
		mainMenu(1);
		waitForState(18);
		// Row 1 of the Sound menu turns sound off.
		press(DOWN, OK);
		waitForState(1);
		// Clearing the player shows whether a later step creates a new one.
		game.player = null;
		info(0);
		press(BACK);
		waitForState(19);
		press(BACK);
		waitForState(1);
		assertNull(game.player);

		mainMenu(1);
		waitForState(18);
		// Row 0 turns sound on, and a player is created again.
		press(OK);
		waitForState(1);
		assertNotNull(game.player);
	}

	@Test
	public void aboutShowsItsTitleAndText() throws Exception {
		info(0);
		assertTrue(screen.toString(), screen.contains("ffff00 About"));
		assertTrue(screen.contains("ffff00 A pocket trainer"));
		assertTrue(screen.contains("ffff00 Version 1.0."));
	}

	@Test
	public void helpScrollsAndStopsAtItsEnds() throws Exception {
		info(1);
		assertTrue(screen.contains("ffff00 Up and Down move,"));
		press(UP);
		// UP at the top leaves the offset at 0.
		assertEquals(0, TrainerCanvas.scrollOffset);
		for (int i = 0; i < 10; i++) {
			press(DOWN);
		}
		// Twelve lines, five at a time.
		assertEquals(7, TrainerCanvas.scrollOffset);
		// The offset stops at 12 - 5 = 7 despite ten presses, and the next frame draws the last
		// line.
		screen.clear();
		nextFrame();
		assertTrue(screen.contains("ffff00 a level."));
		press(UP);
		assertEquals(6, TrainerCanvas.scrollOffset);
	}

	@Test
	public void websiteHandsTheAddressToThePhoneAndEndsTheMidlet() throws Exception {
		final List<String> messages = new ArrayList<String>();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.add(text);
			}
		});
		mainMenu(2);
		waitForState(19);
		press(DOWN, DOWN, OK);
		// Half a second lets the MIDlet end before the checks.
		Thread.sleep(500);

		assertNull(game.gameThread);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		// The address handed to the phone reaches the host as a message.
		assertTrue(messages.toString(), messages.toString().contains("http://wap.vendor.example/"));
	}
}
