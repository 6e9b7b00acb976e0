/*
 * Runs the main menu: eight items in a vertical list, five of which fit the visible area, with a
 * scroll animation when the selection reaches the top or bottom visible row. Each loop pass reads
 * input, advances any scroll in progress, updates the list, flushes and sleeps 100 ms. handleInput
 * starts a scroll by setting scrollState, and updateScroll moves the list offset until one row
 * height has passed, then shifts the items and topIndex. Confirm acts on the selected item's id,
 * either opening a sub-screen inside the loop or ending the loop with a next screen. The list
 * calls back into paintItem for each item.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 主菜单屏幕类
 * 显示游戏的主菜单，包含8个菜单项
 * 
 * @see GameScreen 父类
 * @see ItemRenderer 菜单项渲染接口
 */
public class MainMenuScreen extends GameScreen implements ItemRenderer {
    /** 菜单项渲染顺序，第一个数组用于未选中状态，第二个数组用于选中状态 */
    private static final int[][] slotOrder = {
        {13, 14, 15, 12, 16, 17, 18, 19},
        {1, 2, 3, 0, 4, 5, 6, 7}
    };
    
    private boolean running;
    private GameScreen nextScreen;
    private MenuItem menuList;
    private int rowHeight = 54;
    /**
     * 54*4/9 is 216/9 = 24 pixels per tick, so a row of 54 is passed on the third tick.
     */
    private int rowStep = rowHeight * 4 / 9;
    private int topIndex;
    private int visibleRows;
    private int scrollState;
    private int scrollOffset;
    private int scrollLimit;
    
    public MainMenuScreen() {
        this.running = true;
        this.topIndex = 0;
        this.scrollState = 0;
        this.scrollOffset = 0;
        
        // 菜单项ID列表（按显示顺序）
        int[][] itemIds = {{0}, {1}, {4}, {2}, {3}, {5}, {6}, {7}};
        
        this.menuList = new MenuItem();
        this.menuList.setSize(240, 276);
        this.menuList.setPosition(GameApp.screenX + 18, GameApp.screenY + 30);
        
        // 创建菜单项
        for (int i = 0; i < itemIds.length; i++) {
            // Ids follow the display order 0, 1, 4, 2, 3, 5, 6, 7, so child index and id differ
            // from the third row on; handleInput and paintItem go by id.
            MenuItem item = new MenuItem(itemIds[i][0]);
            item.setSize(ResourceManager.getAnimation(120).getFrameWidth(12), 
                        ResourceManager.getAnimation(120).getFrameHeight(12));
            item.setRenderer(this);
            this.menuList.addChild(item);
        }
        
        layoutFromTop();
        // The list is 276 pixels high, so 276/54 gives 5 visible rows of the eight.
        this.visibleRows = this.menuList.getHeight() / this.rowHeight;
        this.scrollLimit = this.rowHeight;
    }
    
    public GameScreen run() {
        GameApp.setSoftKeys(this, 0, -1);
        this.menuList.enter();
        
        AnimationScreen musicLoop = new AnimationScreen(ResourceManager.getAnimation(121));
        musicLoop.setTiming(1, GameApp.screenX, GameApp.screenY);
        // The scene started here is replaced on exit only when the next screen is
        // ModeSelectScreen.
        GameScreen.show(musicLoop);
        
        GameApp.playMusicIfChanged(1, 0);

        while (this.running) {
            handleInput();
            updateScroll();
            this.menuList.update();
            this.flush();
            GameScreen.sleep(100L);
        }
        
        if (this.nextScreen instanceof ModeSelectScreen) {
            AnimationScreen animation = new AnimationScreen(ResourceManager.getAnimation(122));
            animation.setTiming(1, GameApp.screenX, GameApp.screenY);
            GameScreen.show(animation);
        }

        return this.nextScreen;
    }

