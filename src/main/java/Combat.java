/**
 * Damage factors and skill sprites from the action tables. Bonuses come back in fixed point
 * tenths, so 10 (the value of a missing row) leaves the damage unchanged.
 *
 * HEAVY_ATTACK, one row per action of an actor:
 *   0 actor id (500, 501 = heroes, else the NPC id), 1 action id (the getAction value; an NPC's
 *   actions are its NPC_ACTION rows, 0-based), 2 steps: the frame ids played in turn, two digits
 *   each ("0910" = frame 9, then 10), 3 skill bonus in tenths, 4 tile set of the skill's animation
 *   (-1 none), 5 hero input: 0 attack chain step (in row order), 1 special (key 9 at full mp),
 *   2 played by the code only.
 * The defence bonus is column 10 of the attacking frame's ACTION_ATTACK row (see SkillUtil).
 */
public class Combat {

	/**
	 * Bonus of the attacker's action skillType, in fixed point tenths.
	 */
	public static int getSkillBonus(Actor attacker, int skillType) {
		// The first argument is the actor id, as in column 0 of the rows.
		String[] row = SkillUtil.findRow("HEAVY_ATTACK", attacker.getId(), skillType);
		if (row == null || row.length < 4) {
			// 10 tenths: damage times 1.
			return MathUtil.toFixed(10);
		}
		// For example, 15 gives 1.5 times.
		return MathUtil.toFixed(DataParser.parseInt(row[3]));
	}

	/**
	 * Bonus of the attacker's frame defenseType (the frame the hit came from), in fixed point
	 * tenths.
	 */
	public static int getDefenseBonus(Actor attacker, int defenseType) {
		return MathUtil.toFixed(SkillUtil.frameValue(attacker.getId(), defenseType, 10, 10));
	}

	/**
	 * Tile set id of the skill's animation, -1 when the role has no such skill.
	 */
	public static int getSkillSprite(int roleType, int skillId) {
		// roleType is matched against column 0, the actor id.
		String[] row = SkillUtil.findRow("HEAVY_ATTACK", roleType, skillId);
		// A row too short to hold a tile set counts as no skill.
		if (row == null || row.length < 5) {
			return -1;
		}
		return DataParser.parseInt(row[4]);
	}
}
