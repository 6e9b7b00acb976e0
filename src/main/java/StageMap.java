/*
 * Builds and tears down one room of a stage from a tile layer plus two short arrays, attrs and
 * values, which give each inner grid cell an attribute and a code. loadFrom reads these for the
 * first layer whose name starts with "p" and can wipe spawn and item-box codes. spawnEntities then
 * walks the grid to create entrance arrows, traps, trap managers, item boxes, NPCs and a wave
 * spawner in named scene layers. release writes the codes back into the TileMap as tile values and
 * registers each entrance group with the MenuModel base as a selectable item, which the position
 * helpers then read through the shared static scratch vector.
 */
import java.io.IOException;

/**
 * Inner cell (i, j) of attrs and values sits at index i * columns + j, where columns is the map's
 * column count minus two, and it matches map tile (i + 1, j + 1); every grid walk below keeps this
 * mapping.
 */
public class StageMap extends MenuModel {
  /**
   * Tile value that release writes for entrance cells whose attribute is under 100.
   */
  private static final int SMAP_ITEM = 9999;
  /**
   * Trap codes 2001 to 2010 are read from values; spawnEntities draws 2001 to 2007 as frames 0 to
   * 6 of animation 111, and 2008 gets no sprite and is added to no layer.
   */
  private static final int SMAP_TRAP_RIGHT = 2001;
  private static final int SMAP_TRAP_LEFT = 2002;
  private static final int SMAP_TRAP_BACK = 2003;
  private static final int SMAP_TRAP_FWD = 2004;
  private static final int SMAP_TRAP_BLUE = 2005;
  private static final int SMAP_TRAP_RED = 2006;
  private static final int SMAP_TRAP_GREEN = 2007;
  private static final int SMAP_TRAP_USER = 2008;
  private static final int SMAP_TRAP_FRATE = 2009;
  private static final int SMAP_TRAP_ROLLER = 2010;
  private static final int SMAP_SPAWN = 3000;
  /**
   * The arrow kinds share numbers with SMAP_SPAWN and SMAP_SPAWN_CHARACTER_0, but they are stored
   * only in entityKinds and compared only in getTargetPos, never against values.
   */
  private static final int SMAP_SPAWN_ARROW_DOWN = 1000;
  public static final int SMAP_SPAWN_ARROW_UP = 2000;
  private static final int SMAP_SPAWN_ARROW_RIGHT = 3000;
  private static final int SMAP_SPAWN_ARROW_LEFT = 4000;
  /**
   * Range 4000 to 4999 marks NPC spawns, and the NPC type is value - 4001.
   */
  private static final int SMAP_SPAWN_CHARACTER_0 = 4000;

  /**
   * Sentinel kept in lastAttr when the last newly selected item group has attribute 0.
   */
  private static final int SMAPATTR_NONE = -100;

  /**
   * Shared by every instance and overwritten by spawnEntities, findFreeCell, getStepPos and
   * getTargetPos, so a caller must copy a returned vector before the next such call.
   */
  public static Vec3 scratch = new Vec3();

  public TileMap map;
  private short[] attrs;
  private short[] values;
  /**
   * Arrow kind per entrance group value (1 to 200), rebuilt on each spawnEntities call and read by
   * getTargetPos; 0 means no arrow was placed for that group.
   */
  private short[] entityKinds;
  private int lastAttr = SMAPATTR_NONE;
  /**
   * Set through setClearPending and read by loadFrom to decide whether item-box codes are wiped.
   */
  private boolean clearPending;

  public void reset() {
    super.reset();
    // releaseMap empties and drops the map and both arrays, so loadFrom must run again before any
    // grid method is used.
    releaseMap();
  }

  public void releaseMap() {
    if(map != null) {
      map.clear();
      map = null;
    }
    values = null;
    attrs = null;
  }

  public StageMap(String tag, int flags) {
    super(tag, 5, 5, flags);
  }

