/*
 * Plays the Test branch: the level choice, ten questions in three parts, and the stored result of
 * a passed or failed run. play moves from the profile home to a level's status page; answer opens
 * one question, picks the right row or a wrong one from correctChoice, counts right answers by
 * part in rightByPart and returns the change of the total the score page shows. Other tests cover
 * the countdown, the level choice's limit and the picture switch in part 2.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuizTest extends GameHarness {
	/** The right answers of each part, 1-3, in the run being played. */
	int[] rightByPart = new int[4];

	/** From the profile home: Test, Play, and the level choice's row, up to the status page. */
	static void play(int row) throws InterruptedException {
		press(DOWN, OK);
		waitForState(9);
		press(OK);
		waitForState(23);
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(OK);
		waitForState(10);
	}

	/** From the status page: opens the question, answers it and returns the change of the total. */
	int answer(boolean right) throws InterruptedException {
		press(OK);
		waitForState(11);
		int part = GameResources.currentPart;
		assertEquals(part, TrainerCanvas.topicId);
		int before = GameResources.totalScore;
		// For a correctChoice of 1 to 3 the wrong row is the one after the right one, wrapping: 2
		// gives row 1 when right and row 2 when wrong, and 3 gives row 0 when wrong.
		int choice = right ? game.correctChoice - 1 : game.correctChoice % 3;
		for (int i = 0; i < choice; i++) {
			press(DOWN);
		}
		press(OK);
		waitForState(12);
		assertEquals(right, TrainerCanvas.lastAnswerCorrect);
		rightByPart[part] += right ? 1 : 0;
		press(OK);
		waitForState(13);
		if (right) {
			// The score page shows the seconds left as the time bonus.
			assertEquals(5 + game.countdown, GameResources.totalScore - before);
		}
		return GameResources.totalScore - before;
	}

	/**
	 * Keeps the last width digits of value padded with zeros: digits(7, 2) is "07" and digits(145,
	 * 3) is "145"; a value with more digits than width loses its leading ones.
	 */
	static String digits(int value, int width) {
		String text = "000" + value;
		return text.substring(text.length() - width);
	}

	@Test
	public void passedRunStoresTheLevelScoreOnceAndRaisesTheLevel() throws Exception {
		store("ANAFemale", FRESH);
		profileHome(0);
		play(0);
		assertEquals(1, GameResources.userLevel);
		for (int q = 1; q <= 10; q++) {
			int gained = answer(true);
			// The countdown starts at 10, so a right answer with at least one second left gains
			// more than 5 and at most 15.
			assertTrue("5 plus the seconds left: " + gained, gained > 5 && gained <= 15);
			if (q < 10) {
				press(OK);
				waitForState(10);
			}
		}
		int total = GameResources.totalScore;
		// After one passed run the record holds level 2, the right answers of each part, the total
		// twice and zeros for the remaining fields.
		String record = "2" + digits(rightByPart[1], 2) + digits(rightByPart[2], 2) + digits(rightByPart[3], 2)
				+ digits(total, 3) + digits(total, 3) + "000000000";
		assertArrayEquals(new String[] {record, "ANAFemale"}, stored());

		press(OK);
		waitForState(5);
		assertEquals(5, game.phase);
		assertEquals(52, TrainerCanvas.levelId);
		// Passing leads to page 52, the page of the new level.
		assertEquals("Level 1 passed! You are Amateur now.", GameResources.entryBuffer[0]);
		assertEquals("Amateur", game.levelTitle);
		press(OK);
		waitForState(2);
	}

	@Test
	public void twoLevelsPassedInOneSessionKeepEveryLineOfAListThatReadsNameFirst() throws Exception {
		// Read newest first, this list has each name before its record.
		store(FRESH, "BOBMale", FRESH, "ANAFemale");
		profileHome(0);
		assertEquals("ANA", game.profileName);
		for (int level = 0; level < 2; level++) {
			// The level choice row equals the loop count: row 0 first, then row 1 once the first
			// pass has raised the level.
			play(level);
			for (int q = 1; q <= 10; q++) {
				answer(true);
				press(OK);
				waitForState(q < 10 ? 10 : 5);
			}
			press(OK);
			waitForState(2);
		}
		String[] lines = stored();
		// After the two saves, ANA's record, now at level 3, sits right before her name, and BOB's
		// name keeps its place.
		assertEquals("BOBMale", lines[1]);
		assertEquals("ANAFemale", lines[3]);
		assertEquals("3", lines[2].substring(0, 1));
	}

	@Test
	public void failedRunStoresNothingAndShowsPage55() throws Exception {
		store("BOBMale", FRESH);
		profileHome(0);
		play(0);
		// A wrong answer costs 5 points.
		assertEquals(-5, answer(false));
		for (int q = 2; q <= 10; q++) {
			press(OK);
			waitForState(10);
			// Questions 1 and 5 are wrong, leaving eight right, one short of the nine needed.
			answer(q != 5);
		}
		press(OK);
		waitForState(5);
		assertEquals("Not passed. You need nine right answers out of ten. Try again.", GameResources.entryBuffer[0]);
		assertArrayEquals(new String[] {FRESH, "BOBMale"}, stored());
		// The failed run keeps level 1, whose page is 51.
		assertEquals(51, TrainerCanvas.levelId);
	}

	@Test
	public void countdownReachingZeroEndsTheQuestionAsWrong() throws Exception {
		store("CYDMale", FRESH);
		profileHome(0);
		play(0);
		press(OK);
		waitForState(11);
		assertEquals(10, game.countdown);
		// Nine seconds plus waitForState's ten let the countdown of 10 run out.
		Thread.sleep(9000);
		waitForState(12);
		assertEquals(0, game.countdown);
		assertFalse(TrainerCanvas.lastAnswerCorrect);
		assertTrue(screen.contains("ffff00 Wrong answer, try the"));
		press(OK);
		waitForState(13);
		// The answer that timed out is not counted.
		assertEquals(0, GameResources.answerCount);
	}

	@Test
	public void levelChoiceStopsAtTheFirstLevelWithoutAScore() throws Exception {
		store("DANMale", "2040303150150000000000");
		profileHome(0);
		press(DOWN, OK);
		waitForState(9);
		screen.clear();
		press(OK);
		waitForState(23);
		// The level choice shows level 1's score of 150, one level Open and a later one Locked.
		assertTrue(screen.contains("ffffff 150"));
		assertTrue(screen.contains("ff00a6 Open"));
		assertTrue(screen.contains("10d0d2 Locked"));
		press(DOWN);
		assertEquals(1, TrainerCanvas.selectedIndex);
		assertEquals(2, GameResources.userLevel);
		// From row 1 DOWN wraps to 0 instead of reaching row 2, level 3, which has no score yet.
		press(DOWN);
		assertEquals(0, TrainerCanvas.selectedIndex);
		press(UP);
		assertEquals(1, TrainerCanvas.selectedIndex);
	}

	@Test
	public void partTwoSwitchesBetweenTextAndPictureAndPartThreeShowsIt() throws Exception {
		store("EVEFemale", FRESH);
		profileHome(0);
		// A four-round lesson seen before the test leaves its rounds behind.
		LearnTest.subtopic(0);
		press(OK);
		// Four rounds here, against eight in the LEVEL_3 lesson; three BACKs return to the home
		// menu.
		assertEquals(4, TrainerCanvas.maxRound);
		press(BACK, BACK, BACK);
		waitForState(2);
		play(0);
		// Questions are answered until part 2 begins.
		while (GameResources.currentPart != 2) {
			answer(true);
			press(OK);
			waitForState(10);
		}
		press(OK);
		waitForState(11);
		// RIGHT switches to the question's picture, LEFT back to its text.
		press(RIGHT);
		assertTrue(TrainerCanvas.showImage);
		assertEquals(game.questionImageId, game.imageId);
		assertTrue(GameResources.spriteTopicImage.isVisible());
		press(LEFT);
		assertFalse(TrainerCanvas.showImage);
		// OK answers with row 0, and two more OKs pass the result and score pages.
		press(OK, OK, OK);
		waitForState(10);
		assertEquals(3, GameResources.currentPart);
		press(OK);
		waitForState(11);
		// Part 3 shows the question's picture without a key press.
		assertEquals(game.questionImageId, game.imageId);
	}
}
