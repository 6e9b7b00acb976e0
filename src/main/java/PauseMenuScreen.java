/*
 * Runs a battle pause menu. The constructor builds a root MenuItem with four entries that this
 * screen renders itself, and run() loops over update, sleep and flush until confirming entry 0 or
 * 3 clears running. update() handles navigation and confirmation and feeds digit and '#' keys into
 * the shared key sequence from EngineState. When that sequence matches a code table, it sets full
 * HP or MP, or waits for a typed number to add as experience or free points. paintItem draws each
 * entry, using a different frame and font for the selected one.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Pause menu of a battle with four entries (ids 0 to 3). It also watches digit key codes that unlock modes or
 * apply a typed value.
 */
public class PauseMenuScreen extends GameScreen implements ItemRenderer {
    private MenuItem menu;
    /**
     * Loop flag for run(); only confirming id 0 or id 3 clears it.
     */
    private boolean running = true;
    /**
     * This and awaitingFreePoints are set by a matched code and cleared once '#' is seen or any
     * entry is confirmed.
     */
    private boolean awaitingExperience;
    private boolean awaitingFreePoints;

    public PauseMenuScreen() {
        int[][] ids;
        MenuItem group;

        // Each row holds an entry id followed by child ids; every row here has one element, so no
        // leaf children are added.
        ids = new int[][]{
                new int[]{0},
                new int[]{1},
                new int[]{2},
                new int[]{3},
        };

        menu = new MenuItem();
        menu.setPosition(GameApp.screenX + 18, GameApp.screenY + 60);

        for (int i = 0; i < ids.length; i++) {
            group = new MenuItem(ids[i][0]);
            group.setRenderer(this);
            // Entries sit 36 pixels apart, so entry 0 is at y 30 and entry 3 is at y 138.
            group.setPosition(24, 30 + i * 36);
            if (ids[i].length > 1) {
                for (int j = 1; j < ids[i].length; j++) {
                    MenuItem leaf = new MenuItem(ids[i][j]);
                    group.addChild(leaf);
                }
            }
            menu.addChild(group);
        }

        EngineState.getSequence().setTimeout(-1);
        EngineState.getSequence().restart();
    }

    /**
     * The menu is entered once before the loop, and each pass then updates the menu, sleeps,
     * processes input and flushes.
     */
    public GameScreen run() {
        menu.enter();

        while (this.running) {
            if (menu != null) {
                menu.update();
            }

            sleep(100);
            update();
            this.flush();
        }

        return null;
    }