  /**
   * Only the first layer whose name starts with "p" is used; if no layer matches, map and the
   * arrays keep what they held before.
   */
  public void loadFrom(Room base, boolean keepPendingClear) {
    String[] names = base.getLayerNames();
    int len = names.length;

    for(int i = 0; i < len; i++) {
      String f = names[i];

      if(f.startsWith("p")) {
        // The arrays are dropped first, so a failed .atr load leaves them null instead of holding
        // the previous room's codes.
        attrs = null;
        values = null;

        try {
          // loading attributes
          ShortPairTable tile;
          tile = ShortPairTable.load(new StringBuffer().append(f).append(".atr").toString());
          attrs = tile.firstValues;
          values = tile.secondValues;
        }
        catch(IOException ex) {
          ex.printStackTrace();
        }

        // loading level design
        TileLayer layout = null;

        try {
          // On failure the exception is printed and layout stays null, and the TileMap below is
          // still built from it.
          layout = TileLayer.load(f, null);
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }

        // instantiate tile map
        map = new TileMap(layout, 4, 30);
        // The maximum z sorts the grid node after every entity; it has no renderer, so nothing
        // is drawn for it.
        map.getPosition().set(0, 0, Integer.MAX_VALUE);

        map.setBorder(2);
        break;
      }
    }

    // Without keepPendingClear, NPC spawn codes are always wiped, and item-box codes are wiped
    // only when clearPending was set; this branch leaves that flag set. With keepPendingClear
    // nothing is wiped and the flag is dropped.
    if(!keepPendingClear) {
      clearSpawnTiles();
      if(clearPending) {
        clearMarkerTiles();
      }
    }
    else {
      clearPending = false;
    }
  }

  /**
   * Sets every item-box code 3001, and its attribute, to 0; does nothing while no map exists.
   */
  public void clearMarkerTiles() {
    if(map == null) {
      return;
    }
    int rows = map.getRows() - 2;
    int columns = map.getColumns() - 2;

    for(int i = 0; i < rows; i++) {
      for(int j = 0; j < columns; j++) {
        if(values[i * columns + j] == 3001) {
          values[i * columns + j] = 0;
          attrs[i * columns + j] = 0;
        }
      }
    }
  }

  public void setClearPending(boolean clearPending) {
    this.clearPending = clearPending;
  }

  /**
   * Zeros each cell whose value lies in 4000 to 4999, the NPC spawn range, together with its
   * attribute.
   */
  public void clearSpawnTiles() {
    if(map == null) {
      return;
    }
    int rows = map.getRows() - 2;
    int columns = map.getColumns() - 2;

    for(int i = 0; i < rows; i++) {
      for(int j = 0; j < columns; j++) {
        short v = values[i * columns + j];
        if(v < SMAP_SPAWN_CHARACTER_0 || v >= SMAP_SPAWN_CHARACTER_0 + 1000) {
          continue;
        }
        values[i * columns + j] = 0;
        attrs[i * columns + j] = 0;
      }
    }
  }

  /**
   * r and c are inner-grid indexes, one less than the map tile coordinates on each axis.
   */
  public void setAttr(int r, int c, short v) {
    int columns = map.getColumns() - 2;
    attrs[r * columns + c] = v;
  }

  /**
   * Uses the same indexing as setAttr, but writes the cell's code.
   */
  public void setValue(int r, int c, short v) {
    int columns = map.getColumns() - 2;
    values[r * columns + c] = v;
  }

