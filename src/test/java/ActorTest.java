import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GameLogic's rules, the hit event, the NPC brain and the tile map's walls on real Player2s, with
 * the tables of load groups 0 and 3 (the battle group) loaded as the game loads them.
 */
public class ActorTest {

	@BeforeClass
	public static void loadBattleTables() throws Exception {
		GameHarness.toMainMenu();
		// Group 3 is loaded on top of what reaching the main menu has loaded, in the same order
		// the game uses.
		ResourceManager.loadGroup(3, null);
	}

	/** The battle hero 500 at level 1, hit points full. */
	private static Actor hero() {
		Actor h = new Actor("PLAYER", 500, null, true);
		GameLogic.initRole(h, 0);
		// The hit points are filled after initRole, so every test starts at maxHp.
		h.hp = h.maxHp;
		return h;
	}

	/** NPC row 0 with its brain, fighting h. */
	private static Actor enemy(Actor h) {
		Actor n = Actor.create(0, new NpcBrain(0));
		n.setPartner(h);
		return n;
	}

	/** n active, dx px from h, in one updated scene with it; returns n's brain. */
	private static NpcBrain brainBeside(Actor h, Actor n, int dx) {
		n.setActive(true);
		Element root = new GameEntity("_SCENE", 2);
		root.addScene(h);
		root.addScene(n);
		n.getPosition().set(MathUtil.toFixed(dx), 0, 0);
		// One update runs, as in a frame, before the brain is asked to act.
		root.update(0, 0, 0);
		return (NpcBrain) n.getBrain();
	}

	@Test
	public void damageScalesAttackBySkillFrameBonusAndLuck() {
		Actor h = hero();
		Actor n = enemy(h);
		n.hp = 100;
		h.attack = 20;
		h.luck = 5;
		// Action 13 has skill bonus 15 (x1.5), its frame 11 the plain frame bonus 10 (x1.0);
		// luck 5 takes half: 20 * 1.5 * 1.0 * 0.5 = 15.
		assertEquals("15", SkillUtil.findRow("HEAVY_ATTACK", 500, 13)[3]);
		assertEquals(10, SkillUtil.frameValue(500, 11, 10, -1));
		GameLogic.applyDamage(h, n, 13, 11);
		assertEquals(85, n.hp);
	}

	@Test
	public void experienceLevelsUpAndCarriesTheSurplus() {
		Actor h = hero();
		int[][] lv = ResourceManager.getIntTable("ROLELV_K");
		// Rows hold increments; column 3 is the experience to leave that level.
		GameLogic.addExperience(h, lv[0][3] + lv[1][3] + 5);
		assertEquals(3, h.level);
		assertEquals(5, h.exp);
		assertEquals(lv[0][0] + lv[1][0] + lv[2][0], h.maxHp);
		assertEquals(h.maxHp, h.hp);
		assertEquals(lv[0][1] + lv[1][1] + lv[2][1], h.attack);
	}

	@Test
	public void aHitThroughTheEventLowersHitPointsAndAKillPays() {
		Actor h = hero();
		Actor n = enemy(h);
		int[] attr = ResourceManager.getIntTable("NPC_ATTR")[0];
		assertEquals(attr[3], n.hp);
		// Idle hero, no action: attack x1.0.
		h.attack(n, null, false);
		assertEquals(attr[3] - h.attack, n.hp);
		assertSame(h, n.getPartner());
		n.hp = 1;
		h.attack(n, null, false);
		assertEquals(0, n.hp);
		assertEquals(1, h.kills);
		assertEquals(1, h.score);
		// NPC_ATTR column 5 is the experience, column 4 the free heavy points of a kill.
		assertEquals(attr[5], h.exp);
		assertEquals(attr[4], h.points[0]);
	}

	@Test
	public void anNpcBrainPicksAnActionFromItsAiRowAndStartsIt() {
		Actor h = hero();
		Actor n = enemy(h);
		// The hero faces right, the enemy stands 40 px behind it: inside the 30..48 range of
		// its only action (NPC_AI row 1: weights "1", actions "1" = action 0, a melee one).
		NpcBrain brain = brainBeside(h, n, -40);
		brain.setState(1);
		brain.onTick(n);
		assertEquals(0, n.getAction());
		assertEquals(-100, brain.nextAction);
	}

	@Test
	public void aHeroHitGainsMpByItsThirdStatCappedAtItsHeavyLevel() {
		Actor h = hero();
		Actor n = enemy(h);
		n.mode = 2;
		n.attack = 5;
		h.mp = 0;
		h.points[2] = 3;
		h.heavyCount = 0;
		GameLogic.applyDamage(n, h, 0, 0);
		// The integer division runs left to right, dividing by maxHp before dividing by 10, and
		// each step truncates.
		assertEquals(5 * 100 * 40 * GameLogic.levelGrowth[0][0] / h.maxHp / 10, h.mp);
	}

	@Test
	public void aWanderRollToCloseInKeepsItsDecisionPastItsTick() {
		Actor h = hero();
		Actor n = enemy(h);
		NpcBrain brain = brainBeside(h, n, 0);
		// Rolls 1 to 50 of a first wander close in (phase 4, state 3).
		for (int i = 0; i < 200 && brain.phase != 4; i++) {
			brain.setState(0);
			brain.phase = 0;
			brain.tick = 0;
			brain.phaseLength = 0;
			brain.onTick(n);
		}
		assertEquals(4, brain.phase);
		assertEquals(3, brain.getState());
		assertTrue(brain.decided);
	}

	@Test
	public void aClearedGravityGridPullsItsNodesAgain() {
		Actor h = hero();
		GravityField gravity = new GravityField("_NODE_GRAVITY", 1, 4, 0);
		gravity.clear();
		Element group = new GameEntity("_PLAYER", 2);
		group.addScene(h);
		// y is negative above the floor here, so the grid's pull shows as a motion.y of +4.
		h.getPosition().y = -MathUtil.toFixed(10);
		gravity.add(group);
		gravity.applyToNearby();
		assertEquals(MathUtil.parse("4"), h.getMotion().y);
	}

	@Test
	public void aMoveLeftIntoAWallBesideTheBodyIsTakenBack() throws Exception {
		TileMap map = new TileMap(TileLayer.load("p_stage1_room1", null), 4, 30);
		int t = map.getTileSize();
		Actor h = hero();
		Element group = new GameEntity("_PLAYER", 2);
		group.addScene(h);
		map.addEntity(group);
		// The body, 24 wide and 12 deep, stands in rows 4 and 5 with its centre in row 4; its
		// left edge steps 4 px from column 5 into column 4, where row 4 is a wall.
		map.setTile(4, 4, 1);
		// From 5t+14 to 5t+10 is a 4 px step left. Passing means x is put back to where it was
		// before the step.
		h.getPreviousPosition().set(MathUtil.toFixed(5 * t + 14), 0, MathUtil.toFixed(5 * t - 2));
		h.getPosition().set(MathUtil.toFixed(5 * t + 10), 0, MathUtil.toFixed(5 * t - 2));
		map.applyToNearby();
		assertEquals(MathUtil.toFixed(5 * t + 14), h.getPosition().x);
	}
}