    public void update() {
        switch (menu.getSelectedId()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }

        // Key codes 48 to 57 are the characters '0' to '9'. These keys and '#' go into the
        // sequence instead of moving the menu.
        if (keyCode == 48 || keyCode == 49 || keyCode == 50 || keyCode == 51
                || keyCode == 52 || keyCode == 53 || keyCode == 54
                || keyCode == 55 || keyCode == 56 || keyCode == 57
                || keyCode == '#') {
            EngineState.getSequence().press(keyCode, 0);
        } else if (gameAction == 1) {
            menu.previous(true);
        } else if (gameAction == 6) {
            menu.next(true);
        } else if (gameAction == 8) {
            switch (menu.getSelectedId()) {
                case 0:
                    this.running = false;
                    break;
                case 1: {
                    GameScreen helpMenu = new MenuScreen(0);
                    // Each submenu gets this screen's root as its previous screen before it is
                    // shown.
                    helpMenu.setPrevious(super.root);
                    show(helpMenu);
                    GameApp.setSoftKeys(this, 2, -1);
                    break;
                }
                case 2: {
                    GameScreen options = new GameMenuScreen(1);
                    options.setPrevious(super.root);
                    show(options);
                    GameApp.setSoftKeys(this, 2, -1);
                    break;
                }
                case 3: {
                    this.running = false;
                    break;
                }
            }

            // Confirming any entry drops a pending number entry and resets and restarts the key
            // sequence.
            awaitingExperience = false;
            awaitingFreePoints = false;
            EngineState.getSequence().reset();
            EngineState.getSequence().restart();
        }

        // The tables are checked in order, so at most one code applies per update. Each match
        // restarts the sequence before the digits that follow are read.
        if (KeySequenceState.matchesSequence(EngineState.getSequence(), CodeTables.variantA)) {
            EngineState.getSequence().restart();
            GameController.getInstance().getGame().setFullHp(true);
        } else if (KeySequenceState.matchesSequence(EngineState.getSequence(), CodeTables.variantB)) {
            EngineState.getSequence().restart();
            GameController.getInstance().getGame().setFullMp(true);
        } else if (KeySequenceState.matchesSequence(EngineState.getSequence(), CodeTables.variantC)) {
            EngineState.getSequence().restart();
            awaitingExperience = true;
        } else if (KeySequenceState.matchesSequence(EngineState.getSequence(), CodeTables.variantD)) {
            EngineState.getSequence().restart();
            awaitingFreePoints = true;
        }

        // digits typed after a code, terminated by '#', form the value to apply
        if (awaitingExperience) {
            // Nothing is applied until '#' appears in the history.
            if (EngineState.getSequence().contains('#')) {
                int length = EngineState.getSequence().getHistoryLength();

                int i = 0, k = 0;
                String[] digits;
                // If more than 7 keys are held, nothing is applied, but the history is still
                // restarted and the experience flag cleared below.
                if (length > 7) {
                } else {
                    // The array has one slot fewer than the history, because '#' is expected as
                    // the last key. For keys 1, 2, 5, # the length is 4, the digits are "1", "2",
                    // "5", and 125 experience is added.
                    digits = new String[length - 1];

                    for (i = 0; i < length; i++) {
                        k = EngineState.getSequence().getKeyAt(i);
                        if (k == '#') {
                            break;
                        } else {
                            // Turns the key code into the digit it stands for before it is stored
                            // as text.
                            k = EngineState.getSequence().digitValue(k);
                            digits[i] = String.valueOf(k);
                            continue;
                        }
                    }

                    StringBuffer stringbuffer = new StringBuffer();
                    for (i = 0; i < digits.length; i++) {
                        stringbuffer.append(digits[i]);
                    }

                    k = DataParser.parseInt(stringbuffer.toString());
                    GameLogic.addExperience(
                            GameController.getInstance().getGame().getHero(),
                            k
                    );
                }

                // The sequence is restarted and the flag cleared whether or not a value was
                // applied, so a later code starts from a fresh history.
                EngineState.getSequence().restart();
                awaitingExperience = false;
            }
        }

        if (awaitingFreePoints) {
            if (EngineState.getSequence().contains('#')) {
                int length = EngineState.getSequence().getHistoryLength();

                int i = 0, k = 0;
                String[] digits;
                // Works like the experience branch, but more than 5 keys are ignored.
                if (length > 5) {
                } else {
                    // The limit of 5 keys allows at most four digits before '#', for example 9, 9,
                    // 9, 9, # adding 9999 free points.
                    digits = new String[length - 1];

                    for (i = 0; i < length; i++) {
                        k = EngineState.getSequence().getKeyAt(i);
                        if (k == '#') {
                            break;
                        } else {
                            k = EngineState.getSequence().digitValue(k);
                            digits[i] = String.valueOf(k);
                            continue;
                        }
                    }

                    StringBuffer stringbuffer = new StringBuffer();
                    for (i = 0; i < digits.length; i++) {
                        stringbuffer.append(digits[i]);
                    }

                    k = DataParser.parseInt(stringbuffer.toString());
                    GameLogic.addFreePoints(
                            GameController.getInstance().getGame().getHero(),
                            k
                    );
                }

                EngineState.getSequence().restart();
                awaitingFreePoints = false;
            }
        }
    }

    /**
     * Fills with colour 0, draws a hatch band across the top, draws frame 6 of animation 119
     * behind the menu at its position, then paints the menu and its entries.
     */
    public void paint(Graphics g) {
        setColor(g, 0);
        Renderer.drawHatch(g, 0, 0, getScreenWidth(), 2, 71);
        ResourceManager.getAnimation(119).drawFrame(g, 6, menu.getPosX(), menu.getPosY());
        menu.paint(g);
    }

    public int getSelectedId() {
        return this.menu.getSelectedId();
    }

    /**
     * The selected entry uses frame 10 and font 8, and the others use frame 9 and font 7. The
     * label comes from the first column of the GAME_CONTENT row whose number equals the entry id.
     */
    public void paintItem(Graphics g, MenuItem item, int x, int y) {
        int id = item.getId();
        ResourceManager.getAnimation(119).drawFrame(g, menu.getSelectedId() == id ? 10 : 9, x, y);

        String s = null;
        String[][] menuContent = ResourceManager.getTextInfo("GAME_CONTENT");
        switch (id) {
            case 0:
                s = menuContent[0][0];
                break;
            case 1:
                s = menuContent[1][0];
                break;
            case 2:
                s = menuContent[2][0];
                break;
            case 3:
                s = menuContent[3][0];
                break;
        }

        BitmapFont f1 = ResourceManager.getBitmapFont(7);
        BitmapFont f2 = ResourceManager.getBitmapFont(8);
        BitmapFont f = menu.getSelectedId() == id ? f2 : f1;
        f.drawAt(g, s, x + 78, y + 6, 10);
    }
}
