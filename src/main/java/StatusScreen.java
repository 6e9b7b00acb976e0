/*
 * Shows a two-page status screen for one character and lets the player buy upgrades for four
 * attributes. Mode 0 uses the live hero of the current game; any other mode builds a new Actor
 * from the saved player record and loads its role data into it. Page 0 lists level, hp, experience
 * toward the next level, attack, speed and the equipped item. Page 1 lists points and four upgrade
 * rows with the cost of the selected row. handleKey switches pages, moves the selection and, on
 * action 8, runs a confirmation screen or a help scene.
 */
import javax.microedition.lcdui.Graphics;

public class StatusScreen extends Widget
{
    /**
     * Attribute ids 1 to 4 in row order; selectedIndex indexes this array, so it stays in 0 to 3.
     */
    private static final int[] attributeIds;
    /**
     * In mode 0 this is the game's hero object itself, so an upgrade changes the live hero at
     * once.
     */
    private Actor character;
    private int mode;
    private int page;
    private int selectedIndex;
    /**
     * Frame icon ids, also passed to GameLogic.drawFrame by HintScreen.paintBackground.
     */
    public static int[] iconIds;
    
    public StatusScreen(final int mode) {
        this.setPosition(GameApp.screenX, GameApp.screenY);
        this.setSize(240, 320);
        this.selectedIndex = 0;
        this.page = 0;
        this.mode = mode;
        // Only mode 0 reads the hero; modes 1, 2 and so on all take the saved copy, though only
        // mode 1 saves it back in handleKey.
        if (mode == 0) {
            this.character = GameController.getInstance().getGame().getHero();
        }
        else {
            (this.character = new Actor()).copyFrom(GameState.savedPlayer);
            // Role 0 is set up on the copy before loadRole reads the saved role data into it.
            GameLogic.initRole(this.character, 0);
            GameState.loadRole(this.character);
        }
        GameApp.setSoftKeys(this, -1, 1);
    }
    
    @Override
    public void onTick() {
    }
    
