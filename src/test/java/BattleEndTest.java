import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * How a battle ends: a challenge run's result and record, and the story's ending.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleEndTest extends GameHarness {

	static void playUntil(String what, Condition c, boolean fight, long ms) throws Exception {
		BattleDriver.playUntil(what, c, fight, ms);
	}

	static Condition at(final Class type) {
		return new Condition() {
			public boolean holds() {
				return type.isInstance(GameScreen.instance);
			}
		};
	}

	/** From the main menu row: hero 500, then the pre-battle menu's "start". */
	static void startFrom(int row) throws Exception {
		MainMenuTest.home();
		GameState.heroType = 500;
		MainMenuTest.choose(row);
		// Row 1 passes through the mode select first. Row 0 goes straight to the stage screen.
		if (row == 1) {
			ModeMenusTest.at(ModeSelectScreen.class);
			press(FIRE);
		}
		GameScreen heroes = ModeMenusTest.at(StageStoryScreen.class);
		press(FIRE);
		ModeMenusTest.waitUntilNot(heroes);
		pressUntil(FIRE, PreBattleMenuScreen.class, 20000);
		Thread.sleep(250);
		press(FIRE);
		waitFor(GameState.class, 30000);
		playUntil("play", new Condition() {
			public boolean holds() {
				return BattleDriver.playing();
			}
		}, false, 40000);
	}

	@Test
	public void a_scoreChallengeEndsOnDeathWithItsResultAndASavedRecord() throws Exception {
		startFrom(1);
		GameScene game = BattleDriver.game();
		// Mode 2000 with map type 0 is the score challenge this test expects.
		assertEquals(2000, game.getMode());
		assertEquals(0, game.currentMapType);
		playUntil("a kill", new Condition() {
			public boolean holds() {
				return BattleDriver.game().getHero().score > 0;
			}
		}, true, 120000);
		// Dying by waiting takes minutes: the hero is left one blow's worth through its own field,
		// with a one-star score.
		Actor hero = game.getHero();
		// The first tier's threshold gives exactly the one-star score.
		hero.score = ResultScreen.thresholds[0][0];
		hero.hp = 1;
		BattleDriver.playUntil("the result", at(ResultScreen.class), false, 90000);
		int score = hero.score;
		Thread.sleep(300);
		press(FIRE);
		// The tier's first claim shows its rewards over the result, drawn with the menus' art.
		waitFor(RewardScene.class, 5000).paint(Image.createImage(240, 320).getGraphics());
		press(FIRE);
		// A first score is a new record: the records show, then the mode select.
		pressUntil(FIRE, ModeSelectScreen.class, 30000);
		assertTrue(GameState.claimed[0][0][1]);
		assertEquals(500, GameState.topScores[0][0][0]);
		assertEquals(score, GameState.topScores[0][0][1]);
		// The record table is wiped and then reloaded, so passing shows the record was saved and
		// not only held in memory.
		GameState.topScores = new int[3][5][2];
		MainMenuTest.reload();
		assertEquals(score, GameState.topScores[0][0][1]);
	}

	@Test
	public void b_beatingTheLastStageBossPlaysTheEndingAndReturnsToTheTitle() throws Exception {
		// Stage 8 (index 7) is reached after the seven others: progress is set through the save's
		// statics, and the full game as bought.
		MainMenuTest.home();
		GameState.levelProgress[0] = 7;
		GameState.savedStage[0] = 7;
		GameState.unlockA = true;
		startFrom(0);
		GameScene game = BattleDriver.game();
		assertEquals(7, game.mapIndex);
		// Ten rooms and the boss take minutes: the boss's death is given as the scene's own
		// setChoice(1), what its death effect calls.
		game.setChoice(1);
		BattleDriver.playUntil("the result", at(ResultScreen.class), false, 30000);
		Thread.sleep(300);
		// FIRE also closes the first-boss tip over the result.
		pressUntil(FIRE, IntroScene.class, 30000);
		waitFor(TitleScreen.class, 120000);
		// Progress stays at 7 after the last stage, and the ending unlocks unlocked[0][2].
		assertEquals(7, GameState.levelProgress[0]);
		assertTrue(GameState.unlocked[0][2]);
	}
}
