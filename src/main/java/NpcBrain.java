/**
 * Picks one of four behaviours (0 wander, 1 approach, 2 dodge, 3 close in) from AI rows chosen by
 * the npc's health band, and drives movement each tick.
 */
public class NpcBrain implements ActorBrain {
    /**
     * Current behaviour: 0 wander, 1 approach, 2 dodge, 3 close in. It is written only through
     * setState, which also marks the decision as made.
     */
    public int state;
    /**
     * While false, the next onTick calls chooseAction before acting.
     */
    public boolean decided;
    public boolean paused;
    /**
     * Sub-step within a behaviour: 1 waits, 2 and 3 move left and right, 5 and 6 move up and down,
     * and 4 marks a close-in chosen from wander. The dodge behaviour reuses 5 and 6 to remember
     * its direction.
     */
    public int phase;
    /**
     * Ticks spent in the current wander phase; it is compared against phaseDuration or
     * phaseLength.
     */
    public int tick;
    public int nextAction;
    public int age;
    /**
     * Set by the close-in behaviour when a wall lies one tile ahead. It holds until chooseAction
     * clears it, and while set, movement follows turnDir.
     */
    public boolean blocked;
    public int turnDir;
    public boolean dodging;
    public int phaseDuration;
    public int phaseLength;

    /**
     * Holds the AI rows for this npc in the order they were unpacked. currentIndex selects the row
     * used by pickAction, getPower and getActChance.
     */
    private ObjectList queue = new ObjectList();
    private int currentIndex;

    public NpcBrain(int npcId) {
        state = 0;
        String[][] npcs = ResourceManager.getTextInfo("NPC");
        int[][] attrs = ResourceManager.getIntTable("NPC_ATTR");
        String[][] aiRows = ResourceManager.getTextInfo("NPC_AI");

        // the AI rows are packed two decimal digits each, lowest first
        int packed = attrs[DataParser.parseInt(npcs[npcId][1])][9];
        // Example: a packed value of 302 adds row 1 (302 % 100 = 2, minus 1), then row 2 (3 - 1),
        // and stops when packed reaches 0. A packed value of 0 leaves the queue empty.
        while (packed != 0) {

            queue.add(aiRows[packed % 100 - 1]);
            packed /= 100;
        }
        decided = false;
        paused = false;
        blocked = false;
        phase = 0;
        tick = 0;
        age = 0;
        // -100 means "no action chosen yet"; every action path clears nextAction back to it.
        nextAction = -100;
    }

    /**
     * Weighted random pick over the current row. Column 4 holds the weights and column 5 the
     * 1-based action ids. With j 0, entries whose action type is 0 get double weight; with j 1,
     * type 1 entries do; any other j gives no bias. Example: weights 10 and 30 where only the
     * first is type 0 become 20 and 30 with j 0, for a total of 50.
     */
    private int pickAction(int j) {
        String[] row = (String[]) queue.get(currentIndex);
        int[] weights = GameLogic.parsePairs(row[4]);
        int[] types = GameLogic.parsePairs(row[5]);
        int total = 0;
        for (int i = 0; i < weights.length; i++) {
            try {
                if (j == 0) {
                    if (actionType(types[i] - 1) == 0)
                        weights[i] *= 2;
                } else if (j == 1) {
                    if (actionType(types[i] - 1) == 1)
                        weights[i] *= 2;
                }
            } catch (Exception e) {
                // an entry whose action lookup fails keeps its weight
            }
            total += weights[i];
        }
        // The roll is matched against running sums. If it lands past every range, the fallback
        // below picks entry 0.
        int r = GameScreen.randomInt(0, total);
        int chosen = -1;
        int acc = 0;
        for (int i = 0; i < weights.length; i++) {
            if (acc <= r && r < acc + weights[i]) {
                chosen = i;
                break;
            }
            acc += weights[i];
        }
        if (chosen == -1)
            chosen = 0;
        // Action ids in the data are 1-based, so the result is the 0-based index used by
        // actionType and doAction.
        return types[chosen] - 1;
    }

    public int getPower() {
        return DataParser.parseInt(((String[]) queue.get(currentIndex))[3]);
    }

    public int getActChance() {
        return DataParser.parseInt(((String[]) queue.get(currentIndex))[2]);
    }

    /**
     * Reads column 1 of the action's NPC_ACTION row. A value of 1 gives type 1, and any other
     * value falls to type 0.
     */
    public int actionType(int actionId) {
        String[][] actions = ResourceManager.getTextInfo("NPC_ACTION");
        switch (DataParser.parseInt(actions[actionId][1])) {
        default:
        case 0:
            return 0;
        case 1:
            return 1;
        }
    }

