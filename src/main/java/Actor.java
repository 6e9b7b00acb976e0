/**
 * An actor of the play field: the hero, an enemy, a spawned effect or projectile, an item box or a
 * trap. Its frames (Levels) run in a SpriteAnimator; events (the tick -3, a hit -4, a wall -10, an
 * exit -14) go to its BattleEventHandler and to the current frame. Positions and speeds are fixed
 * point (Q12); boxes are in pixels.
 *
 * Frame ids of a character: 0 idle, 1 walk, 2 light hit, 3 flinch, 4 block, 5 knocked down,
 * 6 dying, 7 guard, 8 leave the room, 9 and up attack and skill frames (ACTION_ATTACK rows, see
 * SkillUtil). Actions (HEAVY_ATTACK rows, see Combat) play a list of frames as scripted steps.
 * The body box is the node's bounds (setBounds, setVerticalBounds); the attack boxes of a tick
 * ({x, y, z, w, h, d}, centred, x along the facing) are in attackBoxes. mode (Element) 2 deals flat
 * damage; an item box is sealed in mode 9 and open in mode 1.
 *
 * The "NPC" text table rows read here: 0 name, 1 NPC_ATTR row, 2 death type (0 none, 1 ends the
 * room's battle, 2 boss), 3 item drop group (ITEM_DROPGROUP row, -1 none), 4 dialogue shown on
 * the defeat (-100 none).
 */
public class Actor extends PhysicsSprite {

	/** Options row 7: hit-point bars over the enemies. */
	public static boolean showHpBars = true;

	public static final int FRAME_IDLE = 0;
	public static final int FRAME_WALK = 1;
	public static final int FRAME_HIT = 2;
	public static final int FRAME_FLINCH = 3;
	public static final int FRAME_BLOCK = 4;
	public static final int FRAME_DOWN = 5;
	public static final int FRAME_DYING = 6;
	public static final int FRAME_GUARD = 7;

	/** Attack boxes one frame tick may hold. */
	public static final int BOXES = 4;

	/** Movement intent bits kept in flags[0] for one tick. */
	private static final int GO_LEFT = 1, GO_RIGHT = 2, GO_UP = 4, GO_DOWN = 8, GO_SIDE = 16;

	/** Width of a body box in pixels. */
	private static final int BODY_WIDTH = 24;

	/** A melee reach, in pixels. */
	private static final int REACH = 48;

	/** Ticks a combo, and an attack chain, survive without a new hit or attack. */
	private static final int COMBO_TICKS = 30;
	private static final int CHAIN_TICKS = 8;

	private int id;
	/** 0 a character, 1 an effect or projectile (ends by its own rules, see SpriteAnimator). */
	public int phase;
	/** 0 a fighter, 3 an item box, 6 a prop that cannot be attacked. */
	public int kind;
	/** 1 = a neutral hazard that hits without the fight and reach checks. */
	public int team;
	/** 2 while lying at the end of a dying frame. */
	public int stance;
	public int facing = 1;
	public int nextFacing = 1;
	public int lastAction = -100;
	/** 0 free, 1 the dying frame has played out, 2 running the steps of an action. */
	public int moveState;
	public boolean hitWall;
	public boolean hitCeiling;
	/** Set by the hero's key handler for one tick. */
	public boolean attacking;
	public boolean guard;
	/** [0] movement intent of this tick. */
	public int[] flags = new int[1];
	/** Attack boxes of the current tick, null where none. */
	public short[][] attackBoxes = new short[BOXES][];

	// Stats, by the names GameLogic uses.
	public int level;
	public int exp;
	public int hp;
	public int maxHp;
	public int mp;
	public int maxMp;
	public int attack;
	public int speed;
	public int speedBase;
	public int luck;
	public int killPoints;
	public int killExp;
	public int kills;
	public int equippedItem = -1;
	public int heavyCount;
	public int heavyExp;
	/** [0] free heavy points, [1..4] the level of each heavy stat. */
	public int[] points = new int[5];
	public int[] itemCounts = new int[7];
	public boolean[] slotFlags = new boolean[3];
	/** [0..2] equipment that may be worn. */
	public boolean[] unlocked = new boolean[5];
	/** Hero tips and unlocks shown once: [0] 100 kills, [1] 20 defeats, [2] first boss. */
	public boolean[] seen = new boolean[3];
	/** [0] hits landed and [1] kills in the current room. */
	public int[] hitCounts = new int[2];
	/** Silver, fixed point. */
	public int money;
	/** Challenge rewards: base and extra points. */
	public int bonusPoints;
	public int extraPoints;
	/** Enemies beaten in this run: the challenge score. */
	public int score;
	/** The room exit the last gate enemy of a room stands on (StageMap). */
	public int pendingValue;

	// Battle state read by BattleEventHandler.
	/** 0 melee, 1 a skill effect (damage from owner), 2 a hazard. */
	public int actionType;
	public int skillEffect = -1;
	public int skillPower = -1;
	public int skillRange = -1;
	/** 1 light hit, 2 flinch, 3 block, 4 knockback. */
	public int hitReaction;
	/** The actor an effect acts for. */
	public Actor owner;
	public int comboCount;
	public int maxCombo;
	public int comboTimer;
	public int dialogId = -100;
	/** Walk target of placeAt, fixed point. */
	public int targetX;
	public int targetZ;
	/** Key of the SKILL_ATTACK rows. */
	public int skills;
	/** The hero's special action (key 9 at full mp), -1 none. */
	public int specialAction = -1;

	public ActorBrain brain;

