import static org.junit.Assert.*;

import org.junit.Test;

/** The effects that actions spawn (SKILL_ATTACK rows, EffectSpawner.spawn), in stage 1. */
public class BattleEffectsTest {

	/**
	 * These are static fields because the anonymous Conditions below both read and write them.
	 */
	private static Actor shooter;
	private static boolean seen;
	private static int hp;

	/** A living actor of the group ("_PLAYER", "_NPC") with the id and phase (1 an effect). */
	private static Actor find(String group, int id, int phase) {
		Element g = BattleDriver.game().sceneNodes.getChildByName(group);
		for (int i = 0; i < g.getChildCount(); i++) {
			Actor p = (Actor) g.getChild(i);
			// An effect (phase 1) is not checked for hit points. Only other phases must also have
			// hp above 0.
			if (p.getId() == id && p.phase == phase && !p.isDead() && (phase == 1 || p.hp > 0)) {
				return p;
			}
		}
		return null;
	}

	private static int dx() {
		return MathUtil.toInt(shooter.getPosition().x - BattleDriver.game().getHero().getPosition().x);
	}

	private static void waitFor(String what, GameHarness.Condition c, boolean fight) throws Exception {
		BattleDriver.playUntil(what, c, fight, 90000);
	}

	@Test
	public void anEnemysShotAndTheSpecialsEffectHurtFromOutOfSwordReach() throws Exception {
		BattleDriver.toBattle();
		waitFor("play", new GameHarness.Condition() {
			public boolean holds() {
				return BattleDriver.playing();
			}
		}, false);
		final Actor hero = BattleDriver.game().getHero();
		// Full mp now: its tutorial hint opens and the driver closes it while it fights.
		hero.mp = hero.maxMp;
		// Room 1's soldier falls to the sword; the wave after it, NPC 8, walks in and shoots.
		waitFor("room 1's soldier down", new GameHarness.Condition() {
			public boolean holds() {
				return BattleDriver.enemies() == 0;
			}
		}, true);
		waitFor("the shooter", new GameHarness.Condition() {
			public boolean holds() {
				shooter = find("_NPC", 8, 0);
				return shooter != null;
			}
		}, false);
		// It walks in from the right exit: the hero backs off to the left wall and turns.
		BattleDriver.hold(GameHarness.LEFT, 2000);
		for (int i = 0; i < 5 && hero.facing < 0; i++) {
			BattleDriver.hold(GameHarness.RIGHT, 150);
		}
		// Key 9 at full mp once the shooter is in line past sword reach (the sword's box ends 42 px
		// ahead, a body is 24 wide): the special's beam (effect type 1) hurts it.
		waitFor("the shooter in the beam", new GameHarness.Condition() {
			public boolean holds() {
				// Sword reach ends at 42 + 24 / 2 = 54 px, so from 60 px on only the beam can hit.
				// The 12 px z limit keeps the shooter in line.
				return dx() > 60 && dx() < 250 && hero.facing > 0
						&& Math.abs(shooter.getPosition().z - hero.getPosition().z) <= MathUtil.toFixed(12);
			}
		}, false);
		assertEquals(hero.maxMp, hero.mp);
		hp = shooter.hp;
		// Key code 57 is the "9" key.
		GameHarness.press(57);
		GameHarness.waitUntil("the beam's hit", new GameHarness.Condition() {
			public boolean holds() {
				// seen is ORed on every poll, because the beam may already be gone by the time the
				// hit points drop.
				seen |= find("_PLAYER", 1, 1) != null;
				return shooter.hp < hp;
			}
		}, 5000);
		assertTrue(seen);
		assertTrue(dx() > 54);
		// The hero stands: a blow that lands while the shooter is past sword reach is its shot.
		seen = false;
		hp = hero.hp;
		GameHarness.Condition shotHurts = new GameHarness.Condition() {
			public boolean holds() {
				seen |= find("_NPC", 0, 1) != null;
				// hp is taken again on every poll, so only a drop while the shooter is more than
				// 50 px away counts.
				boolean hurt = hero.hp < hp && Math.abs(dx()) > 50;
				hp = hero.hp;
				return seen && hurt;
			}
		};
		// Up to nine tries of 10 s each. The hero steps right on odd tries and left on even ones.
		for (int tries = 1;; tries++) {
			try {
				BattleDriver.playUntil("a shot that hurts", shotHurts, false, 10000);
				return;
			} catch (AssertionError e) {
				if (tries == 9) {
					throw e;
				}
				// A shooter that backs off to the edge of its range can stand there (NpcBrain
				// measures the gap two ways, rounded apart): a player steps in, then back out.
				BattleDriver.hold(tries % 2 == 1 ? GameHarness.RIGHT : GameHarness.LEFT, 60);
			}
		}
	}
}
