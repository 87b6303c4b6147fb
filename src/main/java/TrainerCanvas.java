/*
 * Runs a lesson and timed-quiz program on a MIDP GameCanvas, using a game thread that draws one
 * frame for the current state number and then sleeps frameDelay milliseconds, until exitRequested
 * is set. renderScreen dispatches on state to a draw method. Most draw methods repaint fully only
 * while needsRedraw is set, then call a key handler. The handler reads the code stored by
 * keyPressed, changes selectedIndex, scrollOffset, state, phase or subMode, and usually overwrites
 * lastKey so that one press acts once. Screen texts come from resource files chosen by subtopicId
 * and topicId through loadTextLines; callers reload them only when lastState differs from state.
 * Profiles are stored as pairs of a name line and a 22-digit record line; the list screens parse
 * the record into GameResources fields, the quiz updates those fields, and saveProfiles writes
 * them back. Much of this shared state is static, here and in GameResources and IntConstants, so
 * the order in which screens set it matters.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Implements Runnable so that the constructor can start the game thread on this object itself.
 */
public final class TrainerCanvas extends GameCanvas implements Runnable {
	/**
	 * Off-screen buffer returned by getGraphics; all drawing lands here and reaches the display
	 * only at the flushGraphics call that ends renderScreen.
	 */
	private Graphics graphics;
	public Thread gameThread;
	/**
	 * Store of profile lines, read through readLines and textLines. State 4 makes a new LessonText
	 * on each of its frames, and the profile screens reached from that menu use the last one made.
	 */
	public LessonText profileStore;
	/**
	 * Frame counter for long question texts: below 7 the first three lines show, from 7 to 13 the
	 * fourth line, and then it restarts at 0.
	 */
	public int scrollStep = 0;
	/**
	 * Screen number that renderScreen switches on each frame; 24 and 25 are the opening screens,
	 * and key handlers move between screens by assigning it.
	 */
	public byte state = 1;
	/**
	 * State whose texts were last loaded. A draw method reloads when this differs from state, so
	 * setting it to -1 forces a reload without a change of state.
	 */
	public byte lastState = -1;
	/**
	 * True when the profile lines read back with each record before its name. drawProfileList and
	 * drawScoreTable set it from the first two lines, and saveProfiles sets it after a forward
	 * write.
	 */
	public static boolean reversedList = false;
	/**
	 * Which list drawLessonList shows: 1 is the list of subtopics, 2 is the rows of the subtopic
	 * held in savedIndex.
	 */
	public int subMode = 1;
	/**
	 * Page kind for state 5, passed to drawTextPage as its mode: 1 leads to the subtopic list, 2
	 * to a subtopic's rows, 3 shows a topic with its image, 4 the text for levelId and 5 the text
	 * for resultScreen.
	 */
	public int phase = 1;
	/**
	 * Set by input and state changes. While it is set, renderScreen clears the screen and most
	 * draw methods repaint fully and then clear it, so an idle screen keeps its last picture.
	 */
	public boolean needsRedraw = false;
	/**
	 * Name drawn in screen headers. drawProfileList sets it from the chosen name line, but
	 * loadTextLines also overwrites it with the text before a file's first '@', so savedName keeps
	 * the profile's own copy.
	 */
	public String profileName = "";
	/**
	 * Topic of the level page, and the level that openTopic and applyLabelColor check. A
	 * first-level profile gets 50, and confirming that page moves it to 51; the step after a run
	 * raises 51 to 53 by one when the run newly cleared a level.
	 */
	public static int levelId = 50;
	/**
	 * Topic of the result page. drawRewardScreen sets 56 to 59 by userLevel when a run passes, and
	 * handleSelect sets 55 when it fails.
	 */
	public static int resultScreen = 56;
	/**
	 * Profile name kept by drawProfileList. Leaving the subtopic list puts it back into
	 * profileName, because text loading may have replaced that.
	 */
	public String savedName = "";
	/**
	 * Set when a run of ten questions has ended; the next confirm in state 13 then goes to the
	 * result page instead of another question.
	 */
	public boolean answerPending = false;
	/**
	 * True after a run with more than eight right answers.
	 */
	public boolean levelPassed = false;
	/**
	 * True when the run stored a first score for its level and saved the record; together with
	 * levelPassed it lets handleSelect raise levelId.
	 */
	public boolean levelCleared = false;
	public String levelTitle = "";
	/**
	 * List scroll saved by openTopic, so that Back from a topic page returns to the same part of
	 * the list.
	 */
	public int savedScroll = 0;
	/**
	 * Four layer managers, painted at different moments in a frame. Several sprites move between
	 * them. Appending a layer that is already present first removes it, so a sprite is at most
	 * once in any one manager.
	 */
	public LayerManager menuLayers = new LayerManager();
	public LayerManager panelLayers = new LayerManager();
	public LayerManager sceneLayers = new LayerManager();
	public LayerManager backgroundLayers = new LayerManager();
	/**
	 * Profile row chosen by the first confirm in state 7. It is kept here because handleSelect
	 * zeroes selectedIndex afterwards, and the second confirm uses it to find the lines to delete.
	 */
	public int pendingIndex = -2;
	/**
	 * Y position of the text-page scroll slider, from computeScrollY; the sprite is moved to it
	 * only when drawTextPage repaints.
	 */
	public static int sliderY = 78;
	/**
	 * Selected row of the current screen, counted from 0. handleSelect zeroes it after each
	 * confirm, and back handling sets the row to return to on the parent screen.
	 */
	public static int selectedIndex = 0;
	/**
	 * First row or line shown on scrolled lists and text pages; handleSelect resets it to 0.
	 */
	public static int scrollOffset = 0;
	/**
	 * Line count from the latest wrapLines call. It is one static field shared by all wrapping, so
	 * a caller must read it before wrapping anything else; drawPageText lowers it by one.
	 */
	public static int lineCount;
	/**
	 * Rows in the left column of a two-column list, which is half of itemCount rounded up;
	 * handleListKeys uses it to move between columns.
	 */
	public static int leftColumnRows = 0;
	/**
	 * Entry count of the file last read by loadTextLines; menus and lists use it as their row
	 * count.
	 */
	public static int itemCount = 0;
	/**
	 * topicId and subtopicId together name the file that loadTextLines reads. Each screen sets
	 * them before loading, and a list row maps to topic (subtopicId+1)*10+row.
	 */
	public static int topicId = GameResources.startTopic;
	public static int subtopicId = 0;
	/**
	 * Row chosen in the subtopic list. It becomes both subtopicId and topicId of the row list, and
	 * Back uses it to restore the selection and the scroll.
	 */
	public static int savedIndex;
	/**
	 * Set when a typed name matches a stored one; drawNewProfile then shows its message panel
	 * instead of the form.
	 */
	public static boolean nameTaken = false;
	/**
	 * Number from 1 to 3 of the right answer, read from the question line, or -12 once time has
	 * run out.
	 */
	public int correctChoice = 0;
	public int questionImageId = 0;
	public int imageId = 0;
	/**
	 * Round shown on a multi-round topic page, from 1 to maxRound. It is 0 until the first Left or
	 * Right on a four-round topic, and -1 on the subtopic 2 page opened straight from the subtopic
	 * list.
	 */
	public static int currentRound = 0;
	public static boolean deleteConfirm = false;
	/**
	 * True on pages that step through rounds with Left and Right; Back from the page clears it.
	 */
	public static boolean roundsActive = false;
	/**
	 * On the part 2 question, whether the image shows instead of the text; Right sets it and Left
	 * clears it.
	 */
	public static boolean showImage = false;
	public static int maxRound = 0;
	/**
	 * Round count of the topic 42 image series, and the value that handleKeys compares maxRound
	 * with before swapping images.
	 */
	public static int roundLimit = 4;
	/**
	 * Raw code of the last press. keyPressed writes it on the event thread and the game thread
	 * reads it. Handlers then replace it with a negative code that matches none of the confirm or
	 * back pairs, so the press is not taken again.
	 */
	public static int lastKey = 541;
	public static boolean lastAnswerCorrect = false;
	/**
	 * Ends the loop in run; the MIDlet is then asked to exit.
	 */
	public static boolean exitRequested = false;
	/**
	 * On the new-profile screen: true while a name is typed, false once a free name is confirmed
	 * and the two options are shown.
	 */
	public static boolean newProfile = true;
	/**
	 * The three chart flags keep each phase of an animated chart drawing after its frames have
	 * passed, because the screen is cleared on every frame while needsRedraw is set.
	 */
	public static boolean chartMarkersStarted = false;
	public static boolean chartColumnsStarted = false;
	public static boolean chartFinished = false;
	/**
	 * Number in the sound file name used by playMusic: 1 on menus, 2 when moving on a question, 3
	 * after a right answer and 4 after a wrong one.
	 */
	public int musicTrack = 1;
	/**
	 * Set by the status screen so that the next question frame picks a new question; it is cleared
	 * once the question is picked.
	 */
	public boolean needsSetup = true;
	/**
	 * False when the right column of a two-column list may not be entered; see where
	 * drawLessonList sets it.
	 */
	public static boolean rightColumnSelectable = true;
	/**
	 * Question line at 0 and its three answer lines at 1 to 3, copied from the picked group.
	 */
	public String[] choices = new String[4];
	public int groupQuestionId = 0;
	public int labelY = 0;
	public int labelX = 0;
	public boolean soundEnabled = true;
	/**
	 * Frame counter shared by the opening screens, ten frames each, and the question countdown;
	 * drawStatusScreen resets it before each question.
	 */
	public int frameTicks = 0;
	/**
	 * Time left on a question, starting at 10; it is also the bonus added to a right answer and
	 * shown on the score page.
	 */
	public int countdown = 10;
	/**
	 * Current MIDI player; playMusic closes it before making the next one.
	 */
	public Player player;
	public Sextrainer midlet;

	/**
	 * super(false) leaves key events on, so keyPressed is called for each press. Full-screen mode
	 * is set before the buffer is fetched, and the game thread starts at once, so run may begin
	 * before the constructor returns.
	 */
	public TrainerCanvas(Sextrainer midlet) {
		super(false);
		this.midlet = midlet;
		setFullScreenMode(true);
		this.graphics = getGraphics();
		this.gameThread = new Thread(this);
		this.gameThread.start();
	}

	/**
	 * Starts on the splash state and loads the shared label strings before the first frame. Each
	 * pass draws one frame and then sleeps; when exitRequested becomes true, the loop ends and the
	 * MIDlet exits.
	 */
	public final void run() {
		state = 24;
		selectedIndex = 0;
		exitRequested = false;
		subtopicId = 0;
		topicId = GameResources.startTopic;
		// labelTexts holds strings drawn on most screens, such as the two bottom-corner labels at
		// [0] and [1]. It is read from the file for subtopic 0 and startTopic, and only this line
		// assigns it.
		GameResources.labelTexts = loadTextLines();

		while (!exitRequested) {
			renderScreen();
			try {
				Thread.sleep(IntConstants.frameDelay);
			} catch (InterruptedException ex) {
			}
		}

		midlet.exitMIDlet();
		gameThread = null;
	}

	private void renderScreen() {
		// The fill runs only on frames that repaint fully. The splash and cover are left out
		// because they paint full-screen images.
		if (needsRedraw && state != 24 && state != 25) {
			graphics.setColor(2831432);
			graphics.fillRect(0, 0, getWidth(), getHeight());
		}

		switch (state) {
		case 1:
			topicId = GameResources.screenMain;
			drawMenu();
			break;
		case 2:
			topicId = GameResources.screenProfileHome;
			drawMenu();
			break;
		case 3:
			drawLessonList(subMode);
			break;
		case 4:
			// A new LessonText is made on every frame of this menu.
			profileStore = new LessonText();
			topicId = GameResources.screenProfiles;
			drawMenu();
			break;
		case 5:
			drawTextPage(phase);
			break;
		case 6:
			drawNewProfile();
			break;
		case 7:
			// States 7 and 8 share one drawing. They differ in the header text, the confirm action
			// and the Back target.
			drawProfileList();
			break;
		case 8:
			drawProfileList();
			break;
		case 9:
			topicId = GameResources.screenTestMenu;
			drawOptions();
			break;
		case 10:
			drawStatusScreen();
			break;
		case 11:
			drawTimedQuestion();
			break;
		case 12:
			drawAnswerResult();
			break;
		case 13:
			drawRewardScreen();
			break;
		case 14:
			topicId = GameResources.screenStatistics;
			drawMenu();
			break;
		case 15:
			drawLevelChart();
			break;
		case 16:
			drawPartChart();
			break;
		case 17:
			drawScoreTable();
			break;
		case 18:
			topicId = GameResources.screenSoundMenu;
			drawOptions();
			break;
		case 19:
			topicId = GameResources.screenInfoMenu;
			drawMenu();
			break;
		case 20:
			topicId = GameResources.screenAbout;
			drawInfoPage();
			break;
		case 21:
			topicId = GameResources.screenHelp;
			drawInfoPage();
			break;
		case 22:
			// The address request ends the program, so this state is shown for one frame only.
			openWebsite();
			break;
		case 23:
			topicId = GameResources.screenLevelChoice;
			drawLevelSelect();
			break;

		case 24:
			// splash logo
			drawSplash();
			break;

		case 25:
			// cover
			drawCover();
			break;

		default:
			break;
		}

		flushGraphics();
	}

	/**
	 * Shows the splash image for ten frames and then switches to the cover. Keys are read so that
	 * a press is consumed; handleSelect has no case for states 24 and 25, so a confirm here only
	 * resets the selection fields.
	 */
	private void drawSplash() {
		backgroundLayers.append(GameResources.spriteIcon128);
		GameResources.spriteIcon128.setPosition(0, 0);
		backgroundLayers.paint(graphics, 0, 0);
		frameTicks++;
		if (frameTicks == 10) {
			frameTicks = 0;
			state = 25;
		}

		handleKeys(0);
	}

	/**
	 * Replaces the splash with the cover image and shows it for ten frames, then enters the main
	 * menu and starts track 1.
	 */
	private void drawCover() {
		backgroundLayers.remove(GameResources.spriteIcon128);
		backgroundLayers.append(GameResources.spriteCaratula);
		GameResources.spriteCaratula.setPosition(0, 0);
		backgroundLayers.paint(graphics, 0, 0);

		handleKeys(0);

		frameTicks++;
		if (frameTicks == 10) {
			frameTicks = 0;
			state = 1;
			playMusic();
		}

		// The cover layer is taken out again because later screens reuse backgroundLayers; the
		// picture already painted stays in the buffer until the next fill.
		backgroundLayers.remove(GameResources.spriteCaratula);
		backgroundLayers.paint(graphics, 0, 0);

		// Set on every cover frame, so the first main-menu frame clears the screen and draws in
		// full.
		needsRedraw = true;
	}

	/**
	 * Asks the platform to open a fixed address and then ends the program. A
	 * ConnectionNotFoundException is ignored and the exit still happens.
	 */
	private void openWebsite() {
		try {
			midlet.platformRequest("http://wap.vendor.example/");
		} catch (ConnectionNotFoundException ex) {
		}

		exitRequested = true;
	}

