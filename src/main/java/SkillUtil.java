/**
 * Per-frame action data of the actors, read from two text tables of load group 0. Cells are whole
 * numbers; a missing row or table gives the "none" value of each getter.
 *
 * ACTION_ATTACK, one row per frame of an actor's state machine:
 *   0 actor id (500, 501 = heroes, else the NPC id), 1 frame id (0 idle, 1 walk, 2 light hit,
 *   3 flinch, 4 block, 5 knocked down, 6 dying, 7 guard, 8 leave the room, 9 and up attacks),
 *   2 animation tile set id (ResourceManager.getAnimation), 3 length in ticks,
 *   4 turn-around tick (-1 none), 5 impulse tick (-1 none), 6 impulse x and 7 impulse y in pixels
 *   per tick (x forward of the facing, y up), 8 body height and 9 body depth in pixels,
 *   10 defence bonus in tenths (10 = x1.0), 11 first and 12 last tick of the attack box (-1 none),
 *   13..18 attack box x, y, z, width, height, depth in pixels (x forward of the facing).
 * SKILL_ATTACK, one row per effect an action spawns:
 *   0 skills key (the actor id), 1 frame id, 2 tick, 3 effect id for EffectSpawner.spawn (0 none),
 *   4 effect type (1 stop moving, 2 begin the effect layer, 3 end it, 0 none).
 * The third table, HEAVY_ATTACK (the actions), is read by Combat and Actor.
 */
public class SkillUtil {

	/**
	 * First row of a table whose first two cells are key and sub, or null.
	 */
	static String[] findRow(String table, int key, int sub) {
		String[][] rows = ResourceManager.getTextInfo(table);
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.length; i++) {
			// Rows with fewer than two cells are skipped. Each call scans the whole table, and
			// with duplicate keys the first row wins.
			if (rows[i].length > 1 && DataParser.parseInt(rows[i][0]) == key && DataParser.parseInt(rows[i][1]) == sub) {
				return rows[i];
			}
		}
		return null;
	}

	/**
	 * Cell col of the frame row, or def when the row or the cell is missing.
	 */
	static int frameValue(int actorId, int frameId, int col, int def) {
		String[] row = findRow("ACTION_ATTACK", actorId, frameId);
		// A short row yields def rather than failing, so a table may leave out trailing columns.
		if (row == null || col >= row.length) {
			return def;
		}
		return DataParser.parseInt(row[col]);
	}

	/**
	 * First SKILL_ATTACK row matching skills, frame and tick, or null.
	 */
	private static String[] findSpawn(int skills, int frameId, int tick) {
		String[][] rows = ResourceManager.getTextInfo("SKILL_ATTACK");
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.length; i++) {
			// Requiring five cells keeps row[3] and row[4] in range for the getters below.
			if (rows[i].length > 4 && DataParser.parseInt(rows[i][0]) == skills && DataParser.parseInt(rows[i][1]) == frameId
					&& DataParser.parseInt(rows[i][2]) == tick) {
				return rows[i];
			}
		}
		return null;
	}

	/**
	 * Tile set id of the frame's animation, -1 when the frame has none.
	 */
	public static int getAnimationId(int actorId, int frameId) {
		return frameValue(actorId, frameId, 2, -1);
	}

	/**
	 * True on the frame's turn-around tick.
	 */
	public static boolean isTurnTick(int actorId, int frameId, int tick) {
		int turn = frameValue(actorId, frameId, 4, -1);
		// turn >= 0 stops the -1 "none" value from matching a tick of -1.
		return turn >= 0 && turn == tick;
	}

	/**
	 * The tick on which the frame's impulse fires, -1 for none.
	 */
	public static int getImpulseTick(int actorId, int frameId) {
		return frameValue(actorId, frameId, 5, -1);
	}

	/**
	 * Impulse in pixels per tick: axis 0 is x (forward), 1 is y (up).
	 */
	public static int getImpulse(int actorId, int frameId, int axis) {
		// Any axis other than 0 reads the y column.
		return frameValue(actorId, frameId, axis == 0 ? 6 : 7, 0);
	}

	/**
	 * Effect id spawned on this tick of the frame, 0 for none.
	 */
	public static int getEffectId(int skills, int frameId, int tick) {
		String[] row = findSpawn(skills, frameId, tick);
		return row == null ? 0 : DataParser.parseInt(row[3]);
	}

	/**
	 * Effect type of this tick of the frame, 0 for none.
	 */
	public static int getEffectType(int skills, int frameId, int tick) {
		String[] row = findSpawn(skills, frameId, tick);
		return row == null ? 0 : DataParser.parseInt(row[4]);
	}
}