    public void updateScroll() {
        if (this.scrollState == 1 || this.scrollState == 2) {
            // State 1 moves the content up and state 2 down; the offset goes 24, 48, then 72,
            // which passes the limit of 54 and is never shown, because the children are moved by a
            // full row instead and the offset returns to 0.
            int dir = (this.scrollState == 1) ? -1 : 1;
            this.scrollOffset += dir * this.rowStep;
            
            if (dir * this.scrollOffset >= this.scrollLimit) {
                this.scrollState = 0;
                
                for (int j = 0; j < this.menuList.getChildCount(); j++) {
                    this.menuList.getChild(j).setPosition(
                        this.menuList.getChild(j).getPosX(), 
                        this.menuList.getChild(j).getPosY() + dir * this.scrollLimit
                    );
                }
                
                this.scrollOffset = 0;
                
                if (dir == -1) {
                    // One more row is hidden above after an upward move, so topIndex grows; a
                    // downward move shows one more row and shrinks it.
                    this.topIndex++;
                } else {
                    this.topIndex--;
                }
            }
            
            this.menuList.setOffset(0, this.scrollOffset);
        }
    }

    public void handleInput() {
        // Input is ignored while a scroll runs, so the selection cannot move past the visible rows
        // mid-animation.
        if (this.scrollState != 0) return;

        if (GameScreen.gameAction == 1) {
            this.menuList.previous(true);
            
            // Reaching the top visible row with items still above it starts a downward scroll that
            // brings one more row above into view.
            if (this.menuList.getIndex() == this.topIndex && this.menuList.getIndex() != 0) {
                this.scrollState = 2;
            }
            
            // At index 0 any scroll is cancelled.
            if (this.menuList.getIndex() <= 0) {
                this.scrollState = 0;
            }
            
            // Landing on the last item sets topIndex to 8-5 = 3 and lays the list out with that
            // item in the bottom row, with no animation.
            if (this.menuList.getIndex() >= this.menuList.getChildCount() - 1) {
                this.topIndex = this.menuList.getChildCount() - this.visibleRows;
                layoutFromBottom();
            }
        } else if (GameScreen.gameAction == 6) {
            this.menuList.next(true);
            
            // Reaching the bottom visible row (topIndex+4) with items still below starts an upward
            // scroll.
            if (this.menuList.getIndex() == this.topIndex + this.visibleRows - 1 
                && this.menuList.getIndex() != this.menuList.getChildCount() - 1) {
                this.scrollState = 1;
            }
            
            // Landing on index 0 resets to the top layout with no animation.
            if (this.menuList.getIndex() <= 0) {
                this.topIndex = 0;
                layoutFromTop();
            }
            
            if (this.menuList.getIndex() >= this.menuList.getChildCount() - 1) {
                this.scrollState = 0;
            }
        } else if (GameScreen.gameAction == 8 || GameScreen.keyCode == GameApp.backKeyCode) {
            // The back key enters the same switch as confirm and acts on the selected item.
            String[][] textInfo;
            
            // 根据选中的菜单项ID处理
            switch (this.menuList.getSelectedId()) {
                case 0:  // 开始新游戏
                    GameController.getInstance().createGame();
                    GameController.getInstance().getGame().setMode(1000);
                    // Cases 0 and 1 record menuState as the next state and end the loop with a new
                    // screen, which run returns.
                    GameState.nextState = GameState.menuState;
                    this.running = false;
                    this.nextScreen = new StageStoryScreen(0);
                    break;
                case 1:
                    GameState.nextState = GameState.menuState;
                    this.running = false;
                    this.nextScreen = new ModeSelectScreen();
                    break;
                case 2:
                    // Cases 2, 3, 4 and 6 show a sub-screen through GameScreen.show and then set
                    // this screen's soft keys again, leaving the loop running.
                    GameScreen.show(new GameMenuScreen(0));
                    GameApp.setSoftKeys(this, 0, -1);
                    break;
                case 3:
                    GameScreen.show(new HeroResetScreen());
                    GameApp.setSoftKeys(this, 0, -1);
                    break;
                case 4:
                    GameScreen.show(new MenuScreen(1));
                    GameApp.setSoftKeys(this, 0, -1);
                    break;
                case 5:
                    // The static variant is set before each ModalDialog.show: 0 here and 1 for
                    // exit.
                    ModalDialog.variant = 0;
                    ModalDialog.show(GameScreen.midlet, GameScreen.display.getCurrent(), 
                        GameApp.stringTable[15], "重装三国", "10", 
                        GameScreen.getScreenWidth(), GameScreen.getScreenHeight(), 
                        -6, -7);
                    break;
                case 6:  // 关于：显示开发商信息
                    textInfo = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
                    // Each about line is a SYSTEM_MESSAGE label joined by '*' to a MIDlet property
                    // from the application descriptor, and the four parts are joined by '*' as
                    // well.
                    String vendor = new StringBuffer().append(textInfo[16][0]).append("*")
                        .append(GameScreen.midlet.getAppProperty("MIDlet-Vendor")).toString();
                    String name = new StringBuffer().append(textInfo[17][0]).append("*")
                        .append(GameScreen.midlet.getAppProperty("MIDlet-Name")).toString();
                    String version = new StringBuffer().append(textInfo[18][0]).append("*")
                        .append(GameScreen.midlet.getAppProperty("MIDlet-Version")).toString();
                    String content = textInfo[19][0];
                    String message = new StringBuffer().append(vendor).append("*").append(name).append("*")
                        .append(version).append("*").append(content).toString();
                    // In DialogScreen, mode 2 selects the titled layout with title frame 16, and
                    // 10 is passed as the text alignment.
                    GameScreen.show(new DialogScreen(message, 2, 10));
                    GameApp.setSoftKeys(this, 0, -1);
                    break;
                case 7:  // 退出
                    ModalDialog.variant = 1;
                    ModalDialog.show(GameScreen.midlet, GameScreen.display.getCurrent(), 
                        GameApp.stringTable[15], "重装三国", "10", 
                        GameScreen.getScreenWidth(), GameScreen.getScreenHeight(), 
                        -6, -7);
                    // Exit ends the loop with a null next screen right after the dialog call.
                    this.running = false;
                    this.nextScreen = null;
                    break;
                default:
                    break;
            }
        }
    }

