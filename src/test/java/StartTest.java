/*
 * Checks the main menu reached after splash and cover, and that its Exit row ends the game loop
 * and the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameHarness {

	@Test
	public void splashAndCoverLeadToMainMenuWhoseExitEndsTheMidlet() throws Exception {
		assertEquals(4, TrainerCanvas.itemCount);
		assertArrayEquals(new String[] {"Profiles", "Sound", "Info", "Exit"},
				new String[] {GameResources.optionTexts[0], GameResources.optionTexts[1],
						GameResources.optionTexts[2], GameResources.optionTexts[3]});

		// Three DOWNs reach Exit at row 3; the sleep gives the loop time to end and clear
		// gameThread.
		press(DOWN, DOWN, DOWN, OK);
		Thread.sleep(500);

		assertNull(game.gameThread);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