  /**
   * Skips header row 0 and builds one group per row: slot 0 takes column 1, and slots
   * 1..maxPlayers take columns 4 onward packed with the row number from column 0, stopping at the
   * first -1. Example: column 0 = 3 and columns 4, 5 = 7, -1 give {column1, 307, 0, ...}. Each row
   * needs 4 + maxPlayers columns unless a -1 ends it sooner. Returns null when the table is
   * missing.
   */
  private int[][] loadPairs(String resName, int maxPlayers) {
    int[][] table = ResourceManager.getIntTable(resName);
    if(table != null) {
      int count = table.length - 1;
      int[][] pairs = new int[count][maxPlayers + 1];

      int row = 0;
      int index = 0;

      for(int i = 0; i < count; i++) {
        row = table[i + 1][0];
        pairs[i][0] = table[i + 1][1];

        for(int j = 0; j < maxPlayers; j++) {
          // convert point(y,x) to single int
          if(table[i + 1][j + 4] == -1) {
            break;
          }
          pairs[i][j + 1] = row * 100 + table[i + 1][j + 4];
        }
      }
      return pairs;
    }
    return null;
  }

  /**
   * Flattens columns 2 and 3 of each row after the header into pairs, so table row k lands at
   * indexes 2(k-1) and 2(k-1)+1; returns null when the table is missing.
   */
  private int[] loadPositions(String resName) {
    int[][] table = ResourceManager.getIntTable(resName);
    if(table != null) {
      int count = table.length - 1;
      int[] pairs = new int[count << 1];

      for(int i = 0; i < count; i++) {
        pairs[i << 1] = table[i + 1][2];
        pairs[(i << 1) + 1] = table[i + 1][3];
      }
      return pairs;
    }
    return null;
  }