	private SpriteAnimator animator;
	private BattleEventHandler handler;
	private Actor partner;
	private int content;
	/** Built as a character: it walks, idles and takes input. */
	private boolean fighter;
	private boolean moving;
	private boolean arrived;
	private boolean counterAttack;
	private boolean turnDone;
	private int frameTick;
	private int bodyHeight = 48;
	private int bodyDepth = 12;
	private boolean fixedBody;
	private int walkSpeed;
	private ObjectList struck = new ObjectList();
	private IntList chain = new IntList();
	private int chainStep;
	private int freeTicks;
	private TextItem damageText;

	public Actor() {
		this("", 0);
	}

	public Actor(String name, int id) {
		super(name, 10);
		this.id = id;
		skills = id;
		handler = new BattleEventHandler(this);
		setEventHandler(handler);
		animator = new SpriteAnimator(this, 16, handler);
		updateBounds(this);
	}

	/**
	 * A hero, a hero preview or an enemy: frames from ACTION_ATTACK, the shadow and the effect
	 * layers; withParts adds the battle parts (hit-point bar, guard icons, damage text).
	 */
	public Actor(String name, int id, ActorBrain brain, boolean withParts) {
		this(name, id);
		this.brain = brain;
		fighter = true;
		setSolid(true);
		buildFrames();
		buildParts(withParts);
	}

	/**
	 * An enemy of NPC row npcId, with stats from its NPC_ATTR row. It waits, inactive, until the
	 * room starts (GameScene state 700) or its spawner lets it in.
	 */
	public static Actor create(int npcId, NpcBrain brain) {
		Actor p = new Actor("", npcId, brain, true);
		String[] row = ResourceManager.getTextInfo("NPC")[npcId];
		GameLogic.initRole(p, DataParser.parseInt(row[1]));
		p.hp = p.maxHp;
		p.dialogId = row.length > 4 ? DataParser.parseInt(row[4]) : -100;
		// Stays out of the tick's thinking until it is activated.
		p.setActive(false);
		return p;
	}

	private String[] npcRow() {
		String[][] npcs = ResourceManager.getTextInfo("NPC");
		// Heroes and effects have no NPC row; an effect id from 0 to 6 would otherwise pick an
		// enemy's row.
		if (isHero() || phase != 0 || npcs == null || id < 0 || id >= npcs.length) {
			return null;
		}
		return npcs[id];
	}

	private boolean isHero() {
		return id == 500 || id == 501;
	}

	private void buildFrames() {
		String[][] rows = ResourceManager.getTextInfo("ACTION_ATTACK");
		for (int i = 0; rows != null && i < rows.length; i++) {
			// Columns 8 and 9 are read, hence the ten-column minimum.
			if (rows[i].length < 10 || DataParser.parseInt(rows[i][0]) != id) {
				continue;
			}
			int frameId = DataParser.parseInt(rows[i][1]);
			int length = DataParser.parseInt(rows[i][3]);
			Animation anim = null;
			if (DataParser.parseInt(rows[i][2]) >= 0) {
				anim = ResourceManager.getAnimation(DataParser.parseInt(rows[i][2]));
			}
			Component look = null;
			if (anim != null) {
				// Only idle and walk loop; every other frame plays once.
				boolean loop = frameId == FRAME_IDLE || frameId == FRAME_WALK;
				look = new FrameSprite(anim, 0, anim.getFrameCount(), loop);
			}
			animator.addFrame(new AnimFrame(frameId, rows[i][1], look, length, DataParser.parseInt(rows[i][8]),
					DataParser.parseInt(rows[i][9]), attackMap(rows[i], length)));
		}
		// The attack chain and the special come from the actor's HEAVY_ATTACK rows.
		rows = ResourceManager.getTextInfo("HEAVY_ATTACK");
		for (int i = 0; rows != null && i < rows.length; i++) {
			if (rows[i].length > 5 && DataParser.parseInt(rows[i][0]) == id) {
				// Column 5: 0 adds to the attack chain in table order, 1 is the special, and only
				// the first such row counts.
				if (DataParser.parseInt(rows[i][5]) == 0) {
					chain.add(DataParser.parseInt(rows[i][1]));
				} else if (DataParser.parseInt(rows[i][5]) == 1 && specialAction == -1) {
					specialAction = DataParser.parseInt(rows[i][1]);
				}
			}
		}
		if (animator.indexOfId(FRAME_IDLE) != -1) {
			animator.setTargetId(FRAME_IDLE);
		}
	}

	/**
	 * Per-tick attack boxes of a frame row: one box on the ticks of columns 11 to 12, none on the
	 * others; null when the frame never hits.
	 */
	private static short[][][] attackMap(String[] row, int length) {
		// Columns 13 to 18 are read, hence the 19-column minimum. A negative first hit tick marks
		// a frame that never hits.
		if (row.length < 19 || DataParser.parseInt(row[11]) < 0 || length <= 0) {
			return null;
		}
		short[][] box = new short[1][6];
		for (int k = 0; k < 6; k++) {
			box[0][k] = (short) DataParser.parseInt(row[13 + k]);
		}
		short[][] none = new short[0][];
		short[][][] map = new short[length][][];
		for (int t = 0; t < length; t++) {
			// Every hitting tick shares the same box array, and setAttackBoxes copies only
			// references into attackBoxes. The map boxes must never be written in place; setHitBox
			// stores new arrays for that reason. Ticks off the hit window get an empty array, so
			// setAttackBoxes clears all four slots. With length 6 and columns 11 and 12 set to 2
			// and 3, only ticks 2 and 3 hit.
			map[t] = (t >= DataParser.parseInt(row[11]) && t <= DataParser.parseInt(row[12])) ? box : none;
		}
		return map;
	}

	private Element addPart(String name, Component look) {
		Element part = new GameEntity(name);
		part.setRoot(look);
		addScene(part);
		return part;
	}

