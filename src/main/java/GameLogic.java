/*
 * Static game rules for the two player roles (ids 500 and 501) and for other actors, plus a few
 * drawing helpers. Stats start from resource tables and grow in two ways: level, driven by
 * experience, and heavyCount, driven by heavy experience. Rank points bought on tracks 1 to 4 give
 * their bonuses only up to heavyCount. applyDamage drives this growth: a kill calls
 * addHeavyExperience, addFreePoints and addExperience, which call advanceHeavy and levelUp. The
 * remaining methods draw digits and nine-slice frames from a FrameSet.
 */
import javax.microedition.lcdui.Graphics;

public class GameLogic {
	/**
	 * Each row is indexed by min(heavyCount, points[2]), so that value must stay below 7. Row 0
	 * scales the mp a role gains when hit, row 1 the mp gained per normal hit, and row 2 the heavy
	 * experience per kill (after dividing by 10).
	 */
	public static final int[][] levelGrowth = 
			new int[][] {{10, 15, 15, 15, 20, 20, 20},
		           {10, 15, 15, 30, 30, 30, 40},
		           {10, 10, 20, 20, 20, 30, 30}};
	/**
	 * Roles read row 0 of their level table: column 0 is max hp, 1 is attack and 2 is speed,
	 * converted to fixed point. hp itself is not set here. Other actors read columns 3 to 8 of
	 * NPC_ATTR at row roleType.
	 */
	public static void initRole(Actor player, int roleType){
		if(player.getId() == 500 || player.getId() == 501){
			int[][] levels = (player.getId() == 500) ? ResourceManager.getIntTable("ROLELV_K") : ResourceManager.getIntTable("ROLELV_R");
			player.level = 1;
			player.exp = 0;
			// level was just set to 1, so this is row 0, the same row the next lines read.
			player.maxHp = levels[player.level - 1][0];
			player.maxMp = 1000;
			player.attack = levels[0][1];
			player.setSpeed(MathUtil.toFixed(levels[0][2]));
			player.equippedItem = -1;
			player.itemCounts = new int[7];
			player.slotFlags = new boolean[3];
			for(int slot = 0; slot < player.slotFlags.length; slot++){
				player.slotFlags[slot] = false;
			}
			player.points = new int[5];
			player.unlocked = new boolean[5];
			// Track 1 starts at rank 1. getSpentPoints counts that rank's cost even though nothing
			// was deducted for it.
			player.points[1] = 1;
		}else{
			int[][] attr = ResourceManager.getIntTable("NPC_ATTR");
			player.maxHp = attr[roleType][3];
			player.killPoints = attr[roleType][4];
			player.killExp = attr[roleType][5];
			player.speedBase = attr[roleType][6];
			player.attack = attr[roleType][7];
			player.setSpeed(MathUtil.toFixed(attr[roleType][8]));
		}
	}
	
	/**
	 * Does nothing for non-roles, or once level equals the row count. The new level's row gives
	 * increments that are added to maxHp, hp, attack and speed. exp is zeroed, and addExperience
	 * carries any surplus.
	 */
	public static void levelUp(Actor player){
		int[][] roleLevel;
		if(player.getId() == 500){
			roleLevel = ResourceManager.getIntTable("ROLELV_K");
		}else if(player.getId() == 501){
			roleLevel = ResourceManager.getIntTable("ROLELV_R");
		}else{
			return;
		}
		if(player.level >= roleLevel.length){
			return;
		}
		++player.level;
		player.maxHp += roleLevel[player.level - 1][0];
		player.hp += roleLevel[player.level - 1][0];
		player.attack += roleLevel[player.level - 1][1];
		player.setSpeed(player.getSpeed() + MathUtil.toFixed(roleLevel[player.level - 1][2]));
		player.exp = 0;
		CenteredWidget overlay = (CenteredWidget)player.getChildByName("_EFFECT_3D_LV").getRoot();
		// Only the result of getRoot is checked for null here.
		if(overlay != null){
			overlay.setRepeat(1);
		}
		String[][] info = ResourceManager.getTextInfo("OBTAIN_EFFECT_INFO");
		Hud.showMessage(info[5][0], 65280);
		Hud.showMessage(info[5][1] + player.level, 65280);
	}
	