    @Override
    public void paintContent(final Graphics graphics, final int offsetX, final int offsetY, final int width, final int height) {
        GameScreen.setColor(graphics, 0);
        graphics.fillRect(offsetX, offsetY, width, height);
        GameScreen.setColor(graphics, 16777215);
        if (this.page == 0) {
            // Mode 0 draws from animation 119 and other modes from animation 120, with frames 4
            // and 5 or 18 and 19 for the two pages.
            if (this.mode == 0) {
                ResourceManager.getAnimation(119).drawFrame(graphics, 4, offsetX, offsetY);
            }
            else {
                ResourceManager.getAnimation(120).drawFrame(graphics, 18, offsetX, offsetY);
            }
            final String[][] table = ResourceManager.getTextInfo("PUBLIC_CONTENT");
            final BitmapFont labelFont = ResourceManager.getBitmapFont(1);
            final BitmapFont valueFont = ResourceManager.getBitmapFont(11);
            // Rows are 30 pixels apart from screenY + 84; each label and its value share x and y
            // and differ only in their anchor argument.
            int drawY = GameApp.screenY + 84;
            labelFont.drawAt(graphics, table[3][0], GameApp.screenX + 66, drawY, 12);
            valueFont.drawAt(graphics, ":" + this.character.level, GameApp.screenX + 66, drawY, 9);
            drawY += 30;
            labelFont.drawAt(graphics, table[4][0], GameApp.screenX + 66, drawY, 12);
            valueFont.drawAt(graphics, ":" + this.character.hp + "/" + this.character.maxHp, GameApp.screenX + 66, drawY, 9);
            drawY += 30;
            labelFont.drawAt(graphics, table[5][0], GameApp.screenX + 66, drawY, 12);
            // Experience is shown against the level-up amount that GameLogic gives for the
            // character's id and current level.
            valueFont.drawAt(graphics, ":" + this.character.exp + "/" + GameLogic.getLevelUpExp(this.character.getId(), this.character.level), GameApp.screenX + 66, drawY, 9);
            drawY += 30;
            labelFont.drawAt(graphics, table[6][0], GameApp.screenX + 84, drawY, 12);
            valueFont.drawAt(graphics, ":" + this.character.attack, GameApp.screenX + 84, drawY, 9);
            drawY += 30;
            labelFont.drawAt(graphics, table[7][0], GameApp.screenX + 84, drawY, 12);
            // Speed is converted with MathUtil.toInt before display.
            valueFont.drawAt(graphics, ":" + MathUtil.toInt(this.character.getSpeed()), GameApp.screenX + 84, drawY, 9);
            drawY += 30;
            labelFont.drawAt(graphics, table[8][0], GameApp.screenX + 102, drawY, 12);
            valueFont.drawAt(graphics, ":", GameApp.screenX + 102, drawY, 9);
            String s = null;
            // The equipped item 0 to 2 maps to table rows 0 to 2. Any other value shows row 9.
            switch (this.character.equippedItem) {
                case 0: {
                    s = table[0][0];
                    break;
                }
                case 1: {
                    s = table[1][0];
                    break;
                }
                case 2: {
                    s = table[2][0];
                    break;
                }
                default: {
                    s = table[9][0];
                    break;
                }
            }
            labelFont.drawAt(graphics, s, GameApp.screenX + 114, drawY, 9);
        }
        else if (this.page == 1) {
            if (this.mode == 0) {
                ResourceManager.getAnimation(119).drawFrame(graphics, 5, offsetX, offsetY);
            }
            else {
                ResourceManager.getAnimation(120).drawFrame(graphics, 19, offsetX, offsetY);
            }
            final String[][] table = ResourceManager.getTextInfo("PUBLIC_CONTENT");
            final BitmapFont labelFont = ResourceManager.getBitmapFont(1);
            final BitmapFont itemFont = ResourceManager.getBitmapFont(4);
            final BitmapFont selectedItemFont = ResourceManager.getBitmapFont(5);
            final BitmapFont valueFont = ResourceManager.getBitmapFont(11);
            final BitmapFont itemValueFont = ResourceManager.getBitmapFont(9);
            final BitmapFont selectedItemValueFont = ResourceManager.getBitmapFont(10);
            // The four rows start 24 pixels below the header and are 42 pixels apart; their text
            // sits at drawY + 48 + 42 * i.
            int drawY = GameApp.screenY + 60;
            labelFont.drawAt(graphics, table[10][0], GameApp.screenX + 132, drawY, 12);
            // points[0] is the header value and entries 1 to 4 belong to the four rows, so
            // the array needs at least five entries.
            valueFont.draw(graphics, ":" + this.character.points[0], GameApp.screenX + 132, drawY);
            for (int i = 0; i < 4; ++i) {
                if (this.mode == 0) {
                    // The selected row is drawn with frame 8 or 27, the others with frame 7 or 26,
                    // depending on mode.
                    ResourceManager.getAnimation(119).drawFrame(graphics, (this.selectedIndex == i) ? 8 : 7, GameApp.screenX + 12, drawY + 24 + 42 * i);
                }
                else {
                    ResourceManager.getAnimation(120).drawFrame(graphics, (this.selectedIndex == i) ? 27 : 26, GameApp.screenX + 12, drawY + 24 + 42 * i);
                }
            }
            final int textX = GameApp.screenX + 156;
            (this.selectedIndex == 0 ? selectedItemFont : itemFont).drawAt(graphics, table[11][0], textX, drawY + 48, 6);
            (this.selectedIndex == 0 ? selectedItemValueFont : itemValueFont).drawAt(graphics, ":" + this.character.points[1], textX, drawY + 48, 3);
            (this.selectedIndex == 1 ? selectedItemFont : itemFont).drawAt(graphics, table[12][0], textX, drawY + 90, 6);
            (this.selectedIndex == 1 ? selectedItemValueFont : itemValueFont).drawAt(graphics, ":" + this.character.points[2], textX, drawY + 90, 3);
            (this.selectedIndex == 2 ? selectedItemFont : itemFont).drawAt(graphics, table[13][0], textX, drawY + 132, 6);
            (this.selectedIndex == 2 ? selectedItemValueFont : itemValueFont).drawAt(graphics, ":" + this.character.points[3], textX, drawY + 132, 3);
            (this.selectedIndex == 3 ? selectedItemFont : itemFont).drawAt(graphics, table[14][0], textX, drawY + 174, 6);
            (this.selectedIndex == 3 ? selectedItemValueFont : itemValueFont).drawAt(graphics, ":" + this.character.points[4], textX, drawY + 174, 3);
            // getHeavyCost is called for the selected attribute id, not the row number; row 0 asks
            // for id 1.
            final int cost = GameLogic.getHeavyCost(this.character, StatusScreen.attributeIds[this.selectedIndex]);
            labelFont.drawAt(graphics, table[15][0], GameApp.screenX + 132, drawY + 204, 12);
            // -1 means no cost is available, shown as 0
            valueFont.draw(graphics, ":" + ((cost == -1) ? 0 : cost), GameApp.screenX + 132, drawY + 204);
        }
        GameApp.drawFooter(graphics);
        GameApp.drawBorders(graphics);
    }
    
