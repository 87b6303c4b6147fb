/*
 * Checks the statistics pages: the order of the score table and the final marker and bar heights
 * of the two charts. statistics walks Test, Statistics (state 14) and a row, clearing the screen
 * list just before its OK.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatisticsTest extends GameHarness {

	/** From the profile home: Test, Statistics, and the statistics menu's row. */
	static void statistics(int row) throws InterruptedException {
		press(DOWN, OK);
		waitForState(9);
		press(DOWN, OK);
		waitForState(14);
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		screen.clear();
		press(OK);
	}

	@Test
	public void scoreTableListsTheProfilesByTotalHighestFirst() throws Exception {
		store("ANAFemale", "2040303095095000000000", "BOBMale", "3040303210095115000000", "CYDFemale", FRESH);
		profileHome(0);
		statistics(0);
		waitForState(17);
		String table = screen.toString();
		// The joined screen list puts each name right before its score string, drawn in 10d0d2.
		int bob = table.indexOf("BOB, 10d0d2 210");
		int ana = table.indexOf("ANA, 10d0d2 95");
		int cyd = table.indexOf("CYD, 10d0d2 0");
		// bob > 0 also rules out a missing entry, which gives -1.
		assertTrue(table, bob > 0 && bob < ana && ana < cyd);
		press(OK);
		waitForState(14);
	}

	static void waitForTheChart() throws InterruptedException {
		// Waits up to 40 frames for the chart to stop redrawing.
		for (int i = 0; i < 40 && game.needsRedraw; i++) {
			nextFrame();
		}
		assertFalse(game.needsRedraw);
	}

	@Test
	public void bothChartsFinishDrawingAndReturnToTheMenu() throws Exception {
		store("DANMale", "4161208370100120150090");
		profileHome(0);
		statistics(1);
		waitForState(15);
		waitForTheChart();
		// The last marker is level 4's: score 90 sits at 50 + 27 - 90 * 27 / 200.
		assertEquals(95, GameResources.spriteMarker.getX());
		assertEquals(65, GameResources.spriteMarker.getY());
		press(OK);
		waitForState(14);

		press(DOWN, DOWN, OK);
		waitForState(16);
		waitForTheChart();
		// Each part's bar is right answers * 47 / 16 pixels high.
		assertEquals(47, GameResources.fillA);
		assertEquals(35, GameResources.fillB);
		assertEquals(23, GameResources.fillC);
		press(OK);
		waitForState(14);
	}
}