	/**
	 * Level is capped at 30 independently of the table length. The threshold comes from the
	 * current level's row, column 3. Example: threshold 100 and 250 exp gained gives a surplus of
	 * 150, then levelUp zeroes exp, and the recursion adds the 150 against the next level's
	 * threshold.
	 */
	public static void addExperience(Actor player, int exp){
		if(player.getId() != 500 && player.getId() != 501){
			return;
		}
		if(player.level >= 30){
			return;
		}
		player.exp += exp;
		int nextLevel = getLevelUpExp(player.getId(), player.level);
		if(nextLevel != -1 && player.exp >= nextLevel){
			int surplus = player.exp - nextLevel;
			levelUp(player);
			addExperience(player, surplus);
		}
	}
	
	/**
	 * Item row columns: 1 permanently raises maxHp and hp, 2 raises attack, 0 restores that
	 * percent of maxHp, and 3 restores that percent of maxMp. A second message line is skipped
	 * when its text is the literal string "null".
	 */
	public static void applyItem(Actor player, int itemIndex){
		++player.itemCounts[itemIndex];
		int[][] items = ResourceManager.getIntTable("ITEM_ATTR");
		String[][] info = ResourceManager.getTextInfo("OBTAIN_EFFECT_INFO");
		int hpBuff = items[toItemSlot(itemIndex)][1];
		player.maxHp += hpBuff;
		player.hp += hpBuff;
		if(hpBuff > 0){
			Hud.showMessage(info[0][0] + hpBuff, 16776960);
			if(!info[0][1].equals("null")){
				Hud.showMessage(info[0][1], 16776960);
			}
		}
		int atkBuff = items[toItemSlot(itemIndex)][2];
		player.attack += atkBuff;
		if(atkBuff > 0){
			Hud.showMessage(info[2][0] + atkBuff, 16711680);
			if(!info[2][1].equals("null")){
				Hud.showMessage(info[2][1], 16711680);
			}
		}
		int hpRestore = items[toItemSlot(itemIndex)][0];
		// This uses maxHp after the buff above, with truncating integer maths. Example: maxHp 199
		// at 25 percent restores 49.
		player.hp += player.maxHp * hpRestore / 100;
		if(hpRestore > 0){
			// Row 0 is for id 500, and row 1 for any other id.
			int rowA = (player.getId() == 500) ? 0 : 1;
			if(GameState.bloodPending[rowA]){
				Hud.refreshA = true;
			}
			Hud.showMessage(info[1][0] + hpRestore + info[1][1], 16776960);
		}
		// The clamp runs after both the buff and the restore, so either can push hp over maxHp
		// only briefly.
		if(player.hp > player.maxHp){
			player.hp = player.maxHp;
		}
		int mpRestore = items[toItemSlot(itemIndex)][3];
		player.mp += player.maxMp * mpRestore / 100;
		if(mpRestore > 0){
			int rowA = (player.getId() == 500) ? 0 : 1;
			if(GameState.tokenPending[rowA]){
				Hud.refreshB = true;
			}
			Hud.showMessage(info[3][0], 16762880);
		}
		if(player.mp > player.maxMp){
			player.mp = player.maxMp;
		}
	}
	
	/**
	 * heavyCount can only rise to the highest rank held on tracks 1 to 4. The cost of each step is
	 * HEAVY_UNLOCK row 0 at the current heavyCount. Example: cap 2, heavyCount 0, cost 5 and 12
	 * exp gives a surplus of 7, then one advance, then recursion with 7 against the cost at index
	 * 1.
	 */
	public static void addHeavyExperience(Actor player, int exp){
		int pointsCount = 0;
		for(int i = 1; i < player.points.length; i++){
			pointsCount = Math.max(player.points[i], pointsCount);
		}
		if(player.heavyCount < pointsCount){
			player.heavyExp += exp;
			int cost = ResourceManager.getIntTable("HEAVY_UNLOCK")[0][player.heavyCount];
			if(player.heavyExp >= cost){
				int surplus = player.heavyExp - cost;
				player.heavyExp = 0;
				advanceHeavy(player);
				String[][] info = ResourceManager.getTextInfo("OBTAIN_EFFECT_INFO");
				Hud.showMessage(info[6][0], 0xA5F0);
				Hud.showMessage(info[6][1] + player.heavyCount, 0xA5F0);
				// Once the cap is reached, the surplus is discarded rather than stored.
				if(player.heavyCount >= pointsCount){
					player.heavyExp = 0;
				}else{
					addHeavyExperience(player, surplus);
				}
			}
		}
	}
	
