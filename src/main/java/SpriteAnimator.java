/**
 * Runs an actor's state machine of AnimFrame entries: a current frame plays, and a target frame
 * chosen by id is what the actor falls back to when the current one finishes. Play requests switch
 * frames only when pendingStart allows it or when they are forced. Each request marks the next
 * update as interrupted, so that update cannot end the frame. updateFrame is the per-tick step:
 * phase 0 applies turns, impulses, effect spawns and step sequences, phase 1 handles despawning,
 * and every phase refreshes attack boxes and advances tick.
 */
public class SpriteAnimator {

	private ObjectList frames;

	/**
	 * Index of the playing frame, or -1 before any frame has been entered.
	 */
	private int currentIndex;

	/**
	 * Frame entered by enterTarget; -1 when setTargetId gets an id that is not in the list.
	 */
	private int targetIndex;

	/**
	 * Updates spent in the current frame; zeroed on each switch and incremented at the end of
	 * updateFrame.
	 */
	private int tick;

	/**
	 * True after reset or enterTarget, letting one non-forced play request through; the first
	 * accepted request clears it.
	 */
	private boolean pendingStart;

	private int previousIndex;

	/**
	 * Set by every play request, accepted or not, and cleared at the end of updateFrame; while it
	 * is set, the finish checks are skipped.
	 */
	private boolean interrupted;

	/**
	 * Frame ids played in turn after start while the actor's moveState is 2; stepIndex points at
	 * the one playing.
	 */
	private short[] steps;

	private int stepIndex;

	private final Actor actor;

	private SpriteAnimator(Actor actor, int capacity) {
		this.actor = actor;
		frames = new ObjectList(capacity);
		reset();
	}

	private void applyEffect(GameEvent effect) {
		currentFrame().onUse(actor, effect);
	}

	public void reset() {
		// The frame list is emptied too, so frames must be added again before anything is played.
		frames.clear();
		tick = 0;
		currentIndex = -1;
		targetIndex = 0;
		pendingStart = true;
		previousIndex = -1;
		interrupted = false;
	}

	public void setTargetId(int id) {
		// When no frame is playing yet, the new target is entered at once; otherwise it waits
		// until the current frame finishes.
		targetIndex = indexOfId(id);
		if (currentIndex == -1) {
			transitionIfNeeded();
		}
	}

	public void playIndex(int index) {
		playIndexGuarded(index, false);
	}

	public void playId(int id) {
		playIdGuarded(id, false);
	}

	public void playIndexGuarded(int index, boolean force) {
		interrupted = true;
		// Example: after enterTarget enters an idle frame, playId of an attack is accepted, and a
		// second playId is ignored until the attack ends and enterTarget raises pendingStart
		// again; force bypasses this.
		if (pendingStart || force) {
			activateFrame(index);
			pendingStart = false;
			tick = 0;
		}
	}

	public void playIdGuarded(int id, boolean force) {
		playIndexGuarded(indexOfId(id), force);
	}

	public void transitionIfNeeded() {
		// Does nothing when the target already plays or the current frame has id 6, so a frame
		// with id 6 is never left this way; leaving a frame whose id is not 0 or 1 resets an
		// NpcBrain.
		if (currentIndex != targetIndex && (currentIndex == -1 || currentFrameId() != 6)) {
			if (currentIndex != -1 && currentFrameId() != 1 && currentFrameId() != 0
					&& actor.getBrain() != null && actor.getBrain() instanceof NpcBrain) {
				((NpcBrain) actor.getBrain()).reset();
			}
			enterTarget();
			return;
		}
	}

	public void enterTarget() {
		if (actor.phase == 0) {
			actor.setHeading(MathUtil.parse("0"));
		}
		// Needs a valid targetIndex. pendingStart is raised so that the next play request can
		// replace this fallback frame, and the actor's motion state, last action, and wall and
		// ceiling flags are cleared.
		currentIndex = targetIndex;
		tick = 0;
		activateFrame(currentIndex);
		pendingStart = true;
		actor.moveState = 0;
		actor.lastAction = -100;
		actor.hitWall = false;
		actor.hitCeiling = false;
	}