	private void buildParts(boolean withParts) {
		addPart("SHADOW", new CircleDrawable(30, 10));
		if (id == 500 || id == 501 || id == 82 || id == 67) {
			addPart("_EFFECT_2D_UNIQUE", new CenteredWidget(new UniqueEffect(id)));
		}
		addEffectLayer("_EFFECT_2D_FWMFOOT", 21);
		addEffectLayer("_EFFECT_2D_FWMBODY", 23);
		addEffectLayer("_EFFECT_2D_FWMWEAPON", 24);
		addPart("_EFFECT_3D_FM", new CenteredWidget(new GaugePanel(this)));
		addPart("_EFFECT_3D_LV", new CenteredWidget(new LevelUpEffect(id == 501 ? 1 : 0)));
		if (withParts) {
			if (!isHero()) {
				Element bar = addPart("_HPBAR", new HpBarRenderer(this));
				// HpBarRenderer reads the actor back from its node.
				bar.setUserData(this);
				// Part offsets use the body height at build time; later body sizes do not move
				// them.
				bar.getOffset().set(-MathUtil.toFixed(15), -MathUtil.toFixed(bodyHeight + 8), 0);
			}
			addPart("_EFFECT_GUARD", new IconRowRenderer(this)).getOffset().set(0, -MathUtil.toFixed(bodyHeight + 4), 0);
			damageText = new TextItem(this);
			addPart("_EFFECT_TEXT", new CenteredWidget(damageText)).getOffset().set(0, -MathUtil.toFixed(bodyHeight), 0);
		}
	}

	/**
	 * An effect layer playing the skill animation of the action (HEAVY_ATTACK column 4).
	 */
	private void addEffectLayer(String name, int action) {
		int sprite = Combat.getSkillSprite(id, action);
		Animation anim = sprite < 0 ? null : ResourceManager.getAnimation(sprite);
		if (anim != null) {
			addPart(name, new CenteredWidget(anim));
		}
	}

	private CenteredWidget widgetOf(String name) {
		Element part = getChildByName(name);
		// Only parts added with a CenteredWidget may be looked up here. The shadow, hp bar and
		// guard icons have other roots.
		return part == null ? null : (CenteredWidget) part.getRoot();
	}

	// ---------------------------------------------------------------- identity and links

	/**
	 * The type: 500 or 501 for the heroes, the NPC row of an enemy, 0 to 6 for an effect.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Frames and parts are not rebuilt; they stay those built for the constructor's id. The
	 * SKILL_ATTACK key follows the new id.
	 */
	public void setId(int id) {
		this.id = id;
		skills = id;
	}

	public ActorBrain getBrain() {
		return brain;
	}

	/**
	 * The hero's brain is the scene: its onTick reads the keys.
	 */
	public void setGameScene(GameScene scene) {
		brain = scene;
	}

	/**
	 * The other actor: an enemy's hero, an effect's target, an item box's collector, a trap's
	 * victim.
	 */
	public void setPartner(Actor target) {
		partner = target;
	}

	public Actor getPartner() {
		return partner;
	}

	public SpriteAnimator getStateMachine() {
		return animator;
	}

	/**
	 * The action ids with a skill animation (HEAVY_ATTACK column 4).
	 */
	public IntList getSkills() {
		IntList list = new IntList();
		String[][] rows = ResourceManager.getTextInfo("HEAVY_ATTACK");
		for (int i = 0; rows != null && i < rows.length; i++) {
			if (rows[i].length > 4 && DataParser.parseInt(rows[i][0]) == id && DataParser.parseInt(rows[i][4]) >= 0) {
				list.add(DataParser.parseInt(rows[i][1]));
			}
		}
		return list;
	}

	/**
	 * The velocity is PhysicsSprite's.
	 */
	public Vec3 getVelocity() {
		return getMotion();
	}

	/**
	 * Movement of this tick's step, from the position before it.
	 */
	public void getMovement(Vec3 out) {
		// This is the whole change of position in the step, not just the motion vector.
		out.copyFrom(getPosition());
		out.x -= getPreviousPosition().x;
		out.y -= getPreviousPosition().y;
		out.z -= getPreviousPosition().z;
	}

	// ---------------------------------------------------------------- item box

	public int getContent() {
		return content;
	}

	/**
	 * An item box's content: its drop group while sealed, then the item type 1 to 7.
	 */
	public void setContent(int content) {
		this.content = content;
	}

	/**
	 * The item box shows its content: it is open and its pickup timer starts again.
	 */
	public void activate() {
		// This calls super directly, so activating does not play the break frame.
		super.setMode(1);
		timerElapsed(0, true);
	}

	/**
	 * Opening a sealed box (mode 9 to mode 1) plays its frame 1, the break.
	 */
	public void setMode(int mode) {
		// Read before super.setMode replaces the mode; only the sealed-to-open change plays the
		// break.
		boolean opening = this.mode == 9 && mode == 1;
		super.setMode(mode);
		if (opening && animator.indexOfId(1) != -1) {
			animator.setTargetId(1);
			animator.playIdGuarded(1, true);
		}
	}

	/**
	 * The box was collected: it goes.
	 */
	public void setConsumed(boolean consumed) {
		if (consumed) {
			// false does nothing; a consumed box cannot come back here.
			setDead(true);
		}
	}

	// ---------------------------------------------------------------- statics used by frames

	/**
	 * True for the hero and for what the hero's side spawned.
	 */
	public static boolean isLocal(Actor actor) {
		if (actor.isHero()) {
			return true;
		}
		// A self-owned actor stops the walk up the owners.
		return actor.owner != null && actor.owner != actor && isLocal(actor.owner);
	}

