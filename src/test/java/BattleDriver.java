/**
 * Plays the battle screen (GameState) with keys the way a player does: story mode, hero 500,
 * stage 1; closes dialogues, tutorials and pitches with FIRE, walks up to the nearest enemy and
 * strikes, and walks right to the exit once the room is clear.
 */
public class BattleDriver {

	public static GameScene game() {
		return GameController.getInstance().getGame();
	}

	/** Main menu row 0 (story), hero select, stage select, PreBattleMenuScreen's default row "start". */
	public static GameState toBattle() throws Exception {
		GameHarness.toMainMenu();
		GameHarness.pressUntil(GameHarness.FIRE, PreBattleMenuScreen.class, 60000);
		GameHarness.press(GameHarness.FIRE);
		return (GameState) GameHarness.waitFor(GameState.class, 30000);
	}

	public static void hold(int key, long ms) throws InterruptedException {
		GameScreen.canvas.keyPressed(key);
		Thread.sleep(ms);
		// The 40 ms pause after the release comes before any next key goes in.
		GameScreen.canvas.keyReleased(key);
		Thread.sleep(40);
	}

	/** The room's living enemies (the test thread reads the scene the game thread changes). */
	public static int enemies() {
		try {
			Element npcs = game().sceneNodes.getChildByName("_NPC");
			int n = 0;
			for (int i = 0; i < npcs.getChildCount(); i++) {
				n += ((Actor) npcs.getChild(i)).hp > 0 ? 1 : 0;
			}
			return n;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public static boolean playing() {
		// Only state 200 counts as play, and step fights only in that state.
		return GameScreen.instance instanceof GameState && game().getState() == 200;
	}

	/** Plays until c holds; fails after ms. fight false: only closes screens and waits. */
	public static void playUntil(String what, GameHarness.Condition c, boolean fight, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out playing until " + what + "; screen " + GameScreen.instance
						+ " state " + game().getState() + " room " + game().targetArea);
			}
			try {
				step(fight);
			} catch (RuntimeException e) {
				Thread.sleep(100);
			}
		}
	}

	private static void step(boolean fight) throws InterruptedException {
		GameScreen screen = GameScreen.instance;
		if (screen instanceof ItemPurchaseScreen && PurchaseDialog.answerPaid) {
			// "buy" is the left button; the right one ("back") is preselected
			GameHarness.press(GameHarness.LEFT);
			GameHarness.press(GameHarness.FIRE);
			return;
		}
		if (!(screen instanceof GameState)) {
			GameHarness.press(GameHarness.FIRE);
			return;
		}
		if (!fight || game().getState() != 200) {
			Thread.sleep(100);
			return;
		}
		Actor hero = game().getHero();
		Element npcs = game().sceneNodes.getChildByName("_NPC");
		Actor foe = null;
		for (int i = 0; i < npcs.getChildCount(); i++) {
			Actor p = (Actor) npcs.getChild(i);
			int x = hero.getPosition().x;
			// The nearest foe is picked by x alone. The z gap is closed separately below.
			if (p.hp > 0 && (foe == null || Math.abs(p.getPosition().x - x) < Math.abs(foe.getPosition().x - x))) {
				foe = p;
			}
		}
		if (foe == null) {
			// With no living enemy left, the hero walks right, toward the exit.
			hold(GameHarness.RIGHT, 300);
			return;
		}
		int dx = MathUtil.toInt(foe.getPosition().x - hero.getPosition().x);
		int dz = MathUtil.toInt(foe.getPosition().z - hero.getPosition().z);
		// z is brought within 4 px first, so the strike is in line. Then the hero walks if more
		// than 40 px away, or faces the foe and strikes.
		if (Math.abs(dz) > 4) {
			hold(dz > 0 ? GameHarness.DOWN : GameHarness.UP, 100);
		}
		if (Math.abs(dx) > 40) {
			hold(dx > 0 ? GameHarness.RIGHT : GameHarness.LEFT, 150);
		} else {
			if (dx != 0 && (dx > 0) != (hero.facing > 0)) {
				// A 60 ms tap turns the hero toward the foe without walking far.
				hold(dx > 0 ? GameHarness.RIGHT : GameHarness.LEFT, 60);
			}
			GameHarness.press(GameHarness.FIRE);
		}
	}
}
