import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The screens a battle opens (story stage 1): the pause menu, the minimap, the shop, and quitting.
 * The methods run in name order on one battle.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleMenusTest extends GameHarness {

	private static GameState battle;

	/**
	 * Enters the battle only on the first call, so every test in name order shares one battle.
	 * Later calls only play on until the game is in play again, for up to 40 seconds.
	 */
	static GameState playing() throws Exception {
		if (battle == null) {
			battle = BattleDriver.toBattle();
		}
		BattleDriver.playUntil("play", new Condition() {
			public boolean holds() {
				return BattleDriver.playing();
			}
		}, false, 40000);
		return battle;
	}

	/** Moves an open menu down from its top row by rows and confirms. */
	static void pick(int rows) throws Exception {
		// Lets the newly opened menu start its loop first, since a key pressed before that would
		// be cleared.
		Thread.sleep(250);
		press(DOWN, rows);
		press(FIRE);
	}

	@Test
	public void a_pauseThenResumeKeepsTheBattle() throws Exception {
		GameState b = playing();
		press(SOFT_LEFT);
		PauseMenuScreen menu = (PauseMenuScreen) waitFor(PauseMenuScreen.class, 5000);
		GameScene game = BattleDriver.game();
		Actor hero = game.getHero();
		// Hero and room state before the pause. Resuming must leave each value unchanged.
		int hp = hero.hp, x = hero.getPosition().x, room = game.targetArea, foes = BattleDriver.enemies();
		// Help, then its last row goes back to the pause menu.
		pick(1);
		waitFor(MenuScreen.class, 5000);
		pick(3);
		// assertSame: the pause menu that opened Help comes back as the same object, not a new
		// one.
		assertSame(menu, waitFor(PauseMenuScreen.class, 5000));
		// Options (GameMenuScreen 1); its last row goes back.
		press(DOWN);
		press(FIRE);
		waitFor(GameMenuScreen.class, 5000);
		Thread.sleep(250);
		// UP from the top row reaches the last row.
		press(UP);
		press(FIRE);
		assertSame(menu, waitFor(PauseMenuScreen.class, 5000));
		// Options sits on row 2, so two UPs reach row 0, which resumes.
		press(UP, 2);
		assertEquals(0, menu.getSelectedId());
		press(FIRE);
		assertSame(b, waitFor(GameState.class, 5000));
		assertSame(game, BattleDriver.game());
		assertSame(hero, game.getHero());
		assertEquals(hp, hero.hp);
		assertEquals(x, hero.getPosition().x);
		assertEquals(room, game.targetArea);
		assertEquals(foes, BattleDriver.enemies());
		assertEquals(200, game.getState());
	}

	@Test
	public void b_minimapOpensZoomsAndCloses() throws Exception {
		GameState b = playing();
		press('1');
		MinimapPanel map = (MinimapPanel) waitFor(MinimapPanel.class, 5000);
		Thread.sleep(250);
		int zoom = map.getZoom();
		press('9');
		// '9' zooms out by 20 but not below 50: 100 gives 80, 60 gives 50.
		assertEquals(Math.max(50, zoom - 20), map.getZoom());
		press('7');
		assertEquals(zoom, map.getZoom());
		press(LEFT);
		press(RIGHT);
		// FIRE closes the map and returns to the same battle.
		press(FIRE);
		assertSame(b, waitFor(GameState.class, 5000));
	}

	@Test
	public void c_shopUsesStoredBloodAndTokensAndRefusesUnpaidPurchases() throws Exception {
		GameState b = playing();
		// One stored blood pack, as the shop sells them (the stand-in here answers unpaid).
		GameState.bloodCount = 1;
		int tokens = GameState.statTokens;
		// The token step below needs at least one token.
		assertTrue(tokens > 0);
		Actor hero = BattleDriver.game().getHero();
		// Low hp, so the pack's heal up to maxHp shows.
		hero.hp = 10;
		press(SOFT_RIGHT);
		waitFor(SnsMenuScreen.class, 5000);
		// Row 0: use blood; the dialog's confirm is the left button.
		pick(0);
		waitFor(SnsDialog.class, 5000);
		press(LEFT);
		press(FIRE);
		waitFor(SnsMenuScreen.class, 5000);
		assertEquals(hero.maxHp, hero.hp);
		assertEquals(0, GameState.bloodCount);
		// Row 1: use a stat token (+5 bonus for this hero).
		int bonus = GameState.statBonus[0];
		pick(1);
		waitFor(SnsDialog.class, 5000);
		press(LEFT);
		press(FIRE);
		waitFor(SnsMenuScreen.class, 5000);
		assertEquals(tokens - 1, GameState.statTokens);
		assertEquals(bonus + 5, GameState.statBonus[0]);
		// Row 2 sells; the stand-in refuses, so nothing is unlocked.
		boolean a = GameState.unlockA, g = GameState.unlockG;
		press(DOWN);
		press(FIRE);
		waitFor(ItemPurchaseScreen.class, 5000);
		Thread.sleep(250);
		press(LEFT);
		press(FIRE);
		waitFor(SnsMenuScreen.class, 5000);
		assertEquals(a, GameState.unlockA);
		assertEquals(g, GameState.unlockG);
		// SOFT_RIGHT leaves the shop.
		press(SOFT_RIGHT);
		// The full mp the token keeps may open the tutorial's hint; playing() closes it.
		assertSame(b, playing());
		assertSame(b, GameScreen.instance);
	}

	@Test
	public void d_quitFromThePauseMenuReturnsToTheMenus() throws Exception {
		playing();
		press(SOFT_LEFT);
		waitFor(PauseMenuScreen.class, 5000);
		pick(3);
		waitFor(StageStoryScreen.class, 30000);
		assertEquals(0, GameState.levelProgress[0]);
		pressUntil(SOFT_RIGHT, MainMenuScreen.class, 20000);
	}
}
