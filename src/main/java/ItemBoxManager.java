/**
 * Singleton. reset() clears the static instance too, so the next getInstance() builds a fresh
 * manager.
 */
public class ItemBoxManager extends Entity2 {
    private Scene stage;
    private TileMap inventory;
    private static ItemBoxManager instance;

    private ItemBoxManager() {
    }

    public static ItemBoxManager getInstance() {
        if (instance == null)
            instance = new ItemBoxManager();

        return instance;
    }

    public void reset() {
        super.reset();

        inventory = null;
        stage = null;
        // After this line any reference kept to the old instance no longer matches getInstance().
        instance = null;
    }

    public void setStage(Scene stage) {
        this.stage = stage;
    }

    public void setInventory(TileMap inventory) {
        this.inventory = inventory;
    }

    /**
     * Spawns an item box at (x, y, height) only when rollDrop gives an item. A negative type skips
     * the roll, so nothing spawns.
     */
    public void openItemBox(int x, int y, int height, int type, Player2 player, boolean sealed) {
        int itemType = 0;

        if (type >= 0)
            itemType = rollDrop(type);

        if (itemType != 0) {
            Player2 box;

            box = new Player2("ITEMBOX", 0);
            box.getPosition().setPosition(x, y, height);
            box.setVisible(true);
            box.setActive(true);

            box.kind = 3;
            box.setSlot(type);
            box.setStat(0, 1);
            box.setHitBox(0, 14, -15, -5, 34, 10, 10);
            box.setParent(player);

            // A sealed box offers BOX, BREAK and then every item 1 to 7. Item i goes to
            // destination i + 1, after the two fixed entries at 0 and 1.
            if (sealed) {
                box.setMode(9);
                box.getItems().add(new ItemBoxOption(this, 0, "BOX", new FX(ResourceManager.getLayer(48), 29), -1));
                box.getItems().add(new GameOption(this, 1, "BREAK", new FX(ResourceManager.getTileSet(123), 0, 6), 6));
                
                for (int i = 1; i < 8; i++)
                    addItemButton(box, i, i + 1);
            } else {
                box.setMode(1);
                box.setSlot(itemType);
                box.activate();
                addItemButton(box, itemType, 0);
            }

            box.getItems().setFocus(0);
            // The stage set by setStage must already be non-null here.
            stage.spawn(box);
            box.setPaused(true);
        }
    }

    /**
     * Types outside 1 to 7 add no entry.
     */
    private void addItemButton(Player2 box, int type, int destination) {
        switch (type) {
            case 1:
                box.getItems().add(new ItemOption01(this, destination, "ITEM01", new FX(ResourceManager.getLayer(46), 0), 100));
                break;

            case 2:
                box.getItems().add(new ItemOption02(this, destination, "ITEM02", new FX(ResourceManager.getLayer(46), 1), 100));
                break;

            case 5:
                box.getItems().add(new ItemOption05(this, destination, "ITEM05", new FX(ResourceManager.getLayer(46), 4), 100));
                break;

            case 3:
                box.getItems().add(new ScriptedLevel(this, destination, "ITEM03", new FX(ResourceManager.getLayer(46), 2), 100));
                break;

            case 4:
                box.getItems().add(new CommandItem(this, destination, "ITEM04", new FX(ResourceManager.getLayer(46), 3), 100));
                break;

            case 6:
                box.getItems().add(new ItemUseAction(this, destination, "ITEM06", new FX(ResourceManager.getLayer(46), 5), 100));
                break;

            case 7:
                box.getItems().add(new ForwardingListener(this, destination, "ITEM07", new FX(ResourceManager.getLayer(46), 6), 100));
                break;
        }
    }

    private void tryConsume(Player2 player) {
        // Applies the partner's first item only when the player holds item 5. The partner's slot
        // index is one less than the player's slot.
        if (player.hasItem(5, false))
            if (player.getItemAt(0).onUse(player.getPartner().getItemAt(0), null)) {
                GameLogic.applyItem(
                        player.getPartner(),
                        player.getSlot() - 1);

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
        dropGroups = ResourceManager.getIntTable("ITEM_DROPGROUP");
        itemGroups = ResourceManager.getIntTable("ITEM_GROUP");
        // Each drop-group row holds (groupId, chance %) pairs and ends at groupId -1. Groups are
        // tried in order, and the first item that passes wins.
        dropLength = dropGroups[groupIndex].length;

        for (i = 0; i < dropLength; i += 2) {
            groupId = dropGroups[groupIndex][i];
            groupChance = dropGroups[groupIndex][i + 1];

            // A stored chance of 3 is raised to 5 percent.
            if (groupChance == 3)
                groupChance = 5;

            if (groupId == -1)
                break;

            if (GameCanvas.randomInRange(0, 100) < groupChance) {
                groupRow = groupId - 1;
                // Item-group rows are 1-based by groupId and hold (itemType, chance %, limit)
                // triples that end at itemType -1.
                groupLength = itemGroups[groupId - 1].length;

                for (j = 0; j < groupLength; j += 3) {
                    itemType = itemGroups[groupRow][j];

                    if (itemType == -1)
                        break;

                    itemChance = itemGroups[groupRow][j + 1];

                    if (GameCanvas.randomInRange(0, 100) < itemChance) {
                        Player2 player;
                        int limit;

                        player = GameController.getInstance().getGame().getPlayer();
                        limit = itemGroups[groupRow][j + 2];

                        switch (itemType) {
                            case 1:
                                owned = player.stats[0];
                                break;

                            case 2:
                                owned = player.stats[1];
                                break;

                            case 3:
                                owned = player.stats[2];
                                break;

                            case 4:
                                owned = player.stats[3];
                                break;

                            case 5:
                                owned = player.stats[4];
                                break;

                            case 6:
                                owned = player.stats[5];
                                break;

                            case 7:
                                owned = player.stats[6];
                        }

                        // A limit of -1 means unlimited. Otherwise the item drops only while the
                        // player's stat for that type is below the limit. Types outside 1 to 7
                        // keep the previous owned value.
                        if (limit == -1 || owned < limit)
                            return itemType;
                    }
                }
            }
        }

        return 0;
    }

    private void placeMarkerAt(Scene scene) {
        StageMap map;
        Point cell;

        map = GameController.getInstance().getGame().getLevel().getMap();
        cell = new Point();

        // Converts the scene's position to a cell through inventory, so setInventory must run
        // first. Both tile and cell are cleared two rows up and two columns left of that cell.
        inventory.toCell(
                scene.getPosition(),
                cell);

        map.setTile(cell.y - 2, cell.x - 2, (short) 0);
        map.setCell(cell.y - 2, cell.x - 2, (short) 0);
    }

    public static void placeMarker(ItemBoxManager manager, Scene scene) {
        manager.placeMarkerAt(scene);
    }

    public static int rollDropOf(ItemBoxManager manager, int groupIndex) {
        return manager.rollDrop(groupIndex);
    }

    public static void tryConsumeOf(ItemBoxManager manager, Player2 player) {
        manager.tryConsume(player);
    }
}
