import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Save and progress state of the game (all static), and the battle screen. GameApp.persistGameData
 * writes the main block of the save record; readExtra/writeExtra carry the rest. Per-hero arrays
 * use slot 0 for hero 500 and slot 1 for hero 501.
 */
public class GameState extends GameScreen {
	// ---- purchase flags (main save block, in this order) ----
	/** A: full game (trial doors in story mode). */
	public static boolean unlockA;
	/** B, E, C, D: heavy attributes 1, 2, 3, 4 (StatusScreen). */
	public static boolean unlockB;
	public static boolean unlockC;
	public static boolean unlockD;
	public static boolean unlockE;
	/** F: hero 501. */
	public static boolean unlockF;
	/** G: challenge modes 2000/3000/4000 without limit. */
	public static boolean unlockG;
	/** H, I, J: the one free play of modes 2000, 4000 and 3000 is used. */
	public static boolean unlockH;
	public static boolean unlockI;
	public static boolean unlockJ;

	// ---- progress ----
	/** Current hero, 500 or 501; it also picks the story. */
	public static int heroType = 500;
	/** Stage chosen for the next battle (0..7). */
	public static int selectedStage;
	/** Furthest stage reached per hero, at most 7 (main save block). */
	public static int[] levelProgress = new int[2];
	/** Stage last played per hero in story mode. */
	public static int[] savedStage = new int[2];
	/** Story-mode deaths per hero; 20 unlock equipment 1. */
	public static int[] deathCount = new int[2];
	public static int[] steps = new int[2];
	/** Bonus from stat tokens per hero (+5 each); while positive the hero keeps full mp. */
	public static int[] statBonus = new int[2];
	/**
	 * Purchase pitches not yet shown per hero, set again by a new game (main save block): +5
	 * levels (HelpScene 0) and +20 heavy points (1) on a defeat, blood packs (2) and token packs
	 * (3) at the first hp and mp restore items (GameLogic.applyItem, Hud.refreshA/B). A purchase
	 * clears its own.
	 */
	public static boolean[] levelUpPending = { true, true };
	public static boolean[] heavyPending = { true, true };
	public static boolean[] bloodPending = { true, true };
	public static boolean[] tokenPending = { true, true };
	/** Challenge rewards already paid, [hero][mode 0..2][stars]. */
	public static boolean[][][] claimed = new boolean[2][3][5];
	/** Challenge records, [mode 0..2][rank 0..4][0 = hero id, 1 = score]. */
	public static int[][][] topScores = new int[3][5][2];
	/**
	 * Consumables bought in the shop (main save block). The initial values here are the ones a
	 * first run keeps, when no record exists and only readExtra(null) runs.
	 */
	public static int bloodCount;
	public static int statTokens = 1;
	/** Challenge modes pay star rewards and keep records (main save block). */
	public static boolean rewardsEnabled = true;
	public static boolean sfxOn = true;

	// ---- hero records, written by saveRole and read by loadRole ----
	public static int[] roleLevels = new int[2];
	public static int[] exp = new int[2];
	/** Maximum hit points. */
	public static int[] hp = new int[2];
	public static int[] attack = new int[2];
	/** Q12. */
	public static int[] speed = new int[2];
	public static int[] kills = new int[2];
	/** Items taken, per item kind (Actor.itemCounts). */
	public static int[][] roleStats = new int[2][7];
	/** [0] free heavy points, [1..4] heavy attribute levels (Actor.points). */
	public static int[][] heavyCounts = new int[2][5];
	/** Equipment unlocked: [0] 100 kills, [1] 20 deaths, [2] first boss (Actor.seen). */
	public static boolean[][] unlocked = new boolean[2][3];
	/** The equipped item, one slot at most. */
	public static boolean[][] equipped = new boolean[2][3];
	/** The hero last written by saveRole; screens copy it before loadRole. */
	public static Actor savedPlayer;

