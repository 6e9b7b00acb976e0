/*
 * Runs an options menu whose rows are MenuItem groups: a sound row (id 0) whose children 1 to 6
 * stand for sound choices 0 to 5, a row (id 7) whose children 8 and 9 set Actor.showHpBars to true
 * or false, and, in mode 1 only, a childless row 10 that closes the screen. The constructor builds
 * the rows and preselects children from the current settings. run then loops update, menu.update,
 * flush and a 100 ms sleep until running is cleared, and returns null. update writes each value
 * change straight back to GameApp or Actor, so settings apply while the menu is still open, and
 * paint draws one of two layouts chosen by mode.
 */
import javax.microedition.lcdui.Graphics;

public class GameMenuScreen extends GameScreen {
    
    /**
     * Cleared by update to end the loop in run; nothing here sets it back, so a second call to run
     * returns at once.
     */
    private boolean running = true;
    private MenuItem menu;
    /**
     * Either 0 or 1, fixed at construction; it decides the paint layout, whether soft keys are
     * set, whether the menu key exits and whether row 10 exists.
     */
    private int mode;
    
    public GameMenuScreen(int mode) {
        this.mode = mode;
        
        // Each entry is one row: its first id names the row and any further ids become that row's
        // value children. Without loaded resources the sound row offers only ids 1 and 6.
        ObjectList list = new ObjectList();
        if (GameApp.resourcesLoaded) {
            list.add(new int[] {0, 1, 2, 3, 4, 5, 6});
        }
        else {
            list.add(new int[] {0, 1, 6});
        }
        list.add(new int[] {7, 8, 9});
        if (mode == 1) {
            list.add(new int[] {10});
        }
        
        // Copies the list into an array so rows are indexed by position; for example, mode 1 with
        // resources loaded gives three rows, {0..6}, {7, 8, 9} and {10}.
        int[][] groups = new int[list.size()][];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = (int[]) list.get(i);
        }
        
        menu = new MenuItem();
        
        for (int i = 0; i < groups.length; i++) {
            // Single-id rows, such as row 10, get no children; paint in mode 1 relies on
            // getChildCount() being 0 to skip the value arrows.
            Widget item = new MenuItem(groups[i][0]);
            if (groups[i].length > 1) {
                for (int j = 1; j < groups[i].length; j++) {
                    item.addChild(new MenuItem(groups[i][j]));
                }
            }
            menu.addChild(item);
        }
        
        // Sound choice k selects child id k + 1, so choice 3 selects child 4; a choice outside 0
        // to 5 leaves the row's selection as it was.
        switch (GameApp.getSoundChoice()) {
            case 0: menu.findById(0).selectById(1); break;
            case 1: menu.findById(0).selectById(2); break;
            case 2: menu.findById(0).selectById(3); break;
            case 3: menu.findById(0).selectById(4); break;
            case 4: menu.findById(0).selectById(5); break;
            case 5: menu.findById(0).selectById(6); break;
        }
        
