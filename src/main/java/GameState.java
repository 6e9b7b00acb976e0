import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Save and progress state of the game (all static), and the battle screen. GameApp.persistGameData
 * writes the main block of the save record; readExtra/writeExtra carry the rest. Per-hero arrays
 * use slot 0 for hero 500 and slot 1 for hero 501.
 */
public class GameState extends GameCanvas2 {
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
	public static int[] talkCount = new int[2];
	public static int[] steps = new int[2];
	/** Bonus from stat tokens per hero (+5 each); while positive the hero keeps full mp. */
	public static int[] statBonus = new int[2];
	/** Shop pitches still due per hero; set again by a new game (main save block). */
	public static boolean[] levelUpPending = { true, true };
	public static boolean[] heavyPending = { true, true };
	public static boolean[] stageVisited = { true, true };
	public static boolean[] stageUnlocked = { true, true };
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
	/** Items taken, per item kind (Player2.itemCounts). */
	public static int[][] roleStats = new int[2][7];
	/** [0] free heavy points, [1..4] heavy attribute levels (Player2.points). */
	public static int[][] heavyCounts = new int[2][5];
	/** Equipment unlocked: [0] 100 kills, [1] 20 deaths, [2] first boss (Player2.seen). */
	public static boolean[][] unlocked = new boolean[2][3];
	/** The equipped item, one slot at most. */
	public static boolean[][] equipped = new boolean[2][3];
	/** The hero last written by saveRole; screens copy it before loadRole. */
	public static Player2 savedPlayer;

	// ---- battle state ----
	/** Text table of the dialog the battle shows in state 400. */
	public static String dialogKey;
	/** Dialog index of a room entered on a retry, shown later. */
	public static int pendingStage;
	/** Set by nextDialog when a room is cleared; the battle screen shows the exit prompt. */
	public static boolean dialogPending;
	public static boolean ended;
	public static boolean loaded;
	public static boolean refreshMenu;
	/** Written by MainMenuScreen when a game starts. */
	public static int nextState;
	public static int menuState;

	/** Frame ids of the digits 0-9 in layer 64. */
	private static final int[] DIGIT_FRAMES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	public GameState() {
	}

	private static int slot(int id) {
		return id == 500 ? 0 : 1;
	}

	/**
	 * Writes the hero's lasting stats into the record of its hero id.
	 */
	public static void saveRole(Player2 p) {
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
			equipped[h][i] = p.equippedItem == i;
		}
		savedPlayer = p;
	}

	/**
	 * Makes p the current hero and fills it from that hero's record; p must have been through
	 * GameLogic.initRole. Hit points start full.
	 */
	public static void loadRole(Player2 p) {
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
	public static void begin(Player2 p) {
		heroType = p.getId();
		saveRole(p);
	}

	/**
	 * Drops all held and pressed keys; called before a frame that must not act on old input.
	 */
	public static void prepareFrame() {
		ColorState.getKeys().reset();
	}

	/**
	 * Paints the current screen now and ends its frame.
	 */
	public static void flushFrame() {
		GameCanvas2 screen = GameCanvas2.instance;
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
			savedStage = new int[2];
			talkCount = new int[2];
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
			for (int id = 500; id <= 501; id++) {
				Player2 hero = new Player2();
				hero.setId(id);
				GameLogic.initRole(hero, 0);
				saveRole(hero);
			}
			heroType = 500;
			return;
		}
		heroType = in.readInt();
		for (int h = 0; h < 2; h++) {
			roleLevels[h] = in.readInt();
			exp[h] = in.readInt();
			hp[h] = in.readInt();
			attack[h] = in.readInt();
			speed[h] = in.readInt();
			kills[h] = in.readInt();
			savedStage[h] = in.readInt();
			talkCount[h] = in.readInt();
			steps[h] = in.readInt();
			statBonus[h] = in.readInt();
			for (int i = 0; i < roleStats[h].length; i++) {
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
		out.writeInt(heroType);
		for (int h = 0; h < 2; h++) {
			out.writeInt(roleLevels[h]);
			out.writeInt(exp[h]);
			out.writeInt(hp[h]);
			out.writeInt(attack[h]);
			out.writeInt(speed[h]);
			out.writeInt(kills[h]);
			out.writeInt(savedStage[h]);
			out.writeInt(talkCount[h]);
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