  /**
   * Needs loadFrom to have filled map, attrs and values, and needs root to hold _MAP, with
   * _MAPSTATIC, _MAPITEM and _MAPARROW children, plus _NPC. Only the arrow layer is emptied first;
   * the other layers are only added to.
   */
  public void spawnEntities(Element root, Actor player) {
    Element col = root.getChildByName("_MAP");
    Scene staticLayer = col.getChildByName("_MAPSTATIC");
    Scene itemLayer = col.getChildByName("_MAPITEM");
    Element arrowLayer = col.getChildByName("_MAPARROW");
    arrowLayer.clear();
    Element npcLayer = root.getChildByName("_NPC");

    // Counts NPCs under the mode-1000 cap below, so at most 10 of them are created per call.
    int spawnSticks = 0;
    RockTrapManager rockTraps = null;
    FloorTrapManager floorTraps = null;
    Actor p = null;

    // trap configuration of this room
    String path = new StringBuffer().append("TRAP_STAGE_").append(getId()).append("_ROOM_").append(getSelectedIndex()).toString();
    int[][] table = ResourceManager.getIntTable(path);
    if(table != null) {
      // The mode in the header cell chooses a RockTrapManager (1000) or a FloorTrapManager (2000). Other modes create
      // neither, so later item spawns for them are skipped.
      int mode = table[0][0];

      int[][] players = null;

      switch(mode) {
        case 1000:
          // The second argument caps how many packed points each group keeps, 10 for rocks and 20
          // for floor traps; any other mode leaves players null.
          players = loadPairs(path, 10);
          break;
        case 2000:
          players = loadPairs(path, 20);
          break;
      }

      int[] spawnPos = loadPositions(path);

      switch(mode) {
        case 1000:
          rockTraps = new RockTrapManager(40, player, itemLayer);
          // Rolling rocks stay in play from 36 pixels left of the map to its right edge.
          rockTraps.setLimits(-MathUtil.toFixed(36), MathUtil.toFixed(map.getPixelWidth()));
          itemLayer.addScene(rockTraps);
          rockTraps.setVisible(true);
          rockTraps.setGroups(players);
          rockTraps.setRoute(spawnPos);
          break;
        case 2000:
          floorTraps = new FloorTrapManager(ResourceManager.getAnimation(126), 40, player, itemLayer);
          itemLayer.addScene(floorTraps);
          floorTraps.setVisible(true);
          floorTraps.setGroups(players);
          floorTraps.setRoute(spawnPos);
          break;
      }
    }

    int value;
    int attr;
    Element trapEl = null;

    int rows = map.getRows() - 2;
    int columns = map.getColumns() - 2;
    // Indexed by group value 1 to 200, and counts the tiles seen so far for each group.
    int[] spawnedAux = new int[201];
    entityKinds = new short[201];

    for(int i = 0; i < rows; i++) {
      for(int j = 0; j < columns; j++) {
        // scratch takes the map tile coordinate, which is one more than the inner index on each
        // axis.
        scratch.setPosition(j + 1, i + 1);

        attr = attrs[i * columns + j];
        value = values[i * columns + j];

        if(value >= 1 && value <= 200) {
          // Only groups whose attribute exceeds 100 get arrows, and the arrow is placed at the
          // group's second tile in row-major order, so a group with one such tile gets none.
          if(attr > 100) {
            spawnedAux[value]++;
            if(spawnedAux[value] == 2) {
              // place an entrance arrow once the second tile of the group is found
              int type = attr % 100;
              // Attribute 1203 gives type 3 and cell 12; a 99 in either part suppresses the arrow.
              int cell = (attr / 100) % 100;
              if(type != 99 && cell != 99) {
                Element arrow = new GameEntity();
                arrow.setVisible(true);

                // left column
                if(j == 0) {
                  entityKinds[value] = SMAP_SPAWN_ARROW_RIGHT;
                  arrow.setRoot(new FrameSprite(ResourceManager.getAnimation(129), 0, 2, true));
                  // The arrow sits two tiles in on x and at tile row i + 1 on z.
                  arrow.getPosition().set(MathUtil.toFixed(map.getTileSize() << 1), 0, MathUtil.mul(MathUtil.toFixed(map.getTileSize()), MathUtil.toFixed(i + 1)));
                }
                else if(i == 0) {
                  entityKinds[value] = SMAP_SPAWN_ARROW_DOWN;
                  arrow.setRoot(new FrameSprite(ResourceManager.getAnimation(127), 0, 2, true));
                  // top row
                  arrow.getPosition().set(MathUtil.mul(MathUtil.toFixed(map.getTileSize()), MathUtil.toFixed(j + 1)), 0, MathUtil.toFixed(map.getTileSize() << 1));
                }
                else if(map.getColumns() - 2 == j + 1) {
                  entityKinds[value] = SMAP_SPAWN_ARROW_LEFT;
                  arrow.setRoot(new FrameSprite(ResourceManager.getAnimation(130), 0, 2, true));
                  // right column
                  arrow.getPosition().set(MathUtil.mul(MathUtil.toFixed(map.getTileSize()), MathUtil.toFixed(j)), 0, MathUtil.mul(MathUtil.toFixed(map.getTileSize()), MathUtil.toFixed(i + 1)));
                }
                else if(map.getRows() - 2 == i + 1) {
                  entityKinds[value] = SMAP_SPAWN_ARROW_UP;
                  arrow.setRoot(new FrameSprite(ResourceManager.getAnimation(128), 0, 2, true));
                  // bottom row
                  arrow.getPosition().set(MathUtil.mul(MathUtil.toFixed(map.getTileSize()), MathUtil.toFixed(j + 1)), 0, MathUtil.mul(MathUtil.toFixed(map.getTileSize()), MathUtil.toFixed(i)));
                }
                // Arrows start switched off; here only their sprite and kind are set.
                arrow.setSwitchedOn(false);
                arrowLayer.addScene(arrow);
              }
            }
          }
        }
        else if(value >= 2000 && value < 3000) {
          // spawn traps
          Element trap = new GameEntity();
          map.toWorldPos(scratch, trap.getPosition());
          // Lowers z by the column index, so within a row the traps further right get smaller z
          // values.
          trap.getPosition().z -= j;

          // Unlisted codes in 2000..2999, including 2008, leave this entity without a sprite and
          // outside every layer.
          switch(value) {
            case SMAP_TRAP_RIGHT:
              Animation a = ResourceManager.getAnimation(111);
              trap.setRoot(new FrameSprite(a, 0));
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
            case SMAP_TRAP_LEFT:
              a = ResourceManager.getAnimation(111);
              trap.setRoot(new FrameSprite(a, 1));
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
            case SMAP_TRAP_BACK:
              a = ResourceManager.getAnimation(111);
              trap.setRoot(new FrameSprite(a, 2));
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
            case SMAP_TRAP_FWD:
              a = ResourceManager.getAnimation(111);
              trap.setRoot(new FrameSprite(a, 3));
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
            case SMAP_TRAP_BLUE:
              a = ResourceManager.getAnimation(111);
              trap.setRoot(new FrameSprite(a, 4));
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
            case SMAP_TRAP_RED:
              a = ResourceManager.getAnimation(111);
              trap.setRoot(new FrameSprite(a, 5));
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
            case SMAP_TRAP_GREEN:
              a = ResourceManager.getAnimation(111);
              trap.setRoot(new FrameSprite(a, 6));
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
            // Codes 2009 and 2010 use animations 131 and 132 through the four-argument FrameSprite
            // and are set visible explicitly.
            case SMAP_TRAP_FRATE:
              a = ResourceManager.getAnimation(131);
              trap.setRoot(new FrameSprite(a, 0, 3, true));
              trap.setVisible(true);
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
            case SMAP_TRAP_ROLLER:
              a = ResourceManager.getAnimation(132);
              trap.setRoot(new FrameSprite(a, 0, 3, true));
              trap.setVisible(true);
              staticLayer.addScene(trap);
              trap.setSwitchedOn(true);
              break;
          }
        }
        else if(value >= SMAP_SPAWN && value < SMAP_SPAWN + 1000) {
          trapEl = new Actor();
          map.toWorldPos(scratch, trapEl.getPosition());

          Vec3 pos = new Vec3();
          map.toWorldPos(scratch, pos);
          int type;
          int cell;
          switch(value) {
            case 3001:
              // Item boxes open one tile further along x and z than the cell's world position and
              // receive the attribute minus one.
              ItemBoxManager.getInstance().openItemBox(pos.x + MathUtil.toFixed(map.getTileSize()), 0, pos.z + MathUtil.toFixed(map.getTileSize()), attr - 1, player, true);
              break;
            case 3002:
              type = attr % 100;
              cell = attr / 100;

              // The index is cell * 100 + type, which equals a non-negative attribute (1203 gives
              // 1203); floor-trap items are placed only when mode 2000 created the manager.
              if(floorTraps != null) {
                int itemIndex = cell * 100 + type;
                floorTraps.placeItem(itemIndex, pos.x, pos.z);
              }
              break;
            case 3003:
              type = attr % 100;
              cell = attr / 100;

              if(rockTraps != null) {
                int itemIndex = cell * 100 + type;
                // Codes 3003, 3004 and 3005 pass 200, 300 and 100 to addItem, and 3005 uses y =
                // -toFixed(400) instead of 0; all three need the mode-1000 rock manager.
                rockTraps.addItem(itemIndex, 200, pos.x, 0, pos.z);
              }
              break;
            case 3004:
              type = attr % 100;
              cell = attr / 100;

              if(rockTraps != null) {
                int itemIndex = cell * 100 + type;
                rockTraps.addItem(itemIndex, 300, pos.x, 0, pos.z);
              }
              break;
            case 3005:
              type = attr % 100;
              cell = attr / 100;

              if(rockTraps != null) {
                int itemIndex = cell * 100 + type;
                rockTraps.addItem(itemIndex, 100, pos.x, -MathUtil.toFixed(400), pos.z);
              }
              break;
          }
        }
        else if(value >= SMAP_SPAWN_CHARACTER_0 && value < SMAP_SPAWN_CHARACTER_0 + 1000) {
          // Codes 4001 to 4015 are unlimited outside game mode 1000 and capped at ten per call
          // inside it. Example: 4003 creates type 2.
          if(value > SMAP_SPAWN_CHARACTER_0 && value < 4016) {
            if(GameController.getInstance().getGame().getMode() != 1000) {
              // spawn any npc as regular one
              p = Actor.create(value - 4001, new NpcBrain(value - 4001));
              p.setPartner(player);
              map.toWorldPos(scratch, p.getPosition());
              npcLayer.addScene(p);
              p.setSwitchedOn(true);
            }
            else {
              // limit max enemies
              if(spawnSticks < 10) {
                spawnSticks++;
                p = Actor.create(value - 4001, new NpcBrain(value - 4001));
                p.setPartner(player);
                map.toWorldPos(scratch, p.getPosition());
                npcLayer.addScene(p);
                p.setSwitchedOn(true);
              }
            }
          }
          else {
            // spawn npc
            p = Actor.create(value - 4001, new NpcBrain(value - 4001));
            p.setPartner(player);
            map.toWorldPos(scratch, p.getPosition());
            npcLayer.addScene(p);
            p.setSwitchedOn(true);

            // Type 1 or 2 writes the negated cell into the tile and starts the matching action. Any
            // nonzero cell is also handed to the player as pendingValue.
            if(attr != 0) {
              // Example: attribute 502 gives type 2 and cell 5, so tile (i + 1, j + 1) becomes -5,
              // action 2 runs and pendingValue becomes 5.
              int type = attr % 100;
              int cell = attr / 100;

              switch(type) {
                case 1:
                  map.setTile(i + 1, j + 1, -cell);
                  p.doAction(1);
                  break;
                case 2:
                  map.setTile(i + 1, j + 1, -cell);
                  p.doAction(2);
                  break;
              }

              if(cell != 0) {
                player.pendingValue = cell;
              }
            }
          }
        }
      }
    }

    // install enemy manager
    table = ResourceManager.getIntTable(new StringBuffer().append("NPC_STAGE_").append(getId()).toString());
    // Stops without a spawner when the stage has no NPC table or the NPC layer is empty.
    if(table == null || npcLayer.getChildCount() == 0) {
      // no groups available
      return;
    }
    // Row selectedIndex - 1 describes this room: a -1 in column 2 disables waves, columns 3 to 12
    // hold ten wave entries, and columns 0 and 1 go to configure as its first and third arguments.
    int index = getSelectedIndex() - 1;

    if(table[index][2] == -1) {
      // no groups for this area
      return;
    }
    WaveSpawner spawner;

    // The name ENEMY_MANAGER is how isEnemyDone and getEnemyManager find this spawner again.
    spawner = new WaveSpawner("ENEMY_MANAGER", npcLayer, player, this);
    spawner.setVisible(true);
    itemLayer.addScene(spawner);

    int[] waves = new int[10];

    for(int i = 0; i < waves.length; i++) {
      waves[i] = table[index][3 + i];
    }
    spawner.configure(table[index][0], waves, table[index][1]);
  }