	// ---- battle state ----
	/** Text table of the dialog the battle shows in state 400. */
	public static String dialogKey;
	/** Dialog index of a room entered on a retry; the battle shows it at choice 0. */
	public static int pendingStage;
	/** Set by nextDialog when a room is cleared; read by the battle's exit tutorial (HintScreen 1). */
	public static boolean dialogPending;
	public static boolean ended;
	public static boolean loaded;
	public static boolean refreshMenu;
	/** Written by MainMenuScreen when a game starts. */
	public static int nextState;
	public static int menuState;

	/** Frame ids of the digits 0-9 in layer 64. */
	private static final int[] DIGIT_FRAMES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	// ---- the battle screen (PreBattleMenuScreen "start" runs one battle per instance) ----
	/** Groups held for the whole battle: in-game UI (3), the hero (4 or 5), the stage (21-30). */
	private int[] battleGroups;
	/** Resource ids of the room in play: its stageTriggers entries, groups expanded, and its sprite. */
	private IntList roomIds = new IntList();
	private boolean running;
	private GameScreen next;
	/** While it runs, a load is in progress and paint shows it. */
	private Loader loader;
	/** The scene and the HUD can be painted. */
	private boolean ready;
	private ComboPanel comboPanel;
	private ScoreHud tokenHud;
	/** The hero is down: the continue prompt waits for retry (-6 or FIRE) or give up (-7). */
	private boolean lost;
	/** Story stage 0 until its first win shows the three tutorials, each once per battle. */
	private boolean tutorial;
	private boolean[] hintShown = new boolean[3];
	private boolean bundlePitched;

	public GameState() {
		setBackColor(0);
	}

	/**
	 * One battle: loads the stage, runs GameScene frame by frame and opens the screens the battle
	 * owns (dialogue, tutorials, pause menu, shop, minimap, status, purchase pitches). Ends with
	 * ResultScreen on a win, or with the stage or mode select after giving up.
	 */
	public GameScreen run() {
		GameController control = GameController.getInstance();
		GameScene game = control.getGame();
		int mode = game.getMode();
		// Only story mode (1000) picks a map from the stage table. Every other mode uses map 0 and
		// so group 21.
		int mapType = mode == 1000 ? Stage.getMapValue(heroType, selectedStage) : 0;
		// The menus' group 2 makes room for the battle's groups and the first room.
		battleGroups = new int[] { 3, heroType == 500 ? 4 : 5, 21 + mapType };
		IntList menus = new IntList();
		addIds(menus, 2);
		// Started before the loads so that paint shows the load screen while they run.
		loader = new Loader(this, 1, new SplashScreen());
		loader.start();
		GameApp.loadResources(without(menus, heldIds()), battleGroups, loader);
		loadRoom(game, mapType, 1);
		loader.stop();
		loader = null;
		// The node tree, then the hero from its record (setup needs the hero), then mode and stage.
		control.initGame();
		Actor hero = new Actor("", heroType, game, true);
		// A record of the other hero is not copied. loadRole fills the stats either way.
		if (savedPlayer != null && savedPlayer.getId() == heroType) {
			hero.copyFrom(savedPlayer);
		}
		GameLogic.initRole(hero, 0);
		loadRole(hero);
		game.setHero(hero);
		// The screen the scene's own messages are painted over (GameScene state 200, 20 defeats).
		game.battleScreen = this;
		// A defeat puts the hero back as it entered the room (copyHeroState updates this on exits).
		game.heroSnapshot = new Actor();
		// Taken after loadRole, so a defeat in the first room restores the stats just loaded.
		game.heroSnapshot.copyFrom(hero);
		game.finished = false;
		game.pendingChoice = -1;
		game.pendingRetry = false;
		control.setup(mode, selectedStage);
		comboPanel = new ComboPanel(this);
		comboPanel.setPosition(GameApp.screenX + 168, GameApp.screenY + 36);
		comboPanel.setSize(66, 30);
		comboPanel.enter();
		tokenHud = new ScoreHud(this);
		tokenHud.setPosition(GameApp.screenX + 6, GameApp.screenY + 3);
		tokenHud.setSize(54, 24);
		// The tutorial runs only in story stage 0 while this hero has reached no stage yet.
		tutorial = mode == 1000 && selectedStage == 0 && levelProgress[slot(heroType)] == 0;
		dialogPending = false;
		Hud.refreshA = false;
		Hud.refreshB = false;
		GameApp.setSoftKeys(this, 2, 3);
		GameApp.playMusicIfChanged(musicOf(mapType), 0);
		prepareFrame();
		ready = true;
		running = true;
		while (running) {
			sleep(GameApp.frameDelay);
			if (lost) {
				continuePrompt(game);
			} else {
				step(control, game, mapType);
			}
			// Skipped once the battle has ended. ready is then false and paint would draw nothing.
			if (running) {
				flush();
			}
		}
		return next;
	}

