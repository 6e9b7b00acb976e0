/**
 * One state of an actor's frame machine: a look, a length in ticks, a size, optional hit boxes and
 * hooks a subclass may override.
 */
public class AnimFrame {
	public String name;
	/**
	 * May be null, as for the END frame EffectSpawner adds.
	 */
	private Component look;
	public int ticks;
	public int height;
	public int depth;
	/**
	 * Indexed by tick, then by box. EffectSpawner fills each box with six shorts. Null means no
	 * hit boxes.
	 */
	public short[][][] hitBoxes;
	public int id;

	/**
	 * Uses a height and depth of 1 and no hit boxes.
	 */
	public AnimFrame(int id, String name, Component look, int ticks) {
		this(id, name, look, ticks, 1, 1);
	}

	public AnimFrame(int id, String name, Component look, int ticks, int height,
			int depth) {
		this(id, name, look, ticks, height, depth, null);
	}

	/**
	 * The hitBoxes array is stored as given, so callers must keep its size consistent with ticks,
	 * height and depth.
	 */
	public AnimFrame(int id, String name, Component look, int ticks, int height,
			int depth, short[][][] hitBoxes) {
		this.name = name;
		this.look = look;
		this.ticks = ticks;
		this.height = height;
		this.depth = depth;
		this.hitBoxes = hitBoxes;
		this.id = id;
	}

	public Component getLook() {
		return this.look;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * These hooks do nothing here. Subclasses override only the ones they need.
	 */
	public void onUse(Actor target, GameEvent session) {
	}

	public void onEnter(Actor player) {
	}

	public void onExit(Actor player) {
	}
}