        // Child 8 stands for bars shown and 9 for hidden, the same pairing that update and paint
        // use.
        menu.findById(7).selectById(Actor.showHpBars ? 8 : 9);
    }
    
    public GameScreen run() {
        if (mode == 0) {
            // Soft keys are only set in mode 0; mode 1 leaves them as they were.
            GameApp.setSoftKeys(this, -1, 1);
        }
        
        menu.enter();
        
        while (running) {
            update();
            menu.update();
            flush();
            
            sleep(100);
        }
        
        return null;
    }
    
    public void update() {
        if (menu.getSelectedId() == 0) {
            // Actions 2 and 5 step the sound row backward or forward, and the new child id is
            // mapped back to a choice by subtracting one, so child 5 stores choice 4.
            if (gameAction == 2 || gameAction == 5) {
                if (gameAction == 2) {
                    menu.getSelected().previous(true);
                }
                else {
                    menu.getSelected().next(true);
                }
                
                switch (menu.getSelected().getSelectedId()) {
                    case 1: GameApp.setSoundChoice(0); break;
                    case 2: GameApp.setSoundChoice(1); break;
                    case 3: GameApp.setSoundChoice(2); break;
                    case 4: GameApp.setSoundChoice(3); break;
                    case 5: GameApp.setSoundChoice(4); break;
                    case 6: GameApp.setSoundChoice(5); break;
                }
            }
        }
        else if (menu.getSelectedId() == 7) {
            // Same stepping for row 7; any child other than 8 clears the flag.
            if (gameAction == 2 || gameAction == 5) {
                if (gameAction == 2) {
                    menu.getSelected().previous(true);
                }
                else {
                    menu.getSelected().next(true);
                }
                
                if (menu.getSelected().getSelectedId() == 8) {
                    Actor.showHpBars = true;
                }
                else {
                    Actor.showHpBars = false;
                }
            }
        }
        else if (menu.getSelectedId() == 10) {
            // Row 10 exists only in mode 1, so action 8 closes the menu only there; mode 0 closes
            // on the menu key instead.
            if (gameAction == 8) {
                running = false;
            }
        }
        
        // Actions 1 and 6 move between rows. They are checked after the row-specific handling,
        // which only reacts to actions 2, 5 and 8.
        if (gameAction == 1) {
            menu.previous(true);
        }
        else if (gameAction == 6) {
            menu.next(true);
        }
        else if (mode == 0 && keyCode == GameApp.menuKeyCode) {
            running = false;
        }
    }
    
    public void paint(Graphics graphics) {
        if (mode == 0) {
            // Mode 0 draws a background and a title frame, then one panel per row spaced 90 pixels
            // apart; only ids 0 and 7 have a case, so other rows draw nothing.
            ResourceManager.getAnimation(120).drawFrame(graphics, 7, GameApp.screenX, GameApp.screenY);
            ResourceManager.getLayer(60).drawFrame(graphics, 11, GameApp.screenX + 72, GameApp.screenY + 6);
            
            for (int i = 0; i < menu.getChildCount(); i++) {
                // Panel top for row i: row 0 at screenY + 36, row 1 at screenY + 126.
                int x = GameApp.screenX, y = GameApp.screenY + 36 + 90 * i;
                MenuItem item = menu.getItem(i);
                
                switch (item.getId()) {
                    case 0: {
                        // The focused row gets a light fill, highlight frame and font 3; an
                        // unfocused row gets a dark fill, frame 29 and font 2.
                        if (i == menu.getIndex()) {
                            GameScreen.setColor(graphics, 0x48d4b2);
                            graphics.fillRect(x + 54, y + 18, 132, 60);
                            ResourceManager.getAnimation(120).drawFrame(graphics, 28, x, y);
                            
                            String[][] content = ResourceManager.getTextInfo("MENU_CONTENT");
                            ResourceManager.getBitmapFont(3).drawAt(graphics, content[26][0],
                                    x + 120, y + 24, 10);
                        }
                        else {
                            GameScreen.setColor(graphics, 0x021820);
                            graphics.fillRect(x + 54, y + 18, 132, 60);
                            ResourceManager.getAnimation(120).drawFrame(graphics, 29, x, y);
                            
                            String[][] content = ResourceManager.getTextInfo("MENU_CONTENT");
                            ResourceManager.getBitmapFont(2).drawAt(graphics, content[26][0],
                                    x + 120, y + 24, 10);
                        }
                        
                        // n is the sound choice that the selected child stands for, 0 to 5.
                        int n = 0;
                        switch (item.getSelectedId()) {
                            case 1: n = 0; break;
                            case 2: n = 1; break;
                            case 3: n = 2; break;
                            case 4: n = 3; break;
                            case 5: n = 4; break;
                            case 6: n = 5; break;
                        }
                        
                        // The meter sits at a fixed height inside the first panel, where row 0 is
                        // always placed. Frame 76 is drawn when n is 0 and 77 otherwise, then five
                        // pips with the first n drawn as frame 75; for example, child 4 gives n =
                        // 3, so three pips use frame 75 and two use 74.
                        y = GameApp.screenY + 90;
                        ResourceManager.getLayer(61).drawFrame(graphics,
                                n == 0 ? 76 : 77, GameApp.screenX + 66, y);
                        for (int j = 0; j < 5; j++) {
                            ResourceManager.getLayer(61).drawFrame(graphics, j < n ? 75 : 74,
                                    GameApp.screenX + 108 + 12 * j, y);
                        }
                        break;
                    }
                    case 7: {
                        if (i == menu.getIndex()) {
                            GameScreen.setColor(graphics, 0x48d4b2);
                            graphics.fillRect(x + 54, y + 18, 132, 60);
                            ResourceManager.getAnimation(120).drawFrame(graphics, 33, x, y);
                            
                            String[][] content = ResourceManager.getTextInfo("MENU_CONTENT");
                            ResourceManager.getBitmapFont(3).drawAt(graphics, content[27][0],
                                    x + 120, y + 24, 10);
                        }
                        else {
                            GameScreen.setColor(graphics, 0x021820);
                            graphics.fillRect(x + 54, y + 18, 132, 60);
                            ResourceManager.getAnimation(120).drawFrame(graphics, 34, x, y);
                            
                            String[][] content = ResourceManager.getTextInfo("MENU_CONTENT");
                            ResourceManager.getBitmapFont(2).drawAt(graphics, content[27][0],
                                    x + 120, y + 24, 10);
                        }
                        
                        // Also at a fixed height, inside the second panel where row 7 is placed.
                        // Child 8 selected draws frames 77 and 78, child 9 selected draws 79 and
                        // 76.
                        y = GameApp.screenY + 180;
                        ResourceManager.getLayer(61).drawFrame(graphics,
                                item.getSelectedId() == 8 ? 77 : 79, GameApp.screenX + 60, y);
                        ResourceManager.getLayer(61).drawFrame(graphics,
                                item.getSelectedId() == 9 ? 76 : 78, GameApp.screenX + 138, y);
                        break;
                    }
                }
            }
        }
        else {
            // Mode 1 darkens the screen with a hatch pattern and lists rows 36 pixels apart,
            // starting at screenY + 90 for row 0.
            GameScreen.setColor(graphics, 0x000000);
            Renderer.drawHatch(graphics, 0, 0, GameScreen.getScreenWidth(), 2, 71);
            
            ResourceManager.getAnimation(119).drawFrame(graphics, 6, GameApp.screenX + 18, GameApp.screenY + 60);
            
            for (int i = 0; i < menu.getChildCount(); i++) {
                MenuItem item = (MenuItem) menu.getChild(i);
                int id = item.getId();
                // Focus is matched by id rather than index, which works because each row id
                // appears once.
                boolean selected = menu.getSelectedId() == id;
                
                ResourceManager.getAnimation(119).drawFrame(graphics,
                        selected ? 10 : 9, GameApp.screenX + 42, GameApp.screenY + 90 + 36 * i);
                
                String label = null;
                
                // Row 0 is labelled with GAME_CONTENT entry 8, row 7 with entry 9 and row 10 with
                // entry 7.
                String[][] content = ResourceManager.getTextInfo("GAME_CONTENT");
                
                BitmapFont font = ResourceManager.getBitmapFont(7),
                        selectedFont = ResourceManager.getBitmapFont(8);
                
                if (id == 0) {
                    label = content[8][0];
                }
                else if (id == 7) {
                    label = content[9][0];
                }
                else if (id == 10) {
                    label = content[7][0];
                }
                
                (selected ? selectedFont : font).drawAt(graphics,
                        label, GameApp.screenX + 60, GameApp.screenY + 96 + 36 * i, 9);
                
                // Only rows with value children get the two arrow frames and a value; row 10 has
                // none.
                if (item.getChildCount() != 0) {
                    ResourceManager.getLayer(61).drawFrame(graphics,
                            selected ? 70 : 72, GameApp.screenX + 144, GameApp.screenY + 96 + 36 * i);
                    ResourceManager.getLayer(61).drawFrame(graphics,
                            selected ? 71 : 73, GameApp.screenX + 180, GameApp.screenY + 96 + 36 * i);
                    
                    for (int j = 0; j < item.getChildCount(); j++) {
                        String s = null;
                        BitmapFont f = null;
                        
                        BitmapFont valueFont = ResourceManager.getBitmapFont(9),
                                selectedValueFont = ResourceManager.getBitmapFont(10);
                        
                        // The value shown comes from the selected child: ids 2 to 6 print the
                        // digits 1 to 5 in the value fonts, while ids 1 and 9 print text entry 11
                        // and id 8 prints entry 10 in the label fonts.
                        switch (item.getSelectedId()) {
                            case 1: case 9:
                                s = content[11][0];
                                f = selected ? selectedFont : font;
                                break;
                            case 2: s = "1";
                                f = selected ? selectedValueFont : valueFont; break;
                            case 3: s = "2";
                                f = selected ? selectedValueFont : valueFont; break;
                            case 4: s = "3";
                                f = selected ? selectedValueFont : valueFont; break;
                            case 5: s = "4";
                                f = selected ? selectedValueFont : valueFont; break;
                            case 6: s = "5";
                                f = selected ? selectedValueFont : valueFont; break;
                            case 8: s = content[10][0];
                                f = selected ? selectedFont : font; break;
                        }
                        
                        f.drawAt(graphics, s, GameApp.screenX + 162 + 3, GameApp.screenY + 96 + 36 * i, 10);
                    }
                }
            }
        }
        
        GameApp.drawBorders(graphics);
    }
    
    public void paintOverlay(Graphics graphics) {
        // Soft-key icons are drawn in the overlay pass, apart from paint.
        GameApp.drawSoftKeyIcons(graphics);
    }
}