	/**
	 * Lists the four levels with their stored scores and limits how far the selection may move.
	 * levelLocked ends as 3 when scoreA is 0, 2 when A is scored but B is not, 1 when A and B are
	 * but C is not, and 0 when A, B and C all are; handleKeys gets 3 - levelLocked as the last
	 * row. Example: scoreA 80 with the rest 0 gives 2, so rows 1 and 2 are selectable, row 2 shows
	 * optionTexts[5] and rows 3 and 4 show optionTexts[6].
	 */
	private void drawLevelSelect() {
		int levelLocked = 0;
		int labelY = 50;
		String scoreText = "";

		backgroundLayers.remove(GameResources.spritePamelaIcon);
		backgroundLayers.append(GameResources.spriteUserLevelIcon);
		GameResources.spriteUserLevelIcon.setPosition(113, 2);
		backgroundLayers.paint(graphics, 0, 0);
		panelLayers.append(GameResources.spritePamelaIcon);
		GameResources.spritePamelaIcon.setPosition(0, 3);
		GameResources.spritePamelaIcon.nextFrame();
		panelLayers.paint(graphics, 0, 0);
		subtopicId = 0;

		if (lastState != state) {
			lastState = state;
			GameResources.optionTexts = loadTextLines();
		}

		graphics.setColor(0xffff00);
		drawWrappedText(GameResources.optionTexts[0], 27, 70, 14, false);

		// Entries 1 to itemCount-3 are the level rows, and entries 5 and 6 are the texts drawn in
		// place of a score; with seven entries, rows 1 to 4 are drawn. The selected row also sets
		// userLevel, which chooses the question range for the run.
		for (int j = 1; j < itemCount - 2; j++) {
			if ((selectedIndex + 1) == j) {
				graphics.setColor(0xffffff);
				graphics.drawString(GameResources.optionTexts[j], 12, labelY, 68);
				GameResources.userLevel = j;
				switch (j) {
				case 1:
					scoreText = String.valueOf(GameResources.scoreA);
					if ((GameResources.scoreA == 0) && (levelLocked == 0)) {
						levelLocked = 3;
						scoreText = GameResources.optionTexts[5];
					}
					break;
				case 2:
					scoreText = String.valueOf(GameResources.scoreB);
					if ((GameResources.scoreB == 0) && (levelLocked == 0) && (GameResources.scoreA > 0)) {
						levelLocked = 2;
						scoreText = GameResources.optionTexts[5];
					}
					break;
				case 3:
					scoreText = String.valueOf(GameResources.scoreC);
					if ((GameResources.scoreC == 0) && (levelLocked == 0) && (GameResources.scoreB > 0)) {
						levelLocked = 1;
						scoreText = GameResources.optionTexts[5];
					}
					break;
				case 4:
					scoreText = String.valueOf(GameResources.scoreD);
					if ((GameResources.scoreD == 0) && (levelLocked == 0) && (GameResources.scoreC > 0)) {
						levelLocked = 0;
						scoreText = GameResources.optionTexts[5];
					}
					break;
				}
			} else {
				graphics.setColor(0x10d0d2);
				graphics.drawString(GameResources.optionTexts[j], 12, labelY, 68);
				switch (j) {
				case 1:
					scoreText = String.valueOf(GameResources.scoreA);
					if ((GameResources.scoreA == 0) && (levelLocked == 0)) {
						levelLocked = 3;
						scoreText = GameResources.optionTexts[5];
						graphics.setColor(0xff00a6);
					}
					break;
				case 2:
					scoreText = String.valueOf(GameResources.scoreB);
					if (GameResources.scoreB == 0) {
						if ((levelLocked == 0) && (GameResources.scoreA > 0)) {
							levelLocked = 2;
							scoreText = GameResources.optionTexts[5];
							graphics.setColor(0xff00a6);
						} else {
							scoreText = GameResources.optionTexts[6];
						}
					}
					break;
				case 3:
					scoreText = String.valueOf(GameResources.scoreC);
					if (GameResources.scoreC == 0) {
						if ((levelLocked == 0) && (GameResources.scoreB > 0)) {
							levelLocked = 1;
							scoreText = GameResources.optionTexts[5];
							graphics.setColor(0xff00a6);
						} else {
							scoreText = GameResources.optionTexts[6];
						}
					}
					break;
				case 4:
					scoreText = String.valueOf(GameResources.scoreD);
					if (GameResources.scoreD == 0) {
						if ((levelLocked == 0) && (GameResources.scoreC > 0)) {
							levelLocked = 0;
							scoreText = GameResources.optionTexts[5];
							graphics.setColor(0xff00a6);
						} else {
							scoreText = GameResources.optionTexts[6];
						}
					}
					break;
				}
			}

			graphics.drawString(scoreText, 74, labelY, 68);
			labelY += 15;
		}

		graphics.setColor(0xffffff);
		graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
		graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);
		graphics.setColor(0xff00a6);
		graphics.drawString(profileName, 32, 13, 68);
		// The last selectable row follows from levelLocked, so Up and Down wrap only over levels
		// that are open.
		handleKeys(3 - levelLocked);
	}

	private void drawInfoPage() {
		String[] choiceLines = new String[5];
		int previewY = 58;
		int rowY = 52;
		panelLayers.append(GameResources.spritePamelaIcon);
		GameResources.spritePamelaIcon.setPosition(0, 3);
		GameResources.spritePamelaIcon.nextFrame();
		panelLayers.append(GameResources.spritePanel03);
		GameResources.spritePanel03.setPosition(3, 15);
		panelLayers.remove(GameResources.spriteRightOff);
		panelLayers.append(GameResources.spriteLeftOff);
		GameResources.spriteLeftOff.setPosition(5, getHeight() - 15);
		panelLayers.paint(graphics, 0, 0);

		if (lastState != state) {
			lastState = state;
			GameResources.optionTexts = loadTextLines();
		}

		graphics.setColor(0xffff00);
		graphics.drawString(GameResources.optionTexts[0], 60, 30, 65);
		choiceLines[0] = GameResources.optionTexts[1];
		// Only choiceLines[0] is wrapped; this also sets lineCount, which both branches below and
		// handleKeys read.
		String[] preview = wrapLines(choiceLines, 18, 1);

		if (state == 20) {
			graphics.setColor(0xffff00);
			byte k = 0;

			while (k < lineCount) {
				graphics.drawString(preview[k].trim(), getWidth() / 2, previewY, 65);
				previewY += 12;
				k++;
			}

			--itemCount;
		} else {
			graphics.setColor(0xffff00);

			// Lines from scrollOffset to scrollOffset+4, 10 pixels apart, at the left of the
			// panel.
			for (int i = scrollOffset; i < 5 + scrollOffset; i++) {
				graphics.drawString(preview[i].trim(), 15, rowY, 68);
				rowY += 10;
			}
		}

		graphics.setColor(0xffffff);
		graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);
		handleKeys(0);
	}

	/**
	 * Draws a vertical menu of itemCount rows from optionTexts while needsRedraw is set. It then
	 * gives itemCount-1 to handleKeys, so Up and Down wrap around the rows. Row sprites step 20
	 * pixels from y 5 and labels 20 pixels from y 16.
	 */
	private void drawMenu() {
		if (needsRedraw) {
			byte b = 0;
			int rowY = 5;
			int labelY = 16;
			subtopicId = 0;

			if (lastState != state) {
				lastState = state;
				GameResources.optionTexts = loadTextLines();
			}

			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setColor(8853329);
			graphics.fillRect(0, 0, 30, getHeight() - 12);
			// These three sprites are placed again below, so they are taken out first; without
			// this, a sprite left from the last frame would show at its old row.
			menuLayers.remove(GameResources.spriteSelectorArrow);
			menuLayers.remove(GameResources.spriteLeftOff);
			menuLayers.remove(GameResources.spriteMenuOff);

			// spriteMenuOn is one sprite. It is painted at once for each unselected row, so each
			// paint leaves a copy, while the selected row's sprites are painted only by the final
			// paint.
			while (b < itemCount) {
				if (b == selectedIndex) {
					menuLayers.append(GameResources.spriteMenuOff);
					GameResources.spriteMenuOff.setPosition(60, rowY);
					menuLayers.append(GameResources.spriteSelectorArrow);
					GameResources.spriteSelectorArrow.setPosition(45, rowY - 7);
				} else {
					menuLayers.append(GameResources.spriteMenuOn);
					GameResources.spriteMenuOn.setPosition(60, rowY);
					menuLayers.paint(graphics, 0, 0);
				}

				rowY += 20;
				b++;
			}

			// The main menu, state 1, has no left softkey image and no back label.
			if (state != 1) {
				menuLayers.append(GameResources.spriteLeftOff);
				GameResources.spriteLeftOff.setPosition(5, getHeight() - 15);
			}

			menuLayers.append(GameResources.spriteRightOff);
			GameResources.spriteRightOff.setPosition(getWidth() - 50, getHeight() - 15);
			menuLayers.append(GameResources.spritePamelaMenu);
			GameResources.spritePamelaMenu.setPosition(1, 7);
			menuLayers.paint(graphics, 0, 0);
			graphics.setFont(smallFont);
			graphics.setColor(0xffffff);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			if (state != 1) {
				graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);
			}

			for (b = 0; b < itemCount; b++) {
				if (b == selectedIndex) {
					graphics.setColor(0xffffff);
				} else {
					graphics.setColor(0x10d0d2);
				}

				graphics.drawString(GameResources.optionTexts[b], 95, labelY, 65);
				labelY += 20;
			}

			needsRedraw = false;
		}

		handleKeys(itemCount - 1);
	}

	/**
	 * Shows a text page in state 5, with phase passed in as mode. On a repaint it picks the text
	 * topic, sets up the page sprites, reloads the texts when needed and draws the headers. On
	 * every frame it animates the icon, draws the two visible text lines and reads keys. Modes 1,
	 * 2, 4 and 5 show a plain page under a header bar; mode 3 shows the topic image and offers
	 * only Back.
	 */
	private void drawTextPage(int mode) {
		if (needsRedraw) {
			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			sceneLayers.remove(GameResources.spriteOptionArrow);
			backgroundLayers.remove(GameResources.spriteUserLevelIcon);

			// each round of a multi-image topic reads its own text
			switch (currentRound) {
			case 1:
				topicId = 10;
				break;
			case 2:
				topicId = 31;
				break;
			case 3:
				topicId = 32;
				break;
			case 4:
				topicId = 33;
				break;
			case 5:
				topicId = 34;
				break;
			case 6:
				topicId = 35;
				break;
			case 7:
				topicId = 36;
				break;
			case 8:
				topicId = 37;
				break;
			default:
				break;
			}

			// Round arrows show only on round pages. Their transform is reset because
			// drawLessonList turns the same sprites with TRANS_MIRROR_ROT90.
			if (roundsActive) {
				sceneLayers.append(GameResources.spriteArrowLeft);
				sceneLayers.append(GameResources.spriteArrowRight);
				GameResources.spriteArrowLeft.setTransform(Sprite.TRANS_NONE);
				GameResources.spriteArrowRight.setTransform(Sprite.TRANS_NONE);
				GameResources.spriteArrowRight.setPosition(IntConstants.arrowRightX, IntConstants.arrowRightY);
				GameResources.spriteArrowLeft.setPosition(IntConstants.arrowLeftX, IntConstants.arrowLeftY);
			} else {
				sceneLayers.remove(GameResources.spriteArrowLeft);
				sceneLayers.remove(GameResources.spriteArrowRight);
			}

			// Modes other than 3 set topicId again, so the round topics above, or the topic set by
			// handleListSelect, apply only to mode 3.
			switch (mode) {
			case 1:
				drawHeaderBar();
				sceneLayers.append(GameResources.spriteLeftOff);
				sceneLayers.append(GameResources.spriteRightOff);
				GameResources.spriteTopicImage.setVisible(false);
				sceneLayers.remove(GameResources.spriteTopicImage);
				sceneLayers.remove(GameResources.spriteBackground);
				GameResources.spritePanel01.setVisible(false);
				sceneLayers.remove(GameResources.spritePanel01);
				sceneLayers.append(GameResources.spriteOk);
				GameResources.spriteOk.setVisible(true);
				subtopicId = 0;
				topicId = GameResources.screenTopicIntro;
				break;
			case 2:
				drawHeaderBar();
				sceneLayers.append(GameResources.spriteLeftOff);
				sceneLayers.append(GameResources.spriteRightOff);
				GameResources.spriteTopicImage.setVisible(false);
				sceneLayers.remove(GameResources.spriteTopicImage);
				sceneLayers.remove(GameResources.spriteBackground);
				GameResources.spritePanel01.setVisible(false);
				sceneLayers.remove(GameResources.spritePanel01);
				sceneLayers.append(GameResources.spriteOk);
				GameResources.spriteOk.setVisible(true);
				subtopicId = 0;
				topicId = GameResources.screenSubtopicIntro;
				break;
			// Mode 3 has no header bar, no right softkey and no OK banner, and it keeps topicId as
			// chosen for the row.
			case 3:
				sceneLayers.append(GameResources.spriteLeftOff);
				sceneLayers.remove(GameResources.spriteRightOff);
				sceneLayers.append(GameResources.spriteTopicImage);
				GameResources.spriteTopicImage.setPosition(IntConstants.imageX, IntConstants.imageY);
				GameResources.spriteTopicImage.setVisible(true);
				sceneLayers.append(GameResources.spriteBackground);
				GameResources.spriteBackground.setPosition(45, 16);
				GameResources.spriteOk.setVisible(false);
				sceneLayers.remove(GameResources.spriteOk);
				sceneLayers.append(GameResources.spritePanel01);
				GameResources.spritePanel01.setPosition(3, 15);
				GameResources.spritePanel01.setVisible(true);
				break;
			case 4:
				drawHeaderBar();
				sceneLayers.append(GameResources.spriteLeftOff);
				sceneLayers.append(GameResources.spriteRightOff);
				GameResources.spriteTopicImage.setVisible(false);
				sceneLayers.remove(GameResources.spriteTopicImage);
				sceneLayers.remove(GameResources.spriteBackground);
				GameResources.spritePanel01.setVisible(false);
				sceneLayers.remove(GameResources.spritePanel01);
				sceneLayers.append(GameResources.spriteOk);
				GameResources.spriteOk.setPosition(getWidth() / 2 - GameResources.spriteOk.getWidth() / 2, 0);
				GameResources.spriteOk.setVisible(true);
				subtopicId = 0;
				topicId = levelId;
				break;
			case 5:
				drawHeaderBar();
				sceneLayers.remove(GameResources.spriteLeftOff);
				sceneLayers.append(GameResources.spriteRightOff);
				GameResources.spriteTopicImage.setVisible(false);
				sceneLayers.remove(GameResources.spriteTopicImage);
				sceneLayers.remove(GameResources.spriteBackground);
				GameResources.spritePanel01.setVisible(false);
				sceneLayers.remove(GameResources.spritePanel01);
				sceneLayers.append(GameResources.spriteOk);
				GameResources.spriteOk.setVisible(true);
				subtopicId = 0;
				// The title follows levelId, which handleSelect may have raised just before
				// entering this page; levelId 50 leaves the title unchanged.
				topicId = resultScreen;

				switch (levelId) {
				case 49:
					levelTitle = "Guru";
					break;
				case 51:
					levelTitle = "Beginner";
					break;
				case 52:
					levelTitle = "Amateur";
					break;
				case 53:
					levelTitle = "Profesional";
					break;
				case 54:
					levelTitle = "Guru";
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

			// Reloads on entering the state, and on every repaint of a round page, because each
			// round reads another topic.
			if (lastState != state || roundsActive) {
				lastState = state;
				GameResources.entryBuffer = loadTextLines();
			}

			// The icon goes in backgroundLayers, which is painted on every frame below, so it
			// keeps animating while the rest of the page stays as drawn.
			backgroundLayers.append(GameResources.spritePamelaIcon);
			GameResources.spritePamelaIcon.setPosition(0, 50);
			sceneLayers.append(GameResources.spritePanel02);
			GameResources.spritePanel02.setPosition(3, 64);
			sceneLayers.append(GameResources.spriteScrollSlider);
			GameResources.spriteScrollSlider.setPosition(120, sliderY);
			sceneLayers.append(GameResources.spriteScrollBar);
			GameResources.spriteScrollBar.setPosition(117, 77);
			GameResources.spriteRightOff.setPosition(getWidth() - 50, getHeight() - 15);
			GameResources.spriteLeftOff.setPosition(5, getHeight() - 15);
			sceneLayers.paint(graphics, 0, 0);
			graphics.setFont(smallFont);

			// In mode 3, profileName holds what loadTextLines last put there, which is the text
			// before the first '@' of a topic file. Texts of ten or more characters are wrapped at
			// 17.
			if (mode == 3) {
				graphics.setColor(0xffff00);
				if (profileName.length() < 10) {
					graphics.drawString(profileName, 70, 75, 65);
				} else {
					drawWrappedText(profileName, 70, 70, 17, false);
				}
				graphics.setColor(0xffffff);
				graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);
				graphics.setColor(0xff00a6);
				graphics.drawString(levelTitle, 5, 13, 68);
			} else if (mode == 5) {
				graphics.setColor(0xffffff);
				graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
				graphics.setColor(0xff00a6);
				graphics.drawString(levelTitle, 70, 75, 65);
			} else {
				graphics.setColor(0xff00a6);
				graphics.drawString(levelTitle, 70, 75, 65);
				graphics.setColor(0xffffff);
				graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
				graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);
			}

			if (roundsActive) {
				graphics.setColor(0x10d0d2);
				graphics.drawString(currentRound + ":" + maxRound, 118, 72, 65);
			}

			needsRedraw = false;
		}

		// These steps run on every frame, not only on a repaint.
		GameResources.spritePamelaIcon.nextFrame();
		backgroundLayers.paint(graphics, 0, 0);
		// The text is drawn before the keys are read: Back restores the list's scroll offset,
		// which is no line of this text.
		drawPageText();
		handleKeys(0);
	}

	/**
	 * Shows, in state 3 with subMode as mode, either the subtopic list (mode 1) or the rows of
	 * subtopic savedIndex (mode 2). The mode 1 list and the lists of subtopics 1 and 4 scroll five
	 * rows at a time with arrows; the others are laid out in two columns. Rows that openTopic
	 * refuses at the current level get the colour set by applyLabelColor.
	 */
	private void drawLessonList(int mode) {
		if (needsRedraw) {
			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			int rowY = 9;
			int i;

			// Set without a check because this screen loads its text on every repaint.
			lastState = state;

			switch (mode) {
			case 1:
				subtopicId = 0;
				topicId = GameResources.screenSubtopicList;
				GameResources.menuTexts = loadTextLines();
				rowY = 50;
				IntConstants.rowHeight = 11;
				break;

			case 2:
				subtopicId = savedIndex;
				topicId = savedIndex;
				GameResources.menuTexts = loadTextLines();
				rowY = 50;
				IntConstants.rowHeight = 11;
				break;
			}

			// Keys are read before drawing, so a press in this frame already shows in the rows;
			// the call at the end of the method then finds lastKey replaced.
			handleListKeys(itemCount - 1);
			panelLayers.remove(GameResources.spriteArrowRight);
			panelLayers.remove(GameResources.spriteArrowLeft);
			backgroundLayers.append(GameResources.spritePamelaIcon);
			GameResources.spritePamelaIcon.setPosition(0, 3);
			GameResources.spritePamelaIcon.nextFrame();
			// The scroll arrows reuse the round arrow sprites, turned with TRANS_MIRROR_ROT90 and
			// placed at the list's right edge.
			if ((subtopicId == 1 || subtopicId == 4 || (subtopicId == 0 && 1 == mode))) {
				panelLayers.append(GameResources.spriteArrowRight);
				panelLayers.append(GameResources.spriteArrowLeft);
				GameResources.spriteArrowLeft.setTransform(Sprite.TRANS_MIRROR_ROT90);
				GameResources.spriteArrowRight.setTransform(Sprite.TRANS_MIRROR_ROT90);
				GameResources.spriteArrowLeft.setPosition(105, 90);
				GameResources.spriteArrowRight.setPosition(105, 45);
			}

			panelLayers.paint(graphics, 0, 0);
			graphics.setFont(smallFont);
			// Entries fill a left column first, then a right one. Example: 7 entries give
			// leftColumnRows 4. Rows 0-3 go on the left at y 50, 61, 72 and 83. Rows 4-6 go on the
			// right at y 94-44=50, 94-33=61 and 94-22=72.
			leftColumnRows = itemCount % 2 == 0 ? itemCount / 2 : itemCount / 2 + 1;
			int altRowY = leftColumnRows * IntConstants.rowHeight;

			if (subtopicId == 1 || subtopicId == 4 || 1 == mode) {
				// Five rows from scrollOffset. handleListKeys keeps the selection inside this
				// window; for example, Down from row 4 to row 5 raises scrollOffset to 1, which
				// shows rows 1 to 5.
				for (i = scrollOffset; i < 5 + scrollOffset; i++) {
					if (i == selectedIndex) {
						graphics.setColor(0xffffff);
					} else {
						graphics.setColor(0x10d0d2);
						smallFont = applyLabelColor(smallFont, i);
						graphics.setFont(smallFont);
					}

					graphics.drawString(GameResources.menuTexts[i], 17, rowY, 68);
					rowY += IntConstants.rowHeight;
				}
			} else {
				for (i = 0; i < itemCount; i++) {
					if (i == selectedIndex) {
						if (i > leftColumnRows - 1) {
							graphics.setColor(0xffffff);
							graphics.drawString(GameResources.menuTexts[i], 65, rowY - altRowY, 68);
							altRowY -= IntConstants.rowHeight;
							continue;
						}

						graphics.setColor(0xffffff);
					} else {
						if (i > leftColumnRows - 1) {
							graphics.setColor(0x10d0d2);
							smallFont = applyLabelColor(smallFont, i);
							graphics.setFont(smallFont);
							graphics.drawString(GameResources.menuTexts[i], 65, rowY - altRowY, 68);
							altRowY -= IntConstants.rowHeight;
							continue;
						}

						graphics.setColor(0x10d0d2);
						smallFont = applyLabelColor(smallFont, i);
						graphics.setFont(smallFont);
					}

					graphics.drawString(GameResources.menuTexts[i], 17, rowY, 68);
					rowY += IntConstants.rowHeight;
				}
			}

			// The right column counts as selectable only when its first entry is longer than two
			// characters. When it is not, handleListKeys blocks Right and keeps Up and Down in the
			// left column. With a single entry the earlier value is kept.
			if (itemCount > 1) {
				rightColumnSelectable = GameResources.menuTexts[leftColumnRows].length() > 2;
			}

			graphics.setColor(0xffff00);
			// The hint is wrapped at 20 characters, which replaces lineCount.
			drawWrappedText(GameResources.labelTexts[2], 27, 80, 20, false);
			graphics.setColor(0xffffff);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);
			graphics.setColor(0xff00a6);
			graphics.drawString(levelTitle, 32, 13, 68);
			needsRedraw = false;
		}

		GameResources.spritePamelaIcon.nextFrame();
		backgroundLayers.paint(graphics, 0, 0);
		handleListKeys(itemCount - 1);
	}

	private void drawWrappedText(String msg, int startY, int x, int joinWidth, boolean altPosition) {
		int yy = startY;
		String[] wrapped = new String[20];
		wrapped[0] = msg;
		String[] labelText = wrapLines(wrapped, joinWidth, 1);

		for (byte i = 0; i < lineCount; i++) {
			if (altPosition) {
				graphics.drawString(labelText[i].trim(), x, yy, 68);
			} else {
				graphics.drawString(labelText[i].trim(), x, yy, 65);
			}

			yy += 9;
		}
	}

	/**
	 * Opens the topic page for a row chosen in a subtopic's list unless the current level
	 * withholds that topic. Levels 51, 52 and 53 each refuse a fixed set of 17, 10 and 4 topics;
	 * any other levelId refuses none. A refused row leaves the list showing, and the image and
	 * round fields that handleListSelect set before the call stay as set. Otherwise the method
	 * saves the list scroll for Back, resets scroll and selection, and moves to state 5 with phase
	 * 3.
	 */
	private void openTopic() {
		switch (levelId) {
		case 51:
			switch (topicId) {
			case 22:
				return;
			case 33:
				return;
			case 35:
				return;
			case 37:
				return;
			case 42:
				return;
			case 23:
				return;
			case 27:
				return;
			case 30:
				return;
			case 32:
				return;
			case 34:
				return;
			case 36:
				return;
			case 44:
				return;
			case 20:
				return;
			case 25:
				return;
			case 81:
				return;
			case 82:
				return;
			case 83:
				return;
			}
			break;

		case 52:
			switch (topicId) {
			case 22:
				return;
			case 33:
				return;
			case 35:
				return;
			case 37:
				return;
			case 42:
				return;
			case 20:
				return;
			case 25:
				return;
			case 27:
				return;
			case 34:
				return;
			case 82:
				return;
			default:
				break;
			}
			break;

		case 53:
			switch (topicId) {
			case 22:
				return;
			case 33:
				return;
			case 35:
				return;
			case 37:
				return;
			}
			break;
		}

		savedScroll = scrollOffset;
		scrollOffset = 0;
		// With offset 0, computeScrollY returns 78 whatever lineCount holds, so the slider starts
		// at the top.
		sliderY = computeScrollY(lineCount, scrollOffset);
		selectedIndex = 0;
		phase = 3;
		state = 5;
	}

	/**
	 * This must stay in step with openTopic. Row i of subtopic s is topic (s+1)*10+i, and every
	 * row coloured here is a topic that openTopic refuses at that level. Example: level 51,
	 * subtopic 1, rows 0, 2 and 3 are topics 20, 22 and 23. Only the colour changes; the font is
	 * returned as given.
	 */
	private Font applyLabelColor(Font smallFont, int itemIndex) {

		switch (levelId) {

		case 51:
			switch (subtopicId) {
			case 1:
				switch (itemIndex) {

				case 0:
					graphics.setColor(0xff00a6);
					break;

				case 2:
					graphics.setColor(0xff00a6);
					break;
				case 3:
					graphics.setColor(0xff00a6);
					break;
				case 5:
					graphics.setColor(0xff00a6);
					break;
				case 7:
					graphics.setColor(0xff00a6);
					break;
				case 10:
					graphics.setColor(0xff00a6);
					break;
				case 12:
					graphics.setColor(0xff00a6);
					break;
				case 13:
					graphics.setColor(0xff00a6);
					break;
				case 14:
					graphics.setColor(0xff00a6);
					break;
				case 15:
					graphics.setColor(0xff00a6);
					break;
				case 16:
					graphics.setColor(0xff00a6);
					break;
				case 17:
					graphics.setColor(0xff00a6);
					break;
				}

				break;

			case 3:
				switch (itemIndex) {

				case 2:
					graphics.setColor(0xff00a6);
					break;

				case 4:
					graphics.setColor(0xff00a6);
					break;

				}

				break;

			case 7:

				switch (itemIndex) {

				case 1:
					graphics.setColor(0xff00a6);
					break;

				case 2:
					graphics.setColor(0xff00a6);
					break;

				case 3:
					graphics.setColor(0xff00a6);
					break;

				}

				break;

			}

			break;

		case 52:
			switch (subtopicId) {
			case 1:
				switch (itemIndex) {

				case 0:
					graphics.setColor(0xff00a6);
					break;

				case 2:
					graphics.setColor(0xff00a6);
					break;

				case 5:
					graphics.setColor(0xff00a6);
					break;

				case 7:
					graphics.setColor(0xff00a6);
					break;

				case 13:
					graphics.setColor(0xff00a6);
					break;

				case 14:
					graphics.setColor(0xff00a6);
					break;

				case 15:
					graphics.setColor(0xff00a6);
					break;

				case 17:
					graphics.setColor(0xff00a6);
					break;

				}

				break;

			case 3:

				switch (itemIndex) {
				case 2:
					graphics.setColor(0xff00a6);
					break;
				}

				break;

			case 7:

				switch (itemIndex) {
				case 2:
					graphics.setColor(0xff00a6);
					break;
				}

				break;

			}

			break;

		case 53:

			switch (subtopicId) {
			case 1:
				switch (itemIndex) {

				case 2:
					graphics.setColor(0xff00a6);
					break;
				case 13:
					graphics.setColor(0xff00a6);
					break;
				case 15:
					graphics.setColor(0xff00a6);
					break;
				case 17:
					graphics.setColor(0xff00a6);
					break;
				}

			}
			break;
		}

		return smallFont;
	}

	/**
	 * Key handling for every screen that calls it. The game action of lastKey moves selectedIndex,
	 * scrolls the state 21 page, steps rounds or toggles the question image, and FIRE or a confirm
	 * key runs handleSelect. A back key moves to the screen's parent and sets the parent's row.
	 * maxIndex is the last row: Up and Down wrap between 0 and maxIndex, except on the question,
	 * where they stop at the ends.
	 */
	private void handleKeys(int maxIndex) {
		int keyStates = getKeyStates();
		int action = 0;

		try {
			// If getGameAction throws for the stored code, action stays 0, and only the raw-code
			// pairs in isConfirmKey and isBackKey can still match.
			action = getGameAction(lastKey);
		} catch (Exception e) {
		}

		switch (action) {
		case UP:
			switch (state) {
			case 21:
				if (scrollOffset > 0) {
					scrollOffset--;
				}
				break;

			// On the question, each move restarts track 2 and the selection stops at 0 instead of
			// wrapping; Down below stops at maxIndex, which is 2.
			case 11:
				if (soundEnabled) {
					try {
						player.stop();
					} catch (Exception e) {
					}
					musicTrack = 2;
					playMusic();
				}
				selectedIndex--;
				if (selectedIndex == -1) {
					selectedIndex++;
				}
				break;

			default:
				selectedIndex--;
				if (selectedIndex == -1) {
					selectedIndex = maxIndex;
				}
				break;
			}

			needsRedraw = true;
			break;

		case DOWN:
			switch (state) {
			case 21:
				if (scrollOffset >= 0 && scrollOffset < lineCount - 5) {
					scrollOffset++;
				}
				break;

			case 11:
				if (soundEnabled) {
					try {
						player.stop();
					} catch (Exception e) {
					}
					musicTrack = 2;
					playMusic();
				}
				selectedIndex++;

				if (selectedIndex == maxIndex + 1) {
					selectedIndex--;
				}
				break;

			default:
				selectedIndex++;

				if (selectedIndex == maxIndex + 1) {
					selectedIndex = 0;
				}
				break;
			}

			needsRedraw = true;
			break;

		case LEFT:
		case KEY_NUM4:
			// Example with maxRound 4: Left from round 1 gives 0, which wraps to 4, and Left from
			// the starting round 0 gives -1, which also becomes 4.
			if (roundsActive) {
				needsRedraw = true;
				scrollOffset = 0;
				currentRound--;
				if (currentRound <= 0) {
					currentRound = maxRound;
				}
			}
			// Only the four-round topic of a subtopic other than 0 changes its image per round:
			// 42, 21, 22 and 32 for rounds 1-4. The quiz keeps needsRedraw set, so its pages are
			// left out.
			if (needsRedraw && state == 5 && maxRound == roundLimit && subtopicId != 0) {
				sceneLayers.remove(GameResources.spriteTopicImage);
				switch (currentRound) {
				case 1:
					topicId = imageId = 42;
					loadImage();
					break;
				case 2:
					topicId = imageId = 21;
					loadImage();
					break;
				case 3:
					topicId = imageId = 22;
					loadImage();
					break;
				case 4:
					topicId = imageId = 32;
					loadImage();
					break;
				}
			}
			// Only part 2's question uses showImage: Left goes back to the text, and Right below
			// shows the image.
			if (state == 11) {
				showImage = false;
				needsRedraw = true;
			}
			break;

		case RIGHT:
		case KEY_NUM6:
			// Example with maxRound 4: Right from round 4 gives 5, which wraps to 1, and the
			// starting round 0 goes to 1.
			if (roundsActive) {
				needsRedraw = true;
				scrollOffset = 0;
				currentRound++;
				if (currentRound > maxRound) {
					currentRound = 1;
				}
			}
			if (needsRedraw && state == 5 && maxRound == roundLimit && subtopicId != 0) {
				sceneLayers.remove(GameResources.spriteTopicImage);
				switch (currentRound) {
				case 1:
					topicId = imageId = 42;
					loadImage();
					break;
				case 2:
					topicId = imageId = 21;
					loadImage();
					break;
				case 3:
					topicId = imageId = 22;
					loadImage();
					break;
				case 4:
					topicId = imageId = 32;
					loadImage();
					break;
				}
			}
			if (state == 11) {
				showImage = true;
				needsRedraw = true;
			}
			break;

		case FIRE:
			handleSelect();
			break;
		}

		// Confirm and back are tested on the raw code after the action switch, since most of their
		// pairs need action 0.
		if (isConfirmKey(lastKey, action)) {
			handleSelect();
		} else if (isBackKey(lastKey, action)) {
			needsRedraw = true;

			switch (state) {
			case 2:
				selectedIndex = 0;
				state = 8;
				break;
			// Leaving the profiles menu restarts track 1 and clears any shown panel and the
			// name-taken flag.
			case 4:
				if (soundEnabled) {
					musicTrack = 1;
					playMusic();
				}
				selectedIndex = 0;
				backgroundLayers.remove(GameResources.spriteMessagePanel);
				nameTaken = false;
				state = 1;
				break;

			case 5:
				switch (phase) {
				case 1:
					selectedIndex = 0;
					state = 2;
					break;
				case 2:
					// Shows the returned-to row as the last of the five visible rows. Example:
					// savedIndex 7 gives scrollOffset 3, which shows rows 3 to 7.
					if (savedIndex > 4) {
						scrollOffset = savedIndex - 4;
					}
					selectedIndex = savedIndex;
					subMode = 1;
					state = 3;
					break;

				case 3:
					sceneLayers.remove(GameResources.spriteTopicImage);
					scrollOffset = 0;
					sliderY = computeScrollY(lineCount, scrollOffset);
					// The slider is reset for the content screen, and the list's scroll saved by
					// openTopic is restored.
					scrollOffset = savedScroll;
					// The row comes back from the topic number. Example: subtopic 1 with topic 23
					// gives row 3. Round pages set their own row instead: 0 in subtopic 0 and 2 in
					// subtopic 3.
					selectedIndex = topicId - (subtopicId + 1) * 10;
					if (roundsActive && subtopicId == 0) {
						selectedIndex = 0;
					}
					if (roundsActive && subtopicId == 3) {
						selectedIndex = 2;
					}
					// Subtopic 2's page opens straight from the subtopic list, so Back from it
					// returns there with subMode 1; other pages return to their subtopic's rows
					// with subMode 2.
					if (subtopicId != 2) {
						topicId = subtopicId;
						subMode = 2;
					} else {
						subMode = 1;
					}
					roundsActive = false;
					state = 3;
					break;
				case 4:
					selectedIndex = 0;
					state = 8;
					break;
				}

				break;

			case 7:
				selectedIndex = 2;
				deleteConfirm = false;
				backgroundLayers.remove(GameResources.spriteMessagePanel);
				state = 4;
				break;

			case 8:
				selectedIndex = 0;
				backgroundLayers.remove(GameResources.spriteMessagePanel);
				state = 4;
				break;

			case 9:
				selectedIndex = 1;
				state = 2;
				break;

			// Back from the screen before a question leaves the run for the level choice.
			case 10:
				state = 23;
				break;

			case 14:
				state = 9;
				break;

			case 18:
				selectedIndex = 1;
				if (soundEnabled) {
					musicTrack = 1;
					playMusic();
				}
				state = 1;
				break;

			case 19:
				selectedIndex = 2;
				if (soundEnabled) {
					musicTrack = 1;
					playMusic();
				}
				state = 1;
				break;

			case 20:
				selectedIndex = 0;
				state = 19;
				break;

			case 21:
				selectedIndex = 1;
				state = 19;
				break;

			case 23:
				selectedIndex = 0;
				state = 9;
				break;
			default:
				break;
			}

			lastKey = -586;
		}

		// Whatever was pressed, lastKey is replaced here, so a key acts on one frame only.
		lastKey = -587;
	}

	/**
	 * Acts on confirm for the current state, mostly by moving on according to selectedIndex. It
	 * sets needsRedraw and resets scrollOffset first, and zeroes selectedIndex at the end, so the
	 * next screen starts at row 0 and any selection made inside a case is lost; pendingIndex keeps
	 * what must outlive that.
	 */
	private void handleSelect() {
		needsRedraw = true;
		scrollOffset = 0;

		switch (state) {
		case 1:
			// Leaving the main menu stops its music; the chosen screen may start its own.
			if (soundEnabled) {
				try {
					player.stop();
				} catch (Exception ex) {
				}
			}

			switch (selectedIndex) {
			case 0:
				state = 4;
				break;
			case 1:
				state = 18;
				break;
			case 2:
				state = 19;
				break;
			case 3:
				exitRequested = true;
				break;
			}
			break;

		case 2:
			switch (selectedIndex) {
			case 0:
				phase = 1;
				state = 5;
				break;
			case 1:
				state = 9;
				break;
			}
			break;

		case 4:
			backgroundLayers.remove(GameResources.spriteMessagePanel);

			switch (selectedIndex) {
			case 0:
				deleteConfirm = false;
				state = 8;
				break;
			// Row 1 clears the typing buffer and typedName so that the new-profile form starts
			// empty; bufferIndex -1 means no character typed yet.
			case 1:
				nameTaken = false;
				newProfile = true;
				GameResources.typedName = "";
				GameResources.bufferIndex = -1;
				GameResources.tapKey = -1;
				GameResources.textBuffer.setLength(0);
				state = 6;
				break;
			case 2:
				deleteConfirm = false;
				state = 7;
				break;
			}
			break;

		case 5:
			switch (phase) {
			case 1:
				subMode = 1;
				state = 3;
				break;
			case 2:
				subMode = 2;
				state = 3;
				break;
			// At level 50 a confirm stays in state 5 but loads the page for 51: lastState -1 makes
			// drawTextPage reload. Any other level goes to state 2.
			case 4:
				if (levelId == 50) {
					lastState = -1;
					levelId = 51;
					state = 5;
				} else {
					state = 2;
				}
				break;
			case 5:
				state = 2;
				break;
			}
			break;

		case 7:
			backgroundLayers.remove(GameResources.spriteMessagePanel);
			// The profile screens clear confirmEnabled while their message panel is shown, so
			// confirm does nothing until the panel goes away.
			if (GameResources.confirmEnabled) {
				if (deleteConfirm) {
					// A profile's lines are the pair 2*row and 2*row+1 counted from the oldest, or,
					// in a list that reads name first, from the newest.
					int first = reversedList ? pendingIndex * 2 : profileStore.textLines - 2 - pendingIndex * 2;
					profileStore.removeLine(first);
					profileStore.removeLine(first + 1);
					// No line index can equal this value, so saveProfiles copies every line back
					// without substituting currentEntry.
					GameResources.entryIndex = -5521;
					saveProfiles();
					deleteConfirm = false;
				} else {
					// The first confirm only records the row; drawProfileList then shows the
					// delete question and turns confirm back on.
					pendingIndex = selectedIndex;
					deleteConfirm = true;
				}
			}
			break;

		case 8:
			backgroundLayers.remove(GameResources.spriteMessagePanel);
			// Choosing a profile opens its level page, but only while no message panel has
			// disabled confirm.
			if (GameResources.confirmEnabled) {
				phase = 4;
				state = 5;
			}
			break;

		case 9:
			switch (selectedIndex) {
			case 0:
				state = 23;
				break;
			case 1:
				state = 14;
				break;
			}
			break;

		case 10:
			state = 11;
			break;

		case 11:
			// selectedIndex runs from 0 to 2, while correctChoice counts answers from 1.
			if (selectedIndex + 1 == correctChoice) {
				GameResources.answerCount++;
				// A right answer scores 5 plus the seconds left, so 7 seconds left gives +12. A
				// wrong answer costs 5. Only right answers count toward answerCount and the
				// current part's right-answer counter.
				GameResources.totalScore += countdown;
				GameResources.totalScore += 5;
				lastAnswerCorrect = true;

				if (soundEnabled) {
					try {
						player.stop();
					} catch (Exception e) {
					}
					musicTrack = 3;
					playMusic();
				}

				switch (GameResources.currentPart) {
				case 1:
					GameResources.partRightA++;
					break;
				case 2:
					GameResources.partRightB++;
					break;
				case 3:
					GameResources.partRightC++;
					break;
				}
			} else {
				GameResources.totalScore -= 5;
				lastAnswerCorrect = false;

				if (soundEnabled) {
					try {
						player.stop();
					} catch (Exception e) {
					}
					musicTrack = 4;
					playMusic();
				}
			}

			state = 12;
			break;

		case 12:
			backgroundLayers.remove(GameResources.spriteOptionArrow);
			// Each answer moves to the next part. drawStatusScreen turns part 4 back into 1, so
			// parts cycle 1, 2, 3 across the questions of a run.
			GameResources.currentPart++;
			GameResources.questionNumber++;
			state = 13;
			break;

		case 13:
			// After the tenth answer, answerPending leads to the result page: levels 51 to 53 step
			// up when the run both passed and stored a new score, and a failed run selects result
			// topic 55. Otherwise the status screen for the next question follows.
			if (answerPending) {
				answerPending = false;
				switch (levelId) {
				case 51:
					if (levelPassed && levelCleared) {
						levelId++;
					}
					break;
				case 52:
					if (levelPassed && levelCleared) {
						levelId++;
					}
					break;
				case 53:
					if (levelPassed && levelCleared) {
						levelId++;
					}
					break;
				}
				levelCleared = false;
				// Cleared here so that a later run must clear a level again before levelId rises.
				if (!levelPassed) {
					resultScreen = 55;
				}
				phase = 5;
				state = 5;
			} else {
				state = 10;
			}
			break;

		case 14:
			switch (selectedIndex) {
			case 0:
				state = 17;
				break;
			case 1:
				// The chart counters restart so the animation begins at frame 1 on the next draw;
				// the column and marker ends start at their first index, 6 and 10.
				GameResources.chartRowLabels = 0;
				GameResources.chartColumnEnd = 6;
				GameResources.chartMarkerEnd = 10;
				chartMarkersStarted = false;
				chartColumnsStarted = false;
				chartFinished = false;
				GameResources.chartFrame = 0;
				state = 15;
				break;
			case 2:
				GameResources.chartRowLabels = 0;
				GameResources.chartColumnEnd = 6;
				chartMarkersStarted = false;
				chartColumnsStarted = false;
				chartFinished = false;
				GameResources.chartFrame = 0;
				GameResources.fillA = 0;
				GameResources.fillB = 0;
				GameResources.fillC = 0;
				state = 16;
				break;
			}
			break;

		case 15:
			// Chart sprites are removed so that the statistics menu does not show them.
			backgroundLayers.remove(GameResources.spriteGrid);
			panelLayers.remove(GameResources.spriteMarker);
			state = 14;
			break;

		case 16:
			backgroundLayers.remove(GameResources.spriteGrid);
			panelLayers.remove(GameResources.spriteBar01);
			panelLayers.remove(GameResources.spriteBar02);
			panelLayers.remove(GameResources.spriteBar03);
			state = 14;
			break;

		case 17:
			state = 14;
			break;

		case 18:
			switch (selectedIndex) {
			case 0:
				soundEnabled = true;
				break;
			case 1:
				soundEnabled = false;
				break;
			}

			// Track 1 restarts only when sound is left on, and the main menu follows either way.
			if (soundEnabled) {
				musicTrack = 1;
				playMusic();
			}
			state = 1;
			break;

		case 19:
			switch (selectedIndex) {
			case 0:
				state = 20;
				break;
			case 1:
				state = 21;
				break;
			case 2:
				state = 22;
				break;
			}
			break;

		// Starting a run resets the question number and the used counts; the status screen then
		// reloads the part counters and total from the record.
		case 23:
			GameResources.questionNumber = 1;
			GameResources.usedCountA = 0;
			GameResources.usedCountB = 0;
			GameResources.usedCountC = 0;
			state = 10;
			break;
		}

		lastKey = -586;
		selectedIndex = 0;
	}

	/**
	 * Key handling for the lesson lists, with listSize as the last row. Scrolled lists stop at the
	 * first and last rows and move scrollOffset to keep the selection among the five shown.
	 * Two-column lists wrap, over every row or only the left column when the right one is not
	 * selectable, and Left or Right jumps between columns by leftColumnRows. Confirm opens a row
	 * through handleListSelect, and Back returns to the parent.
	 */
	private void handleListKeys(int listSize) {
		int keyStates = getKeyStates();
		int gameAction = 0;

		try {
			gameAction = getGameAction(lastKey);
		} catch (Exception ex) {
		}

		if (isConfirmKey(lastKey, gameAction)) {
			handleListSelect();
		} else if (isBackKey(lastKey, gameAction)) {
			needsRedraw = true;
			// The list being left was opened from the row numbered subtopicId, so that row is
			// selected again; from the subtopic list this is 0.
			selectedIndex = subtopicId;
			scrollOffset = 0;

			switch (subMode) {
			case 1:
				// Puts back the profile name, which text loading may have overwritten while the
				// lists were shown.
				profileName = savedName;
				panelLayers.remove(GameResources.spriteArrowRight);
				panelLayers.remove(GameResources.spriteArrowLeft);
				phase = 1;
				state = 2;
				break;
			case 2:
				// Example: subtopicId 6 gives scrollOffset 2, so rows 2 to 6 show with 6 last.
				if (subtopicId > 4) {
					scrollOffset = subtopicId - 4;
				}
				subMode = 1;
				state = 3;
				break;
			}

			lastKey = -586;
		} else {
			switch (gameAction) {
			case UP:
				needsRedraw = true;
				selectedIndex--;
				if (subtopicId == 1 || subtopicId == 4 || subtopicId == 0 && subMode == 1) {
					if (selectedIndex < 0) {
						selectedIndex++;
						break;
					}

					if (selectedIndex < 5) {
						scrollOffset = 0;
					} else {
						scrollOffset--;
					}
				} else {
					// Up from row 0 wraps to the last left row when the right column is blocked,
					// and otherwise to listSize.
					if (!rightColumnSelectable) {
						if (selectedIndex == -1) {
							selectedIndex = leftColumnRows - 1;
						}
					} else {
						if (selectedIndex == -1) {
							selectedIndex = listSize;
						}
					}
				}
				break;

			case DOWN:
				needsRedraw = true;
				selectedIndex++;
				if (subtopicId == 1 || subtopicId == 4 || subtopicId == 0 && subMode == 1) {
					// In scrolled lists Down stops at the last row, listSize, instead of wrapping.
					if (selectedIndex > listSize) {
						selectedIndex--;
					} else {
						if (selectedIndex >= 5) {
							scrollOffset++;
						}
					}
				} else {
					// Example with seven rows and a blocked right column: leftColumnRows is 4, so
					// Down from row 3 gives 4, which wraps to 0.
					if (!rightColumnSelectable) {
						if (selectedIndex == leftColumnRows) {
							selectedIndex = 0;
						}
					} else {
						if (selectedIndex == listSize + 1) {
							selectedIndex = 0;
						}
					}
				}
				break;

			case LEFT:
				needsRedraw = true;
				// Example with leftColumnRows 4: Left from row 5 goes to 1, and Right from 1 goes
				// to 5 when 5 is at most listSize and the right column is selectable.
				if (selectedIndex > leftColumnRows - 1) {
					selectedIndex -= leftColumnRows;
				}
				break;

			case RIGHT:
				needsRedraw = true;
				if (selectedIndex >= 0 && selectedIndex < leftColumnRows && selectedIndex + leftColumnRows <= listSize
						&& rightColumnSelectable) {
					selectedIndex += leftColumnRows;
				}
				break;

			case FIRE:
				handleListSelect();
				break;
			}
		}

		lastKey = -522;
	}

	/**
	 * In the subtopic list (subMode 1), the chosen row is saved in savedIndex and phase 2 opens
	 * its intro page. Row 2 instead opens topic 30 of subtopic 2 with image 39 straight away, as a
	 * phase 3 page. In a row list (subMode 2), the row gives the topic, whose image is loaded and
	 * placed before openTopic decides whether to show it.
	 */
	private void handleListSelect() {
		needsRedraw = true;
		switch (subMode) {
		case 1:
			scrollOffset = 0;
			savedIndex = selectedIndex;
			// Row 2 skips the intro page, which is why Back from that page returns to this list.
			if (selectedIndex != 2) {
				phase = 2;
			} else {
				sceneLayers.remove(GameResources.spriteTopicImage);
				GameResources.spriteTopicImage.setVisible(false);
				roundsActive = false;
				currentRound = -1;
				subtopicId = 2;
				topicId = (subtopicId + 1) * 10;
				scrollOffset = 0;
				imageId = 39;
				loadImage();
				setImagePosition();
				phase = 3;
			}

			state = 5;
			selectedIndex = 0;
			break;

		case 2:
			// Example: subtopic 3 and row 4 give topic 44, which is also the image number.
			topicId = selectedIndex + (subtopicId + 1) * 10;
			imageId = topicId;
			loadImage();
			setImagePosition();

			// Topic 10 pages through 4, 6 or 8 rounds by level, starting at round 1. Topic 42 has
			// roundLimit rounds starting at 0, so its first image change comes with the first Left
			// or Right.
			switch (imageId) {
			case 10:
				currentRound = 1;
				roundsActive = true;
				switch (levelId) {
				case 51:
					maxRound = 4;
					break;
				case 52:
					maxRound = 6;
					break;
				default:
					maxRound = 8;
					break;
				}
				break;
			case 42:
				currentRound = 0;
				roundsActive = true;
				maxRound = roundLimit;
				break;
			default:
				currentRound = 0;
				roundsActive = false;
				break;
			}

			openTopic();
			break;
		}

		lastKey = -586;
	}

	/**
	 * Draws state 6 on every frame. While more than profileCapacity lines are stored, or the typed
	 * name is taken, it shows a message panel and turns confirm off, so a confirm returns to the
	 * profiles menu. Otherwise newProfile picks the step: keypad name entry through
	 * handleCharInput, then a choice between the two options through handleOptionKeys, which
	 * stores the profile.
	 */
	private void drawNewProfile() {
		Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int labelY = 95;
		int rowY = 87;
		IntConstants.rowHeight = 12;
		subtopicId = 0;
		topicId = GameResources.screenProfileOptions;

		if (lastState != state) {
			lastState = state;
			GameResources.profileOptionTexts = loadTextLines();
		}

		drawHeaderBar();
		sceneLayers.remove(GameResources.spriteArrowRight);
		sceneLayers.remove(GameResources.spriteArrowLeft);
		sceneLayers.remove(GameResources.spriteScrollSlider);
		sceneLayers.remove(GameResources.spriteScrollBar);
		sceneLayers.remove(GameResources.spritePanel01);
		sceneLayers.remove(GameResources.spriteBackground);
		sceneLayers.remove(GameResources.spriteTopicImage);
		sceneLayers.append(GameResources.spriteOk);
		GameResources.spriteOk.setPosition(getWidth() / 2 - GameResources.spriteOk.getWidth() / 2, 0);
		GameResources.spriteOk.setVisible(true);
		sceneLayers.append(GameResources.spritePamelaIcon);
		GameResources.spritePamelaIcon.setPosition(0, 50);
		sceneLayers.append(GameResources.spriteOptionArrow);
		GameResources.spriteOptionArrow.setPosition(40, 247);
		sceneLayers.append(GameResources.spritePanel02);
		GameResources.spritePanel02.setPosition(3, 64);
		sceneLayers.append(GameResources.spriteRightOff);
		sceneLayers.append(GameResources.spriteLeftOff);
		sceneLayers.remove(GameResources.spriteOptionArrow);
		backgroundLayers.remove(GameResources.spriteOptionArrow);
		sceneLayers.paint(graphics, 0, 0);
		graphics.setFont(smallFont);
		// Read first so that textLines is current for the capacity check.
		profileStore.readLines();

		if (profileStore.textLines > GameResources.profileCapacity || nameTaken) {
			GameResources.confirmEnabled = false;
			backgroundLayers.append(GameResources.spriteMessagePanel);
			GameResources.spriteMessagePanel.setPosition(3, 40);
			backgroundLayers.paint(graphics, 0, 0);
			graphics.setColor(0xffff00);
			// confirmEnabled is cleared while the message panel is shown, which blocks confirm on
			// the profile screens.
			drawWrappedText(nameTaken ? "PROFILE ALREADY EXISTS" : GameResources.labelTexts[6], 75, 35, 8, true);
			// Keys are still read so that confirm or Back can leave the panel.
			handleCharInput(lastKey, false);
		} else {
			GameResources.confirmEnabled = true;

			if (!newProfile) {
				byte b = 0;

				while (b < 2) {
					if (b == selectedIndex) {
						GameResources.spriteOptionArrow.setPosition(40, rowY);
						GameResources.spriteOptionArrow.paint(graphics);
					}

					rowY += IntConstants.rowHeight;
					b++;
				}

				for (b = 0; b < 2; b++) {
					if (b == selectedIndex) {
						graphics.setColor(0xffffff);
					} else {
						graphics.setColor(0x10d0d2);
					}

					graphics.drawString(GameResources.profileOptionTexts[b], 50, labelY, 68);
					labelY += IntConstants.rowHeight;
				}

				graphics.setColor(0x10d0d2);
				graphics.drawString(GameResources.labelTexts[5], 40, 86, 68);
				handleOptionKeys(1);
			} else {
				graphics.setColor(0x10d0d2);
				graphics.drawString(GameResources.labelTexts[4], 40, 90, 68);
				// Keys are handled before typedName is drawn, so a letter shows on the frame it is
				// typed.
				handleCharInput(lastKey, false);
				graphics.setColor(0xffffff);
				graphics.drawString(GameResources.typedName, 40, 103, 68);
				graphics.setColor(0);
				graphics.drawRoundRect(38, 94, 70, 12, 2, 2);
			}

			graphics.setColor(0xffff00);
			graphics.drawString(GameResources.labelTexts[3], 40, 75, 68);
		}

		graphics.setColor(0xffffff);
		graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
		graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);
	}

	/**
	 * Draws the profile list for states 7 (delete) and 8 (choose) while needsRedraw is set. For
	 * each name line it draws the name and, at x 70, its suffix. For the selected row it loads the
	 * record into the GameResources fields, sets entryIndex for saving, and derives the level
	 * icon, levelId and levelTitle from userLevel. A store of at most emptyListLines lines, or a
	 * pending delete, shows a message panel instead. handleKeys gets textLines/2 - 1, the last
	 * row; six lines give rows 0 to 2.
	 */
	private void drawProfileList() {
		if (needsRedraw) {
			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			int rowY = 50;
			subtopicId = 0;
			String[] lines = profileStore.readLines();
			topicId = GameResources.screenProfileOptions;

			if (lastState != state) {
				lastState = state;
				GameResources.profileOptionTexts = loadTextLines();
			}

			backgroundLayers.remove(GameResources.spriteUserLevelIcon);
			backgroundLayers.remove(GameResources.spriteMessagePanel);
			panelLayers.append(GameResources.spritePamelaIcon);
			GameResources.spritePamelaIcon.setPosition(0, 3);
			GameResources.spritePamelaIcon.nextFrame();
			panelLayers.append(GameResources.spritePanel03);
			GameResources.spritePanel03.setPosition(3, 15);
			panelLayers.append(GameResources.spriteRightOff);

			// Rows are listed only when the line count exceeds emptyListLines; otherwise a message
			// panel is shown and confirm is disabled.
			if (profileStore.textLines <= GameResources.emptyListLines) {
				panelLayers.remove(GameResources.spriteRightOff);
			}

			GameResources.spriteRightOff.setPosition(getWidth() - 50, getHeight() - 15);
			panelLayers.append(GameResources.spriteLeftOff);
			GameResources.spriteLeftOff.setPosition(5, getHeight() - 15);
			panelLayers.paint(graphics, 0, 0);
			graphics.setFont(smallFont);
			graphics.setColor(0xffffff);

			if (profileStore.textLines > GameResources.emptyListLines) {
				graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			}

			graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);

			if (profileStore.textLines > GameResources.emptyListLines && !deleteConfirm) {
				int row = 0;

				// Name lines end with profileOptionTexts[0] or profileOptionTexts[1] and record
				// lines do not. If line 0 is not a name line but line 1 is, names sit on odd
				// indexes, and the list is walked from the end with each record one line before its
				// name. If neither line 0 nor line 1 is a name line, reversedList keeps its earlier
				// value.
				if (!lines[0].endsWith(GameResources.profileOptionTexts[1])) {
					if (!lines[0].endsWith(GameResources.profileOptionTexts[0])) {
						if (lines[1].endsWith(GameResources.profileOptionTexts[1])
								|| lines[1].endsWith(GameResources.profileOptionTexts[0])) {
							reversedList = true;
						}
					} else {
						reversedList = false;
					}
				} else {
					reversedList = false;
				}

				if (!reversedList) {
					for (int i = 0; i < profileStore.textLines; i += 2) {
						if (row == selectedIndex) {
							graphics.setColor(0xffffff);

							if (lines[i].endsWith(GameResources.profileOptionTexts[1])) {
								graphics.drawString(lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[1].length()), 12, rowY, 68);
								profileName = lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[1].length());
								GameResources.entryIndex = i + 1;
								GameResources.currentEntry = lines[GameResources.entryIndex];
								// The record line is 22 fixed-width digits read by position. [0]
								// is userLevel, [1,3) partRightA, [3,5) partRightB, [5,7)
								// partRightC and [7,10) totalScore. Then come three digits each for
								// scoreA, scoreB, scoreC and scoreD, ending at 22. A layout change
								// must be made at the same time in the reversed copy below, in
								// drawStatusScreen, in drawScoreTable and where drawRewardScreen
								// builds the string.
								GameResources.userLevel = Integer.parseInt(GameResources.currentEntry.substring(0, 1));
								GameResources.partRightA = Integer.parseInt(GameResources.currentEntry.substring(1, 3));
								GameResources.partRightB = Integer.parseInt(GameResources.currentEntry.substring(3, 5));
								GameResources.partRightC = Integer.parseInt(GameResources.currentEntry.substring(5, 7));
								GameResources.totalScore = Integer
										.parseInt(GameResources.currentEntry.substring(7, 10));
								GameResources.scoreA = Integer.parseInt(GameResources.currentEntry.substring(10, 13));
								GameResources.scoreB = Integer.parseInt(GameResources.currentEntry.substring(13, 16));
								GameResources.scoreC = Integer.parseInt(GameResources.currentEntry.substring(16, 19));
								GameResources.scoreD = Integer.parseInt(GameResources.currentEntry.substring(19, 22));
								graphics.drawString(lines[i].substring(lines[i].length()
										- GameResources.profileOptionTexts[1].length(), lines[i].length()), 70, rowY, 68);
							} else if (lines[i].endsWith(GameResources.profileOptionTexts[0])) {
								graphics.drawString(lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[0].length()), 12, rowY, 68);
								profileName = lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[0].length());
								GameResources.entryIndex = i + 1;
								GameResources.currentEntry = lines[GameResources.entryIndex];
								GameResources.userLevel = Integer.parseInt(GameResources.currentEntry.substring(0, 1));
								GameResources.partRightA = Integer.parseInt(GameResources.currentEntry.substring(1, 3));
								GameResources.partRightB = Integer.parseInt(GameResources.currentEntry.substring(3, 5));
								GameResources.partRightC = Integer.parseInt(GameResources.currentEntry.substring(5, 7));
								GameResources.totalScore = Integer
										.parseInt(GameResources.currentEntry.substring(7, 10));
								GameResources.scoreA = Integer.parseInt(GameResources.currentEntry.substring(10, 13));
								GameResources.scoreB = Integer.parseInt(GameResources.currentEntry.substring(13, 16));
								GameResources.scoreC = Integer.parseInt(GameResources.currentEntry.substring(16, 19));
								GameResources.scoreD = Integer.parseInt(GameResources.currentEntry.substring(19, 22));
								graphics.drawString(lines[i].substring(lines[i].length()
										- GameResources.profileOptionTexts[0].length(), lines[i].length()), 70, rowY, 68);
							}
						} else {
							graphics.setColor(0x10d0d2);

							if (lines[i].endsWith(GameResources.profileOptionTexts[1])) {
								graphics.drawString(lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[1].length()), 12, rowY, 68);
								graphics.drawString(lines[i].substring(lines[i].length()
										- GameResources.profileOptionTexts[1].length(), lines[i].length()), 70, rowY, 68);
							} else if (lines[i].endsWith(GameResources.profileOptionTexts[0])) {
								graphics.drawString(lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[0].length()), 12, rowY, 68);
								graphics.drawString(lines[i].substring(lines[i].length()
										- GameResources.profileOptionTexts[0].length(), lines[i].length()), 70, rowY, 68);
							}
						}

						rowY += 12;
						row++;
					}
				} else {
					for (int i = profileStore.textLines - 1; i >= 0; i -= 2) {
						if (row == selectedIndex) {
							graphics.setColor(0xffffff);

							if (lines[i].endsWith(GameResources.profileOptionTexts[1])) {
								graphics.drawString(lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[1].length()), 12, rowY, 68);
								profileName = lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[1].length());
								GameResources.entryIndex = i - 1;
								GameResources.currentEntry = lines[GameResources.entryIndex];
								GameResources.userLevel = Integer.parseInt(GameResources.currentEntry.substring(0, 1));
								GameResources.partRightA = Integer.parseInt(GameResources.currentEntry.substring(1, 3));
								GameResources.partRightB = Integer.parseInt(GameResources.currentEntry.substring(3, 5));
								GameResources.partRightC = Integer.parseInt(GameResources.currentEntry.substring(5, 7));
								GameResources.totalScore = Integer
										.parseInt(GameResources.currentEntry.substring(7, 10));
								GameResources.scoreA = Integer.parseInt(GameResources.currentEntry.substring(10, 13));
								GameResources.scoreB = Integer.parseInt(GameResources.currentEntry.substring(13, 16));
								GameResources.scoreC = Integer.parseInt(GameResources.currentEntry.substring(16, 19));
								GameResources.scoreD = Integer.parseInt(GameResources.currentEntry.substring(19, 22));
								graphics.drawString(lines[i].substring(lines[i].length()
										- GameResources.profileOptionTexts[1].length(), lines[i].length()), 70, rowY, 68);
							} else if (lines[i].endsWith(GameResources.profileOptionTexts[0])) {
								graphics.drawString(lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[0].length()), 12, rowY, 68);
								profileName = lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[0].length());
								GameResources.entryIndex = i - 1;
								GameResources.currentEntry = lines[GameResources.entryIndex];
								GameResources.userLevel = Integer.parseInt(GameResources.currentEntry.substring(0, 1));
								GameResources.partRightA = Integer.parseInt(GameResources.currentEntry.substring(1, 3));
								GameResources.partRightB = Integer.parseInt(GameResources.currentEntry.substring(3, 5));
								GameResources.partRightC = Integer.parseInt(GameResources.currentEntry.substring(5, 7));
								GameResources.totalScore = Integer
										.parseInt(GameResources.currentEntry.substring(7, 10));
								GameResources.scoreA = Integer.parseInt(GameResources.currentEntry.substring(10, 13));
								GameResources.scoreB = Integer.parseInt(GameResources.currentEntry.substring(13, 16));
								GameResources.scoreC = Integer.parseInt(GameResources.currentEntry.substring(16, 19));
								GameResources.scoreD = Integer.parseInt(GameResources.currentEntry.substring(19, 22));
								graphics.drawString(lines[i].substring(lines[i].length()
										- GameResources.profileOptionTexts[0].length(), lines[i].length()), 70, rowY, 68);
							}
						} else {
							graphics.setColor(0x10d0d2);

							if (lines[i].endsWith(GameResources.profileOptionTexts[1])) {
								graphics.drawString(lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[1].length()), 12, rowY, 68);
								graphics.drawString(lines[i].substring(lines[i].length()
										- GameResources.profileOptionTexts[1].length(), lines[i].length()), 70, rowY, 68);
							} else if (lines[i].endsWith(GameResources.profileOptionTexts[0])) {
								graphics.drawString(lines[i].substring(0,
										lines[i].length() - GameResources.profileOptionTexts[0].length()), 12, rowY, 68);
								graphics.drawString(lines[i].substring(lines[i].length()
										- GameResources.profileOptionTexts[0].length(), lines[i].length()), 70, rowY, 68);
							}
						}

						rowY += 12;
						row++;
					}
				}

				// userLevel 1 gives levelId 50, whose page leads on to 51; level 4 gives 54 once
				// scoreD is set, and 49 otherwise. Each case makes a new icon sprite, and the old
				// one was taken out of backgroundLayers at the top.
				switch (GameResources.userLevel) {
				case 1:
					GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 1);
					levelId = 50;
					backgroundLayers.append(GameResources.spriteUserLevelIcon);
					GameResources.spriteUserLevelIcon.setPosition(113, 2);
					levelTitle = "Beginner";
					break;
				case 2:
					GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 6);
					levelId = 52;
					backgroundLayers.append(GameResources.spriteUserLevelIcon);
					GameResources.spriteUserLevelIcon.setPosition(113, 2);
					levelTitle = "Amateur";
					break;
				case 3:
					GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 3);
					backgroundLayers.append(GameResources.spriteUserLevelIcon);
					levelId = 53;
					GameResources.spriteUserLevelIcon.setPosition(113, 2);
					levelTitle = "Profesional";
					break;
				case 4:
					if (GameResources.scoreD > 0) {
						GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 5);
						levelId = 54;
					} else {
						GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 4);
						levelId = 49;
					}

					levelTitle = "Guru";
					backgroundLayers.append(GameResources.spriteUserLevelIcon);
					GameResources.spriteUserLevelIcon.setPosition(113, 2);
					break;
				}

				backgroundLayers.paint(graphics, 0, 0);
				graphics.setColor(0xff00a6);
				// Kept so that leaving the subtopic list can restore the name after loadTextLines
				// has replaced profileName.
				savedName = profileName;
				graphics.drawString(profileName, 32, 13, 68);
				GameResources.confirmEnabled = true;
			} else {
				backgroundLayers.remove(GameResources.spriteUserLevelIcon);
				backgroundLayers.append(GameResources.spriteMessagePanel);
				GameResources.spriteMessagePanel.setPosition(3, 40);
				backgroundLayers.paint(graphics, 0, 0);
				graphics.setColor(0xffff00);

				// The delete question keeps confirm on so that a second confirm deletes; the
				// empty-list message turns it off.
				if (deleteConfirm) {
					GameResources.confirmEnabled = true;
					drawWrappedText("Are you sure want to delete " + profileName + " ?", 75, 35, 17, true);
				} else {
					GameResources.confirmEnabled = false;
					drawWrappedText(GameResources.labelTexts[7], 75, 35, 10, true);
				}
			}

			needsRedraw = false;
			graphics.setColor(0xffff00);

			switch (state) {
			case 7:
				graphics.drawString(GameResources.labelTexts[9], 74, 27, 65);
				break;
			case 8:
				drawWrappedText(GameResources.labelTexts[8], 27, 70, 14, false);
				break;
			}
		}

		// Profiles take two lines each, so half the line count less one is the last row.
		handleKeys(profileStore.textLines / 2 - 1);
	}

	/**
	 * Draws the two-option screens, states 9 and 18, while needsRedraw is set: the rows from
	 * optionTexts, 15 pixels apart, with an arrow sprite at the selected row. State 9 adds the
	 * level icon and the profile name.
	 */
	private void drawOptions() {
		if (needsRedraw) {
			subtopicId = 0;
			int rowY = 80;
			int labelY = 72;
			// Zeroed on each repaint of these screens, so a run counts right answers only from the
			// test menu on.
			GameResources.answerCount = 0;

			if (lastState != state) {
				lastState = state;
				GameResources.optionTexts = loadTextLines();
			}

			IntConstants.rowHeight = 15;
			drawHeaderBar();
			sceneLayers.remove(GameResources.spriteBackground);
			sceneLayers.remove(GameResources.spriteTopicImage);
			sceneLayers.remove(GameResources.spriteArrowRight);
			sceneLayers.remove(GameResources.spriteArrowLeft);
			sceneLayers.remove(GameResources.spritePanel01);
			sceneLayers.remove(GameResources.spritePanel02);
			sceneLayers.remove(GameResources.spriteScrollSlider);
			sceneLayers.remove(GameResources.spriteScrollBar);
			sceneLayers.append(GameResources.spriteOptionArrow);

			// Only the arrow's position depends on the loop; it ends on the selected row.
			for (byte b = 0; b < itemCount; b++) {
				if (b == selectedIndex) {
					GameResources.spriteOptionArrow.setPosition(30, labelY);
				}

				labelY += IntConstants.rowHeight;
			}

			sceneLayers.append(GameResources.spriteOk);
			GameResources.spriteOk.setPosition(getWidth() / 2 - GameResources.spriteOk.getWidth() / 2, 0);
			GameResources.spriteOk.setVisible(true);
			sceneLayers.append(GameResources.spritePanel02);
			GameResources.spritePanel02.setPosition(3, 64);
			sceneLayers.append(GameResources.spritePamelaIcon);
			GameResources.spritePamelaIcon.setPosition(0, 50);
			sceneLayers.append(GameResources.spriteRightOff);
			sceneLayers.append(GameResources.spriteLeftOff);
			GameResources.spriteLeftOff.setPosition(5, getHeight() - 15);
			sceneLayers.paint(graphics, 0, 0);

			if (state == 9) {
				backgroundLayers.append(GameResources.spriteUserLevelIcon);
				GameResources.spriteUserLevelIcon.setPosition(113, 2);
				backgroundLayers.paint(graphics, 0, 0);
			}

			for (byte b = 0; b < itemCount; b++) {
				if (b == selectedIndex) {
					graphics.setColor(0xffffff);
				} else {
					graphics.setColor(0x10d0d2);
				}

				graphics.drawString(GameResources.optionTexts[b], 40, rowY, 68);
				rowY += IntConstants.rowHeight;
			}

			graphics.setColor(0xffffff);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);

			if (state == 9) {
				graphics.setColor(0xff00a6);
				graphics.drawString(profileName, 5, 13, 68);
			}

			needsRedraw = false;
		}

		handleKeys(itemCount - 1);
	}

	/**
	 * Shows the screen before each question, state 10, and prepares the question that follows. The
	 * countdown goes back to 10, the frame counter is cleared and needsSetup is set. The part
	 * wraps into 1 to 3 and becomes topicId; with subtopicId 8 that names the question file. The
	 * icon frame follows the highest level that has a score.
	 */
	private void drawStatusScreen() {
		if (needsRedraw) {
			lastState = state;
			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(smallFont);
			frameTicks = 0;
			countdown = 10;
			// Without this, the question screen would keep the previous question.
			needsSetup = true;
			backgroundLayers.remove(GameResources.spriteUserLevelIcon);
			backgroundLayers.remove(GameResources.spritePamelaIcon);
			backgroundLayers.paint(graphics, 0, 0);
			sceneLayers.remove(GameResources.spriteScrollSlider);
			sceneLayers.remove(GameResources.spriteScrollBar);
			sceneLayers.remove(GameResources.spriteOk);
			sceneLayers.remove(GameResources.spritePamelaMenu);
			sceneLayers.remove(GameResources.spriteBackground);
			sceneLayers.remove(GameResources.spriteTopicImage);
			sceneLayers.remove(GameResources.spriteOptionArrow);
			GameResources.spritePanel01.setVisible(true);
			backgroundLayers.append(GameResources.spritePamelaIcon);
			GameResources.spritePamelaIcon.setPosition(0, 50);
			sceneLayers.append(GameResources.spritePanel01);
			GameResources.spritePanel01.setPosition(3, 15);
			sceneLayers.append(GameResources.spritePanel02);
			GameResources.spritePanel02.setPosition(3, 64);
			sceneLayers.append(GameResources.spriteLeftOff);
			sceneLayers.paint(graphics, 0, 0);
			subtopicId = 8;

			// Example: after the third question's part, currentPart is 4 and becomes 1 here.
			if (GameResources.currentPart > 3) {
				GameResources.currentPart = 1;
			}

			// lastState was set to 10 above, so state 11 sees a change and loads this part's
			// question file on entry.
			topicId = GameResources.currentPart;

			// The highest non-zero score picks the icon frame: D gives 5, C 4, B 3 and A 6; no
			// score gives 1.
			if (GameResources.scoreD > 0) {
				GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 5);
			} else if (GameResources.scoreC > 0) {
				GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 4);
			} else if (GameResources.scoreB > 0) {
				GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 3);
			} else if (GameResources.scoreA > 0) {
				GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 6);
			} else {
				GameResources.spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 1);
			}

			backgroundLayers.append(GameResources.spriteUserLevelIcon);
			GameResources.spriteUserLevelIcon.setPosition(113, 20);
			backgroundLayers.paint(graphics, 0, 0);
			String levelText = String.valueOf(GameResources.userLevel);
			graphics.setColor(0xffffff);

			switch (GameResources.currentPart) {
			case 1:
				graphics.drawString(GameResources.labelTexts[12], 70, 45, 68);
				break;
			case 2:
				showImage = false;
				graphics.drawString(GameResources.labelTexts[13], 70, 45, 68);
				break;
			case 3:
				graphics.drawString(GameResources.labelTexts[14], 70, 45, 68);
				break;
			}

			// The part counters and total are reloaded from the stored record when a run starts,
			// so an unfinished earlier run leaves nothing behind.
			if (GameResources.questionNumber == 1) {
				GameResources.partRightA = Integer.parseInt(GameResources.currentEntry.substring(1, 3));
				GameResources.partRightB = Integer.parseInt(GameResources.currentEntry.substring(3, 5));
				GameResources.partRightC = Integer.parseInt(GameResources.currentEntry.substring(5, 7));
				GameResources.totalScore = Integer.parseInt(GameResources.currentEntry.substring(7, 10));
			}

			String questionText = String.valueOf(GameResources.questionNumber);
			graphics.setColor(0xffff00);
			graphics.drawString(GameResources.labelTexts[15], 10, 25, 68);
			graphics.setColor(0xff00a6);
			graphics.drawString(GameResources.labelTexts[16], 10, 35, 68);
			graphics.setColor(0x10d0d2);
			graphics.drawString(GameResources.labelTexts[17], 10, 45, 68);
			graphics.setColor(0xffffff);
			graphics.drawString(questionText, 70, 35, 68);
			graphics.drawString(levelText, 70, 25, 68);
			graphics.setColor(0xffff00);
			drawWrappedText(GameResources.labelTexts[10], 90, 10, 20, true);
			graphics.setColor(0xffffff);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			graphics.drawString(GameResources.labelTexts[1], 23, getHeight() - 4, 65);
			graphics.setColor(0xff00a6);
			graphics.drawString(profileName, 5, 13, 68);
			needsRedraw = false;
		}

		GameResources.spritePamelaIcon.nextFrame();
		backgroundLayers.paint(graphics, 0, 0);
		handleKeys(0);
	}

	/**
	 * Draws the question screen, state 11, on every frame. On the first frame after the status
	 * screen it picks an unused question id in its level's range and finds that question's group
	 * of four lines. It then lays out the stem and three answers by part, ticks the countdown,
	 * reads keys, and at 0 moves to the result as a wrong answer. Part 1 shows text only, part 2
	 * toggles between text and image with Left and Right, and part 3 shows the image with the
	 * text.
	 */
	private void drawTimedQuestion() {
		Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String[] choiceLines = new String[10];
		int stemY = 25;
		int stemX = 5;
		int choiceX = 5;
		int choiceY = 90;
		IntConstants.rowHeight = 9;
		subtopicId = 8;
		int stemStep = 9;
		int minId = 1;
		int maxId = 21;
		boolean hasLongChoice = false;
		backgroundLayers.remove(GameResources.spriteUserLevelIcon);

		if (needsSetup) {
			// Each userLevel has four question ids: 1-4, 5-8, 9-12 and 13-16. Any other value
			// keeps the 1-21 defaults.
			switch (GameResources.userLevel) {
			case 1:
				minId = 1;
				maxId = 4;
				break;
			case 2:
				minId = 5;
				maxId = 8;
				break;
			case 3:
				minId = 9;
				maxId = 12;
				break;
			case 4:
				minId = 13;
				maxId = 16;
				break;
			}

			// Picked before the file is loaded; pickRandomValue also records the id as used in the
			// current part.
			int questionId = pickRandomValue(minId, maxId);

			if (lastState != state) {
				lastState = state;
				GameResources.entryBuffer = loadTextLines();
			}

			groupQuestionId = 0;

			// entries come in groups of four lines: the question followed by three answers
			for (int n = 0; n < itemCount; n += 4) {
				// Example: a line beginning 15209 gives question id 9 from chars 3-4, image 15
				// from chars 0-1 and right answer 2 from char 2; the stem text starts at char 6.
				groupQuestionId = Integer.parseInt(GameResources.entryBuffer[n].substring(3, 5));

				if (groupQuestionId == questionId) {
					questionImageId = Integer.parseInt(GameResources.entryBuffer[n].substring(0, 2));
					correctChoice = Integer.parseInt(GameResources.entryBuffer[n].substring(2, 3));

					for (int m = 0; m < 4; m++) {
						choices[m] = GameResources.entryBuffer[n + m];
					}

					break;
				}
			}

			needsSetup = false;
		}

		sceneLayers.remove(GameResources.spriteLeftOff);
		sceneLayers.remove(GameResources.spriteTopicImage);
		GameResources.spritePamelaIcon.setPosition(0, 50);

		// topicId holds the current part here, set by drawStatusScreen.
		switch (topicId) {
		case 2:
			sceneLayers.remove(GameResources.spriteArrowLeft);
			sceneLayers.remove(GameResources.spriteArrowRight);
			if (!showImage) {
				sceneLayers.append(GameResources.spriteArrowRight);
				GameResources.spriteArrowRight.setTransform(Sprite.TRANS_NONE);
				GameResources.spriteArrowRight.setPosition(105, 50);
				sceneLayers.remove(GameResources.spriteBackground);
			} else {
				sceneLayers.append(GameResources.spriteArrowLeft);
				GameResources.spriteArrowLeft.setTransform(Sprite.TRANS_NONE);
				GameResources.spriteArrowLeft.setPosition(90, 50);
				imageId = questionImageId;
				loadImage();
				setImagePosition();
				sceneLayers.append(GameResources.spriteTopicImage);
				GameResources.spriteTopicImage.setPosition(IntConstants.imageX, IntConstants.imageY);
				GameResources.spriteTopicImage.setVisible(true);
				sceneLayers.append(GameResources.spriteBackground);
				GameResources.spriteBackground.setPosition(45, 16);
				stemX = 182;
				stemY = 128;
				choiceY = 90;
				stemStep = 7;
			}
			break;

		case 3:
			showImage = false;
			imageId = questionImageId;
			loadImage();
			setImagePosition();
			sceneLayers.append(GameResources.spriteTopicImage);
			GameResources.spriteTopicImage.setPosition(IntConstants.imageX, IntConstants.imageY);
			GameResources.spriteTopicImage.setVisible(true);
			sceneLayers.append(GameResources.spriteBackground);
			GameResources.spriteBackground.setPosition(45, 16);
			stemX = 34;
			stemY = 77;
			choiceX = 12;
			break;
		}

		sceneLayers.append(GameResources.spritePanel01);
		GameResources.spritePanel01.setPosition(3, 15);
		GameResources.spritePanel01.setVisible(true);
		sceneLayers.append(GameResources.spritePanel02);
		GameResources.spritePanel02.setPosition(3, 64);
		backgroundLayers.append(GameResources.spriteScrollSlider);
		backgroundLayers.append(GameResources.spriteScrollBar);
		sceneLayers.append(GameResources.spriteRightOff);
		GameResources.spriteRightOff.setPosition(getWidth() - 50, getHeight() - 15);
		sceneLayers.paint(graphics, 0, 0);
		graphics.setFont(smallFont);
		graphics.setColor(0xffff00);

		if (topicId == 2) {
			if (!showImage) {
				graphics.drawString("Imag.", 96, 57, 65);
			} else {
				graphics.drawString("Preg.", 108, 57, 65);
			}
		}

		String[] stemText = new String[10];
		// The stem is the question line from char 6, wrapped at 22 characters; the loops below
		// read lineCount from this wrap.
		stemText[0] = choices[0].substring(6, choices[0].length());
		String[] stemLines = wrapLines(stemText, 22, 1);
		scrollStep++;

		// text longer than three lines alternates between its first three lines and the fourth
		if (lineCount <= 3) {
			for (int b = 0; b < lineCount; b++) {
				graphics.drawString(stemLines[b].trim(), stemX, stemY, 68);
				stemY += stemStep;
			}
		} else if (scrollStep < 7) {
			for (int b = 0; b < 3; b++) {
				graphics.drawString(stemLines[b].trim(), stemX, stemY, 68);
				stemY += stemStep;
			}
		} else if (scrollStep < 14) {
			graphics.drawString(stemLines[3].trim(), stemX, stemY, 68);
		} else {
			scrollStep = 0;
		}

		// If any answer is longer than 21 characters, only the selected answer is drawn, wrapped,
		// and the others are skipped; short answers are drawn in a column 9 pixels apart.
		for (int b = 1; b < 4; b++) {
			if (choices[b].length() > 21) {
				hasLongChoice = true;
			}
		}

		for (int b = 1; b < 4; b++) {
			if (b == selectedIndex + 1) {
				graphics.setColor(0xffffff);

				if (choices[b].length() > 21) {
					choiceLines[0] = choices[b];
					// This wrap replaces lineCount, which the stem above has already used.
					choiceLines = wrapLines(choiceLines, 21, 1);

					if (lineCount <= 3) {
						for (int k = 0; k < lineCount; k++) {
							graphics.drawString(choiceLines[k].trim(), choiceX, choiceY, 68);
							choiceY += IntConstants.rowHeight;
						}
					} else if (scrollStep < 7) {
						for (int k = 0; k < 3; k++) {
							graphics.drawString(choiceLines[k].trim(), choiceX, choiceY, 68);
							choiceY += IntConstants.rowHeight;
						}
					} else if (scrollStep < 14) {
						graphics.drawString(choiceLines[3].trim(), choiceX, choiceY, 68);
					} else {
						scrollStep = 0;
					}

					choiceY -= IntConstants.rowHeight;
				} else {
					graphics.drawString(choices[b], choiceX, choiceY, 68);
				}

				GameResources.spriteScrollBar.setPosition(117, 77);

				// The slider marks the selected answer, at y 78, 85 or 94.
				switch (b) {
				case 1:
					GameResources.spriteScrollSlider.setPosition(120, 78);
					break;
				case 2:
					GameResources.spriteScrollSlider.setPosition(120, 85);
					break;
				case 3:
					GameResources.spriteScrollSlider.setPosition(120, 94);
					break;
				}

				if (!hasLongChoice) {
					choiceY += IntConstants.rowHeight;
				}
			} else if (!hasLongChoice) {
				graphics.setColor(10092622);
				graphics.drawString(choices[b], choiceX, choiceY, 68);
				choiceY += IntConstants.rowHeight;
			}
		}

		graphics.setColor(0xffffff);
		graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
		GameResources.spritePamelaIcon.nextFrame();
		backgroundLayers.paint(graphics, 0, 0);

		frameTicks++;
		// The countdown drops once every ten frames, starting from 10. It drops before the keys
		// are read, so an answer scores the seconds that the score page then shows.
		if (frameTicks == 10) {
			frameTicks = 0;
			countdown--;
		}

		// Three answers, so the last row is 2.
		handleKeys(2);

		String countdownText = String.valueOf(countdown);
		graphics.setColor(0xff00a6);
		graphics.drawString(GameResources.labelTexts[18], 80, 8, 68);
		graphics.drawString(countdownText, 107, 8, 68);

		switch (GameResources.currentPart) {
		case 1:
			graphics.drawString(GameResources.labelTexts[19], 5, 8, 68);
			break;
		case 2:
			graphics.drawString(GameResources.labelTexts[20], 5, 8, 68);
			break;
		case 3:
			graphics.drawString(GameResources.labelTexts[21], 5, 8, 68);
			break;
		}

		// time is up: counts as a wrong answer
		if (countdown == 0) {
			// No selection + 1 can equal -12. drawAnswerResult checks for this value to show the
			// fail result.
			correctChoice = -12;
			// Set so that drawAnswerResult paints on its first frame.
			needsRedraw = true;
			state = 12;
		}
	}

	/**
	 * Animates a line chart of the four level scores, one step per frame while needsRedraw stays
	 * set. The y labels appear from frame 1, the x labels from frame 6 and the markers from frame
	 * 10. At frame 14 the method sets chartFinished, steps chartFrame back and clears needsRedraw,
	 * so the finished chart stays on screen. A later key press that sets needsRedraw redraws the
	 * whole chart in one frame, because the flags are already set.
	 */
	private void drawLevelChart() {
		if (needsRedraw) {
			int lastMarkerX = 0;
			int lastMarkerY = 0;
			backgroundLayers.append(GameResources.spriteGrid);
			backgroundLayers.remove(GameResources.spritePamelaIcon);
			GameResources.spriteGrid.setPosition(35, 45);
			GameResources.spriteUserLevelIcon.setPosition(113, 2);
			backgroundLayers.paint(graphics, 0, 0);
			GameResources.chartFrame++;
			panelLayers.remove(GameResources.spriteOptionArrow);
			panelLayers.remove(GameResources.spriteLeftOff);
			panelLayers.append(GameResources.spriteMarker);
			GameResources.spriteMarker.setPosition(-7, -7);
			GameResources.spritePamelaIcon.setPosition(0, 3);
			graphics.setColor(0xffff00);

			// One more row label per frame, up to three, at y 90, 70 and 50. They keep being drawn
			// after frame 6 because chartColumnsStarted is set then.
			if (GameResources.chartFrame < 7 || chartColumnsStarted) {
				GameResources.chartRowLabels++;

				if (GameResources.chartRowLabels == 4) {
					GameResources.chartRowLabels--;
				}

				for (byte b = 0; b < GameResources.chartRowLabels; b++) {
					switch (b) {
					case 0:
						labelY = 90;
						break;

					case 1:
						labelY = 70;
						break;

					case 2:
						labelY = 50;
						break;
					}

					graphics.drawString(GameResources.scoreAxisLabels[b], 25, labelY, 65);
				}
			}

			// One more column label per frame, up to four, at x 50, 65, 80 and 95. They keep being
			// drawn after frame 10 through chartMarkersStarted.
			if ((GameResources.chartFrame >= 6 && GameResources.chartFrame <= 10) || chartMarkersStarted) {
				chartColumnsStarted = true;
				GameResources.chartColumnEnd++;

				if (GameResources.chartColumnEnd == 11) {
					GameResources.chartColumnEnd--;
				}

				for (byte b = 6; b < GameResources.chartColumnEnd; b++) {
					switch (b) {
					case 6:
						labelX = 50;
						break;

					case 7:
						labelX = 65;
						break;

					case 8:
						labelX = 80;
						break;

					case 9:
						labelX = 95;
						break;
					}

					graphics.drawString(GameResources.levelAxisLabels[b - 6], labelX, 100, 68);
				}
			}

			// One more marker per frame, up to four, since chartMarkerEnd stops at 14. lastMarkerX
			// and lastMarkerY carry the previous point for the joining line.
			if (GameResources.chartFrame >= 10 || chartFinished) {
				chartMarkersStarted = true;
				GameResources.chartMarkerEnd++;

				if (GameResources.chartMarkerEnd == 15) {
					GameResources.chartMarkerEnd--;
				}

				for (byte b = 10; b < GameResources.chartMarkerEnd; b++) {
					lastMarkerX = IntConstants.markerX;
					lastMarkerY = IntConstants.markerY;

					switch (b) {
					case 10:
						IntConstants.markerY = 92;
						IntConstants.markerX = 50;

						if (GameResources.scoreA > 0) {
							// A score maps to y = 77 - score*27/200, so scores 0 to 200 span y 77
							// up to 50; 100 gives 64. A zero score sits at 87, or at 84 in the
							// fourth column.
							IntConstants.markerY = 50 + (27 - GameResources.scoreA * 27 / 200);
						} else {
							IntConstants.markerY -= 5;
						}
						break;

					case 11:
						IntConstants.markerY = 92;
						IntConstants.markerX = 65;

						if (GameResources.scoreB > 0) {
							IntConstants.markerY = 50 + (27 - GameResources.scoreB * 27 / 200);
						} else {
							IntConstants.markerY -= 5;
						}

						// Joins the previous marker to this one, both 4 pixels right of the
						// marker's x.
						graphics.drawLine(lastMarkerX + 4, lastMarkerY, IntConstants.markerX + 4, IntConstants.markerY);
						break;

					case 12:
						IntConstants.markerY = 92;
						IntConstants.markerX = 80;

						if (GameResources.scoreC > 0) {
							IntConstants.markerY = 50 + (27 - GameResources.scoreC * 27 / 200);
						} else {
							IntConstants.markerY -= 5;
						}

						graphics.drawLine(lastMarkerX + 4, lastMarkerY, IntConstants.markerX + 4, IntConstants.markerY);
						break;

					case 13:
						IntConstants.markerY = 89;
						IntConstants.markerX = 95;

						if (GameResources.scoreD > 0) {
							IntConstants.markerY = 50 + (27 - GameResources.scoreD * 27 / 200);
						} else {
							IntConstants.markerY -= 5;
						}

						graphics.drawLine(lastMarkerX + 4, lastMarkerY, IntConstants.markerX + 4, IntConstants.markerY);
						break;
					}

					// The single marker sprite is painted at each position in turn, which leaves
					// one copy per column.
					GameResources.spriteMarker.setPosition(IntConstants.markerX, IntConstants.markerY);
					panelLayers.paint(graphics, 0, 0);
				}
			}

			// At frame 14 the animation ends; stepping chartFrame back keeps a later redraw past
			// every threshold.
			if (GameResources.chartFrame > 13) {
				chartFinished = true;
				GameResources.chartFrame--;
				needsRedraw = false;
			}

			GameResources.spritePanel03.setPosition(3, 15);
			GameResources.spritePamelaIcon.nextFrame();
			panelLayers.paint(graphics, 0, 0);
			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(smallFont);
			graphics.drawString(GameResources.labelTexts[22], 20, 100, 68);
			graphics.setColor(0xffffff);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			graphics.setColor(0xffff00);
			graphics.drawString(GameResources.labelTexts[24], 80, 35, 65);
			graphics.setColor(0xff00a6);
			graphics.drawString(profileName, 32, 13, 68);
		}

		handleKeys(0);
	}

	/**
	 * Animates a bar chart of right answers per part, in the same way as drawLevelChart: y labels
	 * from frame 1, three x labels from frame 6, bar A from frame 10, B from 13 and C from 16. The
	 * end comes at frame 23.
	 */
	private void drawPartChart() {
		if (needsRedraw) {
			backgroundLayers.append(GameResources.spriteGrid);
			backgroundLayers.remove(GameResources.spritePamelaIcon);
			GameResources.spriteGrid.setPosition(35, 45);
			GameResources.spritePamelaIcon.setPosition(0, 3);
			GameResources.spriteUserLevelIcon.setPosition(113, 2);
			backgroundLayers.paint(graphics, 0, 0);

			GameResources.chartFrame++;

			panelLayers.remove(GameResources.spriteOptionArrow);
			panelLayers.remove(GameResources.spriteLeftOff);
			panelLayers.remove(GameResources.spriteMarker);
			panelLayers.append(GameResources.spriteBar01);
			panelLayers.append(GameResources.spriteBar02);
			panelLayers.append(GameResources.spriteBar03);
			GameResources.spriteBar01.setPosition(-1, -1);
			GameResources.spriteBar02.setPosition(-1, -1);
			GameResources.spriteBar03.setPosition(-1, -1);
			graphics.setColor(0xffff00);

			if (GameResources.chartFrame < 7 || chartColumnsStarted) {
				GameResources.chartRowLabels++;

				if (GameResources.chartRowLabels == 4) {
					GameResources.chartRowLabels--;
				}

				for (byte b = 0; b < GameResources.chartRowLabels; b++) {
					switch (b) {
					case 0:
						labelY = 90;
						break;

					case 1:
						labelY = 70;
						break;

					case 2:
						labelY = 50;
						break;
					}

					graphics.drawString(GameResources.percentAxisLabels[b], 25, labelY, 65);
				}
			}

			if ((GameResources.chartFrame >= 6 && GameResources.chartFrame <= 10) || chartMarkersStarted) {
				chartColumnsStarted = true;
				GameResources.chartColumnEnd++;

				if (GameResources.chartColumnEnd == 10) {
					GameResources.chartColumnEnd--;
				}

				for (byte b = 6; b < GameResources.chartColumnEnd; b++) {
					switch (b) {
					case 6:
						labelX = 50;
						break;

					case 7:
						labelX = 80;
						break;

					case 8:
						labelX = 108;
						break;
					}

					graphics.drawString(GameResources.partAxisLabels[b - 6], labelX, 100, 65);
				}
			}

			if (GameResources.chartFrame >= 10) {
				chartMarkersStarted = true;
				IntConstants.barBaseY = 88;

				// A bar is the bar sprite painted once per pixel of height, moving up from y 87.
				// It is drawn with the height from the previous frame before the new height is
				// computed, so it shows one frame behind.
				for (byte b = 0; b < GameResources.fillA; b++) {
					IntConstants.barBaseY--;
					GameResources.spriteBar01.setPosition(IntConstants.bar01X, IntConstants.barBaseY);
					panelLayers.paint(graphics, 0, 0);
				}

				// Each frame the bar grows toward right answers*47/16 as the divisor falls to 1. A
				// count of 16 reaches 47 px. Example: partRightA 8 gives 23, reached in steps such as
				// 7, 11, 23.
				GameResources.fillA = GameResources.partRightA * 47 / 16 / GameResources.fillDivisorA;
				GameResources.fillDivisorA--;

				if (GameResources.fillDivisorA == 0) {
					GameResources.fillDivisorA++;
				}
			}

			if (GameResources.chartFrame >= 13 || chartFinished) {
				IntConstants.barBaseY = 88;

				for (byte b = 0; b < GameResources.fillB; b++) {
					IntConstants.barBaseY--;
					GameResources.spriteBar02.setPosition(IntConstants.bar02X, IntConstants.barBaseY);
					panelLayers.paint(graphics, 0, 0);
				}

				GameResources.fillB = GameResources.partRightB * 47 / 16 / GameResources.fillDivisorB;
				GameResources.fillDivisorB--;

				if (GameResources.fillDivisorB == 0) {
					GameResources.fillDivisorB++;
				}
			}

			if (GameResources.chartFrame >= 16) {
				IntConstants.barBaseY = 88;

				for (byte b = 0; b < GameResources.fillC; b++) {
					IntConstants.barBaseY--;
					GameResources.spriteBar03.setPosition(IntConstants.bar03X, IntConstants.barBaseY);
					panelLayers.paint(graphics, 0, 0);
				}

				GameResources.fillC = GameResources.partRightC * 47 / 16 / GameResources.fillDivisorC;
				GameResources.fillDivisorC--;

				if (GameResources.fillDivisorC == 0) {
					GameResources.fillDivisorC++;
				}
			}

			// At frame 23 the chart stops, as in drawLevelChart.
			if (GameResources.chartFrame > 22) {
				chartFinished = true;
				GameResources.chartFrame--;
				needsRedraw = false;
			}

			GameResources.spritePanel03.setPosition(3, 15);
			GameResources.spritePamelaIcon.nextFrame();
			panelLayers.paint(graphics, 0, 0);
			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(smallFont);
			graphics.drawString(GameResources.labelTexts[25], 10, 100, 68);
			graphics.drawString("%", 10, 50, 68);
			graphics.drawString(GameResources.labelTexts[27], 60, 40, 65);
			graphics.setColor(0xffffff);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			graphics.setColor(0xff00a6);
			graphics.drawString(profileName, 32, 13, 68);
		}

		handleKeys(0);
	}

	/**
	 * Lists every profile with its total score, highest first. Names are cut from their lines by
	 * the suffix, and totals are read from chars 7 to 9 of the record next to them, with the same
	 * order detection as drawProfileList. An exchange sort then orders the pairs. The arrays hold
	 * ten profiles.
	 */
	private void drawScoreTable() {
		if (needsRedraw) {
			int rowY = 50;
			backgroundLayers.remove(GameResources.spritePamelaIcon);
			backgroundLayers.paint(graphics, 0, 0);
			panelLayers.remove(GameResources.spriteOptionArrow);
			panelLayers.remove(GameResources.spriteLeftOff);
			panelLayers.remove(GameResources.spriteMarker);
			panelLayers.remove(GameResources.spriteBar01);
			panelLayers.remove(GameResources.spriteBar02);
			panelLayers.remove(GameResources.spriteBar03);
			GameResources.spritePanel03.setPosition(3, 15);
			GameResources.spritePamelaIcon.setPosition(0, 3);
			panelLayers.paint(graphics, 0, 0);
			String[] lines = profileStore.readLines();
			int[] scores = new int[10];
			String[] profileNames = new String[10];
			int count = 0;
			graphics.setColor(0x10d0d2);

			if (!lines[0].endsWith(GameResources.profileOptionTexts[1])) {
				if (!lines[0].endsWith(GameResources.profileOptionTexts[0])) {
					if (lines[1].endsWith(GameResources.profileOptionTexts[1]) || lines[1].endsWith(GameResources.profileOptionTexts[0])) {
						reversedList = true;
					}
				} else {
					reversedList = false;
				}
			} else {
				reversedList = false;
			}

			if (!reversedList) {
				for (int j = 0; j < profileStore.textLines; j += 2) {
					if (lines[j].endsWith(GameResources.profileOptionTexts[1])) {
						profileNames[count] = lines[j].substring(0, lines[j].length() - GameResources.profileOptionTexts[1].length());
					} else {
						profileNames[count] = lines[j].substring(0, lines[j].length() - GameResources.profileOptionTexts[0].length());
					}

					// In forward order the record is the line after its name, and in reversed
					// order the line before it.
					scores[count] = Integer.parseInt(lines[j + 1].substring(7, 10));
					count++;
				}
			} else {
				for (int j = profileStore.textLines - 1; j >= 0; j -= 2) {
					if (lines[j].endsWith(GameResources.profileOptionTexts[1])) {
						profileNames[count] = lines[j].substring(0, lines[j].length() - GameResources.profileOptionTexts[1].length());
					} else {
						profileNames[count] = lines[j].substring(0, lines[j].length() - GameResources.profileOptionTexts[0].length());
					}

					scores[count] = Integer.parseInt(lines[j - 1].substring(7, 10));
					count++;
				}
			}

			// sort by score, highest first
			for (int j = 0; j < count - 1; j++) {
				for (int i = j + 1; i < count; i++) {
					// Name and score are swapped together so each pair stays matched; equal scores
					// are left in place.
					if (scores[j] < scores[i]) {
						int score = scores[j];
						scores[j] = scores[i];
						String name = profileNames[j];
						profileNames[j] = profileNames[i];
						profileNames[i] = name;
						scores[i] = score;
					}
				}
			}

			for (int j = 0; j < count; j++) {
				graphics.drawString(profileNames[j], 12, rowY, 68);
				String scoreText = String.valueOf(scores[j]);
				graphics.drawString(scoreText, 70, rowY, 68);
				rowY += 12;
			}

			graphics.setColor(0xffffff);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			graphics.setColor(0xffff00);
			graphics.drawString(GameResources.labelTexts[28], 70, 35, 65);
			graphics.setColor(0xff00a6);
			graphics.drawString(profileName, 32, 13, 68);
			needsRedraw = false;
		}

		handleKeys(0);
	}

	/**
	 * Shows the points for the last answer and the running total, in state 13. After the tenth
	 * answer it also closes the run: it sets answerPending, resets the question counters and, with
	 * more than eight right answers, sets levelPassed and picks the level's result topic. If that
	 * level had no score yet, it stores one, raises userLevel up to 4, rebuilds the record and
	 * saves it.
	 */
	private void drawRewardScreen() {
		if (needsRedraw) {
			String[] labelText = new String[5];
			int changeLevel = 0;
			int rowY = 88;
			backgroundLayers.remove(GameResources.spriteUserLevelIcon);
			sceneLayers.remove(GameResources.spriteOk);
			sceneLayers.remove(GameResources.spriteFail);
			sceneLayers.remove(GameResources.spriteOk);
			sceneLayers.remove(GameResources.spritePamelaMenu);
			sceneLayers.remove(GameResources.spriteBackground);
			sceneLayers.remove(GameResources.spriteTopicImage);
			GameResources.spritePamelaIcon.setPosition(0, 50);
			sceneLayers.append(GameResources.spritePanel01);
			GameResources.spritePanel01.setPosition(3, 15);
			sceneLayers.append(GameResources.spritePanel02);
			GameResources.spritePanel02.setPosition(3, 64);
			sceneLayers.append(GameResources.spriteRightOff);
			GameResources.spriteRightOff.setPosition(getWidth() - 50, getHeight() - 15);
			sceneLayers.paint(graphics, 0, 0);
			labelText[0] = GameResources.labelTexts[32];

			// A run ends after the tenth answer. The question counter and the used-question lists
			// that avoid repeats are reset for the next run.
			if (GameResources.questionNumber > 10) {
				answerPending = true;
				levelPassed = false;
				GameResources.questionNumber = 1;
				GameResources.usedCountA = 0;
				GameResources.usedCountB = 0;
				GameResources.usedCountC = 0;

				// The used-question lists are emptied with -1, a value pickRandomValue never
				// returns.
				for (byte b = 0; b < 6; b++) {
					GameResources.usedQuestionsB[b] = -1;
					GameResources.usedQuestionsA[b] = -1;
					GameResources.usedQuestionsC[b] = -1;
				}

				// Nine or ten right answers out of ten pass.
				if (GameResources.answerCount > 8) {
					levelPassed = true;

					switch (GameResources.userLevel) {
					case 1:
						if (GameResources.scoreA > 0) {
							changeLevel = 0;
						} else {
							// A level's score is the total less the scores of the levels below it.
							// Example: total 145 with scoreA 80 gives scoreB 65.
							changeLevel = 1;
							GameResources.scoreA = GameResources.totalScore;
						}
						resultScreen = 56;
						break;
					case 2:
						if (GameResources.scoreB > 0) {
							changeLevel = 0;
						} else {
							changeLevel = 1;
							GameResources.scoreB = GameResources.totalScore - GameResources.scoreA;
						}
						resultScreen = 57;
						break;
					case 3:
						if (GameResources.scoreC > 0) {
							changeLevel = 0;
						} else {
							changeLevel = 1;
							GameResources.scoreC = GameResources.totalScore - GameResources.scoreB - GameResources.scoreA;
						}
						resultScreen = 58;
						break;
					case 4:
						if (GameResources.scoreD > 0) {
							changeLevel = 0;
						} else {
							changeLevel = 1;
							GameResources.scoreD = GameResources.totalScore - GameResources.scoreC - GameResources.scoreB - GameResources.scoreA;
						}
						resultScreen = 59;
						break;
					}

					if (changeLevel != 0) {
						levelCleared = true;
						String partAStr = String.valueOf(GameResources.partRightA);
						String partBStr = String.valueOf(GameResources.partRightB);
						String partCStr = String.valueOf(GameResources.partRightC);
						String scoreStr = String.valueOf(GameResources.totalScore);

						// totalScore gets one leading zero at 99 or less, and part counters get
						// one at 9 or less.
						if (GameResources.totalScore <= 99) {
							scoreStr = "0" + scoreStr;
						}

						if (GameResources.partRightA <= 9) {
							partAStr = "0" + partAStr;
						}

						if (GameResources.partRightB <= 9) {
							partBStr = "0" + partBStr;
						}

						if (GameResources.partRightC <= 9) {
							partCStr = "0" + partCStr;
						}

						// Level 4 is the highest, so 5 goes back to 4.
						GameResources.userLevel++;

						if (GameResources.userLevel == 5) {
							GameResources.userLevel--;
						}

						String levelStr = String.valueOf(GameResources.userLevel);
						String scoreAStr = String.valueOf(GameResources.scoreA);
						String scoreBStr = String.valueOf(GameResources.scoreB);
						String scoreCStr = String.valueOf(GameResources.scoreC);
						String scoreDStr = String.valueOf(GameResources.scoreD);

						if (GameResources.scoreA <= 9) {
							scoreAStr = "00" + scoreAStr;
						} else if (GameResources.scoreA <= 99) {
							scoreAStr = "0" + scoreAStr;
						}

						if (GameResources.scoreB <= 9) {
							scoreBStr = "00" + scoreBStr;
						} else if (GameResources.scoreB <= 99) {
							scoreBStr = "0" + scoreBStr;
						}

						if (GameResources.scoreC <= 9) {
							scoreCStr = "00" + scoreCStr;
						} else if (GameResources.scoreC <= 99) {
							scoreCStr = "0" + scoreCStr;
						}

						if (GameResources.scoreD <= 9) {
							scoreDStr = "00" + scoreDStr;
						} else if (GameResources.scoreD <= 99) {
							scoreDStr = "0" + scoreDStr;
						}

						// This rebuilds the 22-digit record in the order the profile list parses
						// it. Example: level 2, right answers 7/3/12 by part, total 145, scores
						// 80/65/0/0 give "2" "07" "03" "12" "145" "080" "065" "000" "000", which is
						// "2070312145080065000000". Every field must come out at its full width or
						// every later offset shifts.
						GameResources.currentEntry = levelStr + partAStr + partBStr + partCStr + scoreStr
								+ scoreAStr + scoreBStr + scoreCStr + scoreDStr;
						saveProfiles();
					}
				}

				// Reset for the next run, whether or not this one passed.
				GameResources.answerCount = 0;
			}

			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(smallFont);
			graphics.setColor(0xffff00);
			String totalText = String.valueOf(GameResources.totalScore);
			graphics.drawString(GameResources.labelTexts[29], 10, 25, 68);
			graphics.setColor(0xff00a6);
			graphics.drawString(GameResources.labelTexts[30], 10, 35, 68);
			String timeBonusText = String.valueOf(countdown);

			// A right answer shows 5 and the time bonus that was added; a wrong one shows -5 and
			// no bonus.
			if (lastAnswerCorrect) {
				graphics.setColor(0xffffff);
				graphics.drawString("5", 110, 25, 68);
				graphics.drawString(timeBonusText, 110, 35, 68);
			} else {
				graphics.setColor(0xffffff);
				graphics.drawString("-5", 110, 25, 68);
				graphics.drawString("0", 110, 35, 68);
			}

			graphics.setColor(0x10d0d2);
			graphics.drawString(GameResources.labelTexts[31], 10, 45, 68);
			graphics.setColor(0xffffff);
			graphics.drawLine(100, 40, 120, 40);
			graphics.drawString(totalText, 107, 50, 65);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			graphics.setColor(0xffff00);
			// labelText holds a single message, wrapped at 25 characters.
			String[] lines = wrapLines(labelText, 25, 1);

			for (byte b = 0; b < lineCount; b++) {
				graphics.drawString(lines[b], 5, rowY, 68);
				rowY += 10;
			}

			needsRedraw = false;
		}

		GameResources.spritePamelaIcon.nextFrame();
		backgroundLayers.paint(graphics, 0, 0);
		handleKeys(0);
	}

	/**
	 * Shows the right or wrong banner and message for state 12, once per repaint. A timeout,
	 * marked by correctChoice -12, always shows as wrong. Both banners are centred by the width of
	 * spriteOk.
	 */
	private void drawAnswerResult() {
		if (needsRedraw) {
			Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			drawHeaderBar();
			// The slider and bar were added to backgroundLayers by the question screen, so they
			// are removed here.
			backgroundLayers.remove(GameResources.spriteScrollSlider);
			backgroundLayers.remove(GameResources.spriteScrollBar);
			sceneLayers.remove(GameResources.spriteArrowLeft);
			sceneLayers.remove(GameResources.spriteArrowRight);
			sceneLayers.remove(GameResources.spriteBackground);
			sceneLayers.remove(GameResources.spriteTopicImage);
			sceneLayers.remove(GameResources.spriteOptionArrow);
			sceneLayers.remove(GameResources.spritePanel01);
			sceneLayers.append(GameResources.spritePamelaIcon);
			GameResources.spritePamelaIcon.setPosition(0, 50);
			GameResources.spritePamelaIcon.nextFrame();

			// the countdown ran out
			if (correctChoice == -12) {
				lastAnswerCorrect = false;
			}

			// Only one banner is in the scene at a time; the other is removed first.
			Layer banner;
			if (lastAnswerCorrect) {
				sceneLayers.remove(GameResources.spriteFail);
				sceneLayers.append(GameResources.spriteOk);
				banner = GameResources.spriteOk;
			} else {
				sceneLayers.remove(GameResources.spriteOk);
				sceneLayers.append(GameResources.spriteFail);
				banner = GameResources.spriteFail;
			}
			banner.setPosition(getWidth() / 2 - GameResources.spriteOk.getWidth() / 2, 0);

			sceneLayers.append(GameResources.spritePanel02);
			GameResources.spritePanel02.setPosition(3, 64);
			sceneLayers.append(GameResources.spriteRightOff);
			sceneLayers.paint(graphics, 0, 0);
			graphics.setFont(smallFont);
			graphics.setColor(0xffffff);
			graphics.drawString(GameResources.labelTexts[0], getWidth() - 20, getHeight() - 4, 65);
			graphics.setColor(0xffff00);

			if (lastAnswerCorrect) {
				drawWrappedText(GameResources.labelTexts[35], 90, 10, 23, true);
			} else {
				drawWrappedText(GameResources.labelTexts[36], 90, 10, 23, true);
			}

			needsRedraw = false;
		}

		handleKeys(0);
	}

	/**
	 * Draws a question id in min..max that has not been used in the current part during this run,
	 * and records it. nextInt() % (max+1) lies between -max and max, and draws below min are
	 * repeated; with min 5 and max 8, only 5 to 8 are kept. A used value leads to a new draw and
	 * restarts the check at the first list entry. A new Random is made on each call.
	 */
	private static int pickRandomValue(int min, int max) {
		Random random = new Random();
		int value;

		do {
			value = random.nextInt() % (max + 1);
		} while (value < min);

		// draw again until the value is not among those already used in this part
		switch (GameResources.currentPart) {
		case 1:
			for (byte i = 0; i < 6; i++) {
				if (value == GameResources.usedQuestionsA[i]) {
					do {
						value = random.nextInt() % (max + 1);
					} while (value < min);
					i = -1;
				}
			}
			// The count is the next free slot; drawRewardScreen and the level choice set it back
			// to 0.
			GameResources.usedQuestionsA[GameResources.usedCountA] = value;
			GameResources.usedCountA++;
			break;

		case 2:
			for (byte i = 0; i < 6; i++) {
				if (value == GameResources.usedQuestionsB[i]) {
					do {
						value = random.nextInt() % (max + 1);
					} while (value < min);
					i = -1;
				}
			}
			GameResources.usedQuestionsB[GameResources.usedCountB] = value;
			GameResources.usedCountB++;
			break;

		case 3:
			for (byte i = 0; i < 6; i++) {
				if (value == GameResources.usedQuestionsC[i]) {
					do {
						value = random.nextInt() % (max + 1);
					} while (value < min);
					i = -1;
				}
			}
			GameResources.usedQuestionsC[GameResources.usedCountC] = value;
			GameResources.usedCountC++;
			break;
		}

		return value;
	}

	/**
	 * Confirm on the option step stores the new profile. The typed name gets the chosen option
	 * text as a suffix, which is how the list screens later tell name lines from records, and a
	 * record of level 1 with every count and score 0 follows. When more than ten lines are stored,
	 * nothing is added. Either way, and on Back, the profiles menu follows; Up and Down wrap over
	 * 0 to maxIndex.
	 */
	private void handleOptionKeys(int maxIndex) {
		int keyStates = getKeyStates();
		int gameAction = 0;

		try {
			gameAction = getGameAction(lastKey);
		} catch (Exception ex) {
		}

		if (isConfirmKey(lastKey, gameAction)) {
			profileStore.readLines();

			// Ten lines are five profiles, so at most six profiles are stored.
			if (profileStore.textLines <= 10) {
				if (selectedIndex == 0) {
					GameResources.typedName += GameResources.profileOptionTexts[0];
				} else {
					GameResources.typedName += GameResources.profileOptionTexts[1];
				}

				profileStore.addLine(GameResources.typedName);
				// Level 1 followed by 21 zeros fills every field of the record layout at its full
				// width.
				profileStore.addLine("1000000000000000000000");
			} else {
				graphics.drawString(GameResources.labelTexts[6], 20, 50, 68);
			}

			state = 4;
			lastKey = -586;
		} else if (isBackKey(lastKey, gameAction)) {
			state = 4;
			lastKey = -586;
		} else {
			switch (gameAction) {
			case UP:
				selectedIndex--;
				if (selectedIndex == -1) {
					selectedIndex = maxIndex;
				}
				break;

			case DOWN:
				selectedIndex++;
				if (selectedIndex == maxIndex + 1) {
					selectedIndex = 0;
				}
				break;
			}
		}

		lastKey = -583;
	}

	/**
	 * Reads the name on the new-profile screen by multi-tap. Confirm with confirmEnabled checks
	 * the typed name: an empty name keeps the name step, a match with a stored name sets
	 * nameTaken, and otherwise newProfile turns false for the option step. With confirm off, while
	 * a panel shows, confirm returns to the profiles menu, as Back does. A digit key then edits
	 * textBuffer, typedName is refreshed from it, and the thread sleeps 80 ms.
	 */
	private void handleCharInput(int keyCode, boolean nameEntry) {
		int keyIndex = -1;
		int keyStates = getKeyStates();
		int gameAction = 0;

		try {
			gameAction = getGameAction(lastKey);
		} catch (Exception ex) {
		}

		if (isConfirmKey(lastKey, gameAction)) {
			if (GameResources.confirmEnabled) {
				String[] lines = profileStore.readLines();
				newProfile = false;

				// An empty name leaves newProfile true, so the form stays on name entry.
				if (GameResources.typedName.equals("")) {
					newProfile = true;
				} else if (profileStore.textLines > GameResources.emptyListLines) {
					// Names stand on odd or even lines by the list's order, so every line is
					// compared; a record is digits and equals no name.
					for (int i = profileStore.textLines - 1; i >= 0; i--) {
						if (lines[i].endsWith(GameResources.profileOptionTexts[1])) {
							if (lines[i].substring(0, lines[i].length() - GameResources.profileOptionTexts[1].length())
									.equals(GameResources.typedName)) {
								newProfile = true;
								nameTaken = true;
							}
						} else if (lines[i].substring(0, lines[i].length() - GameResources.profileOptionTexts[0].length())
								.equals(GameResources.typedName)) {
							newProfile = true;
							nameTaken = true;
						}
					}
				}

				selectedIndex = 0;
			} else {
				state = 4;
			}

			lastKey = -586;
		} else if (isBackKey(lastKey, gameAction)) {
			selectedIndex = 0;
			state = 4;
			lastKey = -586;
		}

		// With nameEntry false, as both callers here pass it, 0 deletes the last character and 1
		// types nothing; keys 2 to 9 select a letter group of keypadChars.
		switch (keyCode) {
		case KEY_NUM0:
			if (nameEntry) {
				keyIndex = 0;
			} else if (GameResources.bufferIndex != -1) {
				// Example: with ABC typed and bufferIndex 2, the buffer becomes AB and bufferIndex
				// 1. tapKey 0 then makes the next letter key start a new character.
				GameResources.bufferIndex--;
				GameResources.textBuffer.setLength(GameResources.bufferIndex + 1);
				GameResources.keyRepeat = 0;
				GameResources.tapKey = 0;
			}
			break;

		case KEY_NUM1:
			if (nameEntry) {
				keyIndex = 1;
			}

			break;

		case KEY_NUM2:
			keyIndex = 2;
			break;

		case KEY_NUM3:
			keyIndex = 3;
			break;

		case KEY_NUM4:
			keyIndex = 4;
			break;

		case KEY_NUM5:
			keyIndex = 5;
			break;

		case KEY_NUM6:
			keyIndex = 6;
			break;

		case KEY_NUM7:
			keyIndex = 7;
			break;

		case KEY_NUM8:
			keyIndex = 8;
			break;

		case KEY_NUM9:
			keyIndex = 9;
			break;

		default:
			// Keys other than 0-9 return here, before typedName is refreshed.
			return;
		}

		if (keyIndex != -1) {
			// the same key pressed again within 1.5 s cycles through its letters
			if ((keyIndex == GameResources.tapKey) && (System.currentTimeMillis() - GameResources.lastTapMillis <= 1500)) {
				GameResources.keyRepeat++;

				// The cycle length is the group size less one when nameEntry is false, so the last
				// character of each group is left out; a group of four cycles 0, 1, 2 and back to
				// 0.
				if (GameResources.keyRepeat == GameResources.keypadChars[GameResources.tapKey].length - (nameEntry ? 0 : 1)) {
					GameResources.keyRepeat = 0;
				}
			} else {
				// A new key moves to the next position. At bufferMax the index stays on the last
				// position, so further letters replace the last character; setLength grows the
				// buffer so that setCharAt has room.
				if (++GameResources.bufferIndex == GameResources.bufferMax) {
					GameResources.bufferIndex--;
				} else {
					if (GameResources.textBuffer.length() < GameResources.bufferIndex + 1) {
						GameResources.textBuffer.setLength(GameResources.bufferIndex + 1);
					}
				}

				GameResources.tapKey = (byte) keyIndex;
				GameResources.keyRepeat = 0;
			}

			GameResources.textBuffer.setCharAt(GameResources.bufferIndex,
					GameResources.keypadChars[GameResources.tapKey][GameResources.keyRepeat]);
			GameResources.lastTapMillis = System.currentTimeMillis();
		}

		GameResources.typedName = GameResources.textBuffer.toString();
		// Replaced so the same digit is not typed again on the next frame; repeat taps depend on
		// new presses within the 1500 ms window.
		lastKey = -5281;

		try {
			Thread.sleep(80L);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Writes the whole store again with the line at entryIndex replaced by currentEntry, after
	 * reading every line and clearing the store.
	 */
	private void saveProfiles() {
		String[] lines = profileStore.readLines();
		int totalLines = profileStore.textLines;
		profileStore.clearLines();

		// Lines are read newest first. In reversed order they are written back last to first and
		// keep their order; otherwise they are written first to last and read the other way round
		// afterwards, so reversedList and entryIndex turn with them for a next save. The order is
		// also detected again from line 0 whenever the list is read.
		if (reversedList) {
			for (int i = totalLines - 1; i >= 0; i--) {
				if (i == GameResources.entryIndex) {
					profileStore.addLine(GameResources.currentEntry);
				} else {
					profileStore.addLine(lines[i]);
				}
			}
		} else {
			for (int i = 0; i < totalLines; i++) {
				if (i == GameResources.entryIndex) {
					profileStore.addLine(GameResources.currentEntry);
				} else {
					profileStore.addLine(lines[i]);
				}
			}

			// Example: six lines in forward order with entryIndex 3 are written as 0 to 5; then
			// reversedList becomes true and entryIndex becomes 6-1-3 = 2.
			reversedList = true;
			GameResources.entryIndex = totalLines - 1 - GameResources.entryIndex;
		}
	}

	/**
	 * Splits each of the first count texts into lines of width characters, breaking at the last
	 * space of a line, and sets lineCount to the total. Full lines keep trailing padding, so
	 * callers trim. Each text adds a last line holding the rest, which may be empty. Example at
	 * width 10: "the cat sat on mats" gives lines that trim to "the cat", "sat on" and "mats".
	 */
	private static String[] wrapLines(String[] texts, int width, int count) {
		String[] lines = new String[100];
		int lineIndex = 0;

		for (int t = 0; t < count; t++) {
			int padding = 0;
			int start = 0;
			int end = width;
			int fullLines = texts[t].length() / width;

			for (int n = 0; n < fullLines; n++) {
				lines[lineIndex] = texts[t].substring(start, end);

				if (lines[lineIndex].charAt(width - 1) != ' ') {
					// break at the last space and pad the line to full width
					for (int pos = width - 1; pos > 0; pos--) {
						if (lines[lineIndex].charAt(pos) == ' ') {
							lines[lineIndex] = lines[lineIndex].substring(0, pos);

							for (int pad = 0; pad < width - pos; pad++) {
								lines[lineIndex] = lines[lineIndex] + " ";
							}

							start = pos + start;
							end = start + width;
							padding += width - pos;
							// A broken line uses fewer than width characters of the text, so the
							// count of full lines is worked out again with the padding added.
							fullLines = (texts[t].length() + padding) / width;
							break;
						}
					}
				} else {
					start = end;
					end += width;
				}

				int lead;
				for (lead = 0; lines[lineIndex].charAt(lead) == ' '; lead++) {
				}

				// Leading spaces, left where a break falls on a space, are cut, so the line keeps
				// width minus that many characters.
				lines[lineIndex] = lines[lineIndex].substring(lead, width);
				lineIndex++;
			}

			// The rest of the text, from start to its end, is added as the last line.
			lines[lineIndex] = texts[t].substring(end - width, texts[t].length());
			lineIndex++;
		}

		lineCount = lineIndex;
		return lines;
	}

	/**
	 * Wraps every itemCount entry of entryBuffer at 20 characters and draws two lines from
	 * scrollOffset over a cleared panel. It then lets a held Up or Down scroll, and recomputes the
	 * slider position.
	 */
	private void drawPageText() {
		Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		graphics.setFont(smallFont);
		String[] wrappedInfo = wrapLines(GameResources.entryBuffer, 20, itemCount);
		lineCount--;
		clearPanel();
		int infoY = 90;
		graphics.setColor(8061050);

		for (int i = scrollOffset; i < 2 + scrollOffset; i++) {
			graphics.drawString(wrappedInfo[i].trim(), 10, infoY, 68);
			infoY += 13;
		}

		scrollIfHeld(2);
		sliderY = computeScrollY(lineCount, scrollOffset);
	}

	/**
	 * Maps a scroll offset to the slider's y: 78 at offset 0, otherwise 78 plus 17 times the share
	 * of lines reached, after line counts under 12 are raised by one. Example: 20 lines at offset
	 * 5 give 7*100/20 = 35 and 35*17/100 = 5, so y is 83.
	 */
	private static int computeScrollY(int totalLines, int offset) {
		if (totalLines < 12) {
			totalLines++;
		}

		if (offset == 0) {
			return 78;
		} else {
			return 78 + ((offset + 2) * 100 / totalLines) * 17 / 100;
		}
	}

	/**
	 * Fills the area behind the two text lines, y 82 to 109, so that lines drawn every frame do
	 * not pile up over the earlier ones.
	 */
	private void clearPanel() {
		graphics.setColor(11184810);
		graphics.fillRect(7, 82, 107, 28);
	}

	/**
	 * Called by the platform on each press. It only stores the code, which the next frame's key
	 * handler reads, so a second press before that frame replaces the first.
	 */
	public final void keyPressed(int keyCode) {
		lastKey = keyCode;
	}

	/**
	 * True when the raw code and the game action found for it match one of the listed pairs. Most
	 * pairs need action 0, which the handlers also use when getGameAction throws.
	 */
	private static boolean isConfirmKey(int key, int gameAction) {
		if ((gameAction == 0) && (key == -22) ||
			((gameAction == Integer.MIN_VALUE) || (gameAction == 0)) && (key == -7) ||
			((gameAction == FIRE) || (gameAction == 0)) && (key == -4) ||
			(gameAction == 0) && (key == 57346) ||
			(gameAction == FIRE) && (key == -7) ||
			(gameAction == 0) && (key == 22) ||
			(gameAction == 0) && (key == -203)) {
			return true;
		}

		return false;
	}

	/**
	 * Same test as isConfirmKey with the back codes; each back pair follows the shape of a confirm
	 * pair with another code.
	 */
	private static boolean isBackKey(int key, int gameAction) {
		if ((gameAction == 0) && (key == -21) ||
			((gameAction == Integer.MIN_VALUE) || (gameAction == 0)) && (key == -6) ||
			((gameAction == FIRE) || (gameAction == 0)) && (key == -1) ||
			(gameAction == 0) && (key == 57345) ||
			(gameAction == FIRE) && (key == -6) ||
			(gameAction == 0) && (key == 21) ||
			(gameAction == 0) && (key == -202)) {
			return true;
		}

		return false;
	}

	/**
	 * Scrolls one line per call while Up or Down is held, read from getKeyStates rather than
	 * lastKey. Up stops at offset 0, where its increment and decrement cancel. Down goes on while
	 * scrollOffset is at most lineCount - minVisible.
	 */
	private void scrollIfHeld(int minVisible) {
		int keyStates = getKeyStates();

		if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
			if (scrollOffset + minVisible < minVisible + 1) {
				scrollOffset++;
			}

			scrollOffset--;
		} else {
			if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
				if (scrollOffset <= lineCount - minVisible) {
					scrollOffset++;
				}
			}
		}

		try {
			Thread.sleep(1L);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Reads the text resource for subtopicId and topicId into an array of 100 entries and sets
	 * itemCount. Entries end at '%', and a '#' read where an entry would start ends the file. Each
	 * '@' drops the characters gathered since the entry's start or the last '@', and the text
	 * before the file's first '@' also goes into profileName. Entries past itemCount stay null,
	 * and an IOException returns what has been read.
	 */
	private String[] loadTextLines() {
		int lineLength = 0;
		String[] result = new String[100];

		try {
			InputStream stream = this.getClass().getResourceAsStream(
					"/Restexto" + subtopicId + "/subtema" + topicId + ".txt");
			itemCount = 0;
			boolean isFirstLine = true;

			// entries end with '%', the file ends with '#', '@' breaks a line
			for (int i = 0; i < 101; i++) {
				int data = stream.read();
				String line = "";
				char ch = (char) data;
				if (ch == '#') {
					break;
				}

				// Reads until the '%' that ends the entry; the first character, already read, is
				// handled first.
				for (; ch != '%'; ch = (char) (data = stream.read())) {
					if (ch == '@') {
						if (isFirstLine) {
							profileName = line;
							isFirstLine = false;
						}
						for (int k = lineLength; k < 26; k++) {
							line += ' ';
						}
						line = "";
						lineLength = 0;
					} else {
						if (lineLength == 25) {
							lineLength = 0;
						}
						lineLength++;
						line += (char) data;
					}
				}

				// Counts only complete entries, which the menus and lists use as their row count.
				itemCount++;
				result[i] = line;
			}

			stream.close();
			return result;
		} catch (IOException e) {
		}

		return result;
	}

	/**
	 * Replaces spriteTopicImage with the image numbered imageId; if loading fails, the old sprite
	 * stays. The old sprite must be removed from sceneLayers before this call, since afterwards
	 * the field no longer refers to the layer the manager holds.
	 */
	private void loadImage() {
		try {
			GameResources.spriteTopicImage = new FrameSprite("/imagen" + imageId + ".png", 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Fills a 39-pixel-wide column, 64 pixels high, at the top of the screen from 22 pixels left
	 * of centre, behind the centred banner.
	 */
	private void drawHeaderBar() {
		graphics.setColor(8853329);
		graphics.fillRect(getWidth() / 2 - 22, 0, 39, 64);
	}

	/**
	 * Plays the MIDI file numbered musicTrack from the resources, once. Any failure, such as a
	 * missing file, is ignored, and the program goes on without that sound.
	 */
	private void playMusic() {
		try {
			// The track before is closed, so players neither overlap nor pile up.
			if (player != null) {
				player.close();
			}

			player = Manager.createPlayer(this.getClass().getResourceAsStream(
					"/Res_sonido/Sonido" + musicTrack + ".MID"), "audio/midi");
			player.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the draw position for the image numbered imageId. Most images go at x 45 with y between
	 * 15 and 34, and a few at x 50 or 55; for example, image 61 goes at (55, 17). Ids not listed
	 * keep the last position set.
	 */
	private void setImagePosition() {
		switch (imageId) {
		case 10:
		case 83:
			IntConstants.imageX = 45;
			IntConstants.imageY = 16;
			break;

		case 11:
			IntConstants.imageX = 45;
			IntConstants.imageY = 16;
			break;

		case 27:
			IntConstants.imageX = 45;
			IntConstants.imageY = 17;
			break;

		case 33:
			IntConstants.imageX = 45;
			IntConstants.imageY = 17;
			break;

		case 34:
			IntConstants.imageX = 45;
			IntConstants.imageY = 15;
			break;

		case 37:
			IntConstants.imageX = 45;
			IntConstants.imageY = 17;
			break;

		case 62:
			IntConstants.imageX = 45;
			IntConstants.imageY = 25;
			break;
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 60:
			IntConstants.imageX = 45;
			IntConstants.imageY = 17;
			break;

		case 61:
			IntConstants.imageX = 55;
			IntConstants.imageY = 17;
			break;

		case 24:
			IntConstants.imageX = 45;
			IntConstants.imageY = 34;
			break;

		case 26:
			IntConstants.imageX = 50;
			IntConstants.imageY = 20;
			break;

		case 31:
			IntConstants.imageX = 45;
			IntConstants.imageY = 17;
			break;

		case 12:
			IntConstants.imageX = 45;
			IntConstants.imageY = 28;
			break;

		case 41:
		case 35:
		case 28:
		case 29:
		case 30:
		case 25:
		case 23:
		case 21:
		case 20:
		case 70:
		case 43:
		case 22:
		case 32:
			IntConstants.imageX = 45;
			IntConstants.imageY = 22;
			break;

		case 42:
			IntConstants.imageX = 45;
			IntConstants.imageY = 22;
			break;

		case 39:
		case 40:
			IntConstants.imageX = 45;
			IntConstants.imageY = 17;
			break;

		case 80:
			IntConstants.imageX = 45;
			IntConstants.imageY = 17;
			break;

		case 44:
			IntConstants.imageX = 45;
			IntConstants.imageY = 20;
			break;

		case 36:
			IntConstants.imageX = 50;
			IntConstants.imageY = 17;
			break;

		case 50:
		case 82:
		case 81:
			IntConstants.imageX = 45;
			IntConstants.imageY = 17;
			break;

		case 71:
			IntConstants.imageX = 45;
			IntConstants.imageY = 15;
			break;
		}
	}

}