  /**
   * Requires a loaded map. Items are numbered by sel in row-major order of each group's first
   * tile.
   */
  public void release() {
    super.release();

    int rows = map.getRows() - 2;
    int columns = map.getColumns() - 2;

    int kind = 0;
    int cell = 0;
    int id;
    short value;
    int sel = 0;

    for(int i = 0; i < rows; i++) {
      for(int j = 0; j < columns; j++) {
        scratch.setPosition(j + 1, i + 1);

        kind = attrs[i * columns + j];
        value = values[i * columns + j];

        // Because && binds tighter than ||, the kind test applies only to the roller code; empty
        // cells and the other trap codes, 2008 included, always copy their attribute into the
        // tile.
        if(value == 0 /* empty */
        || value == SMAP_TRAP_RIGHT
           || value == SMAP_TRAP_LEFT
           || value == SMAP_TRAP_BACK
           || value == SMAP_TRAP_FWD
           || value == SMAP_TRAP_BLUE
           || value == SMAP_TRAP_RED
           || value == SMAP_TRAP_GREEN
           || value == SMAP_TRAP_USER
           || value == SMAP_TRAP_FRATE
           || value == SMAP_TRAP_ROLLER && (kind == 1 || kind == 2 || kind == 3)) {
          map.setTile(i + 1, j + 1, kind);
        }

        else if(value >= 1 && value <= 200) {
          // Groups with attribute under 100 become SMAP_ITEM tiles and use setItemRect; lastAttr
          // ends up holding the attribute of the last such group selected, or SMAPATTR_NONE when
          // it is 0.
          if(kind < 100) {
            map.setTile(i + 1, j + 1, SMAP_ITEM);

            // isSelected lets each group register only once, at its first tile; its later tiles
            // only set their tile value.
            if(!super.isSelected(value)) {
              if(kind == 0) {
                lastAttr = SMAPATTR_NONE;
              }
              else {
                lastAttr = kind;
              }
              super.setItemRect(sel, i + 1, j + 1);
              super.select(value);
              sel++;
            }
            continue;
          }

          // Other groups pack value and attribute into one negative tile: value 3 with attribute
          // 1205 gives -31205.
          map.setTile(i + 1, j + 1, -(value * 10000 + kind));

          if(!super.isSelected(value)) {
            int cell2 = kind / 100;
            int type = kind % 100;
            // Attribute 1205 splits into cell 12 and type 5, while a 99 and 99 pair is registered
            // as 0, 0.
            if(type == 99 && cell2 == 99) {
              super.setItem(sel, i + 1, j + 1, 0, 0);
            }
            else {
              super.setItem(sel, i + 1, j + 1, cell2, type);
            }

            super.select(value);
            sel++;
          }
        }

        else if(value >= SMAP_SPAWN_CHARACTER_0 && value < SMAP_SPAWN_CHARACTER_0 + 1000) {
          // NPC cells with attribute type 1 or 2 become tiles 10001 or 10002; cells that match no
          // branch, such as codes 3000 to 3999, keep their tile.
          if(kind != 0) {
            id = kind % 100;

            switch(id) {
              case 1:
                map.setTile(i + 1, j + 1, 10001);
                break;
              case 2:
                map.setTile(i + 1, j + 1, 10002);
                break;
            }
          }
        }
      }
    }
  }

