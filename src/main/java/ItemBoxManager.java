/**
 * Singleton. clear() clears the static instance too, so the next getInstance() builds a fresh
 * manager.
 */
public class ItemBoxManager extends GameEntity {
    /**
     * Scene that openItemBox adds each new box to.
     */
    private Scene itemLayer;
    private TileMap tileMap;
    private static ItemBoxManager instance;

    private ItemBoxManager() {
    }

    public static ItemBoxManager getInstance() {
        if (instance == null)
            instance = new ItemBoxManager();

        return instance;
    }

    /**
     * After clearing, the next manager from getInstance needs setItemLayer and setTileMap called
     * again before openItemBox or clearBoxCell.
     */
    public void clear() {
        super.clear();

        tileMap = null;
        itemLayer = null;
        instance = null;
    }

    public void setItemLayer(Scene itemLayer) {
        this.itemLayer = itemLayer;
    }

    public void setTileMap(TileMap tileMap) {
        this.tileMap = tileMap;
    }

    /**
     * Creates a box only when type is non-negative and rollDrop returns a non-zero item. A sealed
     * box starts on frame 0 (BOX), can go to frame 1 (BREAK), and has frames 2 to 8 for item types
     * 1 to 7. An unsealed box shows only the rolled item's frame as frame 0. For example, unsealed
     * with a roll of 5 sets content 5 and adds ITEM05.
     */
    public void openItemBox(int x, int y, int height, int type, Actor player, boolean sealed) {
        int itemType = 0;

        if (type >= 0)
            itemType = rollDrop(type);

        if (itemType != 0) {
            Actor box;

            box = new Actor("ITEMBOX", 0);
            box.getPosition().set(x, y, height);
            box.setVisible(true);
            box.setActive(true);

            box.kind = 3;
            // Content is first the drop group; only an unsealed box overwrites it with the rolled
            // item type.
            box.setContent(type);
            box.hp = 1;
            box.setHitBox(0, 14, -15, -5, 34, 10, 10);
            box.setPartner(player);

            if (sealed) {
                box.setMode(9);
                box.getStateMachine().addFrame(new SealedBoxFrame(this, 0, "BOX", new FrameSprite(ResourceManager.getLayer(48), 29), -1));
                box.getStateMachine().addFrame(new BoxBreakFrame(this, 1, "BREAK", new FrameSprite(ResourceManager.getAnimation(123), 0, 6), 6));
                
                // Item type i gets frame id i + 1, so the ids 2 to 8 follow BOX (0) and BREAK (1).
                for (int i = 1; i < 8; i++)
                    addItemButton(box, i, i + 1);
            } else {
                box.setMode(1);
                box.setContent(itemType);
                box.activate();
                addItemButton(box, itemType, 0);
            }

            // Frame 0 is BOX for a sealed box and the item frame for an unsealed one.
            box.getStateMachine().setTargetId(0);
            // The item layer set by setItemLayer must already be non-null here.
            itemLayer.addScene(box);
            box.setSwitchedOn(true);
        }
    }

    /**
     * Maps an item type to its frame class and to sprite type - 1 on layer 46; types 2 and 5 share
     * Item2Frame. A type outside 1 to 7 adds no frame.
     */
    private void addItemButton(Actor box, int type, int destination) {
        switch (type) {
            case 1:
                box.getStateMachine().addFrame(new Item1Frame(this, destination, "ITEM01", new FrameSprite(ResourceManager.getLayer(46), 0), 100));
                break;

            case 2:
                box.getStateMachine().addFrame(new Item2Frame(this, destination, "ITEM02", new FrameSprite(ResourceManager.getLayer(46), 1), 100));
                break;

            case 5:
                box.getStateMachine().addFrame(new Item2Frame(this, destination, "ITEM05", new FrameSprite(ResourceManager.getLayer(46), 4), 100));
                break;

            case 3:
                box.getStateMachine().addFrame(new Item3Frame(this, destination, "ITEM03", new FrameSprite(ResourceManager.getLayer(46), 2), 100));
                break;

            case 4:
                box.getStateMachine().addFrame(new Item4Frame(this, destination, "ITEM04", new FrameSprite(ResourceManager.getLayer(46), 3), 100));
                break;

            case 6:
                box.getStateMachine().addFrame(new Item6Frame(this, destination, "ITEM06", new FrameSprite(ResourceManager.getLayer(46), 5), 100));
                break;

            case 7:
                box.getStateMachine().addFrame(new Item7Frame(this, destination, "ITEM07", new FrameSprite(ResourceManager.getLayer(46), 6), 100));
                break;
        }
    }

