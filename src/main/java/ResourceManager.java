/*
 * Keeps one shared cache of game resources whose names come from a ResourceIndex: rooms, frame
 * sets, animations with their collision maps, sounds, images, bitmap fonts, and text and integer
 * tables. A resource id packs type and slot: the thousands part picks the type and the remainder
 * picks the slot, so 3012 is animation slot 12. loadGroup and unloadGroup walk lists of such ids
 * from the index's group table, and each per-type loader also accepts -100 to act on every slot.
 * Loaders link to data already loaded, so images must come before frame sets and rooms, frame sets
 * before animations, and the "IMG_TEXT" table before bitmap fonts.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 资源管理类
 */
public class ResourceManager {

    /**
     * Set by init; every static method reads through it, so init must run first.
     */
    public static ResourceManager instance;
    public ResourceIndex source;
    public Image[] images;
    public Room[] rooms;
    public FrameSet[] layers;
    public Animation[] animations;
    public CollisionData[] collisions;
    public BitmapFont[] bitmapFonts;
    public String[] roomNames;
    public String[] layerNames;
    public String[] animationNames;
    /**
     * Rows of font info: column 0 is the font name passed to BitmapFont.loadFont, and column 1 is
     * a row number in the "IMG_TEXT" table.
     */
    public String[][] fontInfo;
    public String[] imageNames;
    public MidiPlayer[] sounds;
    public String[] soundNames;
    /**
     * Parsed text tables keyed by the names in textTableKeys; a key is absent until its table is
     * loaded.
     */
    public Hashtable textTables;
    /**
     * Int tables keyed by intTableKeys, each holding an int[][] converted from parsed text.
     */
    public Hashtable intTables;
    public String[] textTableKeys;
    public String[] intTableKeys;

    /**
     * 构造函数
     */
    public ResourceManager(ResourceIndex source) {
        // Each name list is read from the source once, and a null list is replaced by an empty
        // array so the slot arrays below can be sized from it.
        this.source = source;
        this.roomNames = this.source.getRoomNames();
        if (this.roomNames == null) {
            this.roomNames = new String[0];
        }
        this.layerNames = this.source.getIconNames();
        if (this.layerNames == null) {
            this.layerNames = new String[0];
        }
        this.animationNames = this.source.getActionNames();
        if (this.animationNames == null) {
            this.animationNames = new String[0];
        }
        this.imageNames = this.source.getTileNames();
        if (this.imageNames == null) {
            this.imageNames = new String[0];
        }
        this.fontInfo = this.source.getWidgetTable();
        if (this.fontInfo == null) {
            this.fontInfo = new String[0][0];
        }
        this.soundNames = this.source.getSceneNames();
        if (this.soundNames == null) {
            this.soundNames = new String[0];
        }
        this.textTableKeys = this.source.getTextKeys();
        if (this.textTableKeys == null) {
            this.textTableKeys = new String[0];
        }
        this.intTableKeys = this.source.getAttributeKeys();
        if (this.intTableKeys == null) {
            this.intTableKeys = new String[0];
        }
        // Every slot starts null, which loadResource treats as not yet loaded.
        this.rooms = new Room[this.roomNames.length];
        this.images = new Image[this.imageNames.length];
        this.layers = new FrameSet[this.layerNames.length];
        this.animations = new Animation[this.animationNames.length];
        // Collision maps share indices with animations, so this array is sized by the animation
        // names and an animation and its collision map are unloaded together.
        this.collisions = new CollisionData[this.animationNames.length];
        this.bitmapFonts = new BitmapFont[this.fontInfo.length];
        this.sounds = new MidiPlayer[this.soundNames.length];
        // These are only initial capacities; entries are added by loadTextTable and loadIntTable.
        this.textTables = new Hashtable(this.textTableKeys.length);
        this.intTables = new Hashtable(this.intTableKeys.length);
    }

    /**
     * 静态方法
     */
    //资源编号的千位表示资源类型
    private static int groupOf(int id) {
        // Integer division drops the slot: 3012 / 1000 * 1000 = 3000, and any id from 0 to 999
        // gives 0.
        return id / 1000 * 1000;
    }

    private static int indexOf(int id) {
        // Slot within the type: 3012 % 1000 = 12, so each type can address at most 1000 slots.
        return id % 1000;
    }

