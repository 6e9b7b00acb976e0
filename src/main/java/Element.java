/**
 * A named node of the scene tree. It has a Q12 position and offset, a list of child nodes, one
 * renderer Component and a few flags. Each frame the owner of the root calls, in this order:
 * update(0, 0, 0) to place the tree in the world, SceneLayer.insert(root) to queue it for painting,
 * tickScene() to run every node's per-frame step, and postUpdate() to end the frame.
 * Children are Elements; a child's world position (getTarget) is its parent's plus its own
 * position and offset.
 */
public class Element implements Scene {
	protected String name;
	protected Vec3 position = new Vec3();
	protected Vec3 offset = new Vec3();
	protected Vec3 velocity = new Vec3();
	/**
	 * Free running time value for subclasses (PhysicsSprite keeps its angle phase here).
	 */
	protected int time;
	/**
	 * Paint layer of the node, handed to its renderer as the z argument (see getLayer).
	 */
	protected int layer;
	/**
	 * Mode number set by setMode; subclasses give it meaning.
	 */
	public int mode;

	private Vec3 target = new Vec3();
	private Vec3 previous = new Vec3();
	private Element[] children;
	private int childCount;
	private Element parent;
	private Component root;
	private Component[] behaviors;
	private EventHandler handler;
	private Object userData;

	private int frameCount;
	private int timerStart;
	private int lifetime;
	private int startDelay;
	private int fadeOut;
	private int state;
	private int damage;
	private int[] cells;
	// x, z, width, depth: the footprint on the ground; then y, height: the vertical extent
	private int[] bounds = new int[6];

	private boolean active = true;
	private boolean visible = true;
	private boolean running = true;
	private boolean selected;
	private boolean dead;
	private boolean frozen;
	private boolean solid;
	private boolean fixed;

	/**
	 * A list of at least one slot is needed because addScene grows the list by doubling, and a
	 * zero-length list would stay at zero.
	 */
	public Element(String name, int n) {
		this.name = name;
		// n is the expected number of children; the list grows past it when needed.
		children = new Element[n < 1 ? 1 : n];
	}

	// ---- children

	/**
	 * Appends a child. A node that is already in another parent is moved here.
	 */
	public void addScene(Scene scene) {
		if (scene == null) {
			return;
		}
		Element child = (Element) scene;
		// Detaching first keeps a node in at most one parent's list. Adding a node to its own
		// parent again moves it to the end.
		if (child.parent != null) {
			child.parent.removeScene(child);
		}
		if (childCount == children.length) {
			// Doubling: a list of 1 slot grows to 2, then 4, then 8 as children are added.
			Element[] grown = new Element[childCount * 2];
			System.arraycopy(children, 0, grown, 0, childCount);
			children = grown;
		}
		children[childCount++] = child;
		child.parent = this;
	}

	/**
	 * Removes a direct child; later children shift down by one. Unknown or null nodes are ignored.
	 */
	public void removeScene(Scene scene) {
		for (int i = 0; i < childCount; i++) {
			// Matched by identity, not by name.
			if (children[i] == scene) {
				children[i].parent = null;
				System.arraycopy(children, i + 1, children, i, childCount - i - 1);
				// The freed last slot is nulled so the list does not keep a reference to the
				// removed node.
				children[--childCount] = null;
				return;
			}
		}
	}

	/**
	 * The first direct child with this name, or null.
	 */
	public Element getChildByName(String name) {
		for (int i = 0; i < childCount; i++) {
			// name must not be null. Children whose name is null never match.
			if (name.equals(children[i].name)) {
				return children[i];
			}
		}
		return null;
	}

	/**
	 * Child number index, or null when index is out of range.
	 */
	public Element getChild(int index) {
		if (index < 0 || index >= childCount) {
			return null;
		}
		return children[index];
	}

	public int getChildCount() {
		return childCount;
	}

	public Element getParent() {
		return parent;
	}

	/**
	 * Teardown: every child is cleared in turn and dropped. The node itself keeps its own state,
	 * so a group node can be filled again.
	 */
	public void clear() {
		// Each child's subtree is emptied before the child is detached, so the whole tree below is
		// taken apart, not just one level.
		for (int i = 0; i < childCount; i++) {
			children[i].clear();
			children[i].parent = null;
			children[i] = null;
		}
		childCount = 0;
	}

