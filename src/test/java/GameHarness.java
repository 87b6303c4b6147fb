import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game once a JVM in MicroEmulator's headless host, and presses its keys the way the
 * phone does: between two frames, through the canvas's keyPressed.
 */
public abstract class GameHarness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, BACK = -6, OK = -7;
	/** The record of a new profile: level 1, every counter and score zero. */
	static final String FRESH = "1000000000000000000000";
	static Sextrainer midlet;
	static TrainerCanvas game;
	/** Each string the game draws, after its colour in hex. */
	static final List<String> screen = Collections.synchronizedList(new ArrayList<String>());

	/** The game's graphics, keeping the strings it draws. */
	static final class ScreenGraphics extends J2SEDisplayGraphics {
		ScreenGraphics(J2SEMutableImage image) {
			super(clipped(image), image);
		}

		static Graphics2D clipped(J2SEMutableImage image) {
			Graphics2D graphics = (Graphics2D) image.getImage().getGraphics();
			graphics.setClip(0, 0, image.getWidth(), image.getHeight());
			return graphics;
		}

		public void drawString(String text, int x, int y, int anchor) {
			screen.add(Integer.toHexString(getColor()) + " " + text);
			super.drawString(text, x, y, anchor);
		}
	}

	@Before
	public void startAtMainMenu() throws Exception {
		if (game == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system", "Sextrainer"});
			long end = System.currentTimeMillis() + 20000;
			while (game == null && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				if (MIDletBridge.getCurrentMIDlet() instanceof Sextrainer) {
					midlet = (Sextrainer) MIDletBridge.getCurrentMIDlet();
					if (Display.getDisplay(midlet).getCurrent() instanceof TrainerCanvas) {
						game = (TrainerCanvas) Display.getDisplay(midlet).getCurrent();
					}
				}
			}
			waitBetweenFrames();
			Field graphics = TrainerCanvas.class.getDeclaredField("graphics");
			graphics.setAccessible(true);
			J2SEDisplayGraphics shown = (J2SEDisplayGraphics) graphics.get(game);
			graphics.set(game, new ScreenGraphics((J2SEMutableImage) shown.getImage()));
			// state starts at 1 before the game thread shows the splash: wait for the menu's texts.
			long end2 = System.currentTimeMillis() + 20000;
			while (game.lastState != 1 && System.currentTimeMillis() < end2) {
				Thread.sleep(10);
			}
			nextFrame();
		}
		for (int i = 0; game.state != 1 && i < 20; i++) {
			int s = game.state;
			boolean ok = s == 11 || s == 12 || s == 13 || s == 15 || s == 16 || s == 17;
			press(ok || s == 5 && game.phase == 5 ? OK : BACK);
		}
		assertEquals(1, game.state);
		while (TrainerCanvas.selectedIndex != 0) {
			press(UP);
		}
		try {
			RecordStore.deleteRecordStore("profiles");
		} catch (RecordStoreNotFoundException e) {
		}
		screen.clear();
	}

	static void waitForState(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (game.state != state) {
			if (System.currentTimeMillis() > end) {
				fail("state " + game.state + " instead of " + state);
			}
			Thread.sleep(1);
		}
		// The screen of a new state is drawn by the frame after the one that set it.
		waitBetweenFrames();
		nextFrame();
	}

	/** Whether the game thread sleeps in its loop, between two frames, or has ended. */
	static boolean betweenFrames() {
		Thread thread = game.gameThread;
		if (thread == null) {
			return true;
		}
		StackTraceElement[] stack = thread.getStackTrace();
		if (!thread.isAlive()) {
			// The loop clears gameThread when it ends; a thread that dies otherwise has thrown.
			assertNull("the game thread has died", game.gameThread);
			return true;
		}
		for (int i = 0; i < stack.length; i++) {
			if (stack[i].getClassName().equals("TrainerCanvas")) {
				return stack[i].getMethodName().equals("run") && stack[0].getClassName().equals("java.lang.Thread");
			}
		}
		return false;
	}

	static void waitBetweenFrames() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!betweenFrames()) {
			if (System.currentTimeMillis() > end) {
				fail("the frame does not end");
			}
			Thread.sleep(1);
		}
	}

	/** Waits for the next frame to be drawn. */
	static void nextFrame() throws InterruptedException {
		long end = System.currentTimeMillis() + 1000;
		while (game.gameThread != null && betweenFrames() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		waitBetweenFrames();
	}

	/** One key press; returns when the frame after the one that took it is drawn. */
	static void press(int key) throws InterruptedException {
		waitBetweenFrames();
		game.keyPressed(key);
		long end = System.currentTimeMillis() + 5000;
		while (TrainerCanvas.lastKey == key) {
			if (System.currentTimeMillis() > end) {
				fail("key " + key + " not taken in state " + game.state + " at "
						+ Arrays.toString(game.gameThread.getStackTrace()));
			}
			Thread.sleep(1);
		}
		waitBetweenFrames();
		nextFrame();
	}

	static void press(int... keys) throws InterruptedException {
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
		}
	}

	static void store(String... lines) {
		LessonText text = new LessonText();
		for (int i = 0; i < lines.length; i++) {
			text.addLine(lines[i]);
		}
	}

	static String[] stored() {
		return new LessonText().readLines();
	}

	/** From the main menu: chooses the profile of the row and passes its level pages. */
	static void profileHome(int row) throws InterruptedException {
		press(OK);
		waitForState(4);
		press(OK);
		waitForState(8);
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(OK);
		waitForState(5);
		while (game.state == 5) {
			press(OK);
		}
		assertEquals(2, game.state);
	}
}