	/**
	 * Grants at most the pool left unclaimed, which is the sum of every HEAVY_POINTS cost minus
	 * what is held or already spent. Example: total 100, spent 95, count 10 grants 5. So points
	 * never exceed what buying every rank needs.
	 */
	public static void addFreePoints(Actor player, int count){
		if(count <= 0){
			return;
		}
		int found = getTotalHeavyPoints();
		int free = found - getSpentPoints(player);
		if(free <= 0){
			return;
		}
		int granted = ((count <= free) ? count : free);
		player.points[0] += granted;
		String[][] info = ResourceManager.getTextInfo("OBTAIN_EFFECT_INFO");
		Hud.showMessage(info[4][0], 0xFFFF0);
		Hud.showMessage(info[4][1] + granted, 0xFFFF0);
	}
	
	/**
	 * Sums the unspent balance points[0] and the cost of every rank bought. Track t uses
	 * HEAVY_POINTS row t minus 1, up to its current rank.
	 */
	public static int getSpentPoints(Actor player){
		int[][] table = ResourceManager.getIntTable("HEAVY_POINTS");
		int spent = 0 + player.points[0];
		for(int i = 0; i < player.points[1]; i++){
			spent += table[0][i];
		}
		for(int i = 0; i < player.points[2]; i++){
			spent += table[1][i];
		}
		for(int i = 0; i < player.points[3]; i++){
			spent += table[2][i];
		}
		for(int i = 0; i < player.points[4]; i++){
			spent += table[3][i];
		}
		return spent;
	}
	
	/**
	 * Sums every cell of the cost table, the points needed to buy every rank on all tracks.
	 */
	public static int getTotalHeavyPoints(){
		int total = 0;
		int[][] heavyPoint = ResourceManager.getIntTable("HEAVY_POINTS");
		for(int i = 0; i < heavyPoint.length; i++){
			for(int j = 0; j < heavyPoint[i].length; j++){
				total += heavyPoint[i][j];
			}
		}
		return total;
	}
	
	/**
	 * The previous item's bonuses are taken off before the new one's are added, so stats hold base
	 * values plus at most one item. An index of -1 only unequips. hp is left as it is.
	 */
	public static void equip(Actor player, int itemIndex){
		int[][] equipment = ResourceManager.getIntTable("EQUIP_ATTR");
		if(player.equippedItem != -1){
			player.maxHp -= equipment[toEquipSlot(player.equippedItem)][0];
			player.attack -= equipment[toEquipSlot(player.equippedItem)][1];
			player.equippedItem = -1;
		}
		if(itemIndex == -1){
			return;
		}
		player.equippedItem = itemIndex;
		player.maxHp += equipment[toEquipSlot(itemIndex)][0];
		player.attack += equipment[toEquipSlot(itemIndex)][1];
	}
	
	/**
	 * Undoes the bonuses that advanceHeavy and upgradeHeavy applied. For each track these are the
	 * first min(rank, heavyCount) entries of HEAVY_PLUS. hp is clamped to each reduced maxHp.
	 * Ranks in points are kept, and only heavyCount and heavyExp are zeroed.
	 */
	public static void resetHeavy(Actor player){
		int[][] heavyPoints = ResourceManager.getIntTable("HEAVY_POINTS");
		int[][] heavyPlus = ResourceManager.getIntTable("HEAVY_PLUS");
		int hpSteps = (player.points[3] < player.heavyCount) ? player.points[3] : player.heavyCount;
		for(int i = 0; i < hpSteps; i++){
			int plus = heavyPlus[toHeavySlot(3)][i];
			player.maxHp -= plus;
			player.hp = ((player.hp < player.maxHp) ? player.hp : player.maxHp);
		}
		int attackSteps = (player.points[4] < player.heavyCount) ? player.points[4] : player.heavyCount;
		for(int i = 0; i < attackSteps; i++){
			int plus = heavyPlus[toHeavySlot(4)][i];
			player.attack -= plus;
		}
		int i1 = (player.points[1] < player.heavyCount) ? player.points[1] : player.heavyCount;
		for(int i = 0; i < i1; i++){
			int plus = MathUtil.toFixed(heavyPlus[toHeavySlot(1)][i]);
			player.setSpeed(player.getSpeed() - plus);
		}
		// Track 2 changes no stat here, as in advanceHeavy and upgradeHeavy.
		if(player.points[2] >= player.heavyCount){}
		player.heavyCount = 0;
		player.heavyExp = 0;
	}
	
