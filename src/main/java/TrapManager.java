/**
 * What the two trap managers of a room (RockTrapManager, FloorTrapManager) share: the traps placed from the room's
 * tiles, the groups they go off in, and the point that sets each group off. Traps are Actor
 * props of phase 1 that strike the hero (their partner) as hazards.
 *
 * A group (a row of the TRAP_STAGE table, see StageMap.loadPairs) is {delay, item, item, ...}:
 * its items are tile attributes (cell * 100 + type, 0 = none). Its trigger point (setRoute) is
 * the pair {x, z} in pixels on the floor. Once the hero comes within TRIGGER_RANGE pixels of it,
 * delay ticks pass and the group's traps are released, once.
 */
public abstract class TrapManager extends GameEntity {

	/** Type id of a trap actor: past the effect types 0 to 6. */
	protected static final int TRAP_ID = 7;

	/** Hit points a trap takes from the hero it strikes (flat, Actor mode 2). */
	private static final int TRAP_DAMAGE = 10;

	/** Pixels on x and on z within which the hero sets a group off. */
	private static final int TRIGGER_RANGE = 24;

	/**
	 * Both markers are negative, so they never clash with a tick count, which is always 0 or more.
	 */
	private static final int WAITING = -1;
	private static final int DONE = -2;

	protected final Actor victim;
	protected final Scene layer;

	private Actor[] items;
	private int[] itemIds;
	private int[] kinds;
	private boolean[] released;
	private int count;

	private int[][] groups;
	private int[] route;
	/** Per group: WAITING, DONE, or the ticks left before its release. */
	private int[] countdown = new int[0];

	protected TrapManager(String name, int capacity, Actor victim, Scene layer) {
		super(name);
		this.victim = victim;
		this.layer = layer;
		items = new Actor[capacity];
		itemIds = new int[capacity];
		kinds = new int[capacity];
		released = new boolean[capacity];
	}

	public void setGroups(int[][] groups) {
		this.groups = groups;
		countdown = new int[groups == null ? 0 : groups.length];
		for (int g = 0; g < countdown.length; g++) {
			countdown[g] = WAITING;
		}
	}

	/**
	 * Trigger points, {x0, z0, x1, z1, ...} in pixels, one per group. A group without one goes
	 * off at once.
	 */
	public void setRoute(int[] route) {
		this.route = route;
	}

	/**
	 * Keeps the trap of an item (a tile attribute) with its kind. Traps beyond the capacity are
	 * not kept.
	 */
	protected void register(int itemIndex, int kind, Actor trap) {
		if (count == items.length) {
			return;
		}
		items[count] = trap;
		itemIds[count] = itemIndex;
		kinds[count] = kind;
		released[count] = false;
		count++;
	}

	/**
	 * A prop of the hazard side that strikes the hero for TRAP_DAMAGE, at (x, y, z) (fixed
	 * point).
	 */
	protected Actor newTrap(String name, int x, int y, int z) {
		Actor trap = new Actor(name, TRAP_ID);
		trap.phase = 1;
		trap.kind = 6;
		trap.team = 1;
		trap.actionType = 2;
		trap.setMode(2);
		trap.attack = TRAP_DAMAGE;
		trap.setPartner(victim);
		trap.getPosition().set(x, y, z);
		return trap;
	}

	/**
	 * A trap of the given kind is set off.
	 */
	protected abstract void release(Actor trap, int kind);

	protected int getCount() {
		return count;
	}

	protected Actor getTrap(int i) {
		return items[i];
	}

	protected int getKind(int i) {
		return kinds[i];
	}

	protected boolean isReleased(int i) {
		return released[i];
	}

	/**
	 * Sets off the groups whose time has come and forgets the traps that are gone.
	 */
	public void applyToNearby() {
		for (int g = 0; g < countdown.length; g++) {
			if (countdown[g] == WAITING && isNear(g)) {
				// A delay of 0 or less gives 0, which the next check releases in this same call. A
				// delay of 3 releases on the fourth call, counting the call in which the hero
				// arrives.
				countdown[g] = groups[g][0] > 0 ? groups[g][0] : 0;
			}
			if (countdown[g] == 0) {
				countdown[g] = DONE;
				// Index 0 is the delay, so the items start at 1.
				for (int k = 1; k < groups[g].length; k++) {
					releaseAll(groups[g][k]);
				}
			} else if (countdown[g] > 0) {
				countdown[g]--;
			}
		}
		// Dead traps are dropped only after the releases. The index does not advance after forget,
		// because the last trap has just moved into slot i.
		int i = 0;
		while (i < count) {
			if (items[i].isDead()) {
				forget(i);
			} else {
				i++;
			}
		}
	}

	private boolean isNear(int g) {
		// A group's point sits at 2g and 2g + 1, so group 2 reads route[4] and route[5].
		if (route == null || (g << 1) + 1 >= route.length) {
			return true;
		}
		if (victim == null) {
			return false;
		}
		int dx = MathUtil.toInt(victim.getPosition().x) - route[g << 1];
		int dz = MathUtil.toInt(victim.getPosition().z) - route[(g << 1) + 1];
		return Math.abs(dx) <= TRIGGER_RANGE && Math.abs(dz) <= TRIGGER_RANGE;
	}

	private void releaseAll(int itemIndex) {
		if (itemIndex == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			// The released flag keeps an item listed in several groups from being set off twice.
			if (itemIds[i] == itemIndex && !released[i]) {
				released[i] = true;
				release(items[i], kinds[i]);
			}
		}
	}

	/**
	 * Drops slot i; the last trap takes its place.
	 */
	private void forget(int i) {
		count--;
		items[i] = items[count];
		itemIds[i] = itemIds[count];
		kinds[i] = kinds[count];
		released[i] = released[count];
		// Only the Actor slot is cleared. The ids, kinds and flags past count are never read
		// before register overwrites them.
		items[count] = null;
	}
}