  /**
   * Reads the game's scene nodes, not this model's map; returns true when the item layer holds no
   * ENEMY_MANAGER.
   */
  public boolean isEnemyDone() {
    Scene s = GameController.getInstance().getGame().sceneNodes.getChildByName("_MAP");
    Scene col = s.getChildByName("_MAPITEM");
    Scene blockers = col.getChildByName("ENEMY_MANAGER");
    if(blockers == null) {
      return true;
    }
    else {
      return ((WaveSpawner) blockers).isComplete();
    }
  }

  /**
   * Uses the same lookup as isEnemyDone and returns null when the item layer holds no spawner.
   */
  public WaveSpawner getEnemyManager() {
    Scene s = GameController.getInstance().getGame().sceneNodes.getChildByName("_MAP");
    Scene col = s.getChildByName("_MAPITEM");
    Scene blockers = col.getChildByName("ENEMY_MANAGER");
    if(blockers != null) {
      return (WaveSpawner) blockers;
    }
    return null;
  }

  public TileMap getMap() {
    return map;
  }

  public void addEntity(Scene e) {
    map.addEntity(e);
  }

  /**
   * As read here, an item's x holds its tile row and z its tile column, and toWorld takes the
   * column first.
   */
  public void placeEntity(Actor p, int selIndex) {
    Vec3 cell = super.getItem(selIndex);
    int c = cell.z, r = cell.x;
    map.toWorld(c, r, p.getPosition());
  }

