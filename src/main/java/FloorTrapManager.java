/**
 * The floor traps of a room (TRAP_STAGE table mode 2000), drawn from the animation given
 * (a_maptrap). A trap from tile 3002 lies on the floor showing the animation's first picture;
 * when its group goes off (see TrapManager) it springs once, playing the whole animation in a
 * SpringTrapFrame frame that holds the hero it catches, and then lies still again.
 */
public class FloorTrapManager extends TrapManager {

	private static final int IDLE = 0;
	private static final int SPRING = 1;

	/** Body height and depth of a trap, in pixels. */
	private static final int TRAP_SIZE = 24;

	private final Animation anim;

	public FloorTrapManager(Animation anim, int capacity, Actor victim, Scene layer) {
		super("FLOOR_TRAP", capacity, victim, layer);
		this.anim = anim;
	}

	/**
	 * A trap for the item (a tile attribute) on the floor at (x, z), fixed point.
	 */
	public void placeItem(int itemIndex, int x, int z) {
		Actor trap = newTrap("TRAP", x, 0, z);
		// Without an animation the spring still lasts one tick, so the trap can go off and return
		// to idle.
		int ticks = anim == null ? 1 : anim.getFrameCount();
		SpriteAnimator frames = trap.getStateMachine();
		frames.addFrame(new AnimFrame(IDLE, "IDLE", anim == null ? null : new FrameSprite(anim, 0), 1));
		frames.addFrame(new SpringTrapFrame(this, SPRING, "SPRING", anim == null ? null : new FrameSprite(anim, 0, ticks), ticks,
				TRAP_SIZE, TRAP_SIZE, null));
		frames.setTargetId(IDLE);
		layer.addScene(trap);
		trap.setVisible(true);
		register(itemIndex, 0, trap);
	}

	/**
	 * The trap springs now and lies still again when the spring has played.
	 */
	protected void release(Actor trap, int kind) {
		// Setting IDLE as the target before playing SPRING is what returns the trap to idle
		// afterwards.
		trap.getStateMachine().setTargetId(IDLE);
		trap.getStateMachine().playIdGuarded(SPRING, true);
	}
}
