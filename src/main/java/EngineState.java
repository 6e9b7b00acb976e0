/**
 * The engine's input and scene helpers: the key state fed by the canvas, the key history used
 * for typed codes, the scene frame clock, shared scratch vectors, and the node collection and
 * depth sort used by SceneLayer.
 */
public class EngineState {
	/**
	 * Shared scratch vectors; each user fills them before reading them back.
	 */
	public static Vec3 tempPos = new Vec3();
	public static Vec3 scratch = new Vec3();

	/**
	 * Scene frames counted by Element.update(x, y, z), the per-frame root pass.
	 */
	static int frame;

	private static EngineState instance;

	private KeyState keys = new KeyState();
	private KeySequenceState sequence = new KeySequenceState();

	private EngineState() {
	}

	public static EngineState getInstance() {
		if (instance == null) {
			instance = new EngineState();
		}
		return instance;
	}

	/**
	 * Held, pressed and released keys and game actions, fed by the canvas's key events.
	 */
	public static KeyState getKeys() {
		return getInstance().keys;
	}

	/**
	 * Key history for typed codes; the screen that reads it feeds it.
	 */
	public static KeySequenceState getSequence() {
		return getInstance().sequence;
	}

	/**
	 * Clears all input state: key flags and the key history.
	 */
	public void reset() {
		keys.reset();
		sequence.reset();
		sequence.restart();
	}

	/**
	 * The game action of a raw key code, as the canvas maps it; 0 when it has none.
	 */
	public static int toAction(int keyCode) {
		if (GameScreen.canvas == null) {
			return 0;
		}
		try {
			int action = GameScreen.canvas.getGameAction(keyCode);
			// Actions outside 0..29, the range KeyState stores, become 0. getGameAction throws on
			// key codes the device does not map, and that also gives 0.
			return action >= 0 && action < 30 ? action : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The current scene frame: the start value of counters and timed effects.
	 */
	public static int getFrame() {
		return frame;
	}

	/**
	 * Stores the nodes under root into out from index start and returns the index after the last
	 * one stored. Only the direct children are taken, unless deep is set: then root itself and
	 * all nodes below it are taken, parents before children. Nodes that do not fit the array's
	 * type are skipped, and collection stops when out is full.
	 */
	public static int collectNodes(Scene root, Scene[] out, int start, boolean deep) {
		if (root == null) {
			return start;
		}
		// root and its children must be Elements.
		Element node = (Element) root;
		int n = start;
		if (deep) {
			// Deep mode stores the node before descending, so parents come before their children.
			n = store(node, out, n);
		}
		int count = node.getChildCount();
		// The n < out.length test stops the walk once out is full, so later subtrees are not
		// visited.
		for (int i = 0; i < count && n < out.length; i++) {
			if (deep) {
				n = collectNodes(node.getChild(i), out, n, true);
			} else {
				n = store(node.getChild(i), out, n);
			}
		}
		return n;
	}

	private static int store(Scene node, Scene[] out, int n) {
		if (n >= out.length) {
			return n;
		}
		try {
			out[n] = node;
			return n + 1;
		} catch (ArrayStoreException e) {
			// Actor[] or SceneNode[] rows only take their own kind of node.
			return n;
		}
	}

	/**
	 * Sorts a[from..to-1] by world depth (target z), deepest first. Nodes of equal depth end up
	 * in reverse order, so that reverseRange gives painter's order with the tree order kept.
	 */
	public static void sortRange(Scene[] a, int from, int to) {
		for (int i = from + 1; i < to; i++) {
			Scene s = a[i];
			int z = s.getTarget().z;
			int j = i;
			// Using <= moves s past nodes of equal depth, which reverses equal nodes. Example:
			// depths 5a, 9, 5b sort to 9, 5b, 5a.
			while (j > from && a[j - 1].getTarget().z <= z) {
				a[j] = a[j - 1];
				j--;
			}
			a[j] = s;
		}
	}

	/**
	 * Reverses a[from..toIncl], both ends included.
	 */
	public static void reverseRange(Scene[] a, int from, int toIncl) {
		// After sortRange(a, from, to), call this with to - 1 as the last index.
		while (from < toIncl) {
			Scene s = a[from];
			a[from] = a[toIncl];
			a[toIncl] = s;
			from++;
			toIncl--;
		}
	}
}
