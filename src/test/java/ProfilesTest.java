/*
 * Exercises the profiles menu: creating a profile by multi-tap typing, refusing an empty, taken or
 * surplus name, choosing one and deleting one, each checked against the lines LessonText stores.
 * profilesMenu opens Profiles from the main menu and then a row: 0 leads to choosing (state 8), 1
 * to a new profile (state 6), 2 to deleting (state 7). Several tests repeat a case with the pairs
 * stored in the opposite order, so that each name line reads before its record.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProfilesTest extends GameHarness {

	/** Main menu, Profiles, then the profiles menu's row. */
	static void profilesMenu(int row) throws InterruptedException {
		press(OK);
		waitForState(4);
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(OK);
	}

	@Test
	public void newProfileIsTypedByMultiTapAndStoredWithItsOption() throws Exception {
		profilesMenu(1);
		waitForState(6);
		// 2 2 gives B, and 0 deletes it; the same key again after 1.5 s starts a new letter.
		press(50, 50);
		assertEquals("B", GameResources.typedName);
		// Key codes 48 to 57 are the digits 0 to 9; the 1.6 s sleep makes the next 50 start a
		// second A.
		press(48, 50);
		Thread.sleep(1600);
		// Keys 6, 9, 3 and 8 each give the first letter of their key: M, W, D, T.
		press(50, 54, 57, 51, 56);
		assertEquals("AAMWDT", GameResources.typedName);
		// With six letters in the field, 7 replaces the last one with P instead of adding a
		// seventh.
		press(55);
		assertEquals("AAMWDP", GameResources.typedName);

		press(OK);
		// OK accepts the name; the row below, chosen with DOWN OK, is the one stored as Female.
		assertFalse(TrainerCanvas.newProfile);
		press(DOWN, OK);

		waitForState(4);
		// Read newest first, the record comes before the name line, which was added first.
		assertArrayEquals(new String[] {FRESH, "AAMWDPFemale"}, stored());

		// New again (the row stays 1): the next name starts with a new letter, even on the key
		// that ended the last one.
		press(OK);
		waitForState(6);
		press(55);
		assertEquals("P", GameResources.typedName);
	}

	@Test
	public void emptyOrTakenNameIsRefused() throws Exception {
		store("BOBMale", FRESH);
		profilesMenu(1);
		waitForState(6);
		// OK on an empty field keeps the new-profile screen.
		press(OK);
		assertTrue(TrainerCanvas.newProfile);
		assertEquals(6, game.state);

		// 2 2, 6 6 6 and 2 2 type B, O, B, a name already stored.
		press(50, 50, 54, 54, 54, 50, 50, OK);
		assertTrue(TrainerCanvas.nameTaken);
		assertFalse(GameResources.confirmEnabled);
		assertTrue(screen.contains("ffff00 EXISTS"));
		press(OK);
		waitForState(4);
		// The refused name adds no lines: one pair remains.
		assertEquals(2, stored().length);

		// Lines that read name first, as a list stored the other way round has them.
		new LessonText().clearLines();
		store(FRESH, "BOBMale");
		// BACK goes to the main menu, and Profiles is then opened again over the new list.
		press(BACK);
		waitForState(1);
		profilesMenu(1);
		waitForState(6);
		press(50, 50, 54, 54, 54, 50, 50, OK);
		assertTrue(TrainerCanvas.nameTaken);
		press(OK);
		waitForState(4);
		assertEquals(2, stored().length);
	}

	@Test
	public void fullListShowsItsMessageInsteadOfTheField() throws Exception {
		for (int i = 0; i < 5; i++) {
			// Five pairs, ten lines, fill the list.
			store("P" + i + "Male", FRESH);
		}
		profilesMenu(1);
		waitForState(6);
		assertFalse(GameResources.confirmEnabled);
		assertTrue(screen.contains("ffff00 List is"));
		// Typing and OK on the full-list screen return to the menu without storing an eleventh
		// line.
		press(50, OK);
		waitForState(4);
		assertEquals(10, stored().length);

		press(DOWN, OK);
		waitForState(6);
		press(BACK);
		waitForState(4);
	}

	@Test
	public void chosenProfileLoadsItsRecordAndOpensItsLevelPages() throws Exception {
		store("ANAFemale", "2070312145080065000000", "BOBMale", FRESH);
		profilesMenu(0);
		waitForState(8);
		// The first row shows the pair added first; its record gives level 2, total 145 in the
		// first three-digit field and 65 in the third.
		assertEquals("ANA", game.profileName);
		assertEquals(2, GameResources.userLevel);
		assertEquals(145, GameResources.totalScore);
		assertEquals(65, GameResources.scoreB);

		// Moving the row loads that profile's record at once.
		press(DOWN);
		assertEquals("BOB", game.profileName);
		assertEquals(0, GameResources.totalScore);
		press(OK);
		waitForState(5);
		// A level 1 profile shows page 50, then page 51, before its home menu.
		assertEquals(50, TrainerCanvas.levelId);
		press(OK);
		nextFrame();
		assertEquals(51, TrainerCanvas.levelId);
		assertEquals(5, game.state);
		press(OK);
		waitForState(2);
		assertEquals("Learn", GameResources.optionTexts[0]);
		assertEquals("Test", GameResources.optionTexts[1]);
	}

	@Test
	public void withoutProfilesChooseShowsItsMessageAndOkStaysThere() throws Exception {
		profilesMenu(0);
		waitForState(8);
		assertFalse(GameResources.confirmEnabled);
		assertTrue(screen.contains("ffff00 No"));
		// With no profiles OK keeps state 8.
		press(OK);
		nextFrame();
		assertEquals(8, game.state);
	}

	@Test
	public void deletingTheMiddleOfThreeProfilesKeepsTheOtherTwo() throws Exception {
		store("ANAFemale", "2070312145080065000000", "BOBMale", FRESH, "CYDFemale", "3100000200100100000000");
		profilesMenu(2);
		waitForState(7);
		press(DOWN);
		assertEquals("BOB", game.profileName);
		// Delete first asks with the profile's name; the second OK removes both of its lines.
		press(OK);
		assertTrue(TrainerCanvas.deleteConfirm);
		assertTrue(screen.contains("ffff00 BOB ?"));
		press(OK);
		nextFrame();

		assertArrayEquals(new String[] {"3100000200100100000000", "CYDFemale", "2070312145080065000000", "ANAFemale"},
				stored());
		// The menu stays on deleting, and the row below now holds CYD, whose record gives total
		// 200.
		assertEquals(7, game.state);
		press(DOWN);
		assertEquals("CYD", game.profileName);
		assertEquals(200, GameResources.totalScore);

		// In a list that reads name first the rows count from line 0: the chosen one goes.
		new LessonText().clearLines();
		store(FRESH, "BOBMale", FRESH, "ANAFemale");
		// UP goes to row 0, which reads ANA in the new list; OK OK deletes her, leaving BOB's two
		// lines.
		press(UP);
		assertEquals("ANA", game.profileName);
		press(OK, OK);
		nextFrame();
		assertArrayEquals(new String[] {FRESH, "BOBMale"}, stored());
	}
}