    public void chooseAction(Actor npc) {
        npc.setMotion(0, 0, 0);
        // Health as a whole percentage. For example, hp 30 of maxHp 120 gives 25.
        int k = (npc.hp * 100) / npc.maxHp;
        for (int i = 0; i < queue.size(); i++) {
            String[] row = (String[]) queue.get(i);
            int rk = DataParser.parseInt(row[0]);
            int ak = DataParser.parseInt(row[1]);
            // Column 0 is the inclusive upper bound and column 1 the exclusive lower bound. The
            // first matching row wins, and if none matches, the previous currentIndex is kept.
            if (k <= rk && k > ak) {
                currentIndex = i;
                break;
            }
        }

        // Acts with a probability of the row's chance percent. Otherwise it wanders.
        if (GameScreen.randomInt(1, 101) <= getActChance()) {
            // A power of 500 always closes in. Against a target in an action from 20 to 24,
            // the brain always dodges.
            if (getPower() == 500) {
                setState(3);
            } else {
                Actor t = npc.getPartner();
                if (t.getAction() == 20 || t
                    .getAction() == 21 ||
                    t.getAction() == 22 || t
                    .getAction() == 23 ||
                    t.getAction() == 24) {
                    setState(2);
                } else if (t.getStance() == 2) {
                    if (getPower() == 400) {
                        if (t.canReach(npc)) {
                            setState(2);
                        } else {
                            setState(3);
                        }
                    } else {
                        setState(2);
                    }
                } else {
                    // Powers 400 and 300 split evenly between approach and close in, power 200
                    // always approaches, and any other power dodges only when the target can reach
                    // the npc.
                    if (getPower() == 400 || getPower() == 300) {
                        int r = GameScreen.randomInt(1, 101);
                        if (r >= 1 && r <= 50) {
                            setState(1);
                        } else if (r >= 51 && r <= 100) {
                            setState(3);
                        }
                    } else if (getPower() == 200) {
                        setState(1);
                    } else {
                        if (t.canReach(npc)) {
                            setState(2);
                        } else {
                            setState(1);
                        }
                    }
                }
            }
        } else {
            setState(0);
        }

        // Each new decision starts unblocked and not yet dodging, so the close-in wall turn and
        // the dodge direction apply to a single decision only.
        blocked = false;
        dodging = false;
    }