    private void layoutFromTop() {
        for (int i = 0; i < this.menuList.getChildCount(); i++) {
            // Top layout puts item i at y = 6 + 54*i, so rows 0 to 4 fill the visible height.
            this.menuList.getChild(i).setPosition(0, 6 + this.rowHeight * i);
        }
    }
    
    private void layoutFromBottom() {
        for (int i = 0; i < this.menuList.getChildCount(); i++) {
            // Bottom layout shifts every row up by (8-5)*54 = 162, putting item 3 at y 6 and the
            // last item in the fifth row.
            this.menuList.getChild(i).setPosition(0, 
                6 - (this.menuList.getChildCount() - this.visibleRows) * this.rowHeight + this.rowHeight * i
            );
        }
    }

    public void paint(Graphics g) {
        // Frame 20 is drawn after the list, over it, and the layer 60 title goes on top of both.
        ResourceManager.getAnimation(120).drawFrame(g, 0, GameApp.screenX, GameApp.screenY);
        this.menuList.paint(g);
        ResourceManager.getAnimation(120).drawFrame(g, 20, GameApp.screenX, GameApp.screenY);
        ResourceManager.getLayer(60).drawFrame(g, 0, GameApp.screenX + 72, GameApp.screenY + 6);
        GameApp.drawBorders(g);
    }

    public void paintOverlay(Graphics g) {
        GameApp.drawSoftKeyIcons(g);
    }

    public void paintItem(Graphics g, MenuItem item, int x, int y) {
        // The selected item gets backdrop frame 13 and its slot from row 1 of slotOrder, others
        // frame 14 and row 0; for id 3 this gives slot 0 when selected and 12 otherwise.
        int isSelected = -1;
        int slot = -1;
        int id = 13;
        
        if (this.menuList.getSelected() == item) {
            id = 13;
            slot = slotOrder[1][item.getId()];
        } else {
            id = 14;
            slot = slotOrder[0][item.getId()];
        }
        
        ResourceManager.getAnimation(120).drawFrame(g, id, x, y);
        ResourceManager.getLayer(59).drawFrame(g, slot, x + 60, y + 12);
    }
}
