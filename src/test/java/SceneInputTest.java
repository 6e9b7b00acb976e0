import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scene tree as SceneLayer paints it, and the canvas keys as KeyState holds them. The game's
 * thread is parked by pausing the MIDlet, so nothing else consumes the keys.
 */
public class SceneInputTest {

	@BeforeClass
	public static void startPaused() throws Exception {
		GameHarness.start();
		((Joymaster) GameScreen.midlet).pauseApp();
		// Gives the game's thread time to reach its paused wait.
		Thread.sleep(500);
	}

	/** Renderer that notes which node it paints, and where. */
	static class Probe implements Component {
		final Vector log;

		Probe(Vector log) {
			this.log = log;
		}

		public void update(GameObject host) {
		}

		public void paint(Graphics g, int x, int y, int z, GameObject host) {
			// Logs screen coordinates, so paint order and positions compare as one string.
			log.addElement(host.getName() + "@" + x + "," + y);
		}
	}

	private static Element node(String name, Element parent, int x, int z, Vector log) {
		Element e = new GameEntity(name);
		e.setRoot(new Probe(log));
		e.getPosition().set(MathUtil.toFixed(x), 0, MathUtil.toFixed(z));
		parent.addScene(e);
		return e;
	}

	@Test
	public void theTreeIsFlattenedAndPaintedFarToNearInTreeOrder() {
		Vector log = new Vector();
		Element root = new GameEntity("root", 4);
		Element near = node("near", root, 0, 40, log);
		node("far", root, 0, 5, log);
		node("twin", root, 0, 5, log);
		// An invisible node must not be painted.
		node("hidden", root, 0, 0, log).setVisible(false);
		// mid is a child of near. It ends up at x 10 and z 40 - 20 = 20, added to near's position.
		node("mid", near, 10, -20, log);

		// The view is 240x320 looking at the world origin: screen = (x + 120, y + 160 + z).
		Viewport view = new Viewport(0, 0, MathUtil.toFixed(240), MathUtil.toFixed(320));
		view.setPosition(0, 0, 0);
		SceneLayer list = new SceneLayer(1, 10);
		list.addCamera(view);
		// Update before insert, so a child's position includes its parent's.
		root.update(0, 0, 0);
		list.insert(root);
		list.paint(Image.createImage(240, 320).getGraphics());
		// Sorted by z: far and twin (z 5) at y 165 keep tree order, then mid (z 20) at 180 and
		// near (z 40) at 200.
		assertEquals("[far@120,165, twin@120,165, mid@130,180, near@120,200]", log.toString());
	}

	@Test
	public void aHeldArrowAndAPressedFireReachKeyStateAndAPressCountsOnce() throws Exception {
		KeyState keys = EngineState.getKeys();
		keys.reset();
		// RIGHT stays down through the test, while FIRE is pressed and released.
		GameScreen.canvas.keyPressed(GameHarness.RIGHT);
		GameHarness.press(GameHarness.FIRE);
		assertTrue(keys.isActionHeld(Canvas.RIGHT));
		// FIRE was released, so it is not held, but its press stays latched until one consume.
		assertFalse(keys.isActionHeld(Canvas.FIRE));
		assertTrue(keys.consumeActionPress(Canvas.FIRE));
		assertFalse(keys.consumeActionPress(Canvas.FIRE));
		// Read by its code, the press is gone for its action as well.
		GameHarness.press(GameHarness.FIRE);
		assertTrue(keys.consumeKeyPress(GameHarness.FIRE));
		assertFalse(keys.consumeActionPress(Canvas.FIRE));
		GameScreen.canvas.keyReleased(GameHarness.RIGHT);
		assertFalse(keys.isActionHeld(Canvas.RIGHT));
	}

	@Test
	public void aKeySequenceTimesOutOnTheGapBetweenPressesNotOnItsLength() throws Exception {
		// Allows 500 ms between presses. Three presses 300 ms apart span 900 ms and all stay.
		KeySequenceState keys = new KeySequenceState(500);
		keys.restart();
		for (int i = 0; i < 3; i++) {
			keys.press(49 + i, 0);
			Thread.sleep(300);
		}
		assertEquals(3, keys.getHistoryLength());
		Thread.sleep(400);
		// A gap of 300 + 400 = 700 ms exceeds 500, so the history starts again with this key.
		keys.press(52, 0);
		assertEquals(1, keys.getHistoryLength());
	}
}
