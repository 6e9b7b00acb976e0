import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GameScreen as the screen runner: modal chains and the key latches of a frame. The game's own
 * thread is parked by pausing the MIDlet (its sleep waits while paused), so only the screens
 * below read the keys.
 */
public class ScreenFrameworkTest {

	@BeforeClass
	public static void startPaused() throws Exception {
		GameHarness.start();
		((Joymaster) GameScreen.midlet).pauseApp();
		// Gives the game's thread time to reach its paused wait.
		Thread.sleep(500);
	}

	/** Logs its run, shows an inner chain when it has one, then returns next. */
	static class Step extends GameScreen {
		final String name;
		final Vector log;
		final GameScreen inner, next;

		Step(String name, Vector log, GameScreen inner, GameScreen next) {
			this.name = name;
			this.log = log;
			this.inner = inner;
			this.next = next;
		}

		public GameScreen run() {
			// A "?" marks a run while another screen is the current instance.
			log.addElement(name + (instance == this ? "" : "?"));
			if (inner != null) {
				// show runs inner's chain and returns only when it ends, so "again" is logged
				// after it.
				show(inner);
				log.addElement(name + " again" + (instance == this ? "" : "?"));
			}
			return next;
		}
	}

	@Test
	public void aChainRunsModallyAndNullGoesBackToTheOpener() {
		Vector log = new Vector();
		GameScreen before = GameScreen.instance;
		Step b = new Step("B", log, null, null);
		Step a = new Step("A", log, null, b);
		// opener shows A, A returns B, and B returns null, which ends the chain. Then opener
		// resumes, and the instance goes back to the one before.
		GameScreen.show(new Step("opener", log, a, null));
		assertEquals("[opener, A, B, opener again]", log.toString());
		assertSame(before, GameScreen.instance);
	}

	@Test
	public void aKeyOnTheCanvasReachesTheRunningScreenUntilTheFrameEnds() throws Exception {
		final int[] seen = new int[5];
		final GameScreen reader = new GameScreen() {
			public GameScreen run() {
				// Spins on the runner thread until the canvas delivers a key.
				while (keyCode == 0) {
					Thread.yield();
				}
				seen[0] = keyCode;
				seen[1] = gameAction;
				// flush ends the frame: it paints, and afterwards the key and action read 0.
				flush();
				seen[2] = keyCode;
				seen[3] = gameAction;
				return null;
			}

			public void paint(Graphics g) {
				seen[4]++;
			}
		};
		// show blocks until the chain ends, so it runs on its own thread while this one sends the
		// key.
		Thread runner = new Thread() {
			public void run() {
				GameScreen.show(reader);
			}
		};
		runner.start();
		GameHarness.waitUntil("the reader", new GameHarness.Condition() {
			public boolean holds() {
				return GameScreen.instance == reader;
			}
		}, 5000);
		GameScreen.canvas.keyPressed(GameHarness.RIGHT);
		// The join is bounded. If the reader never saw the key, the asserts on seen fail.
		runner.join(5000);
		GameScreen.canvas.keyReleased(GameHarness.RIGHT);
		assertEquals(GameHarness.RIGHT, seen[0]);
		assertEquals(Canvas.RIGHT, seen[1]);
		assertEquals(0, seen[2]);
		assertEquals(0, seen[3]);
		assertTrue("flush paints the screen", seen[4] > 0);
	}

	@Test
	public void aWidgetLeavesWithItsChildrenAndEntersWithThemAgain() {
		Widget parent = Widget.create(null, 0, 0, 240, 320);
		Widget child = Widget.create(null, 0, 0, 10, 10);
		parent.addChild(child);
		parent.enter();
		parent.update();
		assertTrue(child.isActive());
		parent.exit();
		parent.update();
		// After exit and one update, the child is in the same state as its parent.
		assertEquals(3, parent.state);
		assertEquals(3, child.state);
		parent.enter();
		parent.update();
		assertTrue(child.isActive());
	}

	@Test
	public void skippingTypedTextThatScrolledShowsTheLastPage() {
		TypewriterText text = new TypewriterText();
		// Room for exactly four lines.
		text.setInnerSize(100, 4 * text.lineSpacing);
		text.lines = new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};
		// Ticks until typing has scrolled, so skipAll starts from a scrolled page.
		while (text.scrollOffset == 0) {
			text.onTick();
		}
		text.skipAll();
		// Ten lines in pages of four: the last page starts at line 8.
		assertEquals(8, text.scrollOffset);
	}
}