  /**
   * Starts from the entrance tile's world position and steps one tile inward until getCell reports
   * 0, giving up after as many steps as the map has columns or rows; returns scratch.
   */
  public Vec3 findFreeCell(int selIndex) {
    Vec3 cell = super.getItem(selIndex);
    int c = cell.z, r = cell.x;

    int iter = 0;
    int columns = map.getColumns();
    int rows = map.getRows();

    // row
    if(c == 1) {
      map.toWorld(c, r + 1, scratch);
      while(iter < columns) {
        // stop at the first free cell
        if(map.getCell(r + 1, c + iter) == 0) {
          break;
        }
        scratch.x += MathUtil.toFixed(map.getTileSize());
        iter++;
      }
      scratch.x += MathUtil.toFixed(map.getTileSize());
    }
    else if(c == getMap().getColumns() - 2) {
      map.toWorld(c, r + 1, scratch);
      while(iter < columns) {
        // stop at the first free cell
        if(map.getCell(r + 1, c - iter) == 0) {
          break;
        }
        scratch.x -= MathUtil.toFixed(map.getTileSize());
        iter++;
      }
    }

      // column
    else if(r == 1) {
      map.toWorld(c + 1, r, scratch);
      while(iter < rows) {
        // stop at the first free cell
        if(map.getCell(r + iter, c + 1) == 0) {
          break;
        }
        scratch.z += MathUtil.toFixed(map.getTileSize());
        iter++;
      }
    }
    else if(r == getMap().getRows() - 2) {
      map.toWorld(c + 1, r, scratch);
      while(iter < rows) {
        if(map.getCell(r - iter, c + 1) == 0) {
          break;
        }
        scratch.z -= MathUtil.toFixed(map.getTileSize());
        iter++;
      }
    }
    return scratch;
  }