    @Override
    public void handleKey() {
        boolean unlocked = true;
        // The menu key closes the screen from either page.
        if (GameScreen.keyCode == GameApp.menuKeyCode) {
            this.exit();
        }
        else if (GameScreen.gameAction == 1 && this.page == 1) {
            // Up and down wrap: moving up from row 0 selects row 3 and moving down from row 3
            // selects row 0.
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = StatusScreen.attributeIds.length - 1;
            }
        }
        else if (GameScreen.gameAction == 6 && this.page == 1) {
            ++this.selectedIndex;
            if (this.selectedIndex >= StatusScreen.attributeIds.length) {
                this.selectedIndex = 0;
            }
        }
        else if (GameScreen.gameAction == 2 || GameScreen.gameAction == 5) {
            // Actions 2 and 5 both flip the page; selectedIndex is kept, so returning to page 1
            // shows the same row.
            this.page = ((this.page == 0) ? 1 : 0);
        }
        else if (GameScreen.gameAction == 8 && this.page == 1 && GameLogic.canUpgradeHeavy(this.character, StatusScreen.attributeIds[this.selectedIndex])) {
            // Reached only with action 8 on page 1 when canUpgradeHeavy allows it. Each id checks its
            // own unlock flag. An id outside 1 to 4 leaves unlocked true.
            switch (StatusScreen.attributeIds[this.selectedIndex]) {
                case 1: {
                    unlocked = GameState.unlockB;
                    break;
                }
                case 2: {
                    unlocked = GameState.unlockE;
                    break;
                }
                case 3: {
                    unlocked = GameState.unlockC;
                    break;
                }
                case 4: {
                    unlocked = GameState.unlockD;
                    break;
                }
            }
            if (unlocked) {
                // The confirmation screen is placed inside this screen and returns to it as its
                // previous screen.
                final ToggleScreen toggleScreen = new ToggleScreen(this);
                toggleScreen.setPosition(GameApp.screenX + 18, GameApp.screenY + 120);
                toggleScreen.setSize(204, 144);
                toggleScreen.setPrevious(this);
                try {
                    GameScreen.show(toggleScreen);
                }
                catch (Exception e) {}
                // The selection is read as soon as GameScreen.show returns, even if show threw; 0
                // applies the upgrade and any other value leaves the character unchanged.
                if (toggleScreen.getSelected() == 0) {
                    GameLogic.upgradeHeavy(this.character, StatusScreen.attributeIds[this.selectedIndex]);
                    // Only mode 1 writes the actor back with saveRole and saves the record. Mode 0
                    // changed the live actor already.
                    if (this.mode == 1) {
                        GameState.saveRole(this.character);
                        GameApp.persistGameData(true);
                    }
                }
            }
            else {
                GameScreen scene = null;
                // Mode 0 always shows help scene 7; other modes show scenes 9 to 12 for attribute
                // ids 1 to 4.
                if (this.mode == 0) {
                    scene = new HelpScene(7);
                }
                else {
                    switch (StatusScreen.attributeIds[this.selectedIndex]) {
                        case 1: {
                            scene = new HelpScene(9);
                            break;
                        }
                        case 2: {
                            scene = new HelpScene(10);
                            break;
                        }
                        case 3: {
                            scene = new HelpScene(11);
                            break;
                        }
                        case 4: {
                            scene = new HelpScene(12);
                            break;
                        }
                    }
                }
                // The help scene returns to this screen; an exception from show is dropped.
                scene.setPrevious(this);
                try {
                    GameScreen.show(scene);
                }
                catch (Exception e) {}
            }
        }
    }
    
    /**
     * The static accessors take a screen instance and read its fields directly.
     */
    public static Actor getCharacter(final StatusScreen screen) {
        return screen.character;
    }
    
    public static int[] getAttributeIds() {
        // Returns the static array itself, so a caller writing into it changes the rows of every
        // StatusScreen.
        return attributeIds;
    }
    
    public static int getSelectedIndex(final StatusScreen screen) {
        return screen.selectedIndex;
    }
    
    public static int getMode(final StatusScreen screen) {
        return screen.mode;
    }
    
    static {
        // Nine frame icon ids, read by paintBackground in HintScreen as well.
        StatusScreen.iconIds = new int[] { 53, 54, 55, 57, 61, 56, 60, 59, 58 };
        attributeIds = new int[] { 1, 2, 3, 4 };
    }
}