    /**
     * Runs once per tick. It does nothing while the npc is inactive or paused, or while the
     * npc's state machine is in any state other than 0 or 1.
     */
    public void onTick(Actor npc) {
        
        if (!npc.isActive()) {
            return;
        }
        if (this.paused) {
            return;
        }
        // Only the idle and walk frames let the brain steer, so it does not interrupt an action in
        // progress.
        if (npc.getStateMachine().currentFrameId() != Actor.FRAME_IDLE && npc.getStateMachine().currentFrameId() != Actor.FRAME_WALK) {
            return;
        }
        if (!decided) {
            chooseAction(npc);
        }
        Actor target = npc.getPartner();
        switch (getState()) {
        case 0:
            switch (phase) {
            case 0:
                // Rolls 0 to 50 switch to close in, 51 to 70 wait 10 to 50 ticks, 71 to 80 walk
                // left or right for 5 to 15 ticks, and 81 to 100 step up or down for 1 to 5 ticks.
                int r = GameScreen.randomInt(1, 101);
                if (r >= 0 && r <= 50) {
                    phase = 4;
                    setState(3);
                } else if (r >= 51 && r <= 70) {
                    phase = 1;
                    phaseDuration = GameScreen.randomInt(10, 51);
                } else if (r >= 71 && r <= 75) {
                    npc.moveLeft();
                    phase = 2;
                    phaseLength = GameScreen.randomInt(5, 16);
                } else if (r >= 76 && r <= 80) {
                    npc.moveRight();
                    phase = 3;
                    phaseLength = GameScreen.randomInt(5, 16);
                } else if (r >= 81 && r <= 90) {
                    npc.moveUp();
                    phase = 5;
                    phaseLength = GameScreen.randomInt(1, 6);
                } else if (r >= 91 && r <= 100) {
                    npc.moveDown();
                    phase = 6;
                    phaseLength = GameScreen.randomInt(1, 6);
                }
                break;
            case 2:
                npc.moveLeft();
                break;
            case 3:
                npc.moveRight();
                break;
            case 5:
                npc.moveUp();
                break;
            case 6:
                npc.moveDown();
                break;
            }
            tick++;
            // Phase 1 ends after phaseDuration ticks and the other phases after phaseLength.
            // Ending a phase calls reset, so the next tick makes a new decision; a roll that
            // closes in has left state 0 and keeps its decision.
            if (state == 0 && tick >= (phase == 1 ? phaseDuration : phaseLength)) {
                phase = 0;
                tick = 0;
                reset();
            }
            break;

        case 1: {
            // Approach keeps one chosen action until it is performed. j 2 gives the pick no type
            // bias.
            if (nextAction == -100)
                nextAction = pickAction(2);

            int min = 0, max = 0;
            // Type 1 actions want a horizontal gap of 54 up to 120, and type 0 actions 30 up to
            // 48.
            switch (actionType(nextAction)) {
            case 1:
                min = 54;
                max = 120;
                break;
            case 0:
                min = 30;
                max = 48;
                break;
            }

            int dx = MathUtil.toInt(target.getTarget().x -
                npc.getTarget().x);
            int absX = Math.abs(dx);

            // Acts only when the target faces away or the brain is blocked, and only once the npc
            // is within depth range.
            if (absX >= min && absX < max &&
                (!target.isFacing(npc) || blocked)) {

                if (npc.getPosition().z >= target.getPosition().z -
                    npc.getDepthRange() &&
                    npc.getPosition().z <= target.getPosition().z +
                    npc.getDepthRange()) {
                    npc.setMotion(0, 0, 0);
                    npc.doAction(nextAction);
                    nextAction = -100;
                } else {

                    // line up in depth with the target
                    faceTarget(npc);
                }
            } else {
                if (blocked) {
                    if (turnDir == 1) {
                        npc.moveRight();
                    } else if (turnDir == -1) {
                        npc.moveLeft();
                    }
                } else {

                    TileMap map = ((StageMap) GameController.getInstance()
                        .getGame().getStage().getCurrentMap())
                        .getMap();
                    // Probes the tile one tile ahead in the facing direction, at the npc's own y
                    // and z. A wall there switches to close in, whose own probe then sets blocked.
                    if (map.isBlockedAt(
                        npc.getPosition().x +
                            (npc.getFacing() == 1 ? MathUtil.toFixed(
                                map.getTileSize()) :
                                -MathUtil.toFixed(map.getTileSize())),
                        npc.getPosition().y, npc.getPosition().z)) {
                        setState(3);
                    } else if (target.isFacing(npc)) {
                        if (dx >= 0) {
                            // go to right
                            npc.moveRight();
                        } else {
                            // go to left
                            npc.moveLeft();
                        }
                    } else {
                        moveToward(npc, min, max);
                    }
                }
            }
            break;
        }

        case 2:
            // Dodging applies within 9 fixed-point units of depth. Once dodging is set, the npc
            // keeps moving in the same vertical direction.
            if (npc.getPosition().z >= target.getPosition().z -
                MathUtil.toFixed(9) &&
                npc.getPosition().z <= target.getPosition().z +
                MathUtil.toFixed(9)) {
                // normal melee
                if (dodging) {
                    if (phase == 5) {
                        npc.moveUp();
                    } else {
                        npc.moveDown();
                    }
                } else {
                    // The first tick in the band rolls up or down and sets dodging, so later ticks
                    // repeat that direction through phase.
                    int r = GameScreen.randomInt(1, 101);
                    if (r >= 0 && r <= 50) {
                        npc.moveUp();
                        phase = 5;
                    } else if (r >= 51 && r <= 100) {
                        npc.moveDown();
                        phase = 6;
                    }
                    dodging = true;
                }
            } else {
                // Outside the band the dodge ends: 25% close in, 50% approach, 25% wander.
                int r = GameScreen.randomInt(1, 101);
                if (r >= 0 && r <= 25) {
                    setState(3);
                } else if (r >= 26 && r <= 75) {
                    setState(1);
                } else if (r >= 76 && r <= 100) {
                    setState(0);
                }
            }
            break;

        case 3:
            if (npc.getPosition().z >= target.getPosition().z -
                npc.getDepthRange() &&
                npc.getPosition().z <= target.getPosition().z +
                npc.getDepthRange()) {
                // Uses the full distance between the two target points here, unlike approach,
                // which uses the x gap only.
                int dist = MathUtil.toInt(Vec3.distance(target.getTarget(),
                    npc.getTarget()));
                if (nextAction == -100) {
                    // Up to 48 units favours type 0 actions and beyond that type 1, matching their
                    // distance ranges below.
                    if (dist <= 48)
                        nextAction = pickAction(0);
                    else
                        nextAction = pickAction(1);
                }

                int min = 0, max = 0;
                switch (actionType(nextAction)) {
                case 1:
                    min = 54;
                    max = 120;
                    break;
                case 0:
                    min = 30;
                    max = 48;
                    break;
                }

                if (dist >= min && dist < max) {
                    // Phase 4 means this close-in came from the wander roll. Once in range it
                    // sidesteps or steps instead of acting and returns to wander, where
                    // phaseLength of 1 to 5 ticks ends the step. For example, a roll of 30 moves
                    // right with phase 3.
                    if (phase == 4) {
                        phaseLength = GameScreen.randomInt(1, 6);
                        int r =
                            GameScreen.randomInt(1, 101);
                        if (r >= 1 &&
                            r <= 25) {
                            npc.moveLeft();
                            phase = 2;
                        } else if (r >=
                            26 && r <= 50) {
                            npc.moveRight();
                            phase = 3;
                        } else if (r >=
                            51 && r <= 75) {
                            npc.moveUp();
                            phase = 5;
                            phaseLength =
                                GameScreen.randomInt(1,
                                    6);
                        } else if (r >=
                            91 && r <= 100) {
                            npc.moveDown();
                            phase = 6;
                            phaseLength =
                                GameScreen.randomInt(1,
                                    6);
                        }
                        setState(0);
                    } else {
                        npc.setMotion(0, 0, 0);
                        npc.doAction(nextAction);
                        nextAction = -100;
                    }
                } else {
                    if (blocked) {
                        if (turnDir == 1) {
                            npc.moveRight();
                        } else if (turnDir == -1) {
                            npc.moveLeft();
                        }
                    } else {
                        TileMap map = ((StageMap) GameController.getInstance()
                            .getGame().getStage().getCurrentMap())
                            .getMap();
                        if (map.isBlockedAt(
                            npc.getPosition().x +
                                (npc.getFacing() == 1 ? MathUtil.toFixed(
                                    map.getTileSize()) :
                                    -MathUtil.toFixed(map.getTileSize())),
                            npc.getPosition().y, npc.getPosition().z)) {
                            // turnDir points away from the facing direction, so from the next tick
                            // the blocked branch moves the npc back from the wall.
                            blocked = true;
                            turnDir = npc.getFacing() == 1 ? -1 : 1;
                        } else {
                            // move forward to the target
                            moveToward(npc, min, max);
                        }
                    }
                }
            } else {
                faceTarget(npc);
            }
            break;
        }

        // Counts ticks that got past the early returns. After 100 of them, reset forces a fresh
        // decision even in the middle of a behaviour.
        age++;
        if (age >= 100) {
            reset();
        }
    }