	/**
	 * Raises heavyCount and applies that step's bonus, at index heavyCount minus 1, on every track
	 * whose rank already reaches it. Together with upgradeHeavy this keeps each track's applied
	 * bonuses at min(rank, heavyCount).
	 */
	public static void advanceHeavy(Actor player){
		ResourceManager.getIntTable("HEAVY_POINTS");
		int[][] heavyPlus = ResourceManager.getIntTable("HEAVY_PLUS");
		player.heavyCount++;
		if(player.points[3] >= player.heavyCount){
			int plus = heavyPlus[toHeavySlot(3)][player.heavyCount - 1];
			player.maxHp += plus;
			player.hp += plus;
			if(player.hp >= player.maxHp){
				player.hp = player.maxHp;
			}
		}
		if(player.points[4] >= player.heavyCount){
			int plus = heavyPlus[toHeavySlot(4)][player.heavyCount - 1];
			player.attack += plus;
		}
		if(player.points[1] >= player.heavyCount){
			int plus = MathUtil.toFixed(heavyPlus[toHeavySlot(1)][player.heavyCount - 1]);
			player.setSpeed(player.getSpeed() + plus);
		}
		if(player.points[2] >= player.heavyCount){}
	}
	
	/**
	 * The next rank's cost is indexed by the current rank and comes out of points[0]. The bonus
	 * applies now only if the new rank is at most heavyCount; otherwise advanceHeavy applies it
	 * later. There is no check here: at max rank the cost lookup throws
	 * ArrayIndexOutOfBoundsException, so callers check canUpgradeHeavy first.
	 */
	public static void upgradeHeavy(Actor player, int index){
		int[][] costs = ResourceManager.getIntTable("HEAVY_POINTS");
		int[][] heavyPlus = ResourceManager.getIntTable("HEAVY_PLUS");
		player.points[0] -= costs[toHeavySlot(index)][player.points[index]];
		player.points[index]++;
		if(player.points[index] <= player.heavyCount){
			switch(index){
			case 1:{
				int plus = MathUtil.toFixed(heavyPlus[toHeavySlot(1)][player.points[1] - 1]);
				player.setSpeed(player.getSpeed() + plus);
				break;
			}
			case 2:
				break;
			
			case 3:
				int v3 = heavyPlus[toHeavySlot(3)][player.points[3] - 1];
				player.maxHp += v3;
				player.hp += v3;
				if(player.hp >= player.maxHp){
					player.hp = player.maxHp;
				}
				break;
			
			case 4:
				player.attack += heavyPlus[toHeavySlot(4)][player.points[4] - 1];
				break;
			}
		}
	}
	
	/**
	 * index must be 1 to 4. Any other index maps to -1 in toHeavySlot, and the array access
	 * throws. The max check comes first, so getHeavyCost's -1 is never compared.
	 */
	public static boolean canUpgradeHeavy(Actor player, int index){
		int[][] points = ResourceManager.getIntTable("HEAVY_POINTS");
		if(player.points[index] >= getHeavyMax(index)){
			return false;
		}
		if(player.points[0] < getHeavyCost(player, index)){
			return false;
		}
		return true;
	}
	
	public static int getHeavyMax(int index){
		int[][] costs = ResourceManager.getIntTable("HEAVY_POINTS");
		return costs[toHeavySlot(index)].length;
	}
	
	/**
	 * Returns -1 at max rank, and otherwise the cost of the next rank.
	 */
	public static int getHeavyCost(Actor player, int index){
		if(player.points[index] >= getHeavyMax(index)){
			return -1;
		}
		int[][] costs = ResourceManager.getIntTable("HEAVY_POINTS");
		return costs[toHeavySlot(index)][player.points[index]];
	}
	