	/**
	 * An item box is struck by its collector's attack; with use set the stroke is spent.
	 */
	public static boolean canSpend(Actor box, boolean use) {
		Actor by = box.partner;
		if (by == null || !by.canFight() || !by.hitsBody(box)) {
			return false;
		}
		if (use) {
			by.endTurn();
		}
		return true;
	}

	/**
	 * Whether the actor touches its partner's body, with its own body or with its attack boxes.
	 */
	public static boolean collides(Actor actor, boolean withBody) {
		Actor other = actor.partner;
		if (other == null || other.isDead()) {
			return false;
		}
		if (!withBody) {
			return actor.hitsBody(other);
		}
		int[] a = actor.getBounds();
		int[] b = other.getBounds();
		// Bounds are read as [0] x offset, [1] z offset, [2] width, [3] depth, [4] y offset, [5]
		// height, in pixels. This matches the order in which setBounds and setVerticalBounds are
		// called.
		int ax = MathUtil.toInt(actor.getPosition().x) + a[0];
		int ay = MathUtil.toInt(actor.getPosition().y) + a[4];
		int az = MathUtil.toInt(actor.getPosition().z) + a[1];
		return other.bodyOverlaps(ax, ay, az, ax + a[2], ay + a[5], az + a[3]);
	}

	/**
	 * A frame is entered: its look becomes the renderer, and its ticks, timer and hits start
	 * again.
	 */
	public static void enterFrame(Actor actor, Component look) {
		actor.setRoot(look);
		actor.frameTick = 0;
		actor.timerElapsed(0, true);
		actor.turnDone = false;
		actor.struck.clear();
		for (int i = 0; i < BOXES; i++) {
			actor.attackBoxes[i] = null;
		}
	}

	/**
	 * The body size of the frame; frames built without one (1 by 1) keep the last.
	 */
	public static void setBodySize(Actor actor, int height, int depth) {
		// A size of 0 or 1 keeps the previous one.
		if (height > 1) {
			actor.bodyHeight = height;
		}
		if (depth > 1) {
			actor.bodyDepth = depth;
		}
	}

	/**
	 * The body box (the node's bounds) from the body size, unless setHitBox fixed it.
	 */
	public static void updateBounds(Actor actor) {
		if (actor.fixedBody) {
			return;
		}
		// The default body is 24 by 12 pixels, centred: x runs from -12 to 12 and z from -6 to 6.
		// Vertically it spans bodyHeight from -bodyHeight, so it stands above the feet.
		actor.setBounds(-(BODY_WIDTH >> 1), -(actor.bodyDepth >> 1), BODY_WIDTH, actor.bodyDepth);
		actor.setVerticalBounds(-actor.bodyHeight, actor.bodyHeight);
	}

	// ---------------------------------------------------------------- boxes

	/**
	 * Box 0 is the body, fixed from now on; boxes 1 to 3 are attack boxes of the current tick.
	 * (x, y, z) is the centre, x along the facing for attack boxes.
	 */
	public void setHitBox(int index, int x, int y, int z, int w, int h, int d) {
		if (index == 0) {
			fixedBody = true;
			setBounds(x - (w >> 1), z - (d >> 1), w, d);
			// Unlike updateBounds, this box is centred vertically on y. From now on updateBounds
			// leaves the body alone.
			setVerticalBounds(y - (h >> 1), h);
		} else if (index < BOXES) {
			attackBoxes[index] = new short[] {(short) x, (short) y, (short) z, (short) w, (short) h, (short) d};
		}
	}

	/**
	 * The attack boxes of this tick, from the frame's map.
	 */
	public void setAttackBoxes(short[][] boxes) {
		for (int i = 0; i < BOXES; i++) {
			attackBoxes[i] = i < boxes.length ? boxes[i] : null;
		}
	}

	private boolean hasAttackBox() {
		for (int i = 0; i < BOXES; i++) {
			if (attackBoxes[i] != null) {
				return true;
			}
		}
		return false;
	}