  /**
   * Returns a point 40 toFixed units outside the item's edge; for example, a left-edge item gives
   * its tile position with 40 taken off x. An item on no edge gets its own tile position, and a
   * missing item gives null.
   */
  public Vec3 getStepPos(int selIndex) {
    Vec3 cell = super.getItem(selIndex);
    if(cell == null) return null;
    int c = cell.z, r = cell.x;
    int loc = 40;

    if(c <= 1) {
      map.toWorld(c, r + 1, scratch);
      scratch.x -= MathUtil.toFixed(loc);
    }
    else if(c >= getMap().getColumns() - 2) {
      map.toWorld(c, r + 1, scratch);
      scratch.x += MathUtil.toFixed(loc);
    }

      // column
    else if(r <= 1) {
      map.toWorld(c + 1, r, scratch);
      scratch.z -= MathUtil.toFixed(loc);
    }
    else if(r >= getMap().getRows() - 2) {
      map.toWorld(c + 1, r, scratch);
      scratch.z += MathUtil.toFixed(loc);
    }
    else {
      map.toWorld(c, r, scratch);
    }
    return scratch;
  }

  /**
   * Offsets the hero by 80 units toward the edge that carries the arrow: RIGHT (left column) gives
   * x - 80, DOWN (top row) gives z - 80, and so on. entityKinds was filled per group value, and a
   * kind of 0 leaves scratch unchanged.
   */
  public Vec3 getTargetPos(int selIndex) {
    Vec3 pos = GameController.getInstance().getGame().getHero().getPosition();
    int loc = 80;

    switch(entityKinds[selIndex]) {
      case SMAP_SPAWN_ARROW_DOWN:
        scratch.z = pos.z - MathUtil.toFixed(loc);
        scratch.x = pos.x;
        break;
      case SMAP_SPAWN_ARROW_UP:
        scratch.z = pos.z + MathUtil.toFixed(loc);
        scratch.x = pos.x;
        break;
      case SMAP_SPAWN_ARROW_RIGHT:
        scratch.x = pos.x - MathUtil.toFixed(loc);
        scratch.z = pos.z;
        break;
      case SMAP_SPAWN_ARROW_LEFT:
        scratch.x = pos.x + MathUtil.toFixed(loc);
        scratch.z = pos.z;
        break;
    }
    return scratch;
  }

  /**
   * Attribute that release left for the last newly selected group with attribute under 100.
   */
  public int getLastAttr() {
    return lastAttr;
  }
}
