/*
 * Drives the Learn branch from a profile home and checks which topic page, text and picture each
 * key path reaches. subtopic walks Learn, its page, the subtopic list and the chosen subtopic's
 * page, ending on that subtopic's topic list; assertTopicPage reads the page's state, phase, image
 * id and first text line. The tests cover two-column and scrolled lists, a subtopic that opens a
 * page at once, round stepping with wraparound, and a topic a level 1 profile cannot open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LearnTest extends GameHarness {
	/**
	 * The records follow the layout QuizTest builds: one level digit, three two-digit answer
	 * counts, then five three-digit scores.
	 */
	static final String LEVEL_2 = "2000000050050000000000";
	static final String LEVEL_3 = "3000000100050050000000";
	static final String GURU = "4000000200050050050050";

	/** From the profile home to the list of subtopics, then into the subtopic of the row. */
	static void subtopic(int row) throws InterruptedException {
		press(OK);
		waitForState(5);
		press(OK);
		waitForState(3);
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(OK);
		waitForState(5);
		press(OK);
		waitForState(3);
		// Each subtopic passes a page in state 5 before its topic list, and the id kept is the row
		// chosen.
		assertEquals(row, TrainerCanvas.subtopicId);
	}

	static void assertTopicPage(int topic, String text) {
		assertEquals(5, game.state);
		assertEquals(3, game.phase);
		assertEquals(topic, game.imageId);
		assertEquals(text, GameResources.entryBuffer[0]);
	}

	@Test
	public void topicsOpenFromTwoColumnListsAndPastTheFifthRowOfScrolledOnes() throws Exception {
		store("GURUMale", GURU);
		profileHome(0);
		subtopic(3);
		press(RIGHT, OK);
		assertTopicPage(43, "A no is always an answer to respect.");
		press(BACK);
		// BACK keeps the row that was opened selected.
		assertEquals(3, TrainerCanvas.selectedIndex);

		press(BACK);
		waitForState(3);
		press(BACK);
		waitForState(2);
		subtopic(7);
		press(BACK);
		// Six UPs move from row 7 to row 1 of the subtopic list.
		press(UP, UP, UP, UP, UP, UP, OK);
		waitForState(5);
		press(OK);
		waitForState(3);
		assertEquals(1, TrainerCanvas.subtopicId);
		for (int i = 0; i < 17; i++) {
			press(DOWN);
		}
		// With offset 13, row 17 is the fifth one shown (17 - 13 = 4), so the list scrolled rather
		// than moving past its window.
		assertEquals(13, TrainerCanvas.scrollOffset);
		press(OK);
		assertTopicPage(37, "Any question is a good question.");
		press(BACK);
		assertEquals(3, game.state);
		assertEquals(17, TrainerCanvas.selectedIndex);
	}

	@Test
	public void subtopicTwoOpensTopicThirtyAtOnce() throws Exception {
		store("GURUMale", GURU);
		profileHome(0);
		// Two OKs reach the subtopic list without waiting; subtopic 2's OK leads straight to a
		// topic page, not a topic list.
		press(OK, OK);
		press(DOWN, DOWN, OK);
		waitForState(5);
		assertTopicPage(39, "Puberty starts between eight and fourteen and takes a few years.");
	}

	@Test
	public void roundsStepBothWaysAndWrapAround() throws Exception {
		store("PROMale", LEVEL_3);
		profileHome(0);
		subtopic(0);
		press(OK);
		assertTopicPage(10, "The outside of the body changes a lot while you grow up.");
		assertEquals(8, TrainerCanvas.maxRound);
		// From the first round LEFT wraps to the last, 8, and two RIGHTs wrap over 1 to 2.
		press(LEFT);
		assertEquals(8, TrainerCanvas.currentRound);
		assertEquals("Skin: the largest organ of all.", GameResources.entryBuffer[0]);
		press(RIGHT, RIGHT);
		assertEquals(2, TrainerCanvas.currentRound);
		assertEquals("Head: the brain controls the whole body.", GameResources.entryBuffer[0]);

		press(BACK, BACK);
		waitForState(3);
		press(BACK);
		waitForState(2);
		subtopic(3);
		press(DOWN, DOWN, OK);
		assertTopicPage(42, "Words and body language both count.");
		// Rounds may change the picture as well as the text: 42 stays for the first step, then 21,
		// and stepping left past the start wraps to 32.
		press(RIGHT);
		assertTopicPage(42, "Round 1: a smile and a yes mean go on.");
		press(RIGHT);
		assertTopicPage(21, "Round 2: silence is not a yes.");
		press(LEFT, LEFT);
		assertTopicPage(32, "Round 4: anyone may change their mind.");
	}

	@Test
	public void topicWithheldAtTheFirstLevelOpensAtTheSecond() throws Exception {
		store("NEWMale", FRESH, "AMAMale", LEVEL_2);
		profileHome(0);
		assertEquals(51, TrainerCanvas.levelId);
		subtopic(7);
		assertTrue(screen.contains("ff00a6 Doctor"));
		press(DOWN, OK);
		// A withheld topic leaves the list in state 3 even after an extra frame.
		nextFrame();
		assertEquals(3, game.state);

		// BACK until the main menu, at most eight times.
		for (int i = 0; i < 8 && game.state != 1; i++) {
			press(BACK);
		}
		// Row 1 is the second stored pair, AMA's level 2 record.
		profileHome(1);
		assertEquals(52, TrainerCanvas.levelId);
		screen.clear();
		subtopic(7);
		assertTrue(screen.contains("10d0d2 Doctor"));
		assertTrue(screen.contains("ff00a6 School"));
		press(DOWN, OK);
		assertTopicPage(81, "A doctor or nurse answers without judging.");
		assertTrue(GameResources.spriteTopicImage.isVisible());
	}
}