	/**
	 * One frame: the scene (hero input through GameScene.onTick, updateState), the HUD, then what
	 * the scene's state asks of the screen.
	 */
	private void step(GameController control, GameScene game, int mapType) {
		if (game.finished) {
			// State 900 left the room: its resources make way for the next room's, then state 100
			// loads it.
			ready = false;
			loader = new Loader(this, 1, new SplashScreen());
			loader.start();
			loadRoom(game, mapType, game.targetArea);
			loader.stop();
			loader = null;
			// The hero left hidden in its leave frame (event -14, state 900); it walks in visible.
			game.getHero().setVisible(true);
			game.getHero().resetTurn();
			game.finished = false;
			ready = true;
			// This frame runs no scene step. The scene runs again from the next frame.
			prepareFrame();
			return;
		}
		control.runFrame();
		Hud.update();
		comboPanel.update();
		// The stat-token counter shows while tokens keep the hero's mp full.
		if (statBonus[slot(heroType)] > 0) {
			tokenHud.enter();
		} else {
			tokenHud.exit();
		}
		tokenHud.update();
		// Screens opened from here run modally inside this frame, so the scene waits while they
		// show.
		switch (game.getState()) {
		case 400:
			showDeck(game);
			break;
		case 1000:
			choose(game);
			break;
		case 200:
			play(game);
			break;
		}
	}

	/**
	 * State 200: tutorials, purchase pitches, and the keys that open the battle's screens.
	 */
	private void play(GameScene game) {
		Actor hero = game.getHero();
		int h = slot(heroType);
		// At most one hint is shown per frame, and hint 0 always comes first.
		if (tutorial) {
			if (!hintShown[0]) {
				showHint(0);
			} else if (dialogPending && !hintShown[1]) {
				showHint(1);
			} else if (hero.mp >= hero.maxMp && !hintShown[2]) {
				showHint(2);
			}
		}
		// The exits of a cleared room are open; only the tutorial above tells of it.
		dialogPending = false;
		// The first hp and mp restore items of a new game pitch the blood and token packs.
		if (Hud.refreshA) {
			Hud.refreshA = false;
			bloodPending[h] = false;
			showModal(new HelpScene(2));
		} else if (Hud.refreshB) {
			Hud.refreshB = false;
			tokenPending[h] = false;
			showModal(new HelpScene(3));
		} else if (keyCode == GameApp.backKeyCode) {
			pause(game);
		} else if (keyCode == GameApp.menuKeyCode) {
			showModal(new SnsMenuScreen(0));
		} else if (keyCode == Canvas.KEY_NUM1) {
			showModal(new MinimapPanel(game.currentMapType, GameApp.screenX, GameApp.screenY, 240, 320));
		} else if (keyCode == Canvas.KEY_POUND) {
			showModal(new StatusScreen(0));
		}
	}

	private void showHint(int type) {
		hintShown[type] = true;
		showModal(new HintScreen(type));
	}

	/**
	 * Runs s over the battle, then drops the keys pressed meanwhile and restores the soft keys.
	 */
	private void showModal(GameScreen s) {
		s.setPrevious(this);
		show(s);
		// Drops the key that closed s, so it does not also act in the battle.
		prepareFrame();
		GameApp.setSoftKeys(this, 2, 3);
	}

