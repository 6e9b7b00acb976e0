import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Main menu jobs: options, resetting a hero, about. Each test starts and ends on the main menu,
 * whose selection stays where the last test left it.
 */
public class MainMenuTest extends GameHarness {

	// Menu rows top to bottom: story, challenge, help, options, reset hero, more games, about, exit.
	static final int OPTIONS = 3, RESET = 4, ABOUT = 6;

	/**
	 * Reads a private field by name, looking in the class and then each superclass. Throws
	 * NoSuchFieldException if none declares it.
	 */
	static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Boots once per JVM, then comes back to the main menu with -7. */
	static MainMenuScreen home() throws Exception {
		// Already on the main menu: no key is pressed and the selection stays.
		if (GameScreen.instance instanceof MainMenuScreen) {
			return (MainMenuScreen) GameScreen.instance;
		}
		// No canvas yet means the MIDlet has not started in this JVM.
		if (GameScreen.canvas == null) {
			return toMainMenu();
		}
		return (MainMenuScreen) pressUntil(SOFT_RIGHT, MainMenuScreen.class, 20000);
	}

	/** Moves the main menu's selection to the row and confirms it. */
	static void choose(int row) throws Exception {
		MenuItem list = (MenuItem) field(home(), "menuList");
		// At most 20 steps, so a row that is never reached fails the assert instead of looping.
		// The sleep lets the index follow each press.
		for (int i = 0; i < 20 && list.getIndex() != row; i++) {
			press(list.getIndex() < row ? DOWN : UP);
			Thread.sleep(300);
		}
		assertEquals(row, list.getIndex());
		press(FIRE);
	}

	/** Reads the save record back the way the program loads it at start. */
	static void reload() {
		// Nulls the arrays and sets the unlock flags true, so the asserts pass only with values
		// loaded from the record.
		GameState.levelProgress = null;
		GameState.heavyCounts = null;
		GameState.unlockA = GameState.unlockB = GameState.unlockF = GameState.unlockG = true;
		GameApp.persistGameData(false);
	}

	static void pressUntilVolume(int key, int choice) throws Exception {
		// Up to 10 presses, so a press dropped while the music starts is sent again.
		for (int i = 0; i < 10 && GameApp.getSoundChoice() != choice; i++) {
			press(key);
			Thread.sleep(200);
		}
		assertEquals(choice, GameApp.getSoundChoice());
	}

	@Test
	public void optionsChangeTheVolume() throws Exception {
		choose(OPTIONS);
		waitFor(GameMenuScreen.class, 5000);
		Thread.sleep(300);
		int before = GameApp.getSoundChoice();
		// Turning the sound on starts the music, which may hold a frame and drop a key pressed then.
		pressUntilVolume(RIGHT, before + 2);
		// The volume is 20 per sound choice: choice 3 gives 60.
		assertEquals((before + 2) * 20, MidiPlayer.volume);
		assertFalse(MidiPlayer.muted);
		press(LEFT);
		// LEFT steps down exactly one choice.
		assertEquals(before + 1, GameApp.getSoundChoice());
		// The second row is the on/off setting.
		boolean on = Actor.showHpBars;
		press(DOWN);
		press(RIGHT);
		assertEquals(!on, Actor.showHpBars);
		press(SOFT_RIGHT);
		waitFor(MainMenuScreen.class, 5000);
	}

	@Test
	public void resetAHeroIsSaved() throws Exception {
		home();
		// Hero 500 is the one reset below and uses index 0 of each array.
		GameState.heroType = 500;
		GameState.levelProgress[0] = 3;
		GameState.savedStage[0] = 2;
		GameState.levelProgress[1] = 4;
		choose(RESET);
		waitFor(HeroResetScreen.class, 5000);
		press(FIRE);
		waitFor(MenuPanel.class, 5000);
		// The yes/no panel opens on "no".
		press(LEFT);
		press(FIRE);
		// The reset is saved, then a plain panel tells it is done.
		waitUntil("the done panel", new Condition() {
			public boolean holds() {
				// Only an exact class match counts, so a subclass of Widget does not.
				return GameScreen.instance.getClass() == Widget.class;
			}
		}, 5000);
		press(FIRE);
		waitFor(HeroResetScreen.class, 5000);
		press(SOFT_RIGHT);
		waitFor(MainMenuScreen.class, 5000);
		reload();
		assertEquals(500, GameState.heroType);
		assertEquals(0, GameState.levelProgress[0]);
		assertEquals(0, GameState.savedStage[0]);
		// Hero 501 keeps its progress.
		assertEquals(4, GameState.levelProgress[1]);
		// reload set unlockF true, so false here was read from the record.
		assertFalse(GameState.unlockF);
	}

	@Test
	public void aboutShowsTheVendorOfTheJad() throws Exception {
		String vendor = null;
		BufferedReader in = new BufferedReader(new FileReader("Joymaster.jad"));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("MIDlet-Vendor:")) {
				// 14 is the length of "MIDlet-Vendor:".
				vendor = line.substring(14).trim();
			}
		}
		in.close();
		choose(ABOUT);
		DialogScreen about = (DialogScreen) waitFor(DialogScreen.class, 5000);
		String text = (String) field(field(about, "panel"), "text");
		assertEquals(vendor, GameScreen.midlet.getAppProperty("MIDlet-Vendor"));
		// The about text shows the vendor between asterisks.
		assertTrue(text, text.indexOf("*" + vendor + "*") >= 0);
		press(FIRE);
		waitFor(MainMenuScreen.class, 5000);
	}
}
