/**
 * Spawns the effects and projectiles of the actors' skill frames (SpriteAnimator), and holds the
 * x range of the current map (fixed point), which the thrown objects of ShadowAction may not
 * leave.
 *
 * An effect is an Actor of phase 1 whose id is the spawn type 0 to 6; SpriteAnimator ends it by
 * its type (1, 2 and 4 when their frame has played, 0, 3 and 6 away from the view, 5 when its
 * strike has played). Its frame draws the effect id, code * 1000 + tile set:
 * code 0 the tile set's animation (ResourceManager.getAnimation), 1 an orb and beam (EffectRenderer),
 * 2 a burst under the tile set's animation (IndicatorPanel), 3 a pillar (TowerDrawable), 4 arcs
 * over the tile set's animation (ArcShape). Codes 1 to 4 take the colours of the owner's side.
 * Every effect hits with the box its picture covers (code 1 the band of its beam); the
 * projectiles 0, 3 and 6 loop their look in flight, 5 strikes once where its target is.
 */
public class EffectSpawner {

	private static EffectSpawner instance;

	/** Ticks a flying projectile lasts at most. */
	private static final int FLIGHT_TICKS = 120;

	/** Depth of an effect's attack box, in pixels. */
	private static final int HIT_DEPTH = 24;

	private int minX;
	private int maxX;

	private EffectSpawner() {
	}

	public static EffectSpawner getInstance() {
		if (instance == null) {
			instance = new EffectSpawner();
		}
		return instance;
	}

	/**
	 * The map's x range, fixed point (GameScene sets it when a room is built).
	 */
	public void setLimits(int min, int max) {
		// Not checked: min is not required to be below max.
		minX = min;
		maxX = max;
	}

	public int getMinX() {
		return minX;
	}

	public int getMaxX() {
		return maxX;
	}

	/**
	 * An effect of the enemies' side; see the long form.
	 */
	public Actor spawn(int type, int effectId, Actor owner, int dx, int dy, int dz) {
		return spawn(type, effectId, owner, dx, dy, dz, false);
	}

	/**
	 * Places effect effectId at the owner's position plus (dx, dy, dz) (fixed point; dx points
	 * along the owner's facing), facing the owner's way. A local effect joins the hero's side
	 * ("_PLAYER"), any other the enemies' ("_NPC"), so the scene pits it against the other side.
	 */
	public Actor spawn(int type, int effectId, Actor owner, int dx, int dy, int dz, boolean local) {
		Actor effect = new Actor("EFFECT", type);
		effect.phase = 1;
		effect.kind = 6;
		effect.actionType = 1;
		effect.owner = owner;
		// The fastest push SpriteAnimator gives a projectile is 30 pixels a tick.
		effect.setMaxSpeed(MathUtil.toFixed(30));
		effect.setFacing(owner.getFacing());
		Vec3 at = owner.getPosition();
		// dx is scaled by the owner's facing. With a facing of -1 it points the other way.
		effect.getPosition().set(at.x + dx * owner.getFacing(), at.y + dy, at.z + dz);

		// Handed to FrameSprite. Unlike flies below, this includes 5, which keeps its picture's
		// length.
		boolean projectile = type == 0 || type == 3 || type == 5 || type == 6;
		// For example, 2045 gives code 2 and tile set 45.
		int code = effectId / 1000;
		Component look = null;
		FrameSprite sprite = null;
		int ticks = 1;
		short[] box = null;
		// Codes 1 and 3 load no animation. Code 0 and any code above 4 use the animation as the
		// look.
		if (code == 1) {
			look = new EffectRenderer(owner.getId(), sideOf(owner));
			ticks = 13;
			// The band the orb and the beam cover ahead of the effect.
			box = new short[] {150, 0, 0, 240, 60, HIT_DEPTH};
		} else if (code == 3) {
			look = new TowerDrawable(sideOf(owner));
			ticks = 5;
			box = new short[] {0, -80, 0, 40, 160, HIT_DEPTH};
		} else {
			Animation anim = ResourceManager.getAnimation(effectId % 1000);
			// With no animation there is no look and no box. ticks stays 1, or becomes 7 or 8 for
			// codes 2 and 4.
			if (anim != null) {
				sprite = new FrameSprite(anim, 0, anim.getFrameCount(), projectile);
				ticks = anim.getFrameCount();
				int w = anim.getFrameWidth(0);
				int h = anim.getFrameHeight(0);
				// The first picture, centred on the effect.
				box = new short[] {0, (short) -(h >> 1), 0, (short) w, (short) h, HIT_DEPTH};
			}
			if (code == 2) {
				look = sprite == null ? null : new IndicatorPanel(sprite);
				ticks = 7;
			} else if (code == 4) {
				look = sprite == null ? null : new ArcShape(sideOf(owner), sprite);
				ticks = 8;
			} else {
				look = sprite;
			}
		}

		boolean flies = type == 0 || type == 3 || type == 6;
		if (flies) {
			// It flies on after its look has played once, until it leaves the view or its time
			// is up.
			ticks = FLIGHT_TICKS;
			effect.setTiming(FLIGHT_TICKS, 0, 0);
		}
		short[][][] hits = null;
		if (box != null) {
			short[][] boxes = {box};
			// One entry per tick, as the frame's hit boxes require. Every tick shares the same
			// boxes array.
			hits = new short[ticks][][];
			for (int t = 0; t < ticks; t++) {
				hits[t] = boxes;
			}
		}
		SpriteAnimator frames = effect.getStateMachine();
		// Frame id 0 is the effect's only playing frame, selected just below.
		frames.addFrame(new AnimFrame(0, "EFFECT", look, ticks, 1, 1, hits));
		frames.setTargetId(0);
		if (type == 5) {
			// SpriteAnimator ends a homing effect in frame 8, which follows its strike.
			frames.addFrame(new AnimFrame(8, "END", null, 1));
			frames.setTargetId(8);
		}

		Element group = GameController.getInstance().getGame().sceneNodes.getChildByName(local ? "_PLAYER" : "_NPC");
		group.addScene(effect);
		return effect;
	}

	/**
	 * The colours of the code-drawn looks: 500 for the first hero and enemies drawn like him
	 * (NPC_ATTR kind 2), 501 for the second hero and his kind (3).
	 */
	private static int sideOf(Actor owner) {
		int id = owner.getId();
		if (id == 500 || id == 501) {
			return id;
		}
		String[][] npcInfo = ResourceManager.getTextInfo("NPC");
		// Only phase 0 owners with an id inside the NPC table are looked up. Others, effects
		// included, get 500.
		if (owner.phase == 0 && npcInfo != null && id >= 0 && id < npcInfo.length) {
			// The NPC row's column 1 selects the NPC_ATTR row, whose column 0 is the kind.
			int npcKind = ResourceManager.getIntTable("NPC_ATTR")[DataParser.parseInt(npcInfo[id][1])][0];
			// Only kind 3 takes 501. Every other kind falls through to 500.
			if (npcKind == 3) {
				return 501;
			}
		}
		return 500;
	}
}