	private boolean hitsBody(Actor other) {
		for (int i = 0; i < BOXES; i++) {
			short[] a = attackBoxes[i];
			if (a == null) {
				continue;
			}
			// Box x is mirrored by the facing. A box at x 30 lies 30 pixels to the left when
			// facing -1.
			int cx = MathUtil.toInt(getPosition().x) + a[0] * facing;
			int cy = MathUtil.toInt(getPosition().y) + a[1];
			int cz = MathUtil.toInt(getPosition().z) + a[2];
			// Half sizes are shifted, so an odd width of 25 reaches 12 pixels each side. The
			// overlap test below is inclusive, so touching edges count as a hit.
			if (other.bodyOverlaps(cx - (a[3] >> 1), cy - (a[4] >> 1), cz - (a[5] >> 1), cx + (a[3] >> 1), cy + (a[4] >> 1),
					cz + (a[5] >> 1))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the pixel box (x0, y0, z0)-(x1, y1, z1) touches this body.
	 */
	private boolean bodyOverlaps(int x0, int y0, int z0, int x1, int y1, int z1) {
		int[] b = getBounds();
		int bx = MathUtil.toInt(getPosition().x) + b[0];
		int by = MathUtil.toInt(getPosition().y) + b[4];
		int bz = MathUtil.toInt(getPosition().z) + b[1];
		return x0 <= bx + b[2] && bx <= x1 && y0 <= by + b[5] && by <= y1 && z0 <= bz + b[3] && bz <= z1;
	}

	// ---------------------------------------------------------------- frames and facing

	public int getAction() {
		return lastAction;
	}

	/**
	 * Starts an action: its HEAVY_ATTACK steps play one after the other, then the actor is idle
	 * again. An action without a row, or with a frame the actor lacks, does nothing.
	 */
	public void doAction(int action) {
		String[] row = SkillUtil.findRow("HEAVY_ATTACK", id, action);
		if (row == null || row.length < 3 || isDead()) {
			return;
		}
		int[] ids = GameLogic.parsePairs(row[2]);
		if (ids.length == 0) {
			return;
		}
		short[] steps = new short[ids.length];
		// It is all or nothing: one step frame the actor lacks cancels the whole action before
		// anything is halted.
		for (int i = 0; i < ids.length; i++) {
			if (animator.indexOfId(ids[i]) == -1) {
				return;
			}
			steps[i] = (short) ids[i];
		}
		halt();
		// An enemy acts toward its target, also when it has backed off into a shot's range.
		if (brain instanceof NpcBrain && partner != null && partner.getPosition().x != getPosition().x) {
			facing = partner.getPosition().x > getPosition().x ? 1 : -1;
		}
		lastAction = action;
		moveState = 2;
		nextFacing = facing;
		// The idle target is where the animator settles once the last step ends.
		animator.setTargetId(FRAME_IDLE);
		animator.start(steps);
		// The unique skill's layer plays through its steps; SpriteAnimator stops it at the end.
		CenteredWidget unique = action == 20 ? widgetOf("_EFFECT_2D_UNIQUE") : null;
		if (unique != null) {
			unique.setTransform(getState());
			unique.setRepeat(0);
		}
	}

	/**
	 * A step of an action ends early when the actor runs into a wall or a ceiling.
	 */
	public boolean canAdvance(int frameId) {
		return hitWall || hitCeiling;
	}

	/**
	 * Plays a frame until it ends; true once it has played through (or when the actor has no
	 * such frame).
	 */
	public boolean playAnimation(int frameId, boolean force) {
		if (animator.indexOfId(frameId) == -1) {
			return true;
		}
		// Starting the frame returns false and ends any running action (lastAction, moveState).
		// Only later calls can report that it has played through.
		if (animator.getCurrentIndex() == -1 || animator.currentFrameId() != frameId) {
			lastAction = -100;
			moveState = 0;
			animator.setTargetId(frameId);
			animator.playIdGuarded(frameId, force);
			return false;
		}
		// frameTick is 0 on a frame's first tick and is bumped after the frame update. A 10-tick
		// frame therefore reports done while frameTick is 9.
		return frameTick >= animator.currentFrame().ticks - 1;
	}

	/**
	 * Ticks run in the current frame; the frame's look draws by it.
	 */
	public int getFrameCount() {
		return frameTick;
	}

	public int getFacing() {
		return facing;
	}

	public void setFacing(int facing) {
		this.facing = facing;
	}

	/**
	 * The drawing transform: 0, or 2 (mirrored) when facing left.
	 */
	public int getState() {
		return facing == 1 ? 0 : 2;
	}

	/**
	 * The heading angle of PhysicsSprite (Q12 radians).
	 */
	public void setHeading(int angle) {
		turnBy(angle - time);
	}

	public int getStance() {
		return stance;
	}

	public void setStance(int stance) {
		this.stance = stance;
	}

	public boolean isFacing(Actor other) {
		// Standing at the same x counts as facing.
		return (other.getPosition().x - getPosition().x) * facing >= 0;
	}

	public boolean canReach(Actor other) {
		// x is compared in pixels and z in fixed point against getDepthRange. A body depth of 12
		// gives toFixed(12).
		return Math.abs(MathUtil.toInt(other.getPosition().x - getPosition().x)) <= REACH
				&& Math.abs(other.getPosition().z - getPosition().z) <= getDepthRange();
	}

	/**
	 * Depth tolerance of an attack, fixed point.
	 */
	public int getDepthRange() {
		return MathUtil.toFixed(bodyDepth);
	}

	// ---------------------------------------------------------------- movement

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void addMotion(int x, int y, int z) {
		getMotion().addComponents(x, y, z);
	}

	public void setMotion(int x, int y, int z) {
		getMotion().set(x, y, z);
	}

	public void moveLeft() {
		flags[0] |= GO_LEFT;
	}

	public void moveRight() {
		flags[0] |= GO_RIGHT;
	}

	public void moveUp() {
		flags[0] |= GO_UP;
	}

	public void moveDown() {
		flags[0] |= GO_DOWN;
	}

	/**
	 * Steps sideways without turning (d -1 or 1).
	 */
	public void moveSide(int d) {
		flags[0] |= GO_SIDE | (d < 0 ? GO_LEFT : GO_RIGHT);
	}

	/**
	 * Drops this tick's movement and stops on the ground plane.
	 */
	private void halt() {
		// Vertical motion is kept, so a jump or fall goes on.
		flags[0] = 0;
		getMotion().x = 0;
		getMotion().z = 0;
	}

	/**
	 * Walks to (x, z) at speed (fixed point); the handler reports the arrival.
	 */
	public void placeAt(int speed, int x, int y, int z) {
		walkSpeed = speed;
		targetX = x;
		targetZ = z;
		moving = true;
		arrived = false;
	}

	public void clearPath() {
		moving = false;
		arrived = false;
		halt();
	}

	public void setMoving(boolean moving) {
		// This halts only when a running walk is stopped.
		if (this.moving && !moving) {
			halt();
		}
		this.moving = moving;
	}

	public void setArrived(boolean arrived) {
		this.arrived = arrived;
	}

	/**
	 * Takes part in the tile collisions (TileMap): active and not walking a set path (placeAt), so
	 * the hero and spawned enemies walk in from outside the map and the hero out through an exit.
	 */
	public boolean isEnabled() {
		return isPhysicsActive() && !(moving && !arrived);
	}

	/**
	 * Free to take input: a character, alive, not walking to a place and idle, walking or
	 * guarding.
	 */
	public boolean canControl() {
		// Actors with no stats (maxHp 0) are not held back by hp 0. && binds tighter than ||, so
		// each pair is one condition.
		if (!fighter || isDead() || hp <= 0 && maxHp > 0 || moving && !arrived || moveState != 0 || lastAction != -100) {
			return false;
		}
		// No current frame counts as idle.
		int f = animator.getCurrentIndex() == -1 ? FRAME_IDLE : animator.currentFrameId();
		return f == FRAME_IDLE || f == FRAME_WALK || f == FRAME_GUARD;
	}

	// ---------------------------------------------------------------- hero input

	/**
	 * Guards at once, even out of a light hit or an attack.
	 */
	public void startGuard() {
		if (isDead() || hp <= 0 || animator.indexOfId(FRAME_GUARD) == -1 || animator.getCurrentIndex() == -1) {
			return;
		}
		int f = animator.currentFrameId();
		if (f == FRAME_DOWN || f == FRAME_DYING || f == FRAME_GUARD) {
			return;
		}
		lastAction = -100;
		moveState = 0;
		halt();
		animator.setTargetId(FRAME_IDLE);
		animator.playIdGuarded(FRAME_GUARD, true);
	}

	/**
	 * The special: action a, once the mp is full.
	 */
	public void useSpecial(int a) {
		// With maxMp 0 the bar always counts as full.
		if (a < 0 || mp < maxMp || !canControl()) {
			return;
		}
		mp = 0;
		doAction(a);
	}

	private void nextAttack() {
		if (chain.count() == 0) {
			return;
		}
		// The chain advances only if the attack key comes within CHAIN_TICKS free ticks of the
		// last action ending; otherwise it restarts at its first row. With three chain rows and
		// quick presses the steps go 0, 1, 2, 0. freeTicks is last counted on the previous tick,
		// because the key is read before it is bumped.
		chainStep = freeTicks <= CHAIN_TICKS ? (chainStep + 1) % chain.count() : 0;
		doAction(chain.get(chainStep));
	}

	// ---------------------------------------------------------------- combat

	/**
	 * Its attack may hit this tick: a box is active and the frame has not spent its swing.
	 */
	public boolean canFight() {
		return !isDead() && !turnDone && !counterAttack && hasAttackBox();
	}

	/**
	 * An attack box touches the other character's body and the frame has not hit it yet.
	 */
	public boolean canHit(Actor other) {
		// Effects and projectiles (phase 1) cannot be struck.
		return other.phase == 0 && !struck.contains(other) && hitsBody(other);
	}

	/**
	 * Sends the hit to the other actor (event -4, the session defaults to the shared one); show
	 * puts the damage over it.
	 */
	public void attack(Actor other, GameEvent event, boolean show) {
		if (event == null) {
			event = GameEvent.instance;
		}
		// The victim is recorded before the event is sent, so it is struck at most once per frame
		// entry. enterFrame clears the record, and a hit that takes no hp still counts.
		struck.add(other);
		// The shown number is the hp the handler took while processing the event. No damage or a
		// heal shows nothing.
		int before = other.hp;
		event.type = -4;
		event.source = this;
		other.setSession(event);
		if (show && before > other.hp) {
			other.showText("" + (before - other.hp), isLocal(this) ? 0xFFFF00 : 0xFF4040);
		}
	}

	private void showText(String text, int color) {
		CenteredWidget w = widgetOf("_EFFECT_TEXT");
		if (damageText != null && w != null) {
			damageText.setText(text, color);
			w.setRepeat(1);
		}
	}

	/**
	 * The hero's tally of a hit on other: room hits and kills, and the run's score.
	 */
	public void registerHit(Actor other) {
		hitCounts[0]++;
		if (other.hp <= 0) {
			hitCounts[1]++;
			score++;
		}
	}

	/**
	 * The melee swing has hit: the rest of this frame does not hit again.
	 */
	public void endTurn() {
		turnDone = true;
	}

	/**
	 * A projectile that struck goes at its next tick.
	 */
	public void setCounterAttack(boolean done) {
		counterAttack = done;
	}

	/**
	 * Per game frame: a combo lapses after COMBO_TICKS without a hit.
	 */
	public void tickCombo() {
		comboTimer++;
		// The count drops on the 31st tick after the timer was last zeroed.
		if (comboTimer > COMBO_TICKS) {
			comboCount = 0;
		}
	}

	/**
	 * Drops the running action and goes back to idle.
	 */
	public void resetTurn() {
		if (isDead() || hp <= 0 && maxHp > 0 || animator.indexOfId(FRAME_IDLE) == -1) {
			return;
		}
		lastAction = -100;
		moveState = 0;
		halt();
		animator.setTargetId(FRAME_IDLE);
		animator.playIdGuarded(FRAME_IDLE, true);
	}

	private void react(int frameId) {
		if (isDead() || hp <= 0 || animator.indexOfId(frameId) == -1) {
			return;
		}
		if (animator.getCurrentIndex() != -1) {
			int f = animator.currentFrameId();
			// The dying frame is never interrupted by a reaction.
			if (f == FRAME_DYING) {
				return;
			}
			// A guard facing the blow turns the hit into a block.
			if (f == FRAME_GUARD && frameId != FRAME_DOWN && partner != null && isFacing(partner)
					&& animator.indexOfId(FRAME_BLOCK) != -1) {
				frameId = FRAME_BLOCK;
			}
		}
		lastAction = -100;
		moveState = 0;
		animator.setTargetId(FRAME_IDLE);
		animator.playIdGuarded(frameId, true);
	}

	public void hitLight() {
		react(FRAME_HIT);
	}

	public void hitFlinch() {
		react(FRAME_FLINCH);
	}

	public void block() {
		react(FRAME_BLOCK);
	}

	public void knockback() {
		react(FRAME_DOWN);
	}

	/**
	 * Hit points are gone: the dying frame plays (SpriteAnimator ends it), the brain stops and an
	 * enemy drops its item box.
	 */
	public void onDefeated() {
		// A second defeat call, during the dying frame or after it, returns here. The item box is
		// therefore dropped only once.
		if (moveState == 1 || animator.getCurrentIndex() != -1 && animator.currentFrameId() == FRAME_DYING) {
			return;
		}
		lastAction = -100;
		moveState = 0;
		halt();
		if (brain instanceof NpcBrain) {
			((NpcBrain) brain).freeze();
		}
		String[] row = npcRow();
		// A drop needs a partner, which becomes the box's collector.
		if (row != null && row.length > 3 && DataParser.parseInt(row[3]) >= 0 && partner != null) {
			ItemBoxManager.getInstance().openItemBox(getPosition().x, 0, getPosition().z, DataParser.parseInt(row[3]), partner, false);
		}
		if (animator.indexOfId(FRAME_DYING) == -1) {
			moveState = 1;
			// A hero's brain is the scene, so the hero is not removed here. It stays to be read by
			// isReady.
			if (brain == null || brain instanceof NpcBrain) {
				setDead(true);
			}
			return;
		}
		animator.setTargetId(FRAME_DYING);
		animator.playIdGuarded(FRAME_DYING, true);
	}

	/**
	 * NPC column 2: 0 none, 1 the room's battle ends, 2 the boss.
	 */
	public int getDeathType() {
		String[] row = npcRow();
		return row == null || row.length < 3 ? 0 : DataParser.parseInt(row[2]);
	}

	/**
	 * The hero's defeat has played out.
	 */
	public boolean isReady() {
		return hp <= 0 && moveState == 1;
	}

	/**
	 * A hazard strikes its partner when on and touching it.
	 */
	public void applyEffect(boolean on) {
		if (on && partner != null && !partner.isDead() && collides(this, true)) {
			attack(partner, null, true);
		}
	}

	/**
	 * The looping 3D aura of a skill.
	 */
	public void beginEffect() {
		CenteredWidget w = widgetOf("_EFFECT_3D_FM");
		if (w != null) {
			w.setRepeat(0);
		}
	}

	public void endEffect() {
		CenteredWidget w = widgetOf("_EFFECT_3D_FM");
		if (w != null) {
			w.reset();
		}
	}

	// ---------------------------------------------------------------- life cycle

	/**
	 * Puts the hero back on its feet for a run; a new game also clears the run's tallies.
	 */
	public void setNewGame(boolean newGame) {
		setDead(false);
		setFrozen(false);
		stance = 0;
		moveState = 0;
		lastAction = -100;
		// A living hero keeps its hp; only a defeated one is refilled.
		if (hp <= 0) {
			hp = maxHp;
		}
		if (newGame) {
			score = 0;
			comboCount = 0;
			maxCombo = 0;
			// A fresh array, so anything still holding the old tallies is not cleared with them.
			hitCounts = new int[hitCounts.length];
		}
	}

	/**
	 * Level-1 stats of the role, at full hit points.
	 */
	public void initStats() {
		GameLogic.initRole(this, 0);
		hp = maxHp;
	}

	/**
	 * Copies the role and every stat (arrays are copied, not shared).
	 */
	public void copyFrom(Actor o) {
		// Frames, parts, brain, position and combo state stay this actor's.
		setId(o.id);
		level = o.level;
		exp = o.exp;
		hp = o.hp;
		maxHp = o.maxHp;
		mp = o.mp;
		maxMp = o.maxMp;
		attack = o.attack;
		speed = o.speed;
		speedBase = o.speedBase;
		luck = o.luck;
		killPoints = o.killPoints;
		killExp = o.killExp;
		kills = o.kills;
		equippedItem = o.equippedItem;
		heavyCount = o.heavyCount;
		heavyExp = o.heavyExp;
		money = o.money;
		bonusPoints = o.bonusPoints;
		extraPoints = o.extraPoints;
		score = o.score;
		points = copy(o.points);
		itemCounts = copy(o.itemCounts);
		hitCounts = copy(o.hitCounts);
		slotFlags = copy(o.slotFlags);
		unlocked = copy(o.unlocked);
		seen = copy(o.seen);
	}

	private static int[] copy(int[] a) {
		int[] b = new int[a.length];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	private static boolean[] copy(boolean[] a) {
		boolean[] b = new boolean[a.length];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	/**
	 * Lets go of the scene before the actor is dropped.
	 */
	public void cleanup() {
		brain = null;
		partner = null;
		owner = null;
		struck.clear();
		moving = false;
	}

	// ---------------------------------------------------------------- events and the tick

	/**
	 * Event -10 is a wall. The handler gets every event (Element), then the current frame.
	 */
	public void setSession(GameEvent event) {
		if (event.type == -10) {
			hitWall = true;
		}
		super.setSession(event);
		// The handler sees the event first, then the current frame; with no frame only the handler
		// runs.
		if (animator.getCurrentIndex() != -1) {
			SpriteAnimator.applyEffectOf(animator, event);
		}
	}

	/**
	 * The step of a tick (Element.tickScene): the brain and the keys while active, walking, the
	 * tick event (-3), the frame, then PhysicsSprite's move.
	 */
	public void update() {
		if (!isDead()) {
			tick();
		}
		super.update();
	}

	private void tick() {
		// A projectile that struck is removed at the start of its next tick, before it can act or
		// hit again.
		if (counterAttack) {
			setDead(true);
			return;
		}
		// Inactive actors, such as enemies waiting for their room, do not think.
		if (isPhysicsActive() && brain != null) {
			brain.onTick(this);
		}
		// The attack and guard keys are spent every tick, even when the actor cannot act. A press
		// during an action is dropped, not buffered.
		if (attacking) {
			attacking = false;
			if (canControl()) {
				nextAttack();
			}
		}
		if (guard) {
			guard = false;
			if (canControl()) {
				startGuard();
			}
		}
		if (canControl()) {
			freeTicks++;
			walk();
		} else {
			// Any tick out of control (an action, a reaction, a path walk) zeroes the free count.
			// The chain window is therefore measured from the moment the actor is free again.
			freeTicks = 0;
			// Friction applies only to characters on the ground (y 0 or more) that are not walking
			// a path. Each tick keeps 3/4 of the speed, so 32768 becomes 24576, then 18432.
			// Division truncates toward zero, so both directions decay alike.
			if (phase == 0 && !moving && getPosition().y >= 0) {
				// Friction on the ground while acting.
				getMotion().x = getMotion().x * 3 / 4;
				getMotion().z = getMotion().z * 3 / 4;
			}
		}
		// Movement intent lasts one tick; the brain must set it again every tick before walk reads
		// it.
		flags[0] = 0;
		// A path walk runs after walk and overrides its motion.
		if (moving && !arrived) {
			walkTo();
		}
		if (id == 5 && phase == 1 && partner != null && !partner.isDead()) {
			homeIn();
		}
		// One shared event object serves every tick and hit. Its fields are overwritten on the
		// next send, so a handler must not keep it.
		GameEvent event = GameEvent.instance;
		event.type = -3;
		event.source = null;
		setSession(event);
		if (animator.getCurrentIndex() != -1) {
			SpriteAnimator.updateFrameOf(animator);
		}
		updateParts();
		// Bumped after the frame update, so the frame sees tick 0 first.
		frameTick++;
	}

	private void walk() {
		boolean guarding = animator.getCurrentIndex() != -1 && animator.currentFrameId() == FRAME_GUARD;
		// A guarding actor does not move.
		int go = isPhysicsActive() && !guarding ? flags[0] : 0;
		int vx = 0;
		int vz = 0;
		if ((go & GO_LEFT) != 0) {
			// Left wins when both left and right are set, and up wins over down.
			vx = -speed;
		} else if ((go & GO_RIGHT) != 0) {
			vx = speed;
		}
		if ((go & GO_UP) != 0) {
			// Depth moves at half speed: 8 pixels a tick across is 4 in depth.
			vz = -(speed >> 1);
		} else if ((go & GO_DOWN) != 0) {
			vz = speed >> 1;
		}
		// A sideways step moves without turning.
		if (vx != 0 && (go & GO_SIDE) == 0) {
			facing = vx > 0 ? 1 : -1;
		}
		getMotion().x = vx;
		getMotion().z = vz;
		int want = go != 0 ? FRAME_WALK : FRAME_IDLE;
		if (animator.indexOfId(want) != -1 && animator.getCurrentIndex() != -1 && !guarding) {
			animator.setTargetId(want);
			animator.transitionIfNeeded();
		}
	}

	private void walkTo() {
		int dx = targetX - getPosition().x;
		int dz = targetZ - getPosition().z;
		// A speed of 0 or less walks 4 pixels a tick.
		int step = walkSpeed > 0 ? walkSpeed : MathUtil.toFixed(4);
		// The step is clamped to the distance left. With 3 pixels to go and a step of 4, it moves
		// 3 and lands exactly on the target.
		getMotion().x = Math.abs(dx) <= step ? dx : (dx > 0 ? step : -step);
		getMotion().z = Math.abs(dz) <= step ? dz : (dz > 0 ? step : -step);
		if (dx != 0) {
			facing = dx > 0 ? 1 : -1;
		}
		// This only switches idle to walk; arriving does not switch back here.
		if (animator.indexOfId(FRAME_WALK) != -1 && animator.getCurrentIndex() != -1 && animator.currentFrameId() == FRAME_IDLE) {
			animator.setTargetId(FRAME_WALK);
			animator.transitionIfNeeded();
		}
	}

	private void homeIn() {
		// Homing keeps the current x speed when it is faster than 4 pixels a tick and moves in
		// depth at half of it. Both axes are clamped to the distance left.
		int v = Math.max(Math.abs(getMotion().x), MathUtil.toFixed(4));
		int dx = partner.getPosition().x - getPosition().x;
		int dz = partner.getPosition().z - getPosition().z;
		getMotion().x = dx > 0 ? Math.min(v, dx) : Math.max(-v, dx);
		getMotion().z = dz > 0 ? Math.min(v >> 1, dz) : Math.max(-(v >> 1), dz);
	}

	private void updateParts() {
		Element shadow = getChildByName("SHADOW");
		if (shadow != null) {
			// The shadow stays on the ground under the actor.
			shadow.getOffset().set(0, -getPosition().y, -MathUtil.toFixed(3));
		}
		Element bar = getChildByName("_HPBAR");
		if (bar != null) {
			// The bar is hidden once hp reaches 0, and by the option.
			bar.setVisible(showHpBars && hp > 0);
		}
		Element icons = getChildByName("_EFFECT_GUARD");
		if (icons != null) {
			icons.setVisible(animator.getCurrentIndex() != -1 && animator.currentFrameId() == FRAME_GUARD);
		}
	}
}