	/**
	 * Reads column 3 of the current level's row. level must be at least 1. Returns -1 for ids
	 * other than the two roles.
	 */
	public static int getLevelUpExp(int type, int level){
		int[][] levels;
		if(type == 500){
			levels = ResourceManager.getIntTable("ROLELV_K");
		}else if(type == 501){
			levels = ResourceManager.getIntTable("ROLELV_R");
		}else{
			return -1;
		}
		return levels[level - 1][3];
	}
	
	public static void applyDamage(Actor player, Actor target, int skillType, int defenseType){
		int damage = 0;
		// Mode 2 deals plain attack. In the formula the luck factor is 1 - luck/10, so luck 0
		// keeps the full value and luck 5 halves it.
		if(player.mode == 2){
			damage = player.attack;
		}else{
			// attack scaled by skill and defense bonuses (tenths) and the luck factor, in fixed point
			damage = MathUtil.toInt(MathUtil.mul(MathUtil.mul(MathUtil.mul(
					MathUtil.toFixed(player.attack),
					MathUtil.divide(Combat.getSkillBonus(player, skillType),
					MathUtil.toFixed(10))), MathUtil.divide(Combat.getDefenseBonus(player, defenseType),
					MathUtil.toFixed(10))), MathUtil.toFixed(1) + MathUtil.divide(-MathUtil.toFixed(player.luck),
					MathUtil.toFixed(10))));
		}
		target.hp -= damage;
		// hp is clamped at zero so that the kill check below can test for equality with 0.
		if(target.hp <= 0){
			target.hp = 0;
			if(target.getId() != 500 &&
					target.getId() != 501){}
		}
		if(player.getId() == 500 || player.getId() == 501){
			if(target.hp == 0){
				player.kills++;
				// Heavy experience per kill is the growth value divided by 10 in integers.
				// Example: 15 gives 1 and 20 gives 2.
				addHeavyExperience(player, 1 * 
						(levelGrowth[2][Math.min(player.heavyCount, player.points[2])] / 10));
				// Skills 0x15 to 0x18 that kill a target in stance 1 or 2 grant killPoints*2+1
				// points. Every other kill grants killPoints.
				if(!(skillType == 0x15 || skillType == 0x16 || 
						skillType == 0x17 || skillType == 0x18)){
					addFreePoints(player, target.killPoints);
				}else{
					if(target.stance != 1 && target.stance != 2){
						addFreePoints(player, target.killPoints);
					}else{
						addFreePoints(player, target.killPoints * 2 + 1);
					}
				}
				addExperience(player, target.killExp);
			}
			// Any hit gives mp, except hits with skills 0x14 to 0x18. Example: growth 15 gives
			// 8*15/10 = 12 mp.
			if(!(skillType == 0x14 || skillType == 0x15 || 
					skillType == 0x16 || skillType == 0x17 || skillType == 0x18)){
				int growth = levelGrowth[1][
				                (player.points[2] <= player.heavyCount) ? 
				                		player.points[2] : player.heavyCount];
				player.mp += 8 * growth / 10;
				if(player.mp >= player.maxMp){
					player.mp = player.maxMp;
				}
			}
		}else{
			// A role hit by another actor gains mp in proportion to the share of maxHp lost.
			// Example: damage 30, maxHp 300 and growth 10 gives 30*4000*10/300/10 = 400.
			if(target.getId() == 500 || 
					target.getId() == 501)
			{
				int growth = levelGrowth[0][Math.min(target.heavyCount, target.points[2])];
				target.mp += damage * 100 * 40 * growth / target.maxHp / 10;
				if(target.mp >= target.maxMp){
					target.mp = target.maxMp;
				}
			}
		}
	}
	
	/**
	 * Binds each of the actor's skill sprites to the layer from getEffectIndex. When areaOn is
	 * false, an extra argument of 52 is passed.
	 */
	public static void playSkillEffects(Actor player, int index, boolean areaOn){
		for(int k = 0; k < player.getSkills().count(); k++){
			int type = player.getSkills().get(k);
			if(areaOn){
				ResourceManager.bindLayer(
						ResourceManager.getAnimation(Combat.getSkillSprite(player.getId(), type)), getEffectIndex(player, index));	
			}else{
				ResourceManager.bindLayer(
						ResourceManager.getAnimation(Combat.getSkillSprite(player.getId(), type)), getEffectIndex(player, index), 
					52);
			}
		}
	}
	
