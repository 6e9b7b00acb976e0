import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.app.Headless;

/**
 * Starts Joymaster in MicroEmulator inside the test JVM (no display, record stores in memory unless
 * a class asks for the file store) and feeds keys to the game canvas the way a player presses them.
 * Each test class runs in a JVM of its own (see the pom), so every class starts the game afresh.
 */
public class GameHarness {

	/**
	 * Raw key codes as the canvas receives them; number keys are sent as their characters, as in
	 * press('1').
	 */
	public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private static boolean started;

	/**
	 * Set before the start: record stores are files, as with the start command, under a new home
	 * folder in the build directory.
	 */
	public static boolean fileStore;

	/** Starts the MIDlet once per JVM and waits until its first screen runs. */
	public static synchronized void start() throws Exception {
		if (!started) {
			// Set before the start, so a start that fails is never tried again in this JVM.
			started = true;
			if (fileStore) {
				// Needs the buildDir system property. user.home must change before MicroEmulator
				// starts, so the record files go to a new empty folder.
				System.setProperty("user.home", Files.createTempDirectory(Paths.get(System.getProperty("buildDir")), "home").toString());
			}
			// The device is 240x320, the size the tests' screen coordinates assume.
			Headless.main(new String[] {"--usesystemclassloader", "--rms", fileStore ? "file" : "memory", "--resizableDevice", "240", "320",
					"--propertiesjad", "Joymaster.jad", "Joymaster"});
		}
		// Runs on every call, so a later caller also waits for the first screen.
		waitUntil("the canvas", new Condition() {
			public boolean holds() {
				return GameScreen.canvas != null && GameScreen.instance != null;
			}
		}, 20000);
	}

	/** Presses and releases one key (raw code; the canvas maps it to its game action). */
	public static void press(int keyCode) throws InterruptedException {
		GameScreen.canvas.keyPressed(keyCode);
		// The 60 ms hold lets a frame see the key down; the pause after lets the screen act on it
		// before the next key.
		Thread.sleep(60);
		GameScreen.canvas.keyReleased(keyCode);
		Thread.sleep(260);
	}

	public static void press(int keyCode, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	/** Waits until the running screen is of the given class. */
	public static GameScreen waitFor(final Class type, long ms) throws InterruptedException {
		waitUntil(type.getName(), new Condition() {
			public boolean holds() {
				return type.isInstance(GameScreen.instance);
			}
		}, ms);
		return GameScreen.instance;
	}

	/** Presses a key every half second until the running screen is of the given class. */
	public static GameScreen pressUntil(int keyCode, final Class type, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Checked before the first press, so no key is sent if the screen is already running.
		while (!type.isInstance(GameScreen.instance)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + type.getName() + " but " + GameScreen.instance);
			}
			press(keyCode);
			// Together with press's own pauses, a key goes out about every half second.
			Thread.sleep(200);
		}
		return GameScreen.instance;
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitUntil(String what, Condition c, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; screen " + GameScreen.instance);
			}
			// The deadline counts only while the condition fails, so a condition met just past it
			// still passes.
			Thread.sleep(50);
		}
	}

	/** From the start: answers the sound prompt with "off", skips the intro and opens the main menu. */
	public static MainMenuScreen toMainMenu() throws Exception {
		start();
		// Any key skips the publisher logo; the right soft key answers the sound prompt with "off".
		pressUntil(SOFT_RIGHT, IntroScene.class, 60000);
		return (MainMenuScreen) pressUntil(FIRE, MainMenuScreen.class, 60000);
	}
}