    public void setState(int i) {
        state = i;
        decided = true;
    }

    public int getState() {
        return state;
    }

    /**
     * Leaves state and phase as they are. Only decided is cleared, so the next onTick runs
     * chooseAction, which sets a new state.
     */
    public void reset() {
        decided = false;
        nextAction = -100;
        age = 0;
    }

    public void freeze() {
        paused = true;
    }

    public void unfreeze() {
        paused = false;
    }

    /**
     * Keeps the horizontal gap inside min up to max. A positive dist means the target is to the
     * right. Example with min 30 and max 48: dist 20 moves left, dist 60 moves right, dist 40 does
     * not move. A gap of 0 moves in the facing direction.
     */
    public void moveToward(Actor npc, int min, int max) {
        int dist = MathUtil.toInt(npc.getPartner().getTarget().x -
            npc.getTarget().x);
        if (dist == 0) {
            if (npc.getFacing() == 1)
                npc.moveRight();
            else
                npc.moveLeft();
        } else if (dist > 0 && dist < min) {
            npc.moveLeft();
        } else if (dist > 0 && dist >= max) {
            npc.moveRight();
        } else if (dist < 0 && -dist < min) {
            npc.moveRight();
        } else if (dist < 0 && -dist >= max) {
            npc.moveLeft();
        }
    }

    public void faceTarget(Actor npc) {

        Element target = npc.getPartner();
        if (target == null)
            return;
        // Moves along depth toward the target's world z; an equal z moves down.
        if (target.getTarget().z -
            npc.getTarget().z >= 0) {
            npc.moveDown();
        } else {
            npc.moveUp();
        }
    }
}
