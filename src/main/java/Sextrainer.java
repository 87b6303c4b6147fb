import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It creates the one game canvas, whose own thread runs the game, and shows it.
 */
public final class Sextrainer extends MIDlet {
	private TrainerCanvas canvas;

	protected void startApp() {
		// startApp runs again after pauseApp, and the running game is kept then.
		if (canvas == null) {
			canvas = new TrainerCanvas(this);
		}

		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * The game loop calls this when it ends.
	 */
	public void exitMIDlet() {
		destroyApp(true);
		notifyDestroyed();
	}
}