	/**
	 * The pause menu (left soft key, label "menu"): resume, help, options, or quit the battle.
	 */
	private void pause(GameScene game) {
		PauseMenuScreen menu = new PauseMenuScreen();
		GameApp.setSoftKeys(menu, 2, -1);
		showModal(menu);
		// Id 3 is the quit entry. Any other choice resumes the battle.
		if (menu.getSelectedId() == 3) {
			endBattle(game, false);
		}
	}

	/**
	 * State 400: the dialogue of GameState.dialogKey, then play (showDialog(-100)).
	 */
	private void showDeck(GameScene game) {
		String[][] deck = dialogKey == null ? null : ResourceManager.getTextInfo(dialogKey);
		if (deck != null) {
			showModal(new ConversationScreen(deck));
		}
		// Called also when the text table is missing, so the scene does not stay in state 400.
		game.showDialog(-100);
	}

	/**
	 * State 1000: 0 = the room of a retry is entered, its dialogue (GameState.pendingStage) comes
	 * now; 1 = won; 2 = the hero is down.
	 */
	private void choose(GameScene game) {
		switch (game.pendingChoice) {
		case 0:
			game.pendingChoice = -1;
			game.showDialog(pendingStage);
			break;
		case 1:
			// endBattle(true) leaves next unset, so it is set here afterwards.
			endBattle(game, true);
			next = new ResultScreen();
			break;
		case 2:
			if (game.getMode() == 1000) {
				lose(game);
			} else {
				// A challenge run ends on death or time too: ResultScreen rates it.
				endBattle(game, true);
				next = new ResultScreen();
			}
			break;
		}
	}

	/**
	 * The hero is put back as it entered the room (GameScene.heroSnapshot, taken by copyHeroState
	 * on leaving a room); its once-per-save flags stay. Then one purchase pitch while one is due:
	 * +5 levels, +20 heavy points, then, once a battle, the bundle while the full game is unpaid.
	 * What it sells goes to the restored hero, whether the player retries or gives up. Then the
	 * continue prompt.
	 */
	private void lose(GameScene game) {
		int h = slot(heroType);
		Actor hero = game.getHero();
		boolean[] seen = hero.seen;
		hero.copyFrom(game.heroSnapshot);
		// Flags gained in the lost room are kept: the restored hero gets the OR of both sets.
		for (int i = 0; i < seen.length && i < hero.seen.length; i++) {
			hero.seen[i] = hero.seen[i] || seen[i];
		}
		GameApp.playMusicIfChanged(6, 0);
		GameScreen pitch = null;
		// One pitch per defeat, the first one due in this order. The first two are once per hero
		// until a new game; the bundle is once per battle.
		if (levelUpPending[h]) {
			levelUpPending[h] = false;
			pitch = new HelpScene(0);
		} else if (heavyPending[h]) {
			heavyPending[h] = false;
			pitch = new HelpScene(1);
		} else if (!unlockA && !bundlePitched) {
			bundlePitched = true;
			pitch = new HelpScene(8);
		}
		if (pitch != null) {
			showModal(pitch);
		}
		lost = true;
		GameApp.setSoftKeys(this, 0, 1);
	}

	private void continuePrompt(GameScene game) {
		// Retry uses the same key that opens the pause menu during play. The menu key gives up.
		if (keyCode == GameApp.backKeyCode || gameAction == Canvas.FIRE) {
			retry(game);
		} else if (keyCode == GameApp.menuKeyCode) {
			endBattle(game, false);
		}
	}

	/**
	 * The room is played again by the hero lose() restored; state 700 then sets choice 0.
	 */
	private void retry(GameScene game) {
		Actor hero = game.getHero();
		hero.setNewGame(false);
		hero.resetTurn();
		hero.setVisible(true);
		game.unloadScene();
		game.pendingChoice = -1;
		// pendingRetry is set before beginMove, so the move is handled as a retry.
		game.pendingRetry = true;
		game.beginMove(game.targetArea, game.targetSpawn, false);
		lost = false;
		prepareFrame();
		GameApp.setSoftKeys(this, 2, 3);
		GameApp.playMusicIfChanged(musicOf(game.currentMapType), 0);
	}

