import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Base class of every screen and the screen runner. A screen's run() blocks in its own loop and
 * returns the next screen to run, or null to go back to whoever ran it. The first setScreen starts
 * a thread that runs the chain of screens; show() runs a chain modally inside the caller's loop.
 * GameCanvasView paints the current screen (instance) and forwards its key events here.
 */
public class GameScreen {

	// Left soft key on Nokia/S60 phones and in MicroEmulator; MIDP has no call that reports it.
	private static final int LEFT_SOFT_KEY = -6;

	public static volatile GameScreen instance;

	public static GameCanvasView canvas;

	public static Display display;

	public static MIDlet midlet;

	public static Font font;

	// Overlay painted over the current screen, set while showMessage runs.
	public static GameScreen dialog;

	public static int screenWidth;

	public static int screenHeight;

	// Raw key code of this frame (soft keys -6/-7, '0'..'9' = 48..57, '#' = 35), 0 = none.
	public static volatile int keyCode;

	// MIDP game action of this frame (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8), 0 = none.
	public static volatile int gameAction;

	// 0 = no game created, 1 = running, 2 = paused.
	private static volatile int appState;

	// Frame period in milliseconds; a paused app polls at this rate.
	private static int framePeriod = 100;

	private static Thread runner;

	private static final Random random = new Random();

	// Fill colour of the whole canvas before painting; -1 paints over what is there.
	public int backColor = -1;

	// Screen painted underneath this one.
	public GameScreen root;

	// Soft-key texts; the full-screen canvas has no command bar, so GameApp draws icons instead.
	public String leftLabel;

	public String rightLabel;

	public GameScreen() {
	}

	// ---- lifecycle ----

	public static void setMidlet(MIDlet m) {
		midlet = m;
		display = Display.getDisplay(m);
	}

	public static int getAppState() {
		return appState;
	}

	public static void setAppState(int state) {
		appState = state;
	}

	/**
	 * Called by the view: 2 when it is hidden, 1 when it is shown again. Held keys are dropped on
	 * hide, because their release events go elsewhere.
	 */
	public static void notifyState(int state) {
		// Before the first setScreen there is no running game, so view events must not turn state
		// 0 into 1 or 2.
		if (appState == 0) {
			return;
		}
		appState = state;
		if (state == 2) {
			clearKeys();
			// Both this frame's key and the held-key table are cleared.
			EngineState.getKeys().reset();
		}
	}

	/**
	 * The first call creates the canvas and starts the thread that runs the chain from s, then
	 * returns at once. A chain that ends closes the MIDlet. Later calls run s modally like show.
	 */
	public static void setScreen(GameScreen s) {
		// runner is set only here, so every later call runs modally on the caller's thread, also
		// when it comes from a screen's own loop.
		if (runner != null) {
			show(s);
			return;
		}
		if (display == null) {
			display = Display.getDisplay(midlet);
		}
		font = Font.getDefaultFont();
		canvas = new GameCanvasView();
		instance = s;
		display.setCurrent(canvas);
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();
		appState = 1;
		final GameScreen first = s;
		runner = new Thread() {
			public void run() {
				runChain(first);
			}
		};
		runner.start();
	}

	private static void runChain(GameScreen s) {
		try {
			// Setting the state to 0 ends the chain once the current screen returns.
			while (s != null && appState != 0) {
				instance = s;
				clearKeys();
				s = s.run();
			}
		} catch (Throwable t) {
			// An error still reaches notifyDestroyed, so the MIDlet closes whenever the chain
			// ends.
			t.printStackTrace();
		}
		midlet.notifyDestroyed();
	}

	/**
	 * Runs s and every screen it returns until one returns null, then makes the caller current
	 * again. Keys are cleared on each change so a press is not seen by two screens.
	 */
	public static void show(GameScreen s) {
		GameScreen prev = instance;
		GameScreen cur = s;
		while (cur != null) {
			instance = cur;
			clearKeys();
			cur = cur.run();
		}
		// The caller becomes current again, so the view paints it and feeds keys to it.
		instance = prev;
		clearKeys();
	}

	/**
	 * Shows a message box over the current screen until it is closed.
	 */
	public static void showMessage(String text) {
		GameScreen box = new DialogScreen(text, 0);
		dialog = box;
		clearKeys();
		try {
			box.run();
		} finally {
			// The finally block removes the overlay and clears keys also when the box's loop
			// throws.
			dialog = null;
			clearKeys();
		}
	}

	public Displayable getCurrent() {
		return display.getCurrent();
	}

	// ---- screen hooks ----

	/**
	 * The screen's loop; returns the next screen, or null to go back. A plain screen has no loop.
	 */
	public GameScreen run() {
		return null;
	}

