/*
 * Runs one playable map scene. init builds a fixed tree of named groups under a root node,
 * enterMap creates a Stage holding one StageMap per area, and beginMove picks an area and spawn
 * and sets state 100. Each frame updateState drives a state machine: state 100 loads the area's
 * room and entities, 700 waits for the hero to reach its spawn cell and then usually calls
 * showDialog (state 400 or 200), 200 runs combat and the win and loss checks, and 900 records the
 * area, snapshots the hero and unloads the map. Win or loss goes through setChoice, which stores
 * pendingChoice and sets state 1000. Most methods find groups with getChildByName, so they all
 * share the group names set in init and startMapScene, and the calls must come in order: init,
 * then setHero and reset, then enterMap or beginMove before updateState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Besides driving the map, the class is a panel element (the paint and tick hooks at the end), the
 * result listener for the burst effect, and an actor brain: onTick takes an Actor and turns key
 * input into its moves.
 */
public class GameScene
implements PanelElement, ResultListener, ActorBrain {
    /**
     * Render queue. init adds the viewport to it once, and unloadScene clears it.
     */
    public SceneLayer renderList;
    /**
     * Camera in fixed-point units. State 100 gives it a CameraFollow on the hero, and its x
     * position is used to place the far-scene backdrop.
     */
    public Viewport viewport;
    private int savedViewX;
    /**
     * Root of the named group tree ("_MAP" with its static, item and arrow groups, then "_EFFECT",
     * "_NPC" and "_PLAYER"). Nearly every method looks groups up here by name, so renaming a group
     * breaks those lookups.
     */
    public Element sceneNodes;
    /**
     * Used as the previous screen of the message view shown at 20 deaths in state 200. destroy
     * sets it to null.
     */
    public GameScreen battleScreen;
    public Stage stage;
    /**
     * Map code from Stage.getMapValue in mode 1000, and 0 in every other mode. It selects the unit
     * count, delay, room table and far-scene backdrop.
     */
    public int currentMapType;
    /**
     * Area counted from 1 and set by beginMove. State 100 loads it, and the far-scene checks read
     * it instead of their areaCode argument.
     */
    public int targetArea;
    public int targetSpawn;
    /**
     * Raw mapType argument that enterMap stores in mode 1000. It is written here but not read
     * anywhere in this class.
     */
    public int mapIndex;
    /**
     * Areas the hero has left, each kept once, with the most recent at the end. reset(true)
     * creates it, and state 100 reads it, so it must exist before the first map loads.
     */
    public IntList moveHistory;
    /**
     * init sets both startArea and startSpawn to 1, and state 900 sends the hero back there
     * through beginMove.
     */
    public int startArea;
    public int startSpawn;
    /**
     * -1 means no result yet. setChoice keeps the first value written unless a later one is 2.
     */
    public int pendingChoice = -1;
    /**
     * When set, state 700 clears it, stores the map's last attribute in GameState.pendingStage and
     * calls setChoice(0) instead of showing a dialog.
     */
    public boolean pendingRetry;
    /**
     * When set, state 200 refills hp to maxHp every frame. fullMp does the same for mp.
     */
    private boolean fullHp;
    private boolean fullMp;
    public Actor hero;
    /**
     * Receives the hero's values in copyHeroState during state 900. It must be set from outside
     * before that state runs, and each of its arrays must be at least as long as the hero's.
     */
    public Actor heroSnapshot;
    /**
     * Values used here: 100 load, 700 walk to spawn, 400 dialog, 200 play, 900 leave, 1000 result
     * chosen.
     */
    public int state;
    /**
     * Modes checked here: 1000 (story, with saved stage, level progress and death counts), 2000,
     * 3000 (frame limit 1200) and 4000 (score 100 or frame limit 9990).
     */
    public int mode;
    /**
     * State 900 sets it, and while it is true state 100 does nothing, so the move that 900 starts
     * does not reload a map.
     */
    public boolean finished = false;
    /**
     * Frames spent in state 200. State 100 resets it to 0, and modes 3000 and 4000 cap it at their
     * limits.
     */
    private int stepCounter;
    /**
     * Keeps unloadScene from running twice. State 100 sets it back to false after a load.
     */
    public boolean mapUnloaded;
    /**
     * Makes GameState.nextDialog run only once per area load, on the first frame the area counts
     * as cleared.
     */
    public boolean dialogShown;

    /**
     * Must run before any other method. It builds the group tree, the viewport and the burst
     * effect, and later methods assume those names and that child order.
     */
    public void init() {
        this.renderList = new SceneLayer(2, 500);
        // Covers 240 by 320 pixels from the screen origin, converted to fixed point. setBounds
        // below then sets a 240 by 204 rectangle that starts 30 pixels lower.
        this.viewport = new Viewport(MathUtil.toFixed(GameApp.screenX), MathUtil.toFixed(GameApp.screenY), MathUtil.toFixed(240), MathUtil.toFixed(320));
        this.viewport.setPosition(MathUtil.toFixed(120), MathUtil.toFixed(120), 0);
        this.viewport.setBounds(MathUtil.toFixed(GameApp.screenX), MathUtil.toFixed(GameApp.screenY + 30), MathUtil.toFixed(240), MathUtil.toFixed(204));
        this.sceneNodes = new GameEntity("_SCENE", 10);
        Scene mapNode = new GameEntity("_MAP", 4);
        GameEntity staticNode = new GameEntity("_MAPSTATIC", 10);
        GameEntity itemNode = new GameEntity("_MAPITEM", 40);
        GameEntity arrowNode = new GameEntity("_MAPARROW", 4);
        Scene effectNode = new GameEntity("_EFFECT", 1);
        GameEntity playerNode = new GameEntity("_PLAYER", 101);
        GameEntity npcNode = new GameEntity("_NPC", 100);
        mapNode.addScene(staticNode);
        mapNode.addScene(itemNode);
        mapNode.addScene(arrowNode);
        this.sceneNodes.addScene(mapNode);
        this.sceneNodes.addScene(effectNode);
        this.sceneNodes.addScene(npcNode);
        this.sceneNodes.addScene(playerNode);
        // The viewport is the queue's playfield, added once; the scene root is queued again every
        // frame. unloadScene clears the queued entries and disposes the viewport.
        this.renderList.addCamera(this.viewport);
        // The NPC group gets its own behavior, starts at z 4096 in fixed point, and stays switched
        // off here. startMapScene later attaches it to the current map.
        npcNode.addBehavior(new NpcBehavior());
        npcNode.getPosition().set(0, 0, 4096);
        npcNode.setSwitchedOn(false);
        // Holds the burst effect. playEffect reads it back as child 0 of "_EFFECT", so it must
        // stay the first child there.
        Element element = new GameEntity("");
        CenteredWidget effect = new CenteredWidget(new BurstEffect());
        // This scene is registered as the listener, so the burst's result comes back through
        // onResult and selects choice 1.
        effect.addListener(this);
        element.setRoot(effect);
        effectNode.addScene(element);
        // With area 1, beginMove selects stage index 0, the first StageMap.
        this.startSpawn = 1;
        this.startArea = 1;
    }

    /**
     * setHero must come first, because the hero is added to the "_PLAYER" group here. Only a new
     * game replaces moveHistory, so a continued game keeps the list of areas already visited.
     */
    public void reset(boolean newGame) {
        this.hero.setNewGame(newGame);
        if (newGame) {
            this.moveHistory = null;
            this.moveHistory = new IntList();
        }
        this.sceneNodes.getChildByName("_PLAYER").addScene(this.hero);
        this.hero.setGameScene(this);
    }

    /**
     * In mode 1000 it builds one StageMap per area. Example: if getMapValue yields 4, it creates 9
     * maps with delay 100. Every other mode builds a single map of code 0 with delay 400. It sets
     * state 100 directly, so the next update loads whatever targetArea and targetSpawn already
     * hold.
     */
    public void enterMap(int mapType) {
        if (this.mode == 1000) {
            this.mapIndex = mapType;
            this.currentMapType = Stage.getMapValue(this.getHero().getId(), mapType);
            // getUnitCountFor returns -1 for a code outside 1..9, and then the loop below adds no
            // maps.
            int unitCount = this.getUnitCountFor(this.currentMapType);
            this.stage = new Stage(unitCount, this.getDelayFor(this.currentMapType));
            for (int i = 0; i < unitCount; ++i) {
                StageMap map = new StageMap(null, this.currentMapType);
                this.stage.add(map);
            }
        } else {
            this.currentMapType = 0;
            this.stage = new Stage(1, this.getDelayFor(this.currentMapType));
            StageMap map = new StageMap(null, this.currentMapType);
            this.stage.add(map);
        }
        this.state = 100;
    }

    /**
     * Loads one area into the current StageMap. It attaches the NPC and player groups, wraps both
     * in new floor and gravity nodes, adds the optional far scene and the room's ScrollView, and
     * places the hero at spawnId. Each call adds new named nodes to the root, and unloadScene
     * removes them by the same names.
     */
    public void startMapScene(int mapCode, int areaCode, int spawnId, boolean allowAnimations) {
        StageMap stageMap = (StageMap)this.stage.getCurrent();
        Room room = this.getMapFrame(mapCode, areaCode);
        // allowAnimations comes from state 100, which passes true only for an area not yet in
        // moveHistory.
        stageMap.loadFrom(room, allowAnimations);
        stageMap.release();
        stageMap.addEntity(this.sceneNodes.getChildByName("_NPC"));
        stageMap.addEntity(this.sceneNodes.getChildByName("_PLAYER"));
        // Both helper nodes hold the same two groups, player and NPC. Their names must match the
        // ones unloadScene removes.
        FloorClamp killNode = new FloorClamp("_NODE_FLOOR", 5, 50, 0);
        GravityField gravityNode = new GravityField("_NODE_GRAVITY", 5, 50, 0);
        killNode.add(this.sceneNodes.getChildByName("_PLAYER"));
        killNode.add(this.sceneNodes.getChildByName("_NPC"));
        gravityNode.add(this.sceneNodes.getChildByName("_PLAYER"));
        gravityNode.add(this.sceneNodes.getChildByName("_NPC"));
        this.sceneNodes.addScene(killNode);
        this.sceneNodes.addScene(gravityNode);
        Element renderNode = new GameEntity("_MAP_RENDER");
        // Width in pixels. It sets the width of the scrolling backgrounds and the effect limits,
        // which run from 0 to the fixed-point value of this width.
        int mapWidth = stageMap.getMap().getPixelWidth();
        // The far-scene check uses targetArea, not the areaCode argument. For calls from state 100
        // the two values are the same.
        if (this.isValidRoute(mapCode, areaCode)) {
            this.buildFarScene(mapWidth, mapCode, areaCode);
        }
        ItemBoxManager.getInstance().setItemLayer(this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPITEM"));
        stageMap.spawnEntities(this.sceneNodes, this.hero);
        this.sceneNodes.addScene(stageMap.getMap());
        // The room is drawn through a ScrollView bound to the shared viewport. unloadScene finds
        // it again by the name "_MAP_RENDER" and sets its root to null.
        renderNode.setRoot(new ScrollView(room, this.viewport, true));
        this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPSTATIC").addScene(renderNode);
        renderNode.setSwitchedOn(true);
        ItemBoxManager.getInstance().setTileMap(stageMap.getMap());
        EffectSpawner.getInstance().setLimits(0, MathUtil.toFixed(mapWidth));
        // Places the hero at spawnId after spawnEntities, so it lands on the map that was just
        // filled.
        stageMap.placeEntity(this.hero, spawnId);
    }

    /**
     * Number of areas for each map code. Each count equals the number of areas getMapFrame lists
     * for that code, so stage indexes 0..count-1 all resolve to rooms. Code 0 is not listed and
     * returns -1, because enterMap builds map 0 as a single map without calling this.
     */
    public int getUnitCountFor(int mapCode) {
        switch (mapCode) {
            case 1: {
                return 4;
            }
            case 2: {
                return 7;
            }
            case 3: {
                return 6;
            }
            case 4: {
                return 9;
            }
            case 5: {
                return 6;
            }
            case 6: {
                return 7;
            }
            case 7: {
                return 8;
            }
            case 8: {
                return 10;
            }
            case 9: {
                return 10;
            }
        }
        return -1;
    }

    /**
     * Second argument for the Stage constructor. Any code not listed gets 100, the same as codes 1
     * and 4.
     */
    public int getDelayFor(int mapCode) {
        switch (mapCode) {
            case 0: 
            case 3: 
            case 7: 
            case 8: 
            case 9: {
                return 400;
            }
            case 1: 
            case 4: {
                return 100;
            }
            case 2: {
                return 300;
            }
            case 5: 
            case 6: {
                return 200;
            }
        }
        return 100;
    }

    /**
     * Rooms are numbered in sequence: map 0 area 1 is room 0, and each map's areas follow those of
     * the maps before it. Example: map 3 starts after 1 + 4 + 7 = 12 rooms, so area 2 is room 13.
     * A map and area pair not listed returns null.
     */
    public Room getMapFrame(int mapCode, int areaCode) {
        switch (mapCode) {
            case 0: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(0);
                    }
                }
                break;
            }
            case 1: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(1);
                    }
                    case 2: {
                        return ResourceManager.getRoom(2);
                    }
                    case 3: {
                        return ResourceManager.getRoom(3);
                    }
                    case 4: {
                        return ResourceManager.getRoom(4);
                    }
                }
                break;
            }
            case 2: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(5);
                    }
                    case 2: {
                        return ResourceManager.getRoom(6);
                    }
                    case 3: {
                        return ResourceManager.getRoom(7);
                    }
                    case 4: {
                        return ResourceManager.getRoom(8);
                    }
                    case 5: {
                        return ResourceManager.getRoom(9);
                    }
                    case 6: {
                        return ResourceManager.getRoom(10);
                    }
                    case 7: {
                        return ResourceManager.getRoom(11);
                    }
                }
                break;
            }
            case 3: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(12);
                    }
                    case 2: {
                        return ResourceManager.getRoom(13);
                    }
                    case 3: {
                        return ResourceManager.getRoom(14);
                    }
                    case 4: {
                        return ResourceManager.getRoom(15);
                    }
                    case 5: {
                        return ResourceManager.getRoom(16);
                    }
                    case 6: {
                        return ResourceManager.getRoom(17);
                    }
                }
                break;
            }
            case 4: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(18);
                    }
                    case 2: {
                        return ResourceManager.getRoom(19);
                    }
                    case 3: {
                        return ResourceManager.getRoom(20);
                    }
                    case 4: {
                        return ResourceManager.getRoom(21);
                    }
                    case 5: {
                        return ResourceManager.getRoom(22);
                    }
                    case 6: {
                        return ResourceManager.getRoom(23);
                    }
                    case 7: {
                        return ResourceManager.getRoom(24);
                    }
                    case 8: {
                        return ResourceManager.getRoom(25);
                    }
                    case 9: {
                        return ResourceManager.getRoom(26);
                    }
                }
                break;
            }
            case 5: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(27);
                    }
                    case 2: {
                        return ResourceManager.getRoom(28);
                    }
                    case 3: {
                        return ResourceManager.getRoom(29);
                    }
                    case 4: {
                        return ResourceManager.getRoom(30);
                    }
                    case 5: {
                        return ResourceManager.getRoom(31);
                    }
                    case 6: {
                        return ResourceManager.getRoom(32);
                    }
                }
                break;
            }
            case 6: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(33);
                    }
                    case 2: {
                        return ResourceManager.getRoom(34);
                    }
                    case 3: {
                        return ResourceManager.getRoom(35);
                    }
                    case 4: {
                        return ResourceManager.getRoom(36);
                    }
                    case 5: {
                        return ResourceManager.getRoom(37);
                    }
                    case 6: {
                        return ResourceManager.getRoom(38);
                    }
                    case 7: {
                        return ResourceManager.getRoom(39);
                    }
                }
                break;
            }
            case 7: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(40);
                    }
                    case 2: {
                        return ResourceManager.getRoom(41);
                    }
                    case 3: {
                        return ResourceManager.getRoom(42);
                    }
                    case 4: {
                        return ResourceManager.getRoom(43);
                    }
                    case 5: {
                        return ResourceManager.getRoom(44);
                    }
                    case 6: {
                        return ResourceManager.getRoom(45);
                    }
                    case 7: {
                        return ResourceManager.getRoom(46);
                    }
                    case 8: {
                        return ResourceManager.getRoom(47);
                    }
                }
                break;
            }
            case 8: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(48);
                    }
                    case 2: {
                        return ResourceManager.getRoom(49);
                    }
                    case 3: {
                        return ResourceManager.getRoom(50);
                    }
                    case 4: {
                        return ResourceManager.getRoom(51);
                    }
                    case 5: {
                        return ResourceManager.getRoom(52);
                    }
                    case 6: {
                        return ResourceManager.getRoom(53);
                    }
                    case 7: {
                        return ResourceManager.getRoom(54);
                    }
                    case 8: {
                        return ResourceManager.getRoom(55);
                    }
                    case 9: {
                        return ResourceManager.getRoom(56);
                    }
                    case 10: {
                        return ResourceManager.getRoom(57);
                    }
                }
                break;
            }
            case 9: {
                switch (areaCode) {
                    case 1: {
                        return ResourceManager.getRoom(58);
                    }
                    case 2: {
                        return ResourceManager.getRoom(59);
                    }
                    case 3: {
                        return ResourceManager.getRoom(60);
                    }
                    case 4: {
                        return ResourceManager.getRoom(61);
                    }
                    case 5: {
                        return ResourceManager.getRoom(62);
                    }
                    case 6: {
                        return ResourceManager.getRoom(63);
                    }
                    case 7: {
                        return ResourceManager.getRoom(64);
                    }
                    case 8: {
                        return ResourceManager.getRoom(65);
                    }
                    case 9: {
                        return ResourceManager.getRoom(66);
                    }
                    case 10: {
                        return ResourceManager.getRoom(67);
                    }
                }
                break;
            }
        }
        return null;
    }

    // Only some areas of maps 1, 2 and 4 have a far-scene backdrop
    private boolean isValidRoute(int mapCode, int areaCode) {
        // Uses the current targetArea, not areaCode, so this must agree with the cases in
        // buildFarScene.
        switch (mapCode) {
            case 1: {
                switch (this.targetArea) {
                    case 1: {
                        return true;
                    }
                    case 3: {
                        return true;
                    }
                }
                break;
            }
            case 2: {
                switch (this.targetArea) {
                    case 4: {
                        return true;
                    }
                    case 6: {
                        return true;
                    }
                }
                break;
            }
            case 4: {
                switch (this.targetArea) {
                    case 8: {
                        return true;
                    }
                    case 9: {
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Adds a near layer and a far layer under "_MAPSTATIC". The near one is fixed at y 24 and z
     * -8192 with a y offset of -30 pixels. The far one is named "_FARSCENE" so that states 100 and
     * 200 can find it and realign its x each frame. unloadScene removes both when it clears the
     * static group.
     */
    private void buildFarScene(int mapWidth, int mapCode, int areaCode) {
        Scene staticLayer = this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPSTATIC");
        Element nearScene = new GameEntity();
        Element farScene = new GameEntity("_FARSCENE");
        nearScene.getPosition().set(0, MathUtil.toFixed(24), -8192);
        nearScene.setYOffset(-MathUtil.toFixed(30));
        nearScene.setFixed(true);
        // The far layer's x is the viewport x minus half the viewport width. Example: after init
        // the viewport sits at 120 pixels and is 240 wide, so the far layer starts at x 0.
        farScene.getPosition().set(this.viewport.getPositionX() - MathUtil.toFixed(this.viewport.getPixelWidth() >> 1), MathUtil.toFixed(108), -4096);
        // The near layer is the same layer 50 for all three maps. Only the far animation differs
        // (113, 114, 115), and these cases match isValidRoute.
        switch (mapCode) {
            case 1: {
                switch (this.targetArea) {
                    case 1: 
                    case 3: {
                        nearScene.setRoot(new ScrollingBackground(ResourceManager.getLayer(50), 0, mapWidth, 5));
                        farScene.setRoot(new ScrollingBackground(ResourceManager.getAnimation(113), 0, mapWidth, 3));
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (this.targetArea) {
                    case 4: 
                    case 6: {
                        nearScene.setRoot(new ScrollingBackground(ResourceManager.getLayer(50), 0, mapWidth, 5));
                        farScene.setRoot(new ScrollingBackground(ResourceManager.getAnimation(114), 0, mapWidth, 3));
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (this.targetArea) {
                    case 8: 
                    case 9: {
                        nearScene.setRoot(new ScrollingBackground(ResourceManager.getLayer(50), 0, mapWidth, 5));
                        farScene.setRoot(new ScrollingBackground(ResourceManager.getAnimation(115), 0, mapWidth, 3));
                        break;
                    }
                }
                break;
            }
        }
        staticLayer.addScene(nearScene);
        staticLayer.addScene(farScene);
        nearScene.setSwitchedOn(true);
        farScene.setSwitchedOn(true);
    }

    /**
     * Order matters here. unloadScene reads the current stage map and the hero's group, so it runs
     * before the hero is cleared and before releaseStages drops the stage. clearHero reads
     * sceneNodes, so it runs before the root is cleared. After this call every field used by the
     * other methods is null.
     */
    public void destroy() {
        this.unloadScene();
        this.hero.cleanup();
        this.clearHero();
        this.sceneNodes.clear();
        this.sceneNodes = null;
        this.renderList = null;
        this.viewport = null;
        this.battleScreen = null;
        this.releaseStages();
        System.gc();
    }

    /**
     * Resets every stage map before dropping the stage and the visited-area history.
     */
    public void releaseStages() {
        // The stage and history are used here first and then set to null, so this runs only once,
        // after reset and enterMap.
        this.stage.runAll();
        this.stage = null;
        this.moveHistory.init();
        this.moveHistory = null;
    }

    /**
     * Undoes startMapScene and expects the nodes it created, such as "_MAP_RENDER". The
     * mapUnloaded guard makes a second call return at once until state 100 loads a map again.
     */
    public void unloadScene() {
        Element playerNode;
        if (this.mapUnloaded) {
            return;
        }
        // The viewport's behaviors, such as the CameraFollow added in state 100, are disposed so
        // the next area can install a fresh one.
        this.viewport.disposeBehaviors();
        Element staticNode = this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPSTATIC");
        Element renderNode = staticNode.getChildByName("_MAP_RENDER");
        // The ScrollView is detached from "_MAP_RENDER" before the static group is cleared, and
        // that clear also removes the near and far backdrops.
        renderNode.setRoot(null);
        staticNode.clear();
        this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPITEM").clear();
        this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPARROW").clear();
        this.getStage().getCurrentMap().releaseMap();
        this.sceneNodes.removeScene(this.sceneNodes.getChildByName("_GRIDMAP"));
        // Every NPC is dropped. The "_PLAYER" group is then pruned down to the hero alone, so the
        // hero object survives the unload.
        this.sceneNodes.getChildByName("_NPC").clear();
        int i = 0;
        playerNode = this.sceneNodes.getChildByName("_PLAYER");
        // Remove every player node except the hero
        while (i < playerNode.getChildCount()) {
            if (playerNode.getChild(i) != this.hero) {
                // removeScene shifts the later children down, so the index is advanced only when the
                // hero is kept.
                playerNode.removeScene(playerNode.getChild(i));
                continue;
            }
            ++i;
        }
        ItemBoxManager.getInstance().clear();
        this.sceneNodes.removeScene(this.sceneNodes.getChildByName("_NODE_FLOOR"));
        this.sceneNodes.removeScene(this.sceneNodes.getChildByName("_NODE_GRAVITY"));
        // Clears the queued render entries last, after the scene nodes they reference are gone.
        this.renderList.clear();
        this.mapUnloaded = true;
    }

    /**
     * Afterwards hero is null and the player group is empty, so setHero and reset must run again
     * before any method that reads the hero.
     */
    public void clearHero() {
        this.hero = null;
        this.sceneNodes.getChildByName("_PLAYER").clear();
    }

    /**
     * Difference along the z axis between the hero and the viewport, in the same fixed-point units
     * as their positions.
     */
    public int getHeroDistance() {
        return this.hero.getPosition().z - this.viewport.getPositionZ();
    }

    public int getStepCounter() {
        return this.stepCounter;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Read each frame in state 200, where it refills the hero's hp.
     */
    public void setFullHp(boolean on) {
        this.fullHp = on;
    }

    /**
     * Read each frame in state 200, where it refills the hero's mp.
     */
    public void setFullMp(boolean on) {
        this.fullMp = on;
    }

    public Stage getStage() {
        return this.stage;
    }

    /**
     * area is counted from 1, while the stage index is counted from 0. Example: area 1
     * selects stage 0. With advanceCurrent set, the map left behind drops its item boxes
     * on its next visit. State 100 then loads the new area.
     */
    public void beginMove(int area, int spawn, boolean advanceCurrent) {
        if (advanceCurrent) {
            this.stage.getCurrentMap().setClearPending(true);
        }
        this.stage.setCurrentIndex(area - 1);
        this.targetArea = area;
        this.targetSpawn = spawn;
        this.setState(100);
    }

    /**
     * Returns the area left most recently, because state 900 appends the area being left. Example:
     * for a history of [2, 4, 3] it returns 3, and for an empty history it returns -1.
     */
    public int getLastArea() {
        int size = this.moveHistory.count();
        if (size == 0) {
            return -1;
        }
        int index = 0;
        if (size > 0) {
            index = size - 1;
        }
        return this.moveHistory.get(index);
    }

    /**
     * -100 skips the dialog: the current map stops at blockers and play starts in state 200. Any
     * other index picks a dialog key by hero id, with id 500 using the K keys and every other id
     * the R keys, and then sets state 400. The numbering does not run in step. Example: hero 501
     * with index 2 gets "DIALOG_R_01". An index not listed leaves dialogKey unchanged but still
     * sets state 400.
     */
    public void showDialog(int stageIndex) {
        int id;
        if (stageIndex == -100) {
            this.getStage().getCurrentMap().getMap().setStopAtBlockers(true);
            this.state = 200;
        } else {
            id = this.hero.getId();
            switch (stageIndex) {
                case 1: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_01" : "DIALOG_R_02";
                    break;
                }
                case 2: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_02" : "DIALOG_R_01";
                    break;
                }
                case 3: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_03" : "DIALOG_R_03";
                    break;
                }
                case 4: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_04" : "DIALOG_R_05";
                    break;
                }
                case 5: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_05" : "DIALOG_R_06";
                    break;
                }
                case 6: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_06" : "DIALOG_R_04";
                    break;
                }
                case 7: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_07" : "DIALOG_R_07";
                    break;
                }
                case 8: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_08" : "DIALOG_R_08";
                    break;
                }
                case 9: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_09" : "DIALOG_R_09";
                    break;
                }
                case 10: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_11" : "DIALOG_R_10";
                    break;
                }
                case 11: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_12" : "DIALOG_R_11";
                    break;
                }
                case 12: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_10" : "DIALOG_R_12";
                    break;
                }
                case 13: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_13" : "DIALOG_R_13";
                    break;
                }
                case 14: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_17" : "DIALOG_R_14";
                    break;
                }
                case 15: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_18" : "DIALOG_R_15";
                    break;
                }
                case 16: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_14" : "DIALOG_R_16";
                    break;
                }
                case 17: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_15" : "DIALOG_R_17";
                    break;
                }
                case 18: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_16" : "DIALOG_R_18";
                    break;
                }
                case 19: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_19" : "DIALOG_R_19";
                    break;
                }
                case 20: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_20" : "DIALOG_R_20";
                    break;
                }
                case 21: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_21" : "DIALOG_R_21";
                    break;
                }
                case 22: {
                    GameState.dialogKey = id == 500 ? "DIALOG_K_22" : "DIALOG_R_22";
                    break;
                }
            }
            this.state = 400;
        }
    }

    // Only the first choice is kept, unless the new one is 2
    public void setChoice(int choice) {
        // Example: from -1, setChoice(1) stores 1 and sets state 1000. A later setChoice(0)
        // changes nothing, not even the state, while setChoice(2) overwrites the value with 2.
        if (this.pendingChoice == -1 || choice == 2) {
            this.pendingChoice = choice;
            this.state = 1000;
        }
    }

    /**
     * Works only in mode 1000. Slot 1 is used for hero type 501, and slot 0 for type 500 or any
     * other type. Values of 8 or more are ignored. Example: 7 is stored, and 8 leaves the slot
     * unchanged.
     */
    public void setSavedStage(int val) {
        int offset = 0;
        if (this.mode == 1000) {
            offset = 0;
            if (GameState.heroType == 500) {
                offset = 0;
            } else if (GameState.heroType == 501) {
                offset = 1;
            }
            if (val < 8) {
                GameState.savedStage[offset] = val;
            }
        }
    }

    /**
     * Uses the same slot rule as setSavedStage.
     */
    public int getSavedStage() {
        int offset = 0;
        if (GameState.heroType == 500) {
            offset = 0;
        } else if (GameState.heroType == 501) {
            offset = 1;
        }
        return GameState.savedStage[offset];
    }

    /**
     * Uses the same slot rule as setSavedStage. Unlike the setters, it does not check the mode.
     */
    public int getLevelProgress() {
        int offset = 0;
        if (GameState.heroType == 500) {
            offset = 0;
        } else if (GameState.heroType == 501) {
            offset = 1;
        }
        return GameState.levelProgress[offset];
    }

    /**
     * Only in mode 1000, it raises the slot's progress by one and stops at 7. Example: 6 becomes
     * 7, and 7 stays 7.
     */
    public void incrementLevelProgress() {
        int offset = 0;
        if (this.mode == 1000) {
            if (GameState.heroType == 500) {
                offset = 0;
            } else if (GameState.heroType == 501) {
                offset = 1;
            }
            if (GameState.levelProgress[offset] < 7) {
                GameState.levelProgress[offset]++;
            }
        }
    }

    // States: 100 load map, 700 wait until the hero reaches the spawn point,
    // 200 play, 900 leave the map and return to the start position
    public void updateState() {
        // The case for state 200 runs once per frame, while 100, 700 and 900 are transition
        // states. States 400 and 1000 have no case here, so updateState does nothing in them.
        switch (this.state) {
            case 100: {
                // After state 900 has set finished, the move it started stays in state 100 without
                // loading.
                if (this.finished) break;
                this.stepCounter = 0;
                // An area already in the history is loaded with allowAnimations false, and only a
                // first visit passes true.
                if (this.moveHistory.contains(this.targetArea)) {
                    this.startMapScene(this.currentMapType, this.targetArea, this.targetSpawn, false);
                } else {
                    this.startMapScene(this.currentMapType, this.targetArea, this.targetSpawn, true);
                }
                this.dialogShown = false;
                StageMap stageMap = (StageMap)this.stage.getCurrent();
                Vec3 spawnLocation = stageMap.getStepPos(this.targetSpawn);
                // The hero starts inactive at the spawn's step position and is set moving toward a
                // free cell near that spawn. State 700 compares the hero against findFreeCell for
                // the same spawn.
                this.hero.setActive(false);
                this.hero.getPosition().copyFrom(spawnLocation);
                this.hero.setMoving(true);
                Vec3 spawnPoint = stageMap.findFreeCell(this.targetSpawn);
                this.hero.placeAt(MathUtil.toFixed(8), spawnPoint.x, spawnPoint.y, spawnPoint.z);
                this.savedViewX = this.viewport.getPositionX();
                // Limits the viewport to one behavior before the new CameraFollow is added. The
                // follow uses a vertical offset of -30 pixels.
                this.viewport.setBehaviorCount(1);
                this.viewport.addBehavior(new CameraFollow(this.getHero(), stageMap.getMap(), 0, -MathUtil.toFixed(30)));
                // Runs the follow once right away, so the viewport is already on the hero when the
                // far layer's x is computed from it below.
                this.viewport.updateBehaviors();
                if (this.isValidRoute(this.currentMapType, this.targetArea)) {
                    this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPSTATIC").getChildByName("_FARSCENE").getPosition().setPosition(this.viewport.getPositionX() - MathUtil.toFixed(this.viewport.getPixelWidth() >> 1), MathUtil.toFixed(108));
                }
                this.mapUnloaded = false;
                // Blockers are off while the hero walks in. showDialog(-100) turns them back on
                // when play starts.
                this.getStage().getCurrentMap().getMap().setStopAtBlockers(false);
                this.state = 700;
                break;
            }
            case 200: {
                int count;
                // The exit arrows live in "_MAPARROW". The branch below switches them all on once
                // the area counts as cleared.
                Element arrows = this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPARROW");
                Element groupNode = this.sceneNodes.getChildByName("_NPC");
                if (this.fullHp) {
                    this.hero.hp = this.hero.maxHp;
                }
                if (this.fullMp) {
                    this.hero.mp = this.hero.maxMp;
                }
                // Once the statBonus counter for this hero type (slot 0 for type 500, 1 otherwise) is
                // positive, the mp is held full every frame.
                if (GameState.statBonus[this.hero.getId() == 500 ? 0 : 1] > 0) {
                    this.hero.mp = this.hero.maxMp;
                }
                // Attacks are resolved before the hero-ready check, so a hit this frame can count
                // toward the result below.
                this.resolveCollisions();
                // When the hero is ready, mode 1000 counts a death. At 20 deaths it unlocks entry 1
                // once, guarded by seen[1], saves the game and shows a message. Mode 2000 then
                // chooses 1 or 2 by the score threshold, and every other mode chooses 2.
                if (this.hero.isReady()) {
                    if (this.getMode() == 1000) {
                        int offset = this.getHero().getId() == 500 ? 0 : 1;
                        GameState.deathCount[offset]++;
                        if (GameState.deathCount[this.getHero().getId() == 500 ? 0 : 1] >= 20 && !this.getHero().seen[1]) {
                            offset = this.getHero().getId() == 500 ? 0 : 1;
                            GameState.unlocked[offset][1] = true;
                            this.getHero().seen[1] = true;
                            GameState.ended = false;
                            GameApp.persistGameData(true);
                            String text = ResourceManager.getTextInfo("SYSTEM_MESSAGE")[14][0];
                            ScrollText view = ScrollText.create(this, text, GameApp.screenX + 30, GameApp.screenY + 120, 180, 120, 12, 18, 144, 84);
                            view.setAlign(2);
                            view.setMode(0);
                            view.setColor(0xFFFFFF, 0xFFFFFF);
                            view.setPrevious(this.battleScreen);
                            GameScreen.show(view);
                        }
                    }
                    if (this.getMode() == 2000) {
                        if (this.getHero().score < ResultScreen.thresholds[0][0]) {
                            this.setChoice(2);
                        } else {
                            this.setChoice(1);
                        }
                    } else {
                        this.setChoice(2);
                    }
                } else if (groupNode.getChildCount() == 0 && this.getStage().getCurrentMap().isEnemyDone() && !this.getStage().isLast(this.getStage().getCurrentMap().getSelectedIndex())) {
                    // All NPCs are gone: show the exit arrows
                    if (!this.dialogShown) {
                        this.dialogShown = true;
                        GameState.nextDialog();
                    }
                    this.getStage().getCurrentMap().getMap().setStopAtBlockers(false);
                    count = arrows.getChildCount();
                    int idx = 0;
                    while (idx < count) {
                        arrows.getChild(idx).setSwitchedOn(true);
                        ++idx;
                    }
                }
                // Combo timers tick after the combat and result checks of the same frame.
                this.updateCharacters();
                // These checks run even after a choice is made, but setChoice ignores later values
                // other than 2.
                switch (this.mode) {
                    case 3000: {
                        // Example: at 1200 frames with a score below thresholds[0][0] the choice
                        // is 2, otherwise it is 1. The counter is held at 1200 before the
                        // increment below.
                        if (this.stepCounter >= 1200) {
                            this.stepCounter = 1200;
                            if (this.getHero().score < ResultScreen.thresholds[0][0]) {
                                this.setChoice(2);
                                break;
                            }
                            this.setChoice(1);
                            break;
                        }
                        break;
                    }
                    case 4000: {
                        // Mode 4000 wins at a score of 100. Otherwise it loses once the counter
                        // reaches 9990, where it is held.
                        if (this.hero.score >= 100) {
                            this.setChoice(1);
                            break;
                        }
                        if (this.stepCounter >= 9990) {
                            this.stepCounter = 9990;
                            this.setChoice(2);
                            break;
                        }
                        break;
                    }
                }
                // The counter grows after the mode checks, so a check sees the number of frames
                // already finished. Example: the mode 3000 limit first triggers on the frame after
                // 1200 increments.
                this.stepCounter = stepCounter + 1;
                // Realigns the far layer with the viewport every frame, using the same formula as
                // buildFarScene.
                if (this.isValidRoute(this.currentMapType, this.targetArea)) {
                    this.sceneNodes.getChildByName("_MAP").getChildByName("_MAPSTATIC").getChildByName("_FARSCENE").getPosition().setPosition(this.viewport.getPositionX() - MathUtil.toFixed(this.viewport.getPixelWidth() >> 1), MathUtil.toFixed(108));
                }
                break;
            }
            case 700: {
                Element npcNode = this.sceneNodes.getChildByName("_NPC");
                StageMap currentMap = (StageMap)this.stage.getCurrent();
                Vec3 targetPosition = currentMap.findFreeCell(this.targetSpawn);
                // Compares positions in whole pixels, not exact fixed-point values, and waits until
                // the x and z pixels both match the spawn point.
                if (MathUtil.toInt(this.hero.getPosition().x) != MathUtil.toInt(targetPosition.x) || MathUtil.toInt(this.hero.getPosition().z) != MathUtil.toInt(targetPosition.z)) break;
                // Only after the hero arrives are the frame calls made and the hero and every NPC
                // activated, so no one acts during the walk-in.
                GameState.prepareFrame();
                GameState.flushFrame();
                this.hero.setActive(true);
                int count = npcNode.getChildCount();
                for (int i = 0; i < count; ++i) {
                    ((Actor)npcNode.getChild(i)).setActive(true);
                }
                this.hero.clearPath();
                if (this.pendingRetry) {
                    this.pendingRetry = false;
                    GameState.pendingStage = currentMap.getLastAttr();
                    this.setChoice(0);
                    break;
                }
                // The map's last attribute chooses the dialog. If that attribute is -100, play
                // starts at once without a dialog.
                this.showDialog(currentMap.getLastAttr());
                break;
            }
            case 900: {
                int entryId;
                // hideLayer shows that getChildByName can return null, but here the result is used
                // directly, so the hero must carry all three of these children.
                CenteredWidget effect2D = (CenteredWidget)this.hero.getChildByName("_EFFECT_2D_UNIQUE").getRoot();
                effect2D.reset();
                CenteredWidget effect3DFM = (CenteredWidget)this.hero.getChildByName("_EFFECT_3D_FM").getRoot();
                effect3DFM.reset();
                CenteredWidget effect3DLV = (CenteredWidget)this.hero.getChildByName("_EFFECT_3D_LV").getRoot();
                effect3DLV.reset();
                // While animation 8 has not finished, state 900 stops here and repeats next frame,
                // resetting the three effects again.
                if (!this.hero.playAnimation(8, true)) break;
                // Removing the area before adding it keeps each area in the history once and puts
                // the area just left at the end, where getLastArea reads it.
                if (this.moveHistory.contains(this.targetArea)) {
                    this.moveHistory.remove(this.targetArea);
                }
                this.moveHistory.add(this.targetArea);
                // The snapshot is taken before beginMove and unloadScene change the scene.
                this.copyHeroState();
                this.finished = true;
                // beginMove flags the map still selected, the one being left, to clear its item
                // boxes, then switches to the start area and sets state 100, where finished keeps
                // it idle.
                this.beginMove(this.startArea, this.startSpawn, true);
                this.unloadScene();
                // The hero's hit counts start from zero after each exit.
                int count = this.getHero().hitCounts.length;
                for (entryId = 0; entryId < count; ++entryId) {
                    this.getHero().hitCounts[entryId] = 0;
                }
            }
        }
    }

    /**
     * Every player member tries to attack every NPC, and then every NPC tries every player member.
     * The child counts are read again on each pass of the loops.
     */
    public void resolveCollisions() {
        Element playerGroup = this.sceneNodes.getChildByName("_PLAYER");
        Element enemyGroup = this.sceneNodes.getChildByName("_NPC");
        for (int i = 0; i < playerGroup.getChildCount(); ++i) {
            Actor attacker = (Actor)playerGroup.getChild(i);
            for (int j = 0; j < enemyGroup.getChildCount(); ++j) {
                this.tryAttack(attacker, (Actor)enemyGroup.getChild(j));
            }
        }
        for (int i = 0; i < enemyGroup.getChildCount(); ++i) {
            Actor attacker = (Actor)enemyGroup.getChild(i);
            for (int j = 0; j < playerGroup.getChildCount(); ++j) {
                this.tryAttack(attacker, (Actor)playerGroup.getChild(j));
            }
        }
    }

    /**
     * Dead targets, team-1 targets, kinds 3 and 6, and actors in actions 20..24 are never attacked.
     * A team-1 attacker skips the canFight and canHit checks. A type 5 (homing) actor attacks only its
     * own current target.
     */
    public void tryAttack(Actor attacker, Actor target) {
        if (target.isDead()) {
            return;
        }
        int targetType = target.kind;
        if ((attacker.canFight() || attacker.team == 1) && targetType != 6 && targetType != 3 && target.team != 1 && target.getAction() != 20 && target.getAction() != 21 && target.getAction() != 22 && target.getAction() != 23 && target.getAction() != 24 && (attacker.team == 1 || attacker.canHit(target))) {
            if (attacker.getId() == 5) {
                if (attacker.getPartner() == target) {
                    attacker.attack(target, null, true);
                }
            } else {
                attacker.attack(target, null, true);
            }
        }
    }

    /**
     * Only state 200 ticks combos. updateState calls this from state 200, so the switch always
     * takes that case there.
     */
    public void updateCharacters() {
        Element playerGroup = this.sceneNodes.getChildByName("_PLAYER");
        Element enemyGroup = this.sceneNodes.getChildByName("_NPC");
        switch (this.state) {
            case 200: {
                for (int i = 0; i < playerGroup.getChildCount(); ++i) {
                    ((Actor)playerGroup.getChild(i)).tickCombo();
                }
                for (int i = 0; i < enemyGroup.getChildCount(); ++i) {
                    ((Actor)enemyGroup.getChild(i)).tickCombo();
                }
                break;
            }
        }
    }

    public Actor getHero() {
        return this.hero;
    }

    public void setHero(Actor hero) {
        this.hero = hero;
    }

    /**
     * Copies the scalar values and then each array element by element into the snapshot's own
     * arrays. The loops run to the hero's array lengths, so a shorter snapshot array would throw.
     */
    public void copyHeroState() {
        this.heroSnapshot.setId(this.hero.getId());
        this.heroSnapshot.hp = this.hero.hp;
        this.heroSnapshot.mp = this.hero.mp;
        this.heroSnapshot.exp = this.hero.exp;
        this.heroSnapshot.facing = this.hero.facing;
        this.heroSnapshot.kills = this.hero.kills;
        this.heroSnapshot.attack = this.hero.attack;
        this.heroSnapshot.level = this.hero.level;
        this.heroSnapshot.specialAction = this.hero.specialAction;
        this.heroSnapshot.maxHp = this.hero.maxHp;
        this.heroSnapshot.maxMp = this.hero.maxMp;
        this.heroSnapshot.heavyCount = this.hero.heavyCount;
        this.heroSnapshot.heavyExp = this.hero.heavyExp;
        this.heroSnapshot.speed = this.hero.speed;
        this.heroSnapshot.equippedItem = this.hero.equippedItem;
        this.heroSnapshot.score = this.hero.score;
        for (int i = 0; i < this.hero.points.length; ++i) {
            this.heroSnapshot.points[i] = this.hero.points[i];
        }
        for (int i = 0; i < this.hero.seen.length; ++i) {
            this.heroSnapshot.seen[i] = this.hero.seen[i];
        }
        for (int i = 0; i < this.hero.itemCounts.length; ++i) {
            this.heroSnapshot.itemCounts[i] = this.hero.itemCounts[i];
        }
        for (int i = 0; i < this.hero.unlocked.length; ++i) {
            this.heroSnapshot.unlocked[i] = this.hero.unlocked[i];
        }
    }

    /**
     * The guard key is read before the control check, so it still works while the player cannot be
     * controlled. Up beats down and left beats right when both are held. Action 20 moves sideways
     * instead of turning left or right. Only one of attack, guard or the special happens per
     * call, in that order.
     */
    public void onTick(Actor player) {
        KeyState input = EngineState.getKeys();
        // The guard key press is consumed on every tick, even when the player cannot be
        // controlled.
        if (input.consumeKeyPress(Canvas.KEY_NUM0)) {
            player.startGuard();
        }
        if (!player.canControl()) {
            return;
        }
        if (input.isActionHeld(Canvas.UP)) {
            player.moveUp();
        } else if (input.isActionHeld(Canvas.DOWN)) {
            player.moveDown();
        }
        if (input.isActionHeld(Canvas.LEFT)) {
            if (player.getAction() == 20) {
                player.moveSide(-1);
            } else {
                player.moveLeft();
            }
        } else if (input.isActionHeld(Canvas.RIGHT)) {
            if (player.getAction() == 20) {
                player.moveSide(1);
            } else {
                player.moveRight();
            }
        }
        // If FIRE is active, the KEY_NUM3 and KEY_NUM9 checks are not evaluated, so those presses
        // are not consumed on that call. A KEY_NUM9 press is consumed even when mp is below maxMp,
        // and then nothing happens.
        if (input.consumeActionPress(Canvas.FIRE) || input.isActionHeld(Canvas.FIRE)) {
            player.attacking = true;
        } else if (input.consumeKeyPress(Canvas.KEY_NUM3)) {
            player.guard = true;
        } else if (input.consumeKeyPress(Canvas.KEY_NUM9) && player.mp >= player.maxMp) {
            player.useSpecial(player.specialAction);
        }
    }

    /**
     * Any result, including null, selects choice 1 through the usual setChoice rule.
     */
    @Override
    public void onResult(Object result) {
        this.setChoice(1);
    }

    /**
     * Without a burst widget, choice 1 is selected at once, the same result the burst widget's
     * listener would give.
     */
    public void playEffect() {
        // Child 0 of "_EFFECT" is the holder init created, and its root is the burst widget.
        // setRepeat(1) starts it, and its result later reaches onResult.
        CenteredWidget effect = (CenteredWidget)this.sceneNodes.getChildByName("_EFFECT").getChild(0).getRoot();
        if (effect != null) {
            effect.setRepeat(1);
        } else {
            this.onResult(null);
        }
    }

    /**
     * Calls resetTurn on every NPC currently in the "_NPC" group.
     */
    public void resetNpcTurns() {
        Element groupNode = this.sceneNodes.getChildByName("_NPC");
        for (int i = 0; i < groupNode.getChildCount(); ++i) {
            ((Actor)groupNode.getChild(i)).resetTurn();
        }
    }

    /**
     * Looks only among the root's direct children. An unknown name returns quietly, and only the
     * group's children are hidden, not the group itself.
     */
    public void hideLayer(String name) {
        Element group = this.sceneNodes.getChildByName(name);
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); ++i) {
            group.getChild(i).setVisible(false);
        }
    }

    /**
     * Works like hideLayer: it makes each direct child of the named group visible, and an unknown
     * name does nothing.
     */
    public void showLayer(String name) {
        Element group = this.sceneNodes.getChildByName(name);
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); ++i) {
            group.getChild(i).setVisible(true);
        }
    }

    /**
     * Both transition lengths are 0, so the empty enter and exit painters below have no frames to
     * draw.
     */
    public int getEnterTicks() {
        return 0;
    }

    public int getExitTicks() {
        return 0;
    }

    public void paintEntering(Graphics g, int x, int y, int w, int h, int anchor) {
    }

    public void paintExiting(Graphics g, int x, int y, int w, int h, int anchor) {
    }

    /**
     * Fills the panel rectangle with layer 61 and the StatusScreen icon ids through
     * GameLogic.drawFrame.
     */
    public void paintBackground(Graphics g, int originX, int originY, int viewW, int viewH) {
        GameLogic.drawFrame(g, ResourceManager.getLayer(61), StatusScreen.iconIds, originX, originY, viewW, viewH);
    }
}