    /**
     * Linear search over imageNames that returns the first matching slot, or -1 when no image has
     * that name.
     */
    private static int indexOfImage(String imageName) {
        for (int i = 0; i < instance.imageNames.length; i++) {
            if (imageName.equals(instance.imageNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces any earlier instance, so all slot arrays and tables start empty again.
     */
    public static void init(ResourceIndex source) {
        instance = new ResourceManager(source);
    }

    /**
     * True for ids of 1000 and above, false for 0 to 999.
     */
    public static boolean hasGroup(int groupId) {
        return groupOf(groupId) != 0;
    }

    public static void unloadGroup(int groupId) {
        int[][] groups = instance.source.getResourceGroups();
        // groupId indexes the resource group table directly and is not split into type and slot; an
        // index out of range throws.
        for (int i = 0; i < groups[groupId].length; i++) {
            unloadResource(groups[groupId][i]);
        }
    }

    /**
     * Loads each id of the group through loadResource, which skips filled slots, then requests
     * garbage collection and waits 500 ms before returning.
     */
    public static void loadGroup(int groupId, LoadingBar pLoadingBar) {
        int[][] groups = instance.source.getResourceGroups();
        for (int i = 0; i < groups[groupId].length; i++) {
            loadResource(groups[groupId][i], pLoadingBar);
        }
        //强制垃圾回收
        System.gc();
        GameScreen.sleep(500L);
    }

    /**
     * Dispatches on the type part of id, and ids whose type matches no case are ignored; unloading
     * an animation also clears its collision map.
     */
    public static void unloadResource(int id) {
        int groupId = groupOf(id);
        int index = indexOf(id);
        switch (groupId) {
            case 1000:
                unloadRoom(index);
                break;
            case 2000:
                unloadLayer(index);
                break;
            case 3000:
                unloadAnimation(index);
                break;
            case 4000:
                unloadSound(index);
                break;
            case 5000:
                unloadTextTable(index);
                break;
            case 6000:
                unloadIntTable(index);
                break;
            case 8000:
                unloadBitmapFont(index);
                break;
            case 9000:
                unloadImage(index);
                break;
        }
    }

    /**
     * Loads only into an empty slot, so ids repeated across groups or already loaded are not
     * loaded twice. Text and int tables count as loaded when their key is present in the map.
     */
    public static void loadResource(int id, LoadingBar pLoadingBar) {
        int groupId = groupOf(id);
        int groupIndex = indexOf(id);
        switch (groupId) {
            case 1000:
                if (instance.rooms[groupIndex] == null) {
                    loadRoom(groupIndex, pLoadingBar);
                }
                break;
            case 2000:
                if (instance.layers[groupIndex] == null) {
                    loadLayer(groupIndex, pLoadingBar);
                }
                break;
            case 3000:
                if (instance.animations[groupIndex] == null) {
                    loadAnimation(groupIndex, pLoadingBar);
                }
                break;
            case 4000:
                if (instance.sounds[groupIndex] == null) {
                    loadSound(groupIndex, pLoadingBar);
                }
                break;
            case 5000:
                if (instance.textTables.get(instance.textTableKeys[groupIndex]) == null) {
                    loadTextTable(groupIndex, pLoadingBar);
                }
                break;
            case 6000:
                if (instance.intTables.get(instance.intTableKeys[groupIndex]) == null) {
                    loadIntTable(groupIndex, pLoadingBar);
                }
                break;
            case 8000:
                if (instance.bitmapFonts[groupIndex] == null) {
                    loadBitmapFont(groupIndex, pLoadingBar);
                }
                break;
            case 9000:
                if (instance.images[groupIndex] == null) {
                    loadImage(groupIndex, pLoadingBar);
                }
                break;
        }
    }

    /**
     * With -100, this adds up the lengths of nine name lists read fresh from the source, including
     * the extra names that no slot array holds; otherwise it returns the number of ids in group i.
     */
    public static int countResources(int i) {
        if (i == -100) {
            return instance.source.getRoomNames().length + instance.source.getTileNames().length + instance.source.getIconNames().length + instance.source.getActionNames().length + instance.source.getExtraNames().length + instance.source.getSceneNames().length + instance.source.getWidgetTable().length + instance.source.getTextKeys().length + instance.source.getAttributeKeys().length;
        } else {
            return instance.source.getResourceGroups()[i].length;
        }
    }

    public static int[][][] getStageTriggers() {
        return instance.source.getStageTriggers();
    }

    /**
     * Returns the slot as stored, which is null while the sound is unloaded; the getters below
     * work the same way.
     */
    public static MidiPlayer getSound(int id) {
        if (instance == null) {
        }
        if (instance.sounds[id] == null) {
        }
        return instance.sounds[id];
    }

    public static Image getImage(int id) {
        if (instance == null) {
        }
        if (instance.images[id] == null) {
        }
        return instance.images[id];
    }

    public static FrameSet getLayer(int id) {
        if (instance == null) {
        }
        if (instance.layers[id] == null) {
        }
        return instance.layers[id];
    }

    public static Animation getAnimation(int id) {
        if (instance == null) {
        }
        if (instance.animations[id] == null) {
        }
        return instance.animations[id];
    }

    public static CollisionData getCollision(int id) {
        if (instance == null) {
        }
        if (instance.collisions[id] == null) {
        }
        return instance.collisions[id];
    }

    public static Room getRoom(int id) {
        if (instance == null) {
        }
        if (instance.rooms[id] == null) {
        }
        return instance.rooms[id];
    }

    public static BitmapFont getBitmapFont(int id) {
        if (instance == null) {
        }
        if (instance.bitmapFonts[id] == null) {
        }
        return instance.bitmapFonts[id];
    }

    public static String[][] getTextInfo(String key) {
        if (instance == null) {
        }
        // Hashtable.get gives null for a key whose table is not loaded.
        return (String[][]) instance.textTables.get(key);
    }

    public static int[][] getIntTable(String key) {
        if (instance == null) {
        }
        return (int[][]) instance.intTables.get(key);
    }

    /**
     * Finds the first animation layer whose name equals layerNames[index] and puts frame set
     * layerId in that position; if nothing matches, the animation is left unchanged. index picks
     * the name and layerId picks the frame set, so one frame set can stand in for another.
     */
    public static void bindLayer(Animation animation, int index, int layerId) {
        String[] names = animation.getLayerNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(instance.layerNames[index])) {
                animation.getLayers()[i] = getLayer(layerId);
                return;
            }
        }
    }

    /**
     * Binds frame set layerId into the animation layer that has the same name.
     */
    public static void bindLayer(Animation animation, int layerId) {
        bindLayer(animation, layerId, layerId);
    }

    /**
     * With -100 this method calls itself for every sound slot in turn.
     */
    public static void loadSound(int i, LoadingBar pLoadingBar) {
        if (i == -100) {
            for (int x = 0; x < instance.sounds.length; x++) {
                loadSound(x, pLoadingBar);
            }
            return;
        }
        String soundName = instance.soundNames[i];
        // Any error while the player is created is swallowed and the slot stays as it was; the bar
        // still ticks, so progress counts stay in step.
        try {
            MidiPlayer soundPlayer = MidiPlayer.create(soundName);
            instance.sounds[i] = soundPlayer;
        } catch (Throwable e) {
        }
        //加载过程更新进度条
        if (pLoadingBar != null) {
            pLoadingBar.onTick(null);
        }
    }

    public static void unloadSound(int i) {
        if (i == -100) {
            for (int x = 0; x < instance.sounds.length; x++) {
                unloadSound(x);
            }
            return;
        }
        instance.sounds[i] = null;
    }

    public static void loadRoom(int i, LoadingBar pLoadingBar) {
        if (i == -100) {
            for (int x = 0; x < instance.rooms.length; x++) {
                loadRoom(x, pLoadingBar);
            }
            return;
        }
        // Each map layer gets its tile set image or frame set image by name, so those images must
        // be loaded before this room.
        instance.rooms[i] = Room.load(instance.roomNames[i], null);
        // Names of the map layers that make up this room, each loaded as its own TileLayer.
        String[] layers = instance.rooms[i].getLayerNames();
        TileSet tileSet = null;
        OffsetSprite offsetSprite = null;
        FrameSet frameSet = null;
        TileLayer tileLayer = null;
        TileLayer[] mapLayers = new TileLayer[layers.length];
        for (int x = 0; x < layers.length; x++) {
            mapLayers[x] = TileLayer.load(layers[x], null);
            tileLayer = mapLayers[x];
            // Kind 1 layers draw tiles from a tile set whose image is found by the tile set's
            // image name.
            if (1 == tileLayer.getKind()) {
                tileSet = TileSet.load(tileLayer.getImagePath(), null);
                tileSet.setImage(getImage(indexOfImage(tileSet.getImageName())));
                tileLayer.setTileset(tileSet);
            } else if (2 == tileLayer.getKind()) {
                offsetSprite = OffsetSprite.load(tileLayer.getAnimPath(), null);
                frameSet = FrameSet.load(offsetSprite.getBaseName(), null);
                frameSet.setImage(getImage(indexOfImage(frameSet.getName())));
                offsetSprite.setBase(frameSet);
                tileLayer.setFrames(offsetSprite);
            }
        }
        // The layers are installed together with the room's own width and height.
        instance.rooms[i].setLayers(mapLayers, instance.rooms[i].getWidth(), instance.rooms[i].getHeight());
        //加载过程更新进度条
        if (pLoadingBar != null) {
            pLoadingBar.onTick(null);
        }
    }

    public static void unloadRoom(int i) {
        if (i == -100) {
            for (int x = 0; x < instance.rooms.length; x++) {
                unloadRoom(x);
            }
            return;
        }
        instance.rooms[i] = null;
    }

    public static void loadImage(int i, LoadingBar pLoadingBar) {
        if (i == -100) {
            for (int x = 0; x < instance.images.length; x++) {
                loadImage(x, pLoadingBar);
            }
            return;
        }
        instance.images[i] = ImageLoader.loadImage(instance.imageNames[i]);
        //强制垃圾回收
        System.gc();
        // Each image load is followed by a garbage-collection request and a 100 ms pause, so
        // loading with -100 adds that pause once per image.
        GameScreen.sleep(100L);
        //加载过程更新进度条
        if (pLoadingBar != null) {
            pLoadingBar.onTick(null);
        }
    }

    public static void unloadImage(int i) {
        if (i == -100) {
            for (int x = 0; x < instance.images.length; x++) {
                unloadImage(x);
            }
            return;
        }
        instance.images[i] = null;
    }

    public static void loadLayer(int i, LoadingBar pLoadingBar) {
        if (i == -100) {
            for (int x = 0; x < instance.layers.length; x++) {
                loadLayer(x, pLoadingBar);
            }
            return;
        }
        // The image is looked up by the frame set's own name, so the image with that name must be
        // loaded first.
        instance.layers[i] = FrameSet.load(instance.layerNames[i], null);
        instance.layers[i].setImage(getImage(indexOfImage(instance.layers[i].getName())));
        //加载过程更新进度条
        if (pLoadingBar != null) {
            pLoadingBar.onTick(null);
        }
    }

    public static void unloadLayer(int i) {
        if (i == -100) {
            for (int x = 0; x < instance.layers.length; x++) {
                unloadLayer(x);
            }
            return;
        }
        instance.layers[i] = null;
    }

    /**
     * Loads the animation, links its layers by name, then tries its collision map; with -100 it
     * loads every animation slot.
     */
    public static void loadAnimation(int i, LoadingBar pLoadingBar) {
        if (i == -100) {
            for (int x = 0; x < instance.animations.length; x++) {
                loadAnimation(x, pLoadingBar);
            }
            return;
        }
        instance.animations[i] = Animation.load(instance.animationNames[i], null);
        String[] layers = instance.animations[i].getLayerNames();
        FrameSet[] mapLayers = new FrameSet[layers.length];
        for (int x = 0; x < layers.length; x++) {
            for (int y = 0; y < instance.layerNames.length; y++) {
                // Layers are linked by name to frame sets already in memory; a layer that is not
                // yet loaded stays null here and is not filled in later, so layers should load
                // before animations.
                if (layers[x].equals(instance.layerNames[y])) {
                    mapLayers[x] = instance.layers[y];
                    break;
                }
            }
        }
        // Positions in mapLayers follow the animation's own layer order.
        instance.animations[i].setLayers(mapLayers);
        try {
            // The collision map is optional: a failed load of name + ".col" leaves the slot null
            // rather than aborting the animation.
            instance.collisions[i] = CollisionData.load(instance.animationNames[i] + ".col", null);
        } catch (Exception e) {
            instance.collisions[i] = null;
        }
        //加载过程更新进度条
        if (pLoadingBar != null) {
            pLoadingBar.onTick(null);
        }
    }

    /**
     * The collision map in the same slot is cleared together with the animation.
     */
    public static void unloadAnimation(int i) {
        if (i == -100) {
            for (int x = 0; x < instance.animations.length; x++) {
                unloadAnimation(x);
            }
            return;
        }
        instance.animations[i] = null;
        instance.collisions[i] = null;
    }

    public static void loadBitmapFont(int i, LoadingBar pLoadingBar) {
        if (i == -100) {
            for (int x = 0; x < instance.bitmapFonts.length; x++) {
                loadBitmapFont(x, pLoadingBar);
            }
            return;
        }
        // The text table "IMG_TEXT" must already be loaded; column 1 of this font's info row
        // selects a row whose cells are the glyph string, height and tail.
        String[][] textInfo = getTextInfo("IMG_TEXT");
        // Row index into "IMG_TEXT" parsed from text; a cell "2" selects row 2.
        int index = DataParser.parseInt(instance.fontInfo[i][1]);
        String hdList = textInfo[index][0];
        // Splits the glyph string into one-character strings, so "ABC" becomes {"A", "B", "C"},
        // one entry per glyph.
        String[] strList = new String[hdList.length()];
        for (int x = 0; x < strList.length; x++) {
            strList[x] = hdList.substring(x, x + 1);
        }
        // Height and tail are parsed through MathUtil.parse and converted with MathUtil.toInt.
        int fontHeight = MathUtil.toInt(MathUtil.parse(textInfo[index][1]));
        int fontTail = MathUtil.toInt(MathUtil.parse(textInfo[index][2]));
        instance.bitmapFonts[i] = BitmapFont.loadFont(instance.fontInfo[i][0], fontHeight, fontTail, strList, null);
        //加载过程更新进度条
        if (pLoadingBar != null) {
            pLoadingBar.onTick(null);
        }
    }

    public static void unloadBitmapFont(int i) {
        if (i == -100) {
            for (int x = 0; x < instance.bitmapFonts.length; x++) {
                unloadBitmapFont(x);
            }
            return;
        }
        instance.bitmapFonts[i] = null;
    }

    public static void loadTextTable(int i, LoadingBar pLoadingBar) {
        if (i == -100) {
            for (int x = 0; x < instance.textTableKeys.length; x++) {
                loadTextTable(x, pLoadingBar);
            }
            return;
        }
        // The key serves both as the map key and as the name passed to DataParser.parseTable;
        // loading the same key again replaces the earlier table.
        instance.textTables.put(instance.textTableKeys[i], DataParser.parseTable(instance.textTableKeys[i], null));
        //加载过程更新进度条
        if (pLoadingBar != null) {
            pLoadingBar.onTick(null);
        }
    }

    public static void unloadTextTable(int i) {
        if (i == -100) {
            for (int x = 0; x < instance.textTableKeys.length; x++) {
                unloadTextTable(x);
            }
            return;
        }
        // Removing a key that is not present leaves the map unchanged.
        instance.textTables.remove(instance.textTableKeys[i]);
    }

    public static void loadIntTable(int i, LoadingBar pLoadingBar) {
        if (i == -100) {
            for (int x = 0; x < instance.intTableKeys.length; x++) {
                loadIntTable(x, pLoadingBar);
            }
            return;
        }
        // The table is parsed as text first, then converted to an int matrix by
        // DataParser.parseIntMatrix.
        instance.intTables.put(instance.intTableKeys[i], DataParser.parseIntMatrix(DataParser.parseTable(instance.intTableKeys[i], null)));
        //加载过程更新进度条
        if (pLoadingBar != null) {
            pLoadingBar.onTick(null);
        }
    }

    public static void unloadIntTable(int i) {
        if (i == -100) {
            for (int x = 0; x < instance.intTableKeys.length; x++) {
                unloadIntTable(x);
            }
            return;
        }
        instance.intTables.remove(instance.intTableKeys[i]);
    }
}