	public void start(short[] steps) {
		this.steps = steps;
		stepIndex = 0;
		// steps must hold at least one id; the first one is forced so it starts over whatever is
		// playing.
		playIdGuarded(this.steps[stepIndex], true);
	}

	public void addFrame(AnimFrame frame) {
		if (frame == null) {
			return;
		}
		frames.add(frame);
	}

	public AnimFrame frameAt(int index) {
		return index >= frames.size() ? null : (AnimFrame) frames.get(index);
	}

	public AnimFrame currentFrame() {
		return (AnimFrame) frames.get(currentIndex);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int currentFrameId() {
		return currentFrame().getId();
	}

	public int frameCount() {
		return frames.size();
	}

	public int indexOfId(int id) {
		// Linear scan: when ids repeat, the first match wins, and -1 means no match.
		for (int index = 0; index < frames.size(); index++) {
			if (frameAt(index).getId() == id) {
				return index;
			}
		}
		return -1;
	}

	private void activateFrame(int index) {
		// The look, body size and bounds are set from the frame before its onEnter hook runs;
		// flags[0] survives only for frames with ids 0 and 1.
		currentIndex = index;
		Actor.enterFrame(actor, currentFrame().getLook());
		Actor.setBodySize(actor, currentFrame().height, currentFrame().depth);
		Actor.updateBounds(actor);
		currentFrame().onEnter(actor);
		if (currentFrameId() != 0 && currentFrameId() != 1) {
			actor.flags[0] = 0;
		}
	}

	public void setAnimationLayers() {
		Animation anim = ResourceManager.getAnimation(SkillUtil.getAnimationId(actor.getId(), currentFrameId()));
		// For ids other than 500 and 501, column 1 of the actor's NPC text row is parsed as a row
		// of NPC_ATTR, whose column 0 gives the kind.
		int npcKind = -1;
		if (actor.getId() != 500 && actor.getId() != 501) {
			String[][] npcInfo = ResourceManager.getTextInfo("NPC");
			npcKind = ResourceManager.getIntTable("NPC_ATTR")[DataParser.parseInt(npcInfo[actor.getId()][1])][0];
		}
		// Actor 500 or kind 2 gets layers 6 and 18, and actor 501 or kind 3 gets 16 and 18; other
		// actors get no layer bound here.
		if (actor.getId() == 500 || npcKind == 2) {
			ResourceManager.bindLayer(anim, 6);
			ResourceManager.bindLayer(anim, 18);
		} else if (actor.getId() == 501 || npcKind == 3) {
			ResourceManager.bindLayer(anim, 16);
			ResourceManager.bindLayer(anim, 18);
		}
	}

	/**
	 * Static entry points that give other classes the private applyEffect and updateFrame.
	 */
	public static void applyEffectOf(SpriteAnimator animator, GameEvent effect) {
		animator.applyEffect(effect);
	}

	public SpriteAnimator(Actor actor, int capacity, BattleEventHandler handler) {
		this(actor, capacity);
	}

	public static void updateFrameOf(SpriteAnimator animator) { animator.updateFrame(); }

	private void updateFrame() {
		// The current frame's onExit runs at the start of every update, not only when the frame is
		// left.
		currentFrame().onExit(actor);
		// In phase 0, a configured turn tick flips facing: 1 becomes -1, and any other value
		// becomes 1.
		if (actor.phase == 0) {
			// 判断转身配置帧
			if (SkillUtil.isTurnTick(actor.getId(), currentFrameId(), tick)) {
				// 转身
				if (actor.getFacing() == 1) {
					actor.setFacing(-1);
				} else {
					actor.setFacing(1);
				}
			}
			// 冲量
			int frameId = currentFrameId();
			// At the impulse tick, component 1 of the impulse is added negated on y, and component
			// 0 is added on x.
			if (tick == SkillUtil.getImpulseTick(actor.getId(), frameId)) {
				actor.addMotion(0, -MathUtil.toFixed(SkillUtil.getImpulse(actor.getId(), frameId, 1)), 0);
				int direction;
				// Frame ids 2 to 6 push against the facing (facing 1 gives -1), and other frames
				// push along it; a facing other than 1 or -1 gives no x push.
				switch (frameId) {
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						direction = 0;
						if (actor.getFacing() == 1) {
							direction = -1;
						} else if (actor.getFacing() == -1) {
							direction = 1;
						}
						actor.addMotion(MathUtil.toFixed(SkillUtil.getImpulse(actor.getId(), frameId, 0)) * direction, 0, 0);
						break;
					default:
						direction = 0;
						if (actor.getFacing() == 1) {
							direction = 1;
						} else if (actor.getFacing() == -1) {
							direction = -1;
						}
						actor.addMotion(MathUtil.toFixed(SkillUtil.getImpulse(actor.getId(), frameId, 0)) * direction, 0, 0);
						break;
				}
			}
			Actor spawned;
			// 生成特效
			int action = actor.getAction();
			if (action != -100) {
				switch (action) {
					case 3:
						// 生成特效
						int effectId = SkillUtil.getEffectId(actor.skills, currentFrameId(), tick);
						if (effectId != 0) {
							// Action 3 spawns an effect of type 0 at offset 18, -30, deactivates
							// it and gives it 12 units of x motion along its own facing.
							spawned = EffectSpawner.getInstance().spawn(0, effectId, actor, MathUtil.toFixed(18), -MathUtil.toFixed(30), 0);
							spawned.setActive(false);
							int direction = spawned.getFacing() == 1 ? 1 : -1;
							spawned.addMotion(MathUtil.toFixed(12) * direction, 0, 0);
						}
						break;
					case 9:
					case 10:
						// 生成特效
						effectId = SkillUtil.getEffectId(actor.skills, currentFrameId(), tick);
						if (effectId != 0) {
							// Local actors pass an extra true to spawn; the same split repeats in
							// the cases below.
							if (Actor.isLocal(actor)) {
								spawned = EffectSpawner.getInstance().spawn(6, effectId, actor, -MathUtil.toFixed(18), -MathUtil.toFixed(102), 0, true);
							} else {
								spawned = EffectSpawner.getInstance().spawn(6, effectId, actor, -MathUtil.toFixed(18), -MathUtil.toFixed(102), 0);
							}
							spawned.setActive(false);
							int direction = spawned.getFacing() == 1 ? 1 : -1;
							spawned.addMotion(MathUtil.toFixed(12) * direction, 0, 0);
						}
						break;
					case 20:
						if (SkillUtil.getEffectType(actor.skills, currentFrameId(), tick) == 1) {
							actor.setMotion(0, 0, 0);
						}
						break;
					case 21:
						// 特效层
						switch (SkillUtil.getEffectType(actor.skills, currentFrameId(), tick)) {
							case 1:
								actor.setMotion(0, 0, 0);
								break;
							case 2:
								actor.beginEffect();
								// Effect type 2 begins the actor's effect and sets the foot widget
								// to the actor's state with a repeat count of 1; type 1 stops
								// motion, and type 3 ends the effect.
								CenteredWidget effectWidget = (CenteredWidget) actor.getChildByName("_EFFECT_2D_FWMFOOT").getRoot();
								effectWidget.setTransform(actor.getState());
								effectWidget.setRepeat(1);
								break;
							case 3:
								actor.endEffect();
								break;
							default:
								break;
						}
						effectId = SkillUtil.getEffectId(actor.skills, currentFrameId(), tick);
						// 生成特效, 脚部特效层
						if (effectId != 0) {
							int npcKind = -1;
							if (actor.getId() != 500 && actor.getId() != 501) {
								String[][] npcInfo = ResourceManager.getTextInfo("NPC");
								npcKind = ResourceManager.getIntTable("NPC_ATTR")[DataParser.parseInt(npcInfo[actor.getId()][1])][0];
							}
							// Actor 501 and kind-3 NPCs use sprite type 2 with no offset; others
							// use type 1 with 12 units on y.
							int spriteType = 1;
							boolean flip = actor.getId() == 501 || npcKind == 3;
							if (flip) {
								spriteType = 2;
							}
							if (Actor.isLocal(actor)) {
								EffectSpawner.getInstance().spawn(spriteType, effectId, actor, flip ? MathUtil.toFixed(0) : 0, flip ? 0 : MathUtil.toFixed(12), 4096, true);
							} else {
								EffectSpawner.getInstance().spawn(spriteType, effectId, actor, flip ? MathUtil.toFixed(0) : 0, flip ? 0 : MathUtil.toFixed(12), 4096);
							}
						}
						break;
					case 22:
						// 生成特效
						switch (SkillUtil.getEffectType(actor.skills, currentFrameId(), tick)) {
							case 1:
								actor.setMotion(0, 0, 0);
								break;
							case 2:
								actor.beginEffect();
								break;
							case 3:
								actor.endEffect();
								break;
							default:
								break;
						}
						effectId = SkillUtil.getEffectId(actor.skills, currentFrameId(), tick);
						if (effectId != 0) {
							if (Actor.isLocal(actor)) {
								// Action 22 spawns type 3 at 6, -30 and gives it 30 units of x
								// motion, against 12 for action 3.
								spawned = EffectSpawner.getInstance().spawn(3, effectId, actor, MathUtil.toFixed(6), -MathUtil.toFixed(30), 0, true);
							} else {
								spawned = EffectSpawner.getInstance().spawn(3, effectId, actor, MathUtil.toFixed(6), -MathUtil.toFixed(30), 0);
							}
							spawned.setActive(false);
							int direction = spawned.getFacing() == 1 ? 1 : -1;
							spawned.addMotion(MathUtil.toFixed(30) * direction, 0, 0);
						}
						break;
					case 23:
						// 生成特效, 身体特效层
						switch (SkillUtil.getEffectType(actor.skills, currentFrameId(), tick)) {
							case 1:
								actor.setMotion(0, 0, 0);
								break;
							case 2:
								actor.beginEffect();
								CenteredWidget effectWidget = (CenteredWidget) actor.getChildByName("_EFFECT_2D_FWMBODY").getRoot();
								effectWidget.setTransform(actor.getState());
								effectWidget.setRepeat(1);
								break;
							case 3:
								actor.endEffect();
								break;
							default:
								break;
						}
						effectId = SkillUtil.getEffectId(actor.skills, currentFrameId(), tick);
						if (effectId != 0) {
							PhysicsSprite spawnedBody;
							if (Actor.isLocal(actor)) {
								spawnedBody = EffectSpawner.getInstance().spawn(4, effectId, actor, 0, -MathUtil.toFixed(42), 0, true);
							} else {
								spawnedBody = EffectSpawner.getInstance().spawn(4, effectId, actor, 0, -MathUtil.toFixed(42), 0);
							}
							spawnedBody.setActive(false);
						}
						break;
					case 24:
						// 生成特效, 武器特效层
						switch (SkillUtil.getEffectType(actor.skills, currentFrameId(), tick)) {
							case 1:
								actor.setMotion(0, 0, 0);
								break;
							case 2:
								actor.beginEffect();
								CenteredWidget effectWidget = (CenteredWidget) actor.getChildByName("_EFFECT_2D_FWMWEAPON").getRoot();
								effectWidget.setTransform(actor.getState());
								effectWidget.setRepeat(1);
								break;
							case 3:
								actor.endEffect();
								break;
							default:
								break;
						}
						effectId = SkillUtil.getEffectId(actor.skills, currentFrameId(), tick);
						if (effectId != 0) {
							// Two type-5 copies are placed around the actor: shot 0 at x +8 and
							// shot 1 at x -8, both at z +4, each offset combined with 6 through
							// MathUtil.mul.
							for (int shot = 0; shot < 2; shot++) {
								if (Actor.isLocal(actor)) {
									spawned = EffectSpawner.getInstance().spawn(5, effectId, actor, 0, 0, 0, true);
								} else {
									spawned = EffectSpawner.getInstance().spawn(5, effectId, actor, 0, 0, 0);
								}
								spawned.setActive(false);
								int offsetX = 0, offsetY = 0;
								if (shot == 0) {
									offsetX = MathUtil.toFixed(8);
									offsetY = MathUtil.toFixed(4);
								} else if (shot == 1) {
									offsetX = -MathUtil.toFixed(8);
									offsetY = MathUtil.toFixed(4);
								}
								spawned.getPosition().set(
										actor.getPosition().x + MathUtil.mul(offsetX, MathUtil.toFixed(6)),
										actor.getPosition().y,
										actor.getPosition().z + MathUtil.mul(offsetY, MathUtil.toFixed(6)));
							}
							// A non-local actor adds copies tied to targets: actors other than 500
							// and 501 aim one at the hero, while 500 and 501 aim one at each of
							// the first four _NPC children, themselves included only when named
							// _NAME_NPC.
							if (!Actor.isLocal(actor)) {
								Object npcRoot = null;
								if (actor.getId() != 500 && actor.getId() != 501) {
									spawned = EffectSpawner.getInstance().spawn(5, effectId, actor, 0, 0, 0);
									spawned.setActive(false);
									spawned.setPartner(GameController.getInstance().getGame().getHero());
									spawned.getPosition().copyFrom(GameController.getInstance().getGame().getHero().getPosition());
								} else {
									npcRoot = GameController.getInstance().getGame().sceneNodes.getChildByName("_NPC");
									if (((Element) npcRoot).getChildCount() != 0) {
										int npcCount = ((Element) npcRoot).getChildCount();
										if (npcCount > 4) {
											npcCount = 4;
										}
										for (int n = 0; n < npcCount; n++) {
											GameObject npc = ((GameObject) npcRoot).getChild(n);
											if (npc == actor) {
												if (npc.getName().equals("_NAME_NPC")) {
													spawned = EffectSpawner.getInstance().spawn(5, effectId, actor, 0, 0, 0);
													spawned.setActive(false);
													spawned.setPartner((Actor) npc);
													spawned.getPosition().copyFrom(npc.getPosition());
												}
											} else {
												spawned = EffectSpawner.getInstance().spawn(5, effectId, actor, 0, 0, 0);
												spawned.setActive(false);
												spawned.setPartner((Actor) npc);
												spawned.getPosition().copyFrom(npc.getPosition());
											}
										}
									}
								}
							}
						}
						break;
					default:
						break;
				}
			}
			// 一个序列动画是否播放完毕
			boolean finished = tick >= currentFrame().ticks - 1;
			if (actor.moveState == 2) {
				finished = finished || actor.canAdvance(currentFrameId());
			}
			if (finished && !interrupted) {
				// Tick keeps counting in a finished id-6 frame; once it passes ticks by more than
				// 6 (tick 17 for 10 ticks), the stance resets and an actor without a brain or with
				// an NpcBrain dies.
				if (currentFrameId() == 6) {
					actor.setStance(2);
					if (tick - currentFrame().ticks > 6) {
						actor.moveState = 1;
						actor.setStance(0);
						if (actor.brain == null || actor.brain instanceof NpcBrain) {
							actor.setDead(true);
						}
					}
				} else if (actor.moveState == 2) {
					// The next step id is forced, and tick becomes -1 so that the increment at the
					// end of this update brings it to 0.
					stepIndex++;
					if (stepIndex >= steps.length) {
						if (actor.getAction() == 20) {
							((CenteredWidget) actor.getChildByName("_EFFECT_2D_UNIQUE").getRoot()).reset();
						}
						transitionIfNeeded();
					} else {
						actor.setFacing(actor.nextFacing);
						if (actor.getAction() == 20) {
							((CenteredWidget) actor.getChildByName("_EFFECT_2D_UNIQUE").getRoot()).setTransform(
									actor.getFacing() == 1 ? 0 : 2);
						}
						playIdGuarded(steps[stepIndex], true);
						tick = -1;
					}
				} else {
					transitionIfNeeded();
				}
			}
			// 设置特效层
			Animation anim = ResourceManager.getAnimation(SkillUtil.getAnimationId(actor.getId(), currentFrameId()));
			int npcKind = -1;
			if (actor.getId() != 500 && actor.getId() != 501) {
				String[][] npcInfo = ResourceManager.getTextInfo("NPC");
				npcKind = ResourceManager.getIntTable("NPC_ATTR")[DataParser.parseInt(npcInfo[actor.getId()][1])][0];
			}
			if (actor.getAction() == 17) {
				if ((actor.getId() == 500 || npcKind == 2) && currentFrameId() == 10) {
					ResourceManager.bindLayer(anim, 6, 7);
					ResourceManager.bindLayer(anim, 18, 19);
				} else if ((actor.getId() == 501 || npcKind == 3) && currentFrameId() == 9) {
					ResourceManager.bindLayer(anim, 16, 17);
					ResourceManager.bindLayer(anim, 18, 19);
				} else {
					setAnimationLayers();
				}
			} else if (actor.getAction() == 18) {
				if ((actor.getId() == 500 || npcKind == 2) && currentFrameId() == 14) {
					ResourceManager.bindLayer(anim, 6, 7);
					ResourceManager.bindLayer(anim, 18, 19);
				} else if ((actor.getId() == 501 || npcKind == 3) && currentFrameId() == 14) {
					ResourceManager.bindLayer(anim, 16, 17);
					ResourceManager.bindLayer(anim, 18, 19);
				} else {
					setAnimationLayers();
				}
			} else if (actor.getAction() == 19) {
				if ((actor.getId() == 500 || npcKind == 2) && currentFrameId() == 11) {
					ResourceManager.bindLayer(anim, 6, 7);
					ResourceManager.bindLayer(anim, 18, 19);
				} else if ((actor.getId() == 501 || npcKind == 3) && currentFrameId() == 11) {
					ResourceManager.bindLayer(anim, 16, 17);
					ResourceManager.bindLayer(anim, 18, 19);
				} else {
					setAnimationLayers();
				}
			} else {
				setAnimationLayers();
			}
		} else if (actor.phase == 1) {
			// Actor ids 0, 3 and 6 die once a nonzero target x leaves the view; id 5 dies while in
			// frame id 8.
			switch (actor.getId()) {
				case 0:
				case 3:
				case 5:
				case 6:
					if (actor.getId() == 5) {
						if (currentFrameId() == 8) {
							actor.setDead(true);
						}
					} else {
						// 目标远离主角时销毁 (beyond 60 pixels outside the view that follows the hero)
						ViewportBase view = GameController.getInstance().getGame().viewport;
						// Example: with view x at 200 and a width of 240, the target must stay
						// between 20 and 380 pixels.
						if (actor.getTarget().x != 0 && (MathUtil.toInt(actor.getTarget().x) < MathUtil.toInt(view.getPositionX()) - (view.getPixelWidth() >> 1) - 60 || MathUtil.toInt(actor.getTarget().x) > MathUtil.toInt(view.getPositionX()) + (view.getPixelWidth() >> 1) + 60)) {
							actor.setDead(true);
						}
					}
					break;
			}
			currentFrameId();
			// Phase 1 waits until tick passes ticks, so a 5-tick frame ends at tick 6; ids 1, 2
			// and 4 then die instead of returning to the target.
			if (tick > currentFrame().ticks && !interrupted) {
				if (actor.getId() == 4 || actor.getId() == 1 || actor.getId() == 2) {
					actor.setDead(true);
				} else {
					transitionIfNeeded();
				}
			}
		}
		// The attack boxes of this tick come from the frame map row of the actor's frame tick; without
		// a row they are cleared.
		if (currentFrame().hitBoxes != null && actor.getFrameCount() < currentFrame().hitBoxes.length) {
			actor.setAttackBoxes(currentFrame().hitBoxes[actor.getFrameCount()]);
		} else {
			for (int slot = 0; slot < actor.attackBoxes.length; slot++) {
				actor.attackBoxes[slot] = null;
			}
		}
		// Clearing interrupted here means a request only blocks the next update's finish check,
		// and requests made during this update, such as the forced step play, do not carry over.
		tick++;
		interrupted = false;
	}
}