	// ---- renderer, behaviours, events

	public void setRoot(Component root) {
		this.root = root;
	}

	public Component getRoot() {
		return root;
	}

	/**
	 * A behaviour is a Component that is updated with this node each tick but never painted.
	 */
	public void addBehavior(Component behavior) {
		// The array grows by one slot per call. Behaviours run in the order they were added.
		int n = behaviors == null ? 0 : behaviors.length;
		Component[] grown = new Component[n + 1];
		if (n > 0) {
			System.arraycopy(behaviors, 0, grown, 0, n);
		}
		grown[n] = behavior;
		behaviors = grown;
	}

	public void setEventHandler(EventHandler handler) {
		this.handler = handler;
	}

	/**
	 * True when the node has an event handler, so that collisions are reported to it.
	 */
	public boolean isCollisionListener() {
		return handler != null;
	}

	/**
	 * Sends an event to this node: the event's target becomes this node, then the
	 * node's handler receives it.
	 */
	public void setSession(GameEvent session) {
		session.target = this;
		if (handler != null) {
			handler.handleEvent(session);
		}
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}

	// ---- per-frame passes

	/**
	 * Root pass: places the tree with this node's parent at (x, y, z) and counts one scene frame
	 * in EngineState.
	 */
	public void update(int x, int y, int z) {
		// Only this public entry counts a frame. The recursion goes through place, so the counter
		// rises once per call on the root, not once per node.
		EngineState.frame++;
		place(x, y, z);
	}

	private void place(int x, int y, int z) {
		// A fixed node keeps its own position as its world position.
		if (fixed) {
			target.set(position.x + offset.x, position.y + offset.y, position.z + offset.z);
		} else {
			// Example: parent at (100, 0, 0), position (10, 0, 5) and offset (0, -2, 0) give a
			// world position of (110, -2, 5). Children are placed from this node's result, also
			// when it is fixed.
			target.set(x + position.x + offset.x, y + position.y + offset.y, z + position.z + offset.z);
		}
		for (int i = 0; i < childCount; i++) {
			children[i].place(target.x, target.y, target.z);
		}
	}

	/**
	 * Runs the per-frame step of this node and then of its children. A stopped node skips its
	 * whole subtree; a frozen node skips only its own step.
	 */
	public void tickScene() {
		if (!running) {
			return;
		}
		if (!frozen) {
			// Taken before applyToNearby and update, so getPreviousPosition is the position before
			// this tick's movement.
			previous.copyFrom(position);
			applyToNearby();
			update();
			if (behaviors != null) {
				for (int i = 0; i < behaviors.length; i++) {
					behaviors[i].update(this);
				}
			}
			// Order within a step: applyToNearby, update, behaviours in the order added, then the
			// renderer.
			if (root != null) {
				root.update(this);
			}
		}
		// A child may remove itself or a sibling during its step, so the count is read each time.
		for (int i = 0; i < childCount; i++) {
			children[i].tickScene();
		}
	}

	/**
	 * The node's own step, run once a tick by tickScene: it moves by its velocity.
	 */
	public void update() {
		position.add(velocity);
	}

	/**
	 * Hook run once a tick before update; group nodes override it to work on their members.
	 */
	public void applyToNearby() {
	}

	/**
	 * End of frame: advances the tick counter of running nodes, applies setTiming, and drops
	 * dead children from the tree.
	 */
	public void postUpdate() {
		// A stopped node does not age, and its dead children stay in the tree until it runs again.
		if (!running) {
			return;
		}
		// A frozen node does not age, yet its children are still handled below.
		if (!frozen) {
			frameCount++;
			// Example: setTiming(30, 10, 5) marks the node dead when frameCount reaches 45. With a
			// lifetime of 0 it never dies here.
			if (lifetime > 0 && frameCount >= startDelay + lifetime + fadeOut) {
				dead = true;
			}
		}
		int i = 0;
		while (i < childCount) {
			Element child = children[i];
			// The child ends its own frame first, so its dead descendants are dropped before it
			// is.
			child.postUpdate();
			// removeScene shifts the next child into slot i
			if (child.dead) {
				removeScene(child);
			} else {
				i++;
			}
		}
	}