	public void paint(Graphics g) {
	}

	// Painted last, also after a failed paint; screens draw their soft-key icons here.
	public void paintOverlay(Graphics g) {
	}

	public void setPrevious(GameScreen s) {
		root = s;
	}

	public void setBackColor(int color) {
		backColor = color;
	}

	// A plain screen has no display modes; ScrollText overrides this.
	public void setMode(int mode) {
	}

	public void setSoftKeyLabels(String left, String right) {
		leftLabel = left;
		rightLabel = right;
	}

	/**
	 * Sets the soft-key texts and returns the key code of the left soft key.
	 */
	public int keyCodeOf(String left, String right) {
		setSoftKeyLabels(left, right);
		return LEFT_SOFT_KEY;
	}

	// ---- frame and timing ----

	/**
	 * End of frame: clears this frame's keys and paints the screen now.
	 */
	public void flush() {
		// Cleared before the paint, so a key pressed while painting is kept for the next frame.
		clearKeys();
		if (canvas != null) {
			canvas.repaint();
			// serviceRepaints waits until the paint has run, so the frame is on screen when flush
			// returns.
			canvas.serviceRepaints();
		}
	}

	/**
	 * Asks for a repaint, waits ms milliseconds, then keeps waiting while the app is paused. Keys
	 * are kept.
	 */
	public static void sleep(long ms) {
		if (canvas != null) {
			canvas.repaint();
		}
		try {
			Thread.sleep(ms);
			// Paused time is waited out in framePeriod steps. An interrupt ends the wait early
			// without an error.
			while (appState == 2) {
				Thread.sleep(framePeriod);
			}
		} catch (InterruptedException e) {
		}
	}

	public static void setFrameDelay(int ms) {
		framePeriod = ms;
	}

	private static void clearKeys() {
		keyCode = 0;
		gameAction = 0;
	}

	// ---- input from the view ----

	public void onKeyPressed(int code, int action) {
		// The frame's key is stored even when it lies outside the KeyState range.
		keyCode = code;
		gameAction = action;
		// KeyState holds codes -256..255 and actions 0..29.
		if (code >= -256 && code < 256 && action >= 0 && action < 30) {
			EngineState.getKeys().press(code, action);
		}
	}

	public void onKeyReleased(int code, int action) {
		if (code >= -256 && code < 256 && action >= 0 && action < 30) {
			EngineState.getKeys().release(code, action);
		}
	}

	// The game has no touch controls.
	public void onPointerPressed(int x, int y) {
	}

	public void onSizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		// The layout is recomputed on every size change.
		GameApp.initLayout();
	}

	// ---- helpers ----

	/**
	 * Returns a value in [lo, hi); lo when the range is empty.
	 */
	public static int randomInt(int lo, int hi) {
		if (hi <= lo) {
			return lo;
		}
		// Example: randomInt(3, 7) gives 3, 4, 5 or 6.
		return lo + random.nextInt(hi - lo);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static Font getFont() {
		if (font == null) {
			font = Font.getDefaultFont();
		}
		return font;
	}

	public static int getFontHeight() {
		return getFont().getHeight();
	}

	public static int stringWidth(Font f, String s) {
		return f.stringWidth(s);
	}

	/**
	 * Breaks text into lines no wider than width, character by character. '*' and '\n' force a
	 * line break.
	 */
	public static String[] wrapText(String text, int width) {
		Font f = getFont();
		if (width <= 0) {
			width = 1;
		}
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '*' || c == '\n') {
				// Two breaks in a row give an empty line. A break at the very end gives no empty
				// last line.
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && f.substringWidth(text, start, i + 1 - start) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		if (start < text.length()) {
			lines.addElement(text.substring(start));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	// Sets the colour only; callers fill what they need.
	public static void setColor(Graphics g, int rgb) {
		g.setColor(rgb);
	}

	public static void drawText(Graphics g, String s, int x, int y) {
		if (s != null) {
			g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void drawText(Graphics g, String s, int x, int y, int anchor, int rgb) {
		if (s != null) {
			g.setColor(rgb);
			// An anchor of 0 means top-left.
			g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}

	/**
	 * Draws s with a one-pixel outline in shadowRgb around text in textRgb.
	 */
	public static void drawShadowedString(Graphics g, String s, int x, int y, int shadowRgb, int textRgb) {
		if (s == null) {
			return;
		}
		int anchor = Graphics.TOP | Graphics.LEFT;
		g.setColor(shadowRgb);
		// Four one-pixel shifts with no diagonals. The text is drawn last so it sits on top.
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(textRgb);
		g.drawString(s, x, y, anchor);
	}

	public static void drawImage(Graphics g, Image img, int x, int y) {
		g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void resetClip(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
	}
}
