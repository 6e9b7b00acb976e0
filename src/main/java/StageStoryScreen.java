/*
 * Runs a two-mode selection screen: mode 0 picks the hero (item 0 sets heroType 500, item 1 sets
 * 501), and mode 1 picks one of the stages unlocked for that hero. Each mode pairs a MenuItem with
 * a ScrollingText whose text follows the current selection. run loops the text, input handling and
 * menu updates every 100 ms until update clears running, then returns the screen stored in next.
 * Confirming moves forward and the menu key moves back, with the targets depending on whether the
 * game mode is 1000.
 */
import javax.microedition.lcdui.Graphics;

public class StageStoryScreen extends GameScreen {

    private boolean running = true;
    /**
     * Next screen chosen by update; run returns it once the loop ends.
     */
    private GameScreen next;
    
    private MenuItem menu;
    private int mode;
    
    private ScrollingText messageBox;
    
    public StageStoryScreen(int mode) {
        GameApp.playMusicIfChanged(1, 0);
        
        this.mode = mode;
        
        menu = new MenuItem();
        
        if (this.mode == 0) {
            MenuItem item = new MenuItem(0);
            menu.addChild(item);
            
            MenuItem item2 = new MenuItem(1);
            menu.addChild(item2);
            
            // Starts on the current hero: only 500 preselects item 0, and any other value selects
            // item 1.
            if (GameState.heroType == 500) {
                menu.selectById(0);
            }
            else {
                menu.selectById(1);
            }
            
            String[][] content = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
            
            messageBox = ScrollingText.createDetached(content[
                (menu.getSelectedId() == 0 ? 11 : 12)][0],
                    1, GameApp.screenX + 24, GameApp.screenY + 222, 192, 78, 0, 0, 192, 78);
            messageBox.setStep(2);
            messageBox.setScroll(1);
            messageBox.setAlign(2);
        }
        else if (this.mode == 1) {
            int mapId = GameState.heroType == 500 ? 0 : 1;
            // Stages 0 through the hero's progress are listed, so progress 2 gives three items.
            int count = GameState.levelProgress[mapId] + 1;
            
            for (int i = 0; i < count; i++) {
                MenuItem item = new MenuItem(i);
                menu.addChild(item);
            }
            
            // selectedStage must lie within 0 to progress here; the mode-0 confirm path clamps it
            // before building this screen.
            menu.setIndex(GameState.selectedStage);
            
            String[][] content = null;
            // Only 500 and 501 pick a story table; paint draws entry [0] of a row as the heading
            // and the message box shows entry [1].
            if (GameState.heroType == 500) content = ResourceManager.getTextInfo("STAGESTORY_K");
            else if (GameState.heroType == 501) content = ResourceManager.getTextInfo("STAGESTORY_R");
            
            messageBox = ScrollingText.createDetached(content[menu.getIndex()][1],
                    1, GameApp.screenX + 36, GameApp.screenY + 66, 168, 72, 0, 0, 168, 72);
            messageBox.setStep(2);
            messageBox.setScroll(1);
            messageBox.setAlign(10);
        }
    }
    
    public GameScreen run() {
        GameApp.setSoftKeys(this, 0, 1);
        
        messageBox.enter();
        
        while (running) {
            messageBox.update();
            
            update();
            if (menu != null) menu.update();
            
            flush();
            
            sleep(100);
        }
        
        return next;
    }
    
    public void update() {
        // Actions 2 and 5 move the selection and reload the message for the new item.
        if (gameAction == 2 || gameAction == 5) {
            if (gameAction == 2) {
                menu.previous(true);
            }
            else if (gameAction == 5) {
                menu.next(true);
            }
            
            if (mode == 0) {
                String[][] content = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
                messageBox.setText(content[
                    (menu.getSelectedId() == 0 ? 11 : 12)][0]);
            }
            else if (mode == 1 && menu.getChildCount() > 1) {
                String[][] content = null;
                if (GameState.heroType == 500) content = ResourceManager.getTextInfo("STAGESTORY_K");
                else content = ResourceManager.getTextInfo("STAGESTORY_R");
                messageBox.setText(content[menu.getIndex()][1]);
            }
        }
        
        // Action 8 or the back key confirms the selection.
        if (gameAction == 8 ||
                keyCode == GameApp.backKeyCode) {
            if (mode == 0) {
                switch (menu.getSelectedId()) {
                    case 0: GameState.heroType = 500; break;
                    // While unlockF is false, item 1 opens help screen 6 with this screen as its
                    // predecessor and stays here, but heroType is still left at 501.
                    case 1: {
                        if (!GameState.unlockF) {
                            GameScreen help = new HelpScene(6);
                            help.setPrevious(this);
                            GameScreen.show(help);
                        }
                        GameState.heroType = 501;
                        break;
                    }
                }
                
                if (GameState.heroType == 501 && !GameState.unlockF) return;
                
                running = false;
                // In mode 1000 the stage list opens at the hero's saved stage clamped to its
                // progress, so saved 5 with progress 3 opens at stage 3, the last unlocked one;
                // other modes go straight to the pre-battle menu at stage 0.
                if (GameController.getInstance().getGame().getMode() == 1000) {
                    GameState.selectedStage = GameState.savedStage[GameState.heroType == 500 ? 0 : 1];
                    
                    if (GameState.selectedStage > GameState.levelProgress[GameState.heroType == 500 ? 0 : 1]) {
                        GameState.selectedStage = GameState.levelProgress[GameState.heroType == 500 ? 0 : 1];
                    }
                    
                    next = new StageStoryScreen(1);
                }
                else {
                    GameState.selectedStage = 0;
                    next = new PreBattleMenuScreen();
                }
            }
            else if (mode == 1) {
                GameState.selectedStage = menu.getIndex();
                
                running = false;
                next = new PreBattleMenuScreen();
            }
        }
        
        // The menu key backs out: in mode 1000, mode 0 returns to the main menu and mode 1 to the
        // hero choice; other game modes return to mode selection.
        if (keyCode == GameApp.menuKeyCode) {
            running = false;
            
            if (GameController.getInstance().getGame().getMode() == 1000) {
                if (mode == 0) next = new MainMenuScreen();
                else if (mode == 1) next = new StageStoryScreen(0);
            }
            else {
                next = new ModeSelectScreen();
            }
        }
    }
    
