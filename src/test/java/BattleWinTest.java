import static org.junit.Assert.*;

import org.junit.Test;

/** The save's own test: the game keeps its records in MicroEmulator's file store. */
public class BattleWinTest {

	@Test
	public void winningAStageReachesBalanceAndSavesTheProgress() throws Exception {
		// Room 2's exit is the trial cut (BattleEventHandler, flag A): this test's own call makes the
		// billing stand-in answer paid, so the full game is bought through the pitch it opens.
		PurchaseDialog.answerPaid = true;
		// Must be set before toBattle starts the MIDlet: start reads it only on its first run.
		GameHarness.fileStore = true;
		BattleDriver.toBattle();
		assertEquals(0, GameState.levelProgress[0]);
		BattleDriver.playUntil("the result", new GameHarness.Condition() {
			public boolean holds() {
				return GameScreen.instance instanceof ResultScreen;
			}
		}, true, 300000);
		assertTrue(GameState.unlockA);
		// The result follows room 4.
		assertEquals(4, BattleDriver.game().targetArea);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(StageStoryScreen.class, 30000);
		// Stage 2 is open; the hero's record keeps the levels and kills of the run.
		assertEquals(1, GameState.levelProgress[0]);
		assertTrue(GameState.roleLevels[0] > 1);
		assertTrue(GameState.kills[0] >= 4);
		int level = GameState.roleLevels[0];
		// Saved: reading the record back from the store's file restores them.
		GameState.levelProgress[0] = 0;
		GameState.roleLevels[0] = 1;
		GameApp.persistGameData(false);
		assertEquals(1, GameState.levelProgress[0]);
		assertEquals(level, GameState.roleLevels[0]);
		// The stage select offers stage 2: it opens the pre-battle menu for it.
		GameHarness.press(GameHarness.RIGHT);
		GameHarness.pressUntil(GameHarness.FIRE, PreBattleMenuScreen.class, 20000);
		assertEquals(1, GameState.selectedStage);
	}
}