	/**
	 * Unloads the battle and loads the menus' group 2 back. A win goes on to ResultScreen, which saves
	 * and destroys the game; otherwise the hero's record is saved here (experience and levels stay)
	 * and the game is destroyed, then the stage select (story) or mode select follows.
	 */
	private void endBattle(GameScene game, boolean win) {
		running = false;
		ready = false;
		lost = false;
		Actor hero = game.getHero();
		// On a win the record is saved by ResultScreen instead.
		if (!win) {
			GameLogic.resetHeavy(hero);
			saveRole(hero);
			GameApp.persistGameData(true);
		}
		IntList keep = new IntList();
		// Groups 0 and 2 are kept out of the unload list, even where battle groups share ids with
		// them.
		addIds(keep, 0);
		addIds(keep, 2);
		IntList drop = new IntList();
		for (int i = 0; i < battleGroups.length; i++) {
			addIds(drop, battleGroups[i]);
		}
		for (int i = 0; i < roomIds.count(); i++) {
			drop.add(roomIds.get(i));
		}
		loader = new Loader(this, 1, new SplashScreen());
		loader.start();
		GameApp.loadResources(without(drop, keep), new int[] { 2 }, loader);
		loader.stop();
		loader = null;
		// Emptied so that the next battle's first loadRoom unloads nothing left over from this
		// one.
		roomIds = new IntList();
		if (!win) {
			GameController.getInstance().destroyGame();
			if (game.getMode() == 1000) {
				next = new StageStoryScreen(1);
			} else {
				next = new ModeSelectScreen();
			}
		}
	}

	/**
	 * Loads what room (1-based) of map mapType needs: the entries of ResourceIndex.stageTriggers
	 * (groups below 1000, single ids above) and the room sprite GameScene.getMapFrame draws. What
	 * the previous room loaded and neither the battle nor this room uses is unloaded first.
	 */
	private void loadRoom(GameScene game, int mapType, int room) {
		// room is 1-based, and the table row is room - 1.
		int[] triggers = ResourceManager.getStageTriggers()[mapType][room - 1];
		IntList ids = new IntList();
		for (int i = 0; i < triggers.length; i++) {
			if (triggers[i] < 1000) {
				addIds(ids, triggers[i]);
			} else {
				ids.add(triggers[i]);
			}
		}
		// Room sprites are single ids above 1000. Example: map 2 room 3, when map 1 has 7 rooms,
		// is sprite 10, id 1010.
		ids.add(1000 + roomSprite(game, mapType, room));
		IntList keep = heldIds();
		for (int i = 0; i < ids.count(); i++) {
			keep.add(ids.get(i));
		}
		// Unloaded are the ids of the previous room that neither the battle nor the new room
		// holds.
		GameApp.loadResourcesWithDelay(without(roomIds, keep), ids.toArray(), false, loader);
		roomIds = ids;
	}

	/**
	 * Sprite id of a room, in GameScene.getMapFrame's order: 0 for the challenge room, then the
	 * rooms of maps 1 to 9 in turn (map 1 room 1 is 1, map 9 room 10 is 67).
	 */
	private static int roomSprite(GameScene game, int mapType, int room) {
		if (mapType == 0) {
			return 0;
		}
		int id = room;
		for (int m = 1; m < mapType; m++) {
			id += game.getUnitCountFor(m);
		}
		return id;
	}

	/**
	 * The ids no room change unloads: group 0 (always loaded) and the battle's groups.
	 */
	private IntList heldIds() {
		IntList ids = new IntList();
		addIds(ids, 0);
		for (int i = 0; i < battleGroups.length; i++) {
			addIds(ids, battleGroups[i]);
		}
		return ids;
	}