    public void paint(Graphics graphics) {
        if (mode == 0) {
            ResourceManager.getAnimation(120).drawFrame(graphics, 2, GameApp.screenX, GameApp.screenY);
            ResourceManager.getLayer(60).drawFrame(graphics, 15, GameApp.screenX + 72, GameApp.screenY + 6);
            ResourceManager.getLayer(58).drawFrame(graphics, 17, GameApp.screenX + 12, GameApp.screenY + 48);
            ResourceManager.getLayer(58).drawFrame(graphics, 18, GameApp.screenX + 126, GameApp.screenY + 48);
            
            // The chosen hero's frame 16 sits 6 pixels higher than the other hero's frame 17, and
            // its label sits 12 pixels lower (174 against 162).
            if (menu.getSelectedId() == 0) {
                ResourceManager.getAnimation(120).drawFrame(graphics, 16, GameApp.screenX + 6, GameApp.screenY + 36);
                
                String[][] content = ResourceManager.getTextInfo("MENU_CONTENT");
                ResourceManager.getBitmapFont(6).drawAt(graphics,
                        content[1][0], GameApp.screenX + 42 + 3, GameApp.screenY + 174, 9);
                
                ResourceManager.getAnimation(120).drawFrame(graphics, 17, GameApp.screenX + 120, GameApp.screenY + 42);
                ResourceManager.getBitmapFont(6).drawAt(graphics,
                        content[2][0], GameApp.screenX + 156 + 3, GameApp.screenY + 162, 9);
            }
            else if (menu.getSelectedId() == 1) {
                ResourceManager.getAnimation(120).drawFrame(graphics, 17, GameApp.screenX + 6, GameApp.screenY + 42);
                
                String[][] content = ResourceManager.getTextInfo("MENU_CONTENT");
                ResourceManager.getBitmapFont(6).drawAt(graphics,
                        content[1][0], GameApp.screenX + 42 + 3, GameApp.screenY + 162, 9);
                
                ResourceManager.getAnimation(120).drawFrame(graphics, 16, GameApp.screenX + 120, GameApp.screenY + 36);
                ResourceManager.getBitmapFont(6).drawAt(graphics,
                        content[2][0], GameApp.screenX + 156 + 3, GameApp.screenY + 174, 9);
            }
            
            String[][] content = ResourceManager.getTextInfo("MENU_CONTENT");
                ResourceManager.getBitmapFont(6).drawAt(graphics, content[0][0],
                        GameApp.screenX + 120, GameApp.screenY + 198, 10);
            
            messageBox.paint(graphics);
        }
        else if (mode == 1) {
            ResourceManager.getAnimation(120).drawFrame(graphics, 4, GameApp.screenX, GameApp.screenY);
            ResourceManager.getLayer(60).drawFrame(graphics, 1, GameApp.screenX + 72, GameApp.screenY + 6);
            
            String[][] content = null;
            if (GameState.heroType == 500) content = ResourceManager.getTextInfo("STAGESTORY_K");
            else if (GameState.heroType == 501) content = ResourceManager.getTextInfo("STAGESTORY_R");
            
            ResourceManager.getBitmapFont(6).drawAt(graphics,
                    content[menu.getIndex()][0], GameApp.screenX + 120, GameApp.screenY + 42, 10);
            
            // The stage score maps to a frame of layer 62: 100 gives 0, 200 gives 2, 300 gives 1
            // and 400 gives 3; any other value also shows frame 0.
            int score = Stage.getMapValue(GameState.heroType, menu.getIndex());
            score = Stage.getScore(score);
            
            int i = 0;
            switch (score) {
                case 100: i = 0; break;
                case 200: i = 2; break;
                case 300: i = 1; break;
                case 400: i = 3; break;
            }
            
            ResourceManager.getLayer(62).drawFrame(graphics, i, GameApp.screenX + 42, GameApp.screenY + 180);
            
            // One marker per listed stage, 18 pixels apart; the current stage uses frame 20 and
            // the others frame 21.
            for (int j = 0; j < menu.getChildCount(); j++) {
                ResourceManager.getLayer(58).drawFrame(graphics,
                        j == menu.getIndex() ? 20 : 21, GameApp.screenX + 54 + 18 * j, GameApp.screenY + 258);
            }
            
            messageBox.paint(graphics);
        }
        
        GameApp.drawBorders(graphics);
    }
    
    public void paintOverlay(Graphics graphics) {
        GameApp.drawSoftKeyIcons(graphics);
    }
}