	/**
	 * Maps indexes 1 to 4 to layer numbers for each role. Any other id or index gives -1.
	 */
	public static int getEffectIndex(Actor player, int index){
		if(player.getId() == 500){
			switch(index){
			case 1:
				return 4;
			case 2:
				return 3;
			case 3:
				return 2;
			case 4:
				return 5;
			}
		}else if(player.getId() == 501){
			switch(index){
			case 1:
				return 14;
			case 2:
				return 13;
			case 3:
				return 12;
			case 4:
				return 15;
			}
		}
		return -1;
	}
	
	/**
	 * Identity for 0 to 6 and -1 otherwise, which makes applyItem's table access throw.
	 */
	public static int toItemSlot(int index){
		switch(index){
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		case 6:
			return 6;
		}
		return -1;
	}
	
	public static int toEquipSlot(int index){
		switch(index){
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		}
		return -1;
	}
	
	/**
	 * Maps tracks 1 to 4 to table rows 0 to 3. Index 0 is the free-point balance and has no row.
	 */
	public static int toHeavySlot(int index){
		switch(index){
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		}
		return -1;
	}
	
	/**
	 * A fixed permutation of 0 to 11. Unknown indexes give 0, not -1.
	 */
	public static int toInventorySlot(int index){
		switch(index){
		case 0:
			return 9;
		case 1:
			return 8;
		case 2:
			return 7;
		case 3:
			return 6;
		case 4:
			return 5;
		case 5:
			return 11;
		case 6:
			return 10;
		case 7:
			return 4;
		case 8:
			return 3;
		case 9:
			return 2;
		case 10:
			return 0;
		case 11:
			return 1;
		}
		return 0;
	}
	
	// Splits a number into base-100 groups, lowest group first.
	public static int[] splitIntoPairs(int value){
		IntList list = new IntList();
		int rest = value;
		// Zero yields an empty array. Java's % keeps the sign, so a negative value gives negative
		// groups. Example: 12345 gives [45, 23, 1].
		while(rest != 0){
			list.add(rest % 100);
			rest = rest / 100;
		}
		return list.toArray();
	}
	
	/**
	 * Reads groups from the left, so the order is the reverse of splitIntoPairs. An odd length
	 * makes the first group a single digit. Example: "12345" gives [1, 23, 45].
	 */
	public static int[] parsePairs(String value){
		IntList s = new IntList();
		for(int i = 0; i < value.length();){
			if(value.length() % 2 == 1 && i == 0){
				s.add(DataParser.parseInt(value.substring(i , i + 1)));
				i += 1;
			}else{
				s.add(DataParser.parseInt(value.substring(i , i + 2)));
				i += 2;
			}
		}
		return s.toArray();
	}
	
	/**
	 * Zero counts as 1 digit. Division drops the sign, so -123 gives 3.
	 */
	public static int countDigits(int value){
		value /= 10;
		return value == 0 ? 1 : countDigits(value) + 1;
	}
	
	/**
	 * An exponent of 0 or less gives 1. Large results wrap on overflow.
	 */
	public static int power(int base, int exponent){
		int value = 1;
		for(int n = 0; n < exponent; n++){
			value *= base;
		}
		return value;
	}
	
	/**
	 * frameIds is indexed by digit 0 to 9. A count larger than the value's length draws leading
	 * zeros. When d < 0, the least significant digit is drawn first at x, and each later one d
	 * frame widths away. Otherwise the most significant digit comes first. Example: value 407, 3
	 * digits, d = 1 draws 4, then 0, then 7. The return value is the last frame's width times
	 * (count - 1), not scaled by d.
	 */
	public static int drawNumberRow(Graphics g, FrameSet f, 
			int[] frameIds, int d, int numberOfDigits, int value, int x, int y)
	{
		int lastOffset = 0;
		if(d < 0){
			for(int pos = 0; pos < numberOfDigits; pos++){
				// Example: pos 1 on 407 gives 407 % 100 / 10 = 0.
				int digit = value % power(10, pos + 1) / power(10, pos);
				f.drawFrame(g, frameIds[digit], x + f.getFrameWidth(frameIds[digit]) * d * pos, y);
				if(pos == numberOfDigits - 1){
					lastOffset = f.getFrameWidth(frameIds[digit]) * pos;
				}
			}
		}else{
			for(int pos = 0; pos < numberOfDigits; pos++){
				int digit = value % power(10, numberOfDigits - pos) / power(10, numberOfDigits - pos - 1);
				f.drawFrame(g, frameIds[digit], x + f.getFrameWidth(frameIds[digit]) * d * pos, y);
				if(pos == numberOfDigits - 1){
					lastOffset = f.getFrameWidth(frameIds[digit]) * pos;
				}
			}
		}
		return lastOffset;
	}
	