	private static void addIds(IntList list, int group) {
		int[] ids = ResourceManager.instance.source.getResourceGroups()[group];
		for (int i = 0; i < ids.length; i++) {
			list.add(ids[i]);
		}
	}

	/**
	 * The ids of list that keep does not hold; null when none.
	 */
	private static int[] without(IntList list, IntList keep) {
		IntList out = new IntList();
		for (int i = 0; i < list.count(); i++) {
			// Duplicates in list are dropped as well.
			if (!keep.contains(list.get(i)) && !out.contains(list.get(i))) {
				out.add(list.get(i));
			}
		}
		return out.count() == 0 ? null : out.toArray();
	}

	/**
	 * Stage music (sounds 2-5: desert, grass, snow, castle) by map type; the pairing is this
	 * screen's choice, the code names no map's landscape.
	 */
	private static int musicOf(int mapType) {
		switch (mapType) {
		case 1:
		case 2:
			return 3;
		case 3:
		case 4:
			return 2;
		case 5:
		case 6:
			return 4;
		}
		// Map 0 and maps 7 and up get 5.
		return 5;
	}

	/**
	 * The scene through GameController, the hero's bars, the combo and token counters, the message
	 * feed, and the continue prompt; the load screen while a load runs.
	 */
	public void paint(Graphics g) {
		// The load screen takes the whole paint, and nothing else is drawn under it.
		if (loader != null && loader.isRunning()) {
			loader.paint(g);
			return;
		}
		// Between loads nothing is painted.
		if (!ready) {
			return;
		}
		GameScene game = GameController.getInstance().getGame();
		GameController.getInstance().paint(g);
		paintHud(g, game.getHero());
		comboPanel.paint(g);
		tokenHud.paint(g);
		Hud.paint(g);
		if (lost) {
			int x = GameApp.screenX + 30;
			int y = GameApp.screenY + 114;
			setColor(g, 0);
			g.fillRect(x + 6, y + 6, 168, 48);
			GameLogic.drawFrame(g, ResourceManager.getLayer(61), StatusScreen.iconIds, x, y, 180, 60);
			// SYSTEM_MESSAGE row 1 has no other reader: the prompt's text.
			String text = ResourceManager.getTextInfo("SYSTEM_MESSAGE")[1][0];
			drawText(g, text, x + 90, y + 30 - (getFontHeight() >> 1), Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
		}
		GameApp.drawBorders(g);
	}

	/**
	 * Below the playfield (viewport bounds y 30 to 234): the hero's portrait, level, and hit point
	 * and mp bars.
	 */
	private static void paintHud(Graphics g, Actor hero) {
		if (hero == null) {
			return;
		}
		int x = GameApp.screenX;
		int y = GameApp.screenY + 234;
		setColor(g, 0);
		g.fillRect(x, GameApp.screenY, 240, 30);
		g.fillRect(x, y, 240, 86);
		ResourceManager.getLayer(53).drawFrame(g, hero.getId() == 500 ? 12 : 13, x + 6, y + 6);
		ResourceManager.getBitmapFont(11).draw(g, "" + hero.level, x + 60, y + 8);
		paintBar(g, x + 78, y + 30, hero.hp, hero.maxHp, 0xE02020);
		paintBar(g, x + 78, y + 42, hero.mp, hero.maxMp, 0x2080F0);
		ResourceManager.getBitmapFont(11).draw(g, hero.hp + "/" + hero.maxHp, x + 78, y + 8);
	}

	private static void paintBar(Graphics g, int x, int y, int value, int max, int rgb) {
		setColor(g, 0x404040);
		g.fillRect(x, y, 120, 6);
		if (max > 0 && value > 0) {
			setColor(g, rgb);
			// Example: a value of 45 with a max of 90 fills 60 of 120 pixels. A value above max
			// fills the whole bar, and a max of 0 fills none.
			g.fillRect(x, y, 120 * Math.min(value, max) / max, 6);
		}
	}

	public void paintOverlay(Graphics g) {
		if (ready) {
			GameApp.drawSoftKeyIcons(g);
		}
	}

	private static int slot(int id) {
		// Any id other than 500 maps to slot 1.
		return id == 500 ? 0 : 1;
	}

	/**
	 * Writes the hero's lasting stats into the record of its hero id.
	 */
	public static void saveRole(Actor p) {
		int h = slot(p.getId());
		roleLevels[h] = p.level;
		exp[h] = p.exp;
		hp[h] = p.maxHp;
		attack[h] = p.attack;
		speed[h] = p.getSpeed();
		kills[h] = p.kills;
		for (int i = 0; i < roleStats[h].length && i < p.itemCounts.length; i++) {
			roleStats[h][i] = p.itemCounts[i];
		}
		for (int i = 0; i < heavyCounts[h].length && i < p.points.length; i++) {
			heavyCounts[h][i] = p.points[i];
		}
		for (int i = 0; i < 3; i++) {
			unlocked[h][i] = p.seen[i];
			// Exactly one slot is true when equippedItem is 0..2, and none when it is -1.
			equipped[h][i] = p.equippedItem == i;
		}
		// p itself is kept, not a copy, so later changes to p show through savedPlayer.
		savedPlayer = p;
	}

	/**
	 * Makes p the current hero and fills it from that hero's record; p must have been through
	 * GameLogic.initRole. Hit points start full.
	 */
	public static void loadRole(Actor p) {
		// The record is chosen by heroType, not by p's id, and p is given that id.
		int h = slot(heroType);
		p.setId(heroType);
		p.level = roleLevels[h];
		p.exp = exp[h];
		p.maxHp = hp[h];
		p.hp = p.maxHp;
		p.attack = attack[h];
		p.setSpeed(speed[h]);
		p.kills = kills[h];
		if (p.itemCounts == null) {
			p.itemCounts = new int[roleStats[h].length];
		}
		for (int i = 0; i < roleStats[h].length && i < p.itemCounts.length; i++) {
			p.itemCounts[i] = roleStats[h][i];
		}
		if (p.points == null) {
			p.points = new int[heavyCounts[h].length];
		}
		for (int i = 0; i < heavyCounts[h].length && i < p.points.length; i++) {
			p.points[i] = heavyCounts[h][i];
		}
		p.equippedItem = -1;
		// Only the first three flags are set, so seen and unlocked must hold at least three
		// entries.
		for (int i = 0; i < 3; i++) {
			// The once-per-save flags are what unlocks each equipment slot.
			p.seen[i] = unlocked[h][i];
			p.unlocked[i] = unlocked[h][i];
			if (equipped[h][i]) {
				p.equippedItem = i;
			}
		}
	}

	/**
	 * New game with hero p: p becomes the current hero and its fresh stats replace the record.
	 */
	public static void begin(Actor p) {
		// heroType is set first, so a following loadRole reads this hero's record.
		heroType = p.getId();
		saveRole(p);
	}

	/**
	 * Drops all held and pressed keys; called before a frame that must not act on old input.
	 */
	public static void prepareFrame() {
		EngineState.getKeys().reset();
	}

	/**
	 * Paints the current screen now and ends its frame.
	 */
	public static void flushFrame() {
		GameScreen screen = GameScreen.instance;
		if (screen != null) {
			screen.flush();
		}
	}

	/**
	 * A room was cleared and its exits opened: the battle screen shows the exit prompt next.
	 */
	public static void nextDialog() {
		dialogPending = true;
	}

	public static int[] getDigitFrames() {
		return DIGIT_FRAMES;
	}

	/**
	 * Reads what writeExtra wrote. With null, sets the defaults: records of fresh level-1 heroes,
	 * no rewards claimed, no records, hero 500.
	 */
	public static void readExtra(DataInputStream in) throws IOException {
		if (in == null) {
			// New arrays replace the old ones, so no earlier record survives.
			savedStage = new int[2];
			deathCount = new int[2];
			steps = new int[2];
			statBonus = new int[2];
			roleLevels = new int[2];
			exp = new int[2];
			hp = new int[2];
			attack = new int[2];
			speed = new int[2];
			kills = new int[2];
			roleStats = new int[2][7];
			heavyCounts = new int[2][5];
			unlocked = new boolean[2][3];
			equipped = new boolean[2][3];
			claimed = new boolean[2][3][5];
			topScores = new int[3][5][2];
			// savedPlayer ends up as hero 501, the last one saved.
			for (int id = 500; id <= 501; id++) {
				Actor hero = new Actor();
				hero.setId(id);
				GameLogic.initRole(hero, 0);
				saveRole(hero);
			}
			// Set after the loop, which does not touch it.
			heroType = 500;
			return;
		}
		// Fields are read into the existing arrays in writeExtra's order. The array lengths set
		// how many values are read.
		heroType = in.readInt();
		for (int h = 0; h < 2; h++) {
			roleLevels[h] = in.readInt();
			exp[h] = in.readInt();
			hp[h] = in.readInt();
			attack[h] = in.readInt();
			speed[h] = in.readInt();
			kills[h] = in.readInt();
			savedStage[h] = in.readInt();
			deathCount[h] = in.readInt();
			steps[h] = in.readInt();
			statBonus[h] = in.readInt();
			for (int i = 0; i < roleStats[h].length; i++) {
				// Shorts are sign-extended, so values written above 32767 come back negative.
				roleStats[h][i] = in.readShort();
			}
			for (int i = 0; i < heavyCounts[h].length; i++) {
				heavyCounts[h][i] = in.readShort();
			}
			for (int i = 0; i < unlocked[h].length; i++) {
				unlocked[h][i] = in.readBoolean();
			}
			for (int i = 0; i < equipped[h].length; i++) {
				equipped[h][i] = in.readBoolean();
			}
			for (int m = 0; m < claimed[h].length; m++) {
				for (int s = 0; s < claimed[h][m].length; s++) {
					claimed[h][m][s] = in.readBoolean();
				}
			}
		}
		for (int m = 0; m < topScores.length; m++) {
			for (int r = 0; r < topScores[m].length; r++) {
				topScores[m][r][0] = in.readInt();
				topScores[m][r][1] = in.readInt();
			}
		}
	}

	/**
	 * Layout: hero id, then per hero 10 ints, 7 + 5 shorts, 3 + 3 + 15 booleans, then the records
	 * (30 ints): 294 bytes.
	 */
	public static void writeExtra(DataOutputStream out) throws IOException {
		// The order must match readExtra field for field. A change to either one makes existing
		// records read wrongly.
		out.writeInt(heroType);
		for (int h = 0; h < 2; h++) {
			out.writeInt(roleLevels[h]);
			out.writeInt(exp[h]);
			out.writeInt(hp[h]);
			out.writeInt(attack[h]);
			out.writeInt(speed[h]);
			out.writeInt(kills[h]);
			out.writeInt(savedStage[h]);
			out.writeInt(deathCount[h]);
			out.writeInt(steps[h]);
			out.writeInt(statBonus[h]);
			for (int i = 0; i < roleStats[h].length; i++) {
				out.writeShort(roleStats[h][i]);
			}
			for (int i = 0; i < heavyCounts[h].length; i++) {
				out.writeShort(heavyCounts[h][i]);
			}
			for (int i = 0; i < unlocked[h].length; i++) {
				out.writeBoolean(unlocked[h][i]);
			}
			for (int i = 0; i < equipped[h].length; i++) {
				out.writeBoolean(equipped[h][i]);
			}
			for (int m = 0; m < claimed[h].length; m++) {
				for (int s = 0; s < claimed[h][m].length; s++) {
					out.writeBoolean(claimed[h][m][s]);
				}
			}
		}
		for (int m = 0; m < topScores.length; m++) {
			for (int r = 0; r < topScores[m].length; r++) {
				out.writeInt(topScores[m][r][0]);
				out.writeInt(topScores[m][r][1]);
			}
		}
	}
}
