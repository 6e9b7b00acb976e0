import javax.microedition.lcdui.Graphics;

/**
 * Loading bar with a screen that shows the progress. The host paints it from its own paint hook
 * while running is true, i.e. between start and stop; the blocking load repaints through
 * GameScreen.sleep and pause.
 */
public class Loader extends LoadingBar {

	/** May be null: then nothing is drawn. */
	public Renderable screen;

	public Loader(GameScreen host, int total, Renderable screen) {
		super(host, total);
		this.screen = screen;
		// Not running until start, so the host does not paint a screen whose load has not run.
		this.running = false;
	}

	public void setScreen(Renderable screen) {
		this.screen = screen;
	}

	/**
	 * Restarts the count for a new total and shows the bar from empty again.
	 */
	public void setTotal(int total) {
		this.totalSteps = total;
		this.stepCount = 0;
		this.tickCount = 0;
		this.shownProgress = 0;
	}

	/**
	 * The screen's load runs once here (SplashScreen loads its logo and picks a tip).
	 */
	public void start() {
		if (screen != null) {
			screen.load();
		}
		// Set after load, so a paint never reaches the screen before its load is done.
		running = true;
	}

	public void stop() {
		// Cleared before release, so the host stops painting before the screen lets its resources
		// go.
		running = false;
		if (screen != null) {
			screen.release();
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Advances the screen by one frame (advance) and draws it with the step counts.
	 */
	public void paint(Graphics g) {
		if (screen != null) {
			// advance runs once per paint, so the animation speed follows the paint rate.
			screen.advance();
			screen.draw(g, totalSteps, stepCount);
		}
	}
}