    private void tryConsume(Actor player) {
        // Gives the box's item to its partner once the item has shown for 5 ticks of the frame timer
        // and the two touch. The item index is one less than the box's content (item type).
        if (player.timerElapsed(5, false))
            if (Actor.collides(player, true)) {
                // The actor passed in is used as a box: its partner is the player given to
                // openItemBox, and its content is the item type.
                GameLogic.applyItem(
                        player.getPartner(),
                        player.getContent() - 1);

                player.setConsumed(true);
            }
    }

    // Picks an item from the drop group; returns 0 when nothing drops
    private int rollDrop(int groupIndex) {
        int[][] dropGroups;
        int[][] itemGroups;
        int groupRow = 0;
        int groupLength = 0;
        int j = 0;
        int dropLength = 0;
        int i = 0;
        int itemType = 0;
        int groupId = 0;
        int groupChance = 0;
        int itemChance = 0;
        int owned = 0;
        // A drop-group row holds pairs of (group id, chance); an item-group row holds triples of
        // (item type, chance, limit). Both lists end at -1.
        dropGroups = ResourceManager.getIntTable("ITEM_DROPGROUP");
        itemGroups = ResourceManager.getIntTable("ITEM_GROUP");
        dropLength = dropGroups[groupIndex].length;

        for (i = 0; i < dropLength; i += 2) {
            groupId = dropGroups[groupIndex][i];
            groupChance = dropGroups[groupIndex][i + 1];

            // A group chance of 3 is raised to 5 before it is rolled.
            if (groupChance == 3)
                groupChance = 5;

            if (groupId == -1)
                break;

            if (GameScreen.randomInt(0, 100) < groupChance) {
                // Group ids are 1-based, so id 1 reads item-group row 0.
                groupRow = groupId - 1;
                groupLength = itemGroups[groupId - 1].length;

                for (j = 0; j < groupLength; j += 3) {
                    itemType = itemGroups[groupRow][j];

                    if (itemType == -1)
                        break;

                    itemChance = itemGroups[groupRow][j + 1];

                    // The first item that passes both its own roll and its limit is returned. An
                    // item at its limit does not end the scan, and a group that yields nothing
                    // moves on to the next group.
                    if (GameScreen.randomInt(0, 100) < itemChance) {
                        Actor player;
                        int limit;

                        player = GameController.getInstance().getGame().getHero();
                        limit = itemGroups[groupRow][j + 2];

                        // Item type n reads the hero's itemCounts[n - 1].
                        switch (itemType) {
                            case 1:
                                owned = player.itemCounts[0];
                                break;

                            case 2:
                                owned = player.itemCounts[1];
                                break;

                            case 3:
                                owned = player.itemCounts[2];
                                break;

                            case 4:
                                owned = player.itemCounts[3];
                                break;

                            case 5:
                                owned = player.itemCounts[4];
                                break;

                            case 6:
                                owned = player.itemCounts[5];
                                break;

                            case 7:
                                owned = player.itemCounts[6];
                        }

                        // A limit of -1 means no cap. With a limit of 3, an owned count of 2
                        // returns the item and a count of 3 skips it.
                        if (limit == -1 || owned < limit)
                            return itemType;
                    }
                }
            }
        }

        return 0;
    }

    private void clearBoxCellAt(Scene scene) {
        StageMap map;
        Point cell;

        // The map is read from the current stage on every call, so it follows stage changes.
        map = GameController.getInstance().getGame().getStage().getCurrentMap();
        cell = new Point();

        // Converts the scene's position to a cell through tileMap, so setTileMap must run
        // first. Attr and value are cleared two rows up and two columns left of that cell.
        tileMap.toCell(
                scene.getPosition(),
                cell);

        map.setAttr(cell.y - 2, cell.x - 2, (short) 0);
        map.setValue(cell.y - 2, cell.x - 2, (short) 0);
    }

    /**
     * Static entry points that forward to the private methods on the given manager.
     */
    public static void clearBoxCell(ItemBoxManager manager, Scene scene) {
        manager.clearBoxCellAt(scene);
    }

    public static int rollDropOf(ItemBoxManager manager, int groupIndex) {
        return manager.rollDrop(groupIndex);
    }

    public static void tryConsumeOf(ItemBoxManager manager, Actor player) {
        manager.tryConsume(player);
    }
}
