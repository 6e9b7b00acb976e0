/**
 * Handles events for the actor held in event.target. Type -4 resolves a hit from the
 * actor in source. Type -14 moves the actor to a spawn point.
 */
public class BattleEventHandler implements EventHandler
{
    /**
     * The handler's own actor; only its dialogId is read, so a dialog is shown when a target first
     * dies.
     */
    private final Actor actor;
    
    public BattleEventHandler(final Actor actor) {
        this.actor = actor;
    }
    
    @Override
    public void handleEvent(final GameEvent event) {
        // event.target must be an Actor for every event type, or the cast throws before any branch
        // runs.
        final Actor target = (Actor)event.target;
        // Runs for every event, before the type is checked. A living actor counts as arrived when
        // the MathUtil.toInt values of its x and z match those of targetX and targetZ; y is not
        // compared.
        if (!target.isDead() && MathUtil.toInt(target.getPosition().x) == MathUtil.toInt(target.targetX) && MathUtil.toInt(target.getPosition().z) == MathUtil.toInt(target.targetZ)) {
            target.setArrived(true);
            target.setMoving(false);
            // Only an NPC brain is unfrozen on arrival; any other brain is left as it is.
            if (target.getBrain() instanceof NpcBrain) {
                ((NpcBrain)target.getBrain()).unfreeze();
            }
        }
        if (event.type == -4) {
            // For a hit, event.source must also be an Actor.
            Actor attacker = (Actor)event.source;
            // An actionType other than 0, 1 or 2 keeps effect and power at -1 and skillUser null,
            // so damage is applied with -1 values and the effect switch below matches no case.
            int effect = -1;
            int power = -1;
            int range = -1;
            Actor skillUser = null;
            // actionType 0 is a normal attack: its action is the effect, its frame the power, and
            // the swing ends. Type 1 takes the skill fields. Type 2 uses effect 4 and leaves power -1.
            switch (attacker.actionType) {
                case 0: {
                    effect = attacker.getAction();
                    // The power is the id of the animation frame current at the hit, read before
                    // endTurn is called.
                    power = attacker.getStateMachine().currentFrameId();
                    attacker.endTurn();
                    break;
                }
                case 1: {
                    skillUser = attacker;
                    effect = skillUser.skillEffect;
                    power = skillUser.skillPower;
                    range = skillUser.skillRange;
                    // From here on, attacker is the owner, while skillUser keeps the acting
                    // actor.
                    attacker = skillUser.owner;
                    // Skills with ids 0 and 6 mark their acting actor for a counterattack; other
                    // skill ids do not.
                    switch (skillUser.getId()) {
                        case 0:
                        case 6: {
                            skillUser.setCounterAttack(true);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    skillUser = attacker;
                    // Effect 4 goes only to applyDamage; the reaction comes from hitReaction
                    // because skillUser is set.
                    effect = 4;
                    break;
                }
            }
            // For an actionType 1 skill, attacker is now the owner, so damage, combo and partner
            // all use the owner.
            GameLogic.applyDamage(attacker, target, effect, power);
            // Ids 500 and 501 keep a combo. For example, comboCount 4 with maxCombo 4 becomes 5
            // and 5, while comboCount 2 with maxCombo 7 becomes 3 and keeps 7. comboTimer returns
            // to 0 on each hit.
            if (attacker.getId() == 500 || attacker.getId() == 501) {
                attacker.registerHit(target);
                attacker.comboCount++;
                attacker.maxCombo = Math.max(attacker.maxCombo, attacker.comboCount);
                attacker.comboTimer = 0;
            }
            // A target at or below zero hp takes the defeat path; none of the hit reactions below
            // run for it.
            if (target.hp <= 0) {
                target.setPartner(attacker);
                // -100 marks a dialog already shown, so the handler's dialog appears at most once,
                // on the first defeat it handles.
                if (this.actor.dialogId != -100) {
                    GameController.getInstance().getGame().showDialog(this.actor.dialogId);
                    this.actor.dialogId = -100;
                }
                // onDefeated runs before the death type is read, and the spawner calls below
                // depend on that type.
                target.onDefeated();
                // Death type 2 stops the wave spawner, starts the effect and resets NPCs. Type 1
                // only stops the spawner. Other types do neither.
                if (target.getDeathType() == 2) {
                    // The map may have no enemy manager, so finish is called only when one exists.
                    WaveSpawner spawner = GameController.getInstance().getGame().getStage().getCurrentMap().getEnemyManager(); if (spawner != null) spawner.finish();
                    GameController.getInstance().getGame().playEffect();
                    GameController.getInstance().getGame().resetNpcTurns();
                }
                else if (target.getDeathType() == 1) {
                    WaveSpawner spawner = GameController.getInstance().getGame().getStage().getCurrentMap().getEnemyManager(); if (spawner != null) spawner.finish();
                }
            }
            else {
                // A non-null skillUser means actionType 1 or 2, and the reaction comes from its
                // hitReaction instead of the effect table.
                if (skillUser != null) {
                    if (skillUser.actionType == 2) {
                        // The target faces away from the offset sign: an x offset of 5 gives
                        // facing -1, an offset of -3 gives 1. With an offset of 0 no facing is set
                        // and skillUser becomes the partner.
                        if (skillUser.getOffset().x > 0) {
                            target.setFacing(-1);
                        }
                        else if (skillUser.getOffset().x < 0) {
                            target.setFacing(1);
                        }
                        else {
                            target.setPartner(skillUser);
                        }
                    }
                    else {
                        // For a type 1 skill this sets the owner as partner, not the acting actor.
                        target.setPartner(attacker);
                    }
                    // Reactions 1 to 4 map to light hit, flinch, block and knockback. Other values give
                    // no reaction.
                    switch (skillUser.hitReaction) {
                        case 1: {
                            target.hitLight();
                            break;
                        }
                        case 2: {
                            target.hitFlinch();
                            break;
                        }
                        case 3: {
                            target.block();
                            break;
                        }
                        case 4: {
                            target.knockback();
                            break;
                        }
                    }
                }
                else {
                    // Only actionType 0 hits reach this table, plus unknown action types whose
                    // effect stays -1.
                    target.setPartner(attacker);
                    int attribute = -1;
                    // Ids 500 and 501 keep attribute -1. For others, column 1 of the attacker's
                    // NPC row is parsed to pick a row of NPC_ATTR, and column 0 of that row is the
                    // attribute; a parsed value of 3 reads NPC_ATTR[3][0].
                    if (attacker.getId() != 500 && attacker.getId() != 501) {
                        final String[][] npcTable = ResourceManager.getTextInfo("NPC");
                        attribute = ResourceManager.getIntTable("NPC_ATTR")[DataParser.parseInt(npcTable[attacker.getId()][1])][0];
                    }
                    // Effects listed here react as shown; any unlisted effect, such as -1, gives
                    // no reaction.
                    switch (effect) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 8:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15: {
                            target.hitLight();
                            break;
                        }
                        case 5: {
                            // For example, attribute 5 at power 10 knocks the target back, while
                            // attribute 5 at power 11 or attribute 4 at power 10 gives a light
                            // hit.
                            if (attribute == 5 && power == 10) {
                                target.knockback();
                                break;
                            }
                            target.hitLight();
                            break;
                        }
                        case 6:
                        case 7: {
                            // For example, attribute 0 at power 15 or attribute 4 at power 9
                            // knocks back; attribute 0 at power 9 gives a light hit.
                            if ((attribute == 0 && power == 15) || (attribute == 4 && power == 9)) {
                                target.knockback();
                                break;
                            }
                            target.hitLight();
                            break;
                        }
                        case 9:
                        case 10:
                        case 21:
                        case 22:
                        case 23:
                        case 24: {
                            target.knockback();
                            break;
                        }
                        case 16: {
                            // Effects 16 to 20 react only for ids 500 and 501 or attributes 2 and
                            // 3. Id 500 is checked before 501. For example, effect 17 from id 501
                            // flinches at power 9 and takes a light hit at power 10.
                            if (attacker.getId() == 500 || attribute == 2) {
                                if (power == 12) {
                                    target.knockback();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else if (attacker.getId() == 501 || attribute == 3) {
                                if (power == 12) {
                                    target.knockback();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else {
                                // An attacker that is neither id 500 or 501 nor of attribute 2 or
                                // 3 gets no reaction for effects 16 to 20.
                                break;
                            }
                        }
                        case 17: {
                            if (attacker.getId() == 500 || attribute == 2) {
                                if (power == 10) {
                                    target.hitFlinch();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else if (attacker.getId() == 501 || attribute == 3) {
                                if (power == 9) {
                                    target.hitFlinch();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        // Both groups block at power 14 and otherwise take a light hit, so the
                        // group decides only whether there is a reaction.
                        case 18: {
                            if (attacker.getId() == 500 || attribute == 2) {
                                if (power == 14) {
                                    target.block();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else if (attacker.getId() == 501 || attribute == 3) {
                                if (power == 14) {
                                    target.block();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        // Both groups knock back at power 11; other powers give a light hit.
                        case 19: {
                            if (attacker.getId() == 500 || attribute == 2) {
                                if (power == 11) {
                                    target.knockback();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else if (attacker.getId() == 501 || attribute == 3) {
                                if (power == 11) {
                                    target.knockback();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        // The groups differ here: the first knocks back at power 12, the second at
                        // power 11. Power 12 from id 501 gives a light hit.
                        case 20: {
                            if (attacker.getId() == 500 || attribute == 2) {
                                if (power == 12) {
                                    target.knockback();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else if (attacker.getId() == 501 || attribute == 3) {
                                if (power == 11) {
                                    target.knockback();
                                    break;
                                }
                                target.hitLight();
                                break;
                            }
                            else {
                                break;
                            }
                        }
                    }
                }
            }
        }
        else if (event.type == -14) {
            // For type -14, event.target is the actor to move; the checks below use the scene's
            // current map.
            final GameScene game = GameController.getInstance().getGame();
            final StageMap stage = game.getStage().getCurrentMap();
            // Moves the actor only when no NPC children remain, the waves are done, and the room
            // is not the stage's last one.
            if (game.sceneNodes.getChildByName("_NPC").getChildCount() == 0 && game.getStage().getCurrentMap().isEnemyDone() && !game.getStage().isLast(game.getStage().getCurrentMap().getSelectedIndex())) {
                // args 0 to 2 hold start x, start y and spawn index.
                final int startX = GameEvent.instance.args[0];
                // The arguments come from the shared GameEvent.instance, not from the event passed
                // in.
                final int startY = GameEvent.instance.args[1];
                final int spawnIndex = GameEvent.instance.args[2];
                // 99 marks an unset start position
                if (startX != 99 && startY != 99) {
                    // Until the full game (flag A) is bought, stage 2 with room 1 or 2, or stage 1 with room
                    // 2, shows help scene 4 for exit group 2 and returns without moving the
                    // actor.
                    if (!GameState.unlockA) {
                        if (stage.getId() == 2) {
                            switch (stage.getSelectedIndex()) {
                                case 1: {
                                    if (spawnIndex == 2) {
                                        // If the help scene fails to show, the error is printed
                                        // and the method still returns without moving the actor.
                                        try {
                                            GameScreen.show(new HelpScene(4));
                                        }
                                        catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        return;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (spawnIndex == 2) {
                                        try {
                                            GameScreen.show(new HelpScene(4));
                                        }
                                        catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        return;
                                    }
                                    break;
                                }
                            }
                        }
                        else if (stage.getId() == 1 && stage.getSelectedIndex() == 2 && spawnIndex == 2) {
                            try {
                                GameScreen.show(new HelpScene(4));
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }
                    }
                    // Stores the start, drops the action and arrival, places the actor hidden at
                    // 80 units past the exit group, then sets state 900.
                    game.startArea = startX;
                    game.startSpawn = startY;
                    target.resetTurn();
                    target.setArrived(false);
                    // spawnIndex picks which of the map's target positions the actor is placed at.
                    final Vec3 spawnPoint = stage.getTargetPos(spawnIndex);
                    target.clearPath();
                    target.placeAt(MathUtil.toFixed(8), spawnPoint.x, spawnPoint.y, spawnPoint.z);
                    target.setVisible(false);
                    // The state is set only after the actor is placed and hidden, as the last step
                    // of the move.
                    game.setState(900);
                }
            }
        }
    }
}
