public class AnimFrame {
	public String name;
	private Component tileSet;
	public int width;
	public int height;
	public int depth;
	public short[][][] map;
	public int id;

	/**
	 * Uses a height and depth of 1 and no map.
	 */
	public AnimFrame(int id, String name, Component ts, int width) {
		this(id, name, ts, width, 1, 1);
	}

	public AnimFrame(int id, String name, Component ts, int width, int height,
			int depth) {
		this(id, name, ts, width, height, depth, (short[][][]) null);
	}

	/**
	 * The map array is stored as given, so callers must keep its size consistent with width,
	 * height and depth.
	 */
	public AnimFrame(int id, String name, Component ts, int width, int height,
			int depth, short[][][] map) {
		this.name = name;
		this.tileSet = ts;
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.map = map;
		this.id = id;
	}

	public Component getTileSet() {
		return this.tileSet;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * These hooks do nothing here. Subclasses override only the ones they need.
	 */
	public void onUse(Actor target, SessionState session) {
	}

	public void onEnter(Actor player) {
	}

	public void onExit(Actor player) {
	}
}
