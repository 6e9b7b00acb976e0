import javax.microedition.midlet.MIDlet;

/**
 * Lifecycle callbacks only move the canvas app state: 0 means no game created, 1 running, 2
 * paused.
 */
public class Joymaster extends MIDlet {
	public void startApp() {
		// Create the game only when the canvas has no application yet.
		if (GameScreen.getAppState() == 0) {
			try {
				GameScreen.setScreen(new GameApp());
			}
			catch(Exception e) {
			}
		}

		// Set after the create attempt, so a failed GameApp construction still leaves the state at
		// running.
		GameScreen.setAppState(1);
	}
	
	public void pauseApp() {
		GameScreen.setAppState(2);
	}

	public void destroyApp(boolean unconditional) {
		GameScreen.setAppState(0);
	}

	public Joymaster() {
		// Register this MIDlet with the canvas before startApp() runs.
		GameScreen.setMidlet(this);
	}
}
