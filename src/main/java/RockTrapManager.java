/**
 * The rock trap of a room (TRAP_STAGE table mode 1000). Its rocks come from the room's tiles 3003
 * to 3005 and enter the item layer when their group goes off (see TrapManager). Kind 100 falls
 * from where it was placed (ShadowAction, a_maprock_001) and breaks on the ground or on the hero
 * (a_maprock_002), striking the hero it touches; kinds 200 and 300 roll right and left along the
 * floor, striking the hero they touch (EffectTrigger), until they leave the trap's x range.
 */
public class RockTrapManager extends TrapManager {

	/**
	 * Kind values passed to addItem and release; release rolls any unknown kind to the right.
	 */
	private static final int FALL = 100;
	private static final int ROLL_RIGHT = 200;
	private static final int ROLL_LEFT = 300;

	/** Body height and depth of a rock, in pixels. */
	private static final int ROCK_SIZE = 24;
	/** Ticks the frame of a moving rock lasts: longer than any fall or roll. */
	private static final int MOVE_TICKS = 600;
	/** Speeds, fixed point per tick; ShadowAction adds the fall speed once more each tick. */
	private static final int FALL_SPEED = MathUtil.toFixed(4);
	private static final int ROLL_SPEED = MathUtil.toFixed(3);

	private int minX;
	private int maxX;

	public RockTrapManager(int capacity, Actor victim, Scene layer) {
		super("ROCK_TRAP", capacity, victim, layer);
	}

	/**
	 * The x range (fixed point) a rolling rock stays in play.
	 */
	public void setLimits(int min, int max) {
		minX = min;
		maxX = max;
	}

	/**
	 * A rock of the given kind for the item (a tile attribute) at (x, y, z), fixed point; it
	 * waits outside the scene until its group goes off.
	 */
	public void addItem(int itemIndex, int kind, int x, int y, int z) {
		Actor rock = newTrap("ROCK", x, y, z);
		rock.setMaxSpeed(ROLL_SPEED);
		Element shadow = new GameEntity("SHADOW");
		shadow.setRoot(new CircleDrawable(30, 10));
		rock.addScene(shadow);

		Animation rockAnim = ResourceManager.getAnimation(124);
		// look and the break sprite are null when their animation is not loaded, and a missing
		// break animation counts as 1 tick.
		Component look = rockAnim == null ? null : new FrameSprite(rockAnim, 0, rockAnim.getFrameCount(), true);
		SpriteAnimator frames = rock.getStateMachine();
		if (kind == FALL) {
			Animation breakAnim = ResourceManager.getAnimation(125);
			int ticks = breakAnim == null ? 1 : breakAnim.getFrameCount();
			frames.addFrame(new ShadowAction(EffectSpawner.getInstance(), 0, "FALL", look, MOVE_TICKS, ROCK_SIZE, ROCK_SIZE, null));
			frames.addFrame(new EffectTrigger(this, 1, "BREAK", breakAnim == null ? null : new FrameSprite(breakAnim, 0, ticks), ticks));
			frames.setTargetId(0);
			// Once it has fallen the rock goes on to the break and stays there.
			frames.setTargetId(1);
		} else {
			frames.addFrame(new EffectTrigger(this, 0, "ROLL", look, MOVE_TICKS));
			frames.setTargetId(0);
		}
		register(itemIndex, kind, rock);
	}

	protected void release(Actor rock, int kind) {
		switch (kind) {
			case FALL:
				rock.setMotion(0, FALL_SPEED, 0);
				break;
			case ROLL_LEFT:
				rock.setFacing(-1);
				rock.setMotion(-ROLL_SPEED, 0, 0);
				break;
			case ROLL_RIGHT:
			default:
				rock.setFacing(1);
				rock.setMotion(ROLL_SPEED, 0, 0);
				break;
		}
		// The rock joins the layer only on release; until then it is not in the layer.
		layer.addScene(rock);
		rock.setVisible(true);
	}

	/**
	 * Besides the groups: a broken rock goes when its break has played, a rolling one when it
	 * leaves the x range.
	 */
	public void applyToNearby() {
		super.applyToNearby();
		for (int i = 0; i < getCount(); i++) {
			// Rocks that are not yet released are outside the scene and are skipped.
			if (!isReleased(i)) {
				continue;
			}
			Actor rock = getTrap(i);
			if (getKind(i) == FALL) {
				SpriteAnimator frames = rock.getStateMachine();
				// Frame 1 is BREAK. The rock dies once its frame count passes the break length, so
				// a 6-tick break ends on count 7.
				if (frames.currentFrameId() == 1 && rock.getFrameCount() > frames.currentFrame().ticks) {
					rock.setDead(true);
				}
			} else if (rock.getPosition().x < minX || rock.getPosition().x > maxX) {
				rock.setDead(true);
			}
		}
	}
}
