import javax.microedition.midlet.MIDlet;

/**
 * Lifecycle callbacks only move the canvas app state: 0 means no game created, 1 running, 2
 * paused.
 */
public class Joymaster extends MIDlet {
	public void startApp() {
		// Create the game only when the canvas has no application yet.
		if (GameCanvas2.getAppState() == 0) {
			try {
				GameCanvas2.setScreen(new GameApp());
			}
			catch(Exception e) {
			}
		}

		// Set after the create attempt, so a failed GameApp construction still leaves the state at
		// running.
		GameCanvas2.setAppState(1);
	}
	
	public void pauseApp() {
		GameCanvas2.setAppState(2);
	}

	public void destroyApp(boolean unconditional) {
		GameCanvas2.setAppState(0);
	}

	public Joymaster() {
		// Register this MIDlet with the canvas before startApp() runs.
		GameCanvas2.setMidlet(this);
	}
}
