import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/**
 * Story and challenge selection, the pre-battle menu (status, heavy points, equipment) and the
 * refused purchases of the paid gates on the way. No battle is started. Each test starts on a
 * fresh main menu (row 0 selected) and goes back to one with -7.
 */
public class ModeMenusTest extends GameHarness {

	/**
	 * Runs after every test, so a paid answer set by one test never carries into the next.
	 */
	@After
	public void unpaid() {
		PurchaseDialog.answerPaid = false;
	}

	/** Waits for the screen and lets its loop start, since a screen clears the keys as it starts. */
	static GameScreen at(Class type) throws Exception {
		GameScreen s = waitFor(type, 10000);
		Thread.sleep(250);
		return s;
	}

	static void waitUntilNot(final GameScreen s) throws Exception {
		// Compares by identity, so a new screen of the same class also counts.
		waitUntil("a new screen", new Condition() {
			public boolean holds() {
				return GameScreen.instance != s;
			}
		}, 10000);
	}

	/** Closes a pitch (HelpScene) and answers "buy" on the purchase screen it opens. */
	static void buyAfterPitch() throws Exception {
		pressUntil(FIRE, ItemPurchaseScreen.class, 10000);
		// LEFT selects row 0, "buy"; the assert checks that before FIRE confirms.
		press(LEFT);
		assertEquals(0, ((ItemPurchaseScreen) GameScreen.instance).menuIndex);
		press(FIRE);
	}

	/** Moves PreBattleMenuScreen's selection up to the row (0 status, 1 equipment) and confirms it. */
	static void preBattleRow(int id) throws Exception {
		MenuItem menu = (MenuItem) MainMenuTest.field(GameScreen.instance, "menu");
		// Ten presses at most; if the id is never reached, the assert fails.
		for (int i = 0; i < 10 && menu.getSelectedId() != id; i++) {
			press(UP);
		}
		assertEquals(id, menu.getSelectedId());
		press(FIRE);
	}

	/** Story mode with hero 500, stage 0: main menu -> hero select -> stage select -> PreBattleMenuScreen. */
	static PreBattleMenuScreen toPreBattleMenu() throws Exception {
		MainMenuTest.home();
		GameState.heroType = 500;
		// Row 0 is story. Hero and stage select are both StageStoryScreen, so waitUntilNot tells
		// one from the other.
		MainMenuTest.choose(0);
		GameScreen heroes = at(StageStoryScreen.class);
		press(FIRE);
		waitUntilNot(heroes);
		at(StageStoryScreen.class);
		press(FIRE);
		return (PreBattleMenuScreen) at(PreBattleMenuScreen.class);
	}

	@Test
	public void storySelectReachesThePreBattleMenuAndHero501StaysLocked() throws Exception {
		MainMenuTest.home();
		GameState.heroType = 500;
		boolean[] before = {GameState.unlockA, GameState.unlockF, GameState.unlockG};
		int blood = GameState.bloodCount, tokens = GameState.statTokens;
		MainMenuTest.choose(0);
		StageStoryScreen heroes = (StageStoryScreen) at(StageStoryScreen.class);
		// 1000 is the story mode, as against 2000 for challenge below.
		assertEquals(1000, GameController.getInstance().getGame().getMode());
		// RIGHT selects hero 501.
		press(RIGHT);
		press(FIRE);
		// Hero 501 is locked: the pitch opens the purchase, which the stand-in refuses.
		at(HelpScene.class);
		buyAfterPitch();
		assertSame(heroes, at(StageStoryScreen.class));
		// Reloads from the record, so a purchase saved despite the refusal would show.
		MainMenuTest.reload();
		assertFalse(GameState.unlockF);
		assertArrayEquals(before, new boolean[] {GameState.unlockA, GameState.unlockF, GameState.unlockG});
		assertEquals(blood, GameState.bloodCount);
		assertEquals(tokens, GameState.statTokens);
		// LEFT goes back to hero 500.
		press(LEFT);
		press(FIRE);
		waitUntilNot(heroes);
		at(StageStoryScreen.class);
		press(FIRE);
		at(PreBattleMenuScreen.class);
		assertEquals(500, GameState.heroType);
		assertEquals(0, GameState.selectedStage);
		pressUntil(SOFT_RIGHT, MainMenuScreen.class, 20000);
	}

	@Test
	public void heavyPointUpgradeIsAppliedAndSaved() throws Exception {
		MainMenuTest.home();
		// Five free heavy points, as a battle's level-ups give them.
		GameState.heavyCounts[0][0] = 5;
		toPreBattleMenu();
		preBattleRow(0);
		at(StatusScreen.class);
		press(RIGHT);
		// Attribute 1 is paid: the pitch opens its purchase; this test's call makes it paid.
		press(FIRE);
		at(HelpScene.class);
		// Set only once the pitch is open and cleared right after, so only this purchase is paid.
		PurchaseDialog.answerPaid = true;
		buyAfterPitch();
		at(StatusScreen.class);
		PurchaseDialog.answerPaid = false;
		assertTrue(GameState.unlockB);
		// The level before spending; after the reload it must be one higher.
		int level = GameState.heavyCounts[0][1];
		press(FIRE);
		at(ToggleScreen.class);
		press(LEFT);
		press(FIRE);
		at(StatusScreen.class);
		pressUntil(SOFT_RIGHT, MainMenuScreen.class, 20000);
		MainMenuTest.reload();
		assertTrue(GameState.unlockB);
		assertEquals(level + 1, GameState.heavyCounts[0][1]);
		assertTrue(GameState.heavyCounts[0][0] < 5);
	}

	@Test
	public void equipIsSaved() throws Exception {
		MainMenuTest.home();
		// Equipment 0 is earned by 100 kills.
		GameState.unlocked[0][0] = true;
		// Starts unequipped, so true after the reload can only come from FIRE on the equip screen.
		GameState.equipped[0][0] = false;
		toPreBattleMenu();
		preBattleRow(1);
		at(EquipScreen.class);
		press(FIRE);
		pressUntil(SOFT_RIGHT, MainMenuScreen.class, 20000);
		MainMenuTest.reload();
		assertTrue(GameState.equipped[0][0]);
	}

	@Test
	public void challengeStartsMode2000AndTheSecondTryIsRefusedUnpaid() throws Exception {
		MainMenuTest.home();
		// Both cleared: entering challenge sets unlockH, and unlockG stays false after the refused
		// second try.
		GameState.unlockG = GameState.unlockH = false;
		MainMenuTest.choose(1);
		ModeSelectScreen modes = (ModeSelectScreen) at(ModeSelectScreen.class);
		press(FIRE);
		GameScreen heroes = at(StageStoryScreen.class);
		assertEquals(2000, GameController.getInstance().getGame().getMode());
		// The first try needs no purchase: entering sets unlockH.
		assertTrue(GameState.unlockH);
		press(SOFT_RIGHT);
		waitUntilNot(heroes);
		modes = (ModeSelectScreen) at(ModeSelectScreen.class);
		press(FIRE);
		at(HelpScene.class);
		buyAfterPitch();
		assertSame(modes, at(ModeSelectScreen.class));
		assertFalse(GameState.unlockG);
		// The last row opens the records.
		press(UP);
		press(FIRE);
		at(RecordsScreen.class);
		press(FIRE);
		assertSame(modes, at(ModeSelectScreen.class));
		press(SOFT_RIGHT);
		at(MainMenuScreen.class);
	}
}