	public static int drawNumber(Graphics g, FrameSet f, 
			int[] frameIds, int d, int value, int x, int y){
		return drawNumberRow(g, f, frameIds, d, countDigits(value), value, x, y);
	}
	
	// Nine-slice frame: tiled centre and edges first, then the four corners.
	public static void drawFrame(Graphics g, FrameSet f, int[] frameIds,
			int left, int top, int width, int height)
	{
		int x = 0;
		int y = 0;
		int cols = width;
		int rows = height;
		int wd;
		int ht;
		x = left + f.getFrameWidth(frameIds[3]);
		y = top + f.getFrameHeight(frameIds[1]);
		cols -= f.getFrameWidth(frameIds[3]) + f.getFrameWidth(frameIds[5]);
		// Tile counts use integer division, so a remainder stays uncovered. Example: width 100,
		// sides 8 and centre 16 gives (100-16)/16 = 5 tiles, covering 80 of 84 pixels.
		cols /= f.getFrameWidth(frameIds[4]);
		rows -= f.getFrameHeight(frameIds[0]) + f.getFrameHeight(frameIds[6]);
		rows /= f.getFrameHeight(frameIds[4]);
		for(int iy = 0; iy < rows; iy++){
			for(int ix = 0; ix < cols; ix++){
				f.drawFrame(g, frameIds[4],
						x + f.getFrameWidth(frameIds[4]) * ix,
						y + f.getFrameHeight(frameIds[4]) * iy);
			}
		}
		wd = width - f.getFrameWidth(frameIds[0]) - f.getFrameWidth(frameIds[2]);
		wd /= f.getFrameWidth(frameIds[1]);
		x = left + f.getFrameWidth(frameIds[0]);
		for(int ix = 0; ix < wd; ix++){
			f.drawFrame(g, frameIds[1], x + f.getFrameWidth(frameIds[1]) * ix, top);
		}
		wd = width - f.getFrameWidth(frameIds[6]) - f.getFrameWidth(frameIds[8]);
		wd /= f.getFrameWidth(frameIds[7]);
		x = left + f.getFrameWidth(frameIds[6]);
		for(int ix = 0; ix < wd; ix++){
			f.drawFrame(g, frameIds[7],
				x + f.getFrameWidth(frameIds[7]) * ix,
				top + height - f.getFrameHeight(frameIds[7]));
		}
		ht = height - f.getFrameHeight(frameIds[0]) - f.getFrameHeight(frameIds[6]);
		ht /= f.getFrameHeight(frameIds[3]);
		y = top + f.getFrameHeight(frameIds[0]);
		for(int iy = 0; iy < ht; iy++){
			f.drawFrame(g, frameIds[3], left, y + f.getFrameHeight(frameIds[3]) * iy);
		}
		ht = height - f.getFrameHeight(frameIds[2]) - f.getFrameHeight(frameIds[8]);
		ht /= f.getFrameHeight(frameIds[5]);
		y = top + f.getFrameHeight(frameIds[2]);
		for(int iy = 0; iy < ht; iy++){
			f.drawFrame(g, frameIds[5],
					left + width - f.getFrameWidth(frameIds[5]),
					y + f.getFrameHeight(frameIds[5]) * iy);
		}
		// Corners are drawn last, on top of any edge tiles they overlap.
		f.drawFrame(g, frameIds[0], left, top);
		f.drawFrame(g, frameIds[2], left + width - f.getFrameWidth(frameIds[2]), top);
		f.drawFrame(g, frameIds[6], left, top + height - f.getFrameHeight(frameIds[6]));
		f.drawFrame(g, frameIds[8],
				left + width - f.getFrameWidth(frameIds[8]),
				top + height - f.getFrameHeight(frameIds[8]));
	}
	
}
