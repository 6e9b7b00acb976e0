/*
 * Shows three equipment slots and lets the player equip one on a working copy of the saved player.
 * The constructor builds a selector with entries 0 to 2, copies the saved player and loads its
 * role. run then loops every 100 ms through handleInput and flush until the menu key clears
 * running. The selected id drives both the FIRE action and the cursor that paint draws. paint
 * reads the copy's unlocked flags and equippedItem to pick each slot's status frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class EquipScreen extends GameScreen {
    /**
     * Root entry with three children whose ids 0, 1 and 2 match the slot cases in handleInput and
     * paint.
     */
    private MenuItem selector;

    /**
     * Set true by the constructor; only the menu key clears it, which ends the loop in run.
     */
    private boolean running;

    /**
     * Working copy that FIRE passes to equip and saveRole and that paint reads for the lock and
     * equipped state.
     */
    private Actor playerData;

    private final PreBattleMenuScreen owner;

    /**
     * Blocks the calling thread: each pass handles the current input, calls flush and sleeps 100
     * ms, and null is returned once running is false.
     */
    public GameScreen run() {
        GameApp.setSoftKeys(this, -1, 1);
        GameApp.playMusicIfChanged(1, 0);

        while (running) {
            handleInput();
            flush();

            GameScreen.sleep(100);
        }

        return null;
    }

    public void handleInput() {
        // gameAction and keyCode are inherited fields; UP and DOWN step the selector backwards and
        // forwards through the three entries.
        if (gameAction == GameCanvas.UP) {
            selector.previous(true);
        } else if (gameAction == GameCanvas.DOWN) {
            selector.next(true);
        } else if (gameAction == Canvas.FIRE) {
            // Storing and saving happen even when the slot is locked and nothing was equipped.
            switch (selector.getSelectedId()) {
            case 0:
                if (playerData.unlocked[0]) {
                    GameLogic.equip(playerData, 0);
                }
                GameState.saveRole(playerData);
                break;
            case 1:
                if (playerData.unlocked[1]) {
                    GameLogic.equip(playerData, 1);
                }
                GameState.saveRole(playerData);
                break;
            case 2:
                if (playerData.unlocked[2]) {
                    GameLogic.equip(playerData, 2);
                }
                GameState.saveRole(playerData);
                break;
            }
            // Runs on every FIRE, whatever id is selected, after the role has been saved.
            GameApp.persistGameData(true);
        } else if (keyCode == GameApp.menuKeyCode) {
            running = false;
        }
    }

    public void paint(Graphics g) {
        int itemX;
        int itemY;

        // Clear the canvas first.
        ResourceManager.getAnimation(120).drawFrame(g, 6, GameApp.screenX, GameApp.screenY);

        // Backgrounds of the three equipment slots.
        setColor(g, 137248);

        // Slot boxes are 84 pixels apart (28 * i * 3); with i = 1 the box starts at screenY + 138,
        // the same top as the second slot's text below.
        for (int i = 0; i < 3; i++) {
            g.fillRect(GameApp.screenX + 42, GameApp.screenY + 54 + 28 * i * 3, 150, 60);
        }

        itemX = GameApp.screenX + 6;
        itemY = GameApp.screenY + 36;

        // The cursor frame sits beside the selected box at the same 84-pixel step, so id 2 puts it
        // at screenY + 36 + 168 = screenY + 204.
        switch (selector.getSelectedId()) {
        case 0:
            ResourceManager.getAnimation(120).drawFrame(g, 32, itemX, itemY);
            break;
        case 1:
            ResourceManager.getAnimation(120).drawFrame(g, 32, itemX, itemY + 84);
            break;
        case 2:
            ResourceManager.getAnimation(120).drawFrame(g, 32, itemX, itemY + 168);
            break;
        }
        // Frame 20 is drawn after the boxes and cursor, so it paints over them.
        ResourceManager.getAnimation(120).drawFrame(g, 20, GameApp.screenX, GameApp.screenY);

        ResourceManager.getLayer(60).drawFrame(g, 3, GameApp.screenX + 72, GameApp.screenY + 6);

        // 1st equipment.

        itemX = GameApp.screenX + 42;
        itemY = GameApp.screenY + 54;

        // Each slot's row is picked through toEquipSlot. Column 0 is shown after the content[4][0]
        // label and column 1 after content[6][0], both prefixed with a plus sign.
        int[][] equipAttrs = ResourceManager.getIntTable("EQUIP_ATTR");

        String[][] content = ResourceManager.getTextInfo("PUBLIC_CONTENT");
        ResourceManager.getBitmapFont(1).drawAt(g, content[0][0], itemX + 78, itemY, 10);

        int sumLv = equipAttrs[GameLogic.toEquipSlot(0)][0];
        int sumHp = equipAttrs[GameLogic.toEquipSlot(0)][1];

        ResourceManager.getBitmapFont(1).drawAt(g, content[4][0], itemX, itemY + 24, 9);
        ResourceManager.getBitmapFont(11).drawAt(g, "+" + sumLv, itemX + 36, itemY + 24, 9);

        ResourceManager.getBitmapFont(1).drawAt(g, content[6][0], itemX, itemY + 42, 9);
        ResourceManager.getBitmapFont(11).drawAt(g, "+" + sumHp, itemX + 54, itemY + 42, 9);

        // Status frame: 28 while the slot is locked, 29 once it is unlocked, and 30 when it is
        // unlocked and is also the equipped item.
        int stat = 28;

        if (playerData.unlocked[0]) {
            stat = playerData.equippedItem == 0? 30 : 29;
        }
        ResourceManager.getLayer(58).drawFrame(g, stat, itemX + 102, itemY + 42);

        // 2nd equipment.

        itemX = GameApp.screenX + 42;
        itemY = GameApp.screenY + 54 + 84;

        content = ResourceManager.getTextInfo("PUBLIC_CONTENT");
        ResourceManager.getBitmapFont(1).drawAt(g, content[1][0], itemX + 78, itemY, 10);

        sumLv = equipAttrs[GameLogic.toEquipSlot(1)][0];
        sumHp = equipAttrs[GameLogic.toEquipSlot(1)][1];

        ResourceManager.getBitmapFont(1).drawAt(g, content[4][0], itemX, itemY + 24, 9);
        ResourceManager.getBitmapFont(11).drawAt(g, "+" + sumLv, itemX + 36, itemY + 24, 9);

        ResourceManager.getBitmapFont(1).drawAt(g, content[6][0], itemX, itemY + 42, 9);
        ResourceManager.getBitmapFont(11).drawAt(g, "+" + sumHp, itemX + 54, itemY + 42, 9);

        stat = 28;

        if (playerData.unlocked[1]) {
            stat = playerData.equippedItem == 1? 30 : 29;
        }
        ResourceManager.getLayer(58).drawFrame(g, stat, itemX + 102, itemY + 42);

        // 3rd equipment.

        itemX = GameApp.screenX + 42;
        itemY = GameApp.screenY + 54 + 168;

        content = ResourceManager.getTextInfo("PUBLIC_CONTENT");

        ResourceManager.getBitmapFont(1).drawAt(g, content[2][0], itemX + 78, itemY, 10);

        sumLv = equipAttrs[GameLogic.toEquipSlot(2)][0];
        sumHp = equipAttrs[GameLogic.toEquipSlot(2)][1];

        // This slot's two rows sit at +18 and +36, six pixels higher than in the other two slots,
        // and its status frame follows at +36.
        ResourceManager.getBitmapFont(1).drawAt(g, content[4][0], itemX, itemY + 18, 9);
        ResourceManager.getBitmapFont(11).drawAt(g, "+" + sumLv, itemX + 36, itemY + 18, 9);

        ResourceManager.getBitmapFont(1).drawAt(g, content[6][0], itemX, itemY + 36, 9);
        ResourceManager.getBitmapFont(11).drawAt(g, "+" + sumHp, itemX + 54, itemY + 36, 9);

        stat = 28;

        if (playerData.unlocked[2]) {
            stat = playerData.equippedItem == 2? 30 : 29;
        }
        ResourceManager.getLayer(58).drawFrame(g, stat, itemX + 102, itemY + 36);

        // Borders are drawn last, over all slot content.
        GameApp.drawBorders(g);
    }

    /**
     * Soft-key icons are drawn in this separate overlay pass, not in paint.
     */
    public void paintOverlay(Graphics g) {
        GameApp.drawSoftKeyIcons(g);
    }

    public EquipScreen(PreBattleMenuScreen owner) {
        this.owner = owner;
        this.running = true;

        selector = new MenuItem();

        // These ids are what getSelectedId returns, so they must stay 0, 1 and 2 to match the
        // switch cases.
        MenuItem item0 = new MenuItem(0);

        MenuItem item1 = new MenuItem(1);

        MenuItem item2 = new MenuItem(2);

        selector.addChild(item0);
        selector.addChild(item1);
        selector.addChild(item2);

        playerData = new Actor();
        // Edits a copy of the saved player, which is only written back through GameState.saveRole
        // when FIRE is pressed.
        playerData.copyFrom(GameState.savedPlayer);

        // The copy is initialised and attached before run can read it.
        GameLogic.initRole(playerData, 0);
        GameState.loadRole(playerData);
    }
}