	// ---- Scene

	/**
	 * Sets the lifetime in ticks: the node is hidden for delay ticks, shown for totalTime ticks,
	 * kept fadeOutDelay ticks more and then dropped. A totalTime of 0 means no limit.
	 */
	public void setTiming(int totalTime, int delay, int fadeOutDelay) {
		lifetime = totalTime;
		startDelay = delay;
		fadeOut = fadeOutDelay;
	}

	/**
	 * Restarts the node's clock and brings it back to life.
	 */
	public void init() {
		// timerStart is reset with the counter, so timers used through timerElapsed start again
		// too.
		frameCount = 0;
		timerStart = 0;
		dead = false;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Switches the node on (true) or off (false); see setSwitchedOn.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	// ---- GameObject

	public String getName() {
		return name;
	}

	public Vec3 getPosition() {
		return position;
	}

	public Vec3 getOffset() {
		return offset;
	}

	public void setYOffset(int y) {
		offset.y = y;
	}

	public int getOffsetX() {
		return offset.x;
	}

	public int getOffsetY() {
		return offset.y;
	}

	public Vec3 getVelocity() {
		return velocity;
	}

	/**
	 * World position found by the last update(x, y, z) pass.
	 */
	public Vec3 getTarget() {
		return target;
	}

	/**
	 * Position at the start of this tick's step.
	 */
	public Vec3 getPreviousPosition() {
		return previous;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	/**
	 * Footprint on the ground relative to the position: x, z, width and depth, in pixels.
	 */
	public void setBounds(int x, int z, int width, int depth) {
		bounds[0] = x;
		bounds[1] = z;
		bounds[2] = width;
		bounds[3] = depth;
	}

	/**
	 * Vertical extent relative to the position: top y and height, in pixels.
	 */
	public void setVerticalBounds(int y, int height) {
		bounds[4] = y;
		bounds[5] = height;
	}

	/**
	 * {x, z, width, depth, y, height}; see setBounds and setVerticalBounds.
	 */
	public int[] getBounds() {
		// This is the array itself, so writing into it changes the node's bounds.
		return bounds;
	}

	public int getWidth() {
		return bounds[2];
	}

	public int getHeight() {
		return bounds[5];
	}

	/**
	 * setSwitchedOn(true) switches the node on: it is painted (when also visible) and counts as
	 * active. setSwitchedOn(false) switches it off. Nodes start switched on.
	 */
	public void setSwitchedOn(boolean on) {
		active = on;
	}

	/**
	 * On, and past the start delay given by setTiming.
	 */
	public boolean isActive() {
		// Example: after setTiming(30, 10, 5) this is false for frame counts 0 to 9.
		return active && frameCount >= startDelay;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setSelectable(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setDead(boolean dead) {
		this.dead = dead;
	}

	public boolean isDead() {
		return dead;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setSolid(boolean solid) {
		this.solid = solid;
	}

	public boolean isSolid() {
		return solid;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public int getDamage() {
		return damage;
	}

	public void setCells(int[] cells) {
		this.cells = cells;
	}

	public int[] getCells() {
		return cells;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Draw state handed to renderers as the transform; 2 mirrors.
	 */
	public int getState() {
		return state;
	}

	public int getLayer() {
		return layer;
	}

	/**
	 * Place of this node among its parent's children, -1 without a parent.
	 */
	public int getIndex() {
		if (parent != null) {
			for (int i = 0; i < parent.childCount; i++) {
				if (parent.children[i] == this) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The node's tick counter: frames run since it was made or init was called.
	 */
	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Timer on the tick counter: true once ticks have run since the timer was last restarted;
	 * restart then starts it again from this tick.
	 */
	public boolean timerElapsed(int ticks, boolean restart) {
		// Example: with ticks 20 and restart, this is true at frame 20 and again at 40. Without
		// restart it stays true from frame 20 on.
		if (frameCount - timerStart >= ticks) {
			if (restart) {
				timerStart = frameCount;
			}
			return true;
		}
		return false;
	}
}
