/*
 * Full-screen canvas that forwards painting, keys, pointer, visibility and size changes to the
 * shared GameScreen.instance. Painting fills the background unless backColor is -1, then draws the
 * root, the screen and any dialog. Exceptions are swallowed, and paintOverlay runs in finally, so
 * the overlay still draws when earlier painting throws.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameCanvasView extends GameCanvas {

	public static String title = "";

	public static String message = "";

	public void paint(Graphics g) {
		try {
			if (GameScreen.instance.backColor != -1) {
				// The clip and the fill reach 2 pixels past each edge.
				g.setClip(-2, -2, GameScreen.canvas.getWidth() + 4, GameScreen.canvas.getHeight() + 4);
				g.setColor(GameScreen.instance.backColor);
				g.fillRect(-2, -2, GameScreen.canvas.getWidth() + 4, GameScreen.canvas.getHeight() + 4);
			}
			g.setFont(GameScreen.font);
			if (GameScreen.instance.root != null) {
				GameScreen.instance.root.paint(g);
			}
			GameScreen.instance.paint(g);
			if (GameScreen.dialog != null) {
				GameScreen.dialog.paint(g);
			}
		} catch (Exception e) {

		} finally {
			try {
				GameScreen.instance.paintOverlay(g);
			} catch (Exception die) {

			}
		}
	}

	public int pressedMask;

	public int releasedMask;

	public void keyPressed(int keyCode) {
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (Exception e) {
			action = 0;
		}
		// Each game action sets its own bit, so action 8 sets 256. Keys with no game action, or
		// whose lookup throws, set bit 0.
		pressedMask |= 1 << action;
		GameScreen.instance.onKeyPressed(keyCode, action);
	}

	public void keyReleased(int keyCode) {
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (Exception e) {
			action = 0;
		}
		releasedMask |= 1 << action;
		GameScreen.instance.onKeyReleased(keyCode, action);
	}

	public void pointerPressed(int x, int y) {
		GameScreen.instance.onPointerPressed(x, y);
	}

	public void hideNotify() {
		// State 2 is reported only while this canvas is current, but showNotify always reports 1.
		if (GameScreen.instance.getCurrent() == this) {
			GameScreen.notifyState(2);
		}
	}

	public void showNotify() {
		GameScreen.notifyState(1);
	}


	public void sizeChanged(int w, int h) {
		GameScreen.instance.onSizeChanged(w, h);
	}

	public GameCanvasView() {
		// Passing false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
	}

}
