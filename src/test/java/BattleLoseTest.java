import static org.junit.Assert.*;

import org.junit.Test;

public class BattleLoseTest {

	private static void dieAndWaitForThePrompt() throws Exception {
		// The placeholder enemy strikes 3 of 100 hit points a blow: dying by waiting would take
		// minutes, so the hero is left one blow's worth through its own field.
		BattleDriver.game().getHero().hp = 1;
		BattleDriver.playUntil("the continue prompt", new GameHarness.Condition() {
			public boolean holds() {
				// The prompt: choice 2 made, soft keys confirm (retry) and back (give up).
				return GameScreen.instance instanceof GameState && BattleDriver.game().getState() == 1000
						&& BattleDriver.game().pendingChoice == 2 && GameApp.leftSoftKey == 0 && GameApp.rightSoftKey == 1;
			}
		}, false, 60000);
	}

	private static void waitForPlay() throws Exception {
		BattleDriver.playUntil("play", new GameHarness.Condition() {
			public boolean holds() {
				return BattleDriver.playing();
			}
		}, false, 40000);
	}

	@Test
	public void losingOffersTheRetry() throws Exception {
		BattleDriver.toBattle();
		waitForPlay();
		dieAndWaitForThePrompt();
		// The first defeat pitched the +5 levels pack (HelpScene 0); it has been closed.
		assertFalse(GameState.levelUpPending[0]);
		// The death count is kept per slot, and slot 0 counts this first defeat.
		assertEquals(1, GameState.deathCount[0]);
		// Retry: room 1 again, with the hero as it entered and its enemy back.
		GameHarness.press(GameHarness.SOFT_LEFT);
		waitForPlay();
		// A retry restarts room 1, and 100 is the hero's hit points on entry.
		assertEquals(1, BattleDriver.game().targetArea);
		assertEquals(100, BattleDriver.game().getHero().hp);
		assertEquals(1, BattleDriver.enemies());
		// Second defeat (the +20 heavy points pitch), then give up: back to the stage select.
		dieAndWaitForThePrompt();
		assertFalse(GameState.heavyPending[0]);
		GameHarness.press(GameHarness.SOFT_RIGHT);
		GameHarness.waitFor(StageStoryScreen.class, 30000);
		assertEquals(2, GameState.deathCount[0]);
		// Giving up leaves the progress at 0, so the stage does not count as cleared.
		assertEquals(0, GameState.levelProgress[0]);
	}
}
