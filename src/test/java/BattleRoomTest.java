import static org.junit.Assert.*;

import org.junit.Test;

public class BattleRoomTest {

	@Test
	public void clearingARoomOpensItsExitIntoTheNextRoom() throws Exception {
		BattleDriver.toBattle();
		// Stage 1 room 1 opens with its dialogue (GameScene state 400).
		GameHarness.waitFor(ConversationScreen.class, 30000);
		assertEquals("DIALOG_K_01", GameState.dialogKey);
		BattleDriver.playUntil("play in room 1", new GameHarness.Condition() {
			public boolean holds() {
				return BattleDriver.playing();
			}
		}, false, 30000);
		// While its enemy lives, the room's exit holds the hero back.
		for (int i = 0; i < 8; i++) {
			BattleDriver.hold(GameHarness.RIGHT, 300);
		}
		// Still room 1: the exit held the hero back.
		assertEquals(1, BattleDriver.game().targetArea);
		assertTrue(BattleDriver.enemies() > 0);
		// The position is fixed point; toInt gives pixels, so over 200 means the hero came far
		// right.
		assertTrue(MathUtil.toInt(BattleDriver.game().getHero().getPosition().x) > 200);
		// Kill the enemy: the exit opens and leads to room 2, where a new enemy waits.
		BattleDriver.playUntil("room 2", new GameHarness.Condition() {
			public boolean holds() {
				return BattleDriver.game().targetArea == 2 && BattleDriver.playing();
			}
		}, true, 90000);
		assertTrue(BattleDriver.game().getHero().hp > 0);
		assertTrue(BattleDriver.game().getHero().kills > 0);
		assertEquals(1, BattleDriver.enemies());
	}
}
