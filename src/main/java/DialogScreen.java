import javax.microedition.lcdui.Graphics;

/**
 * 对话框屏幕类 - 显示可滚动的文本对话框
 * 
 * @see GameScreen 父类
 */
public class DialogScreen extends GameScreen {
    /** 循环标志 */
    private boolean running = true;
    
    /** 文本滚动面板 */
    private ScrollText panel;
    
    /** 对话框模式：1、2 使用带标题的面板（2 为另一种标题），其余为普通对话框 */
    private int mode;
    
    /**
     * 构造函数 - 创建对话框
     * @param text 对话框文本
     * @param mode 对话框模式
     */
    public DialogScreen(String text, int mode) {
        this.mode = mode;
        
        // Modes 1 and 2 use a narrower 168x222 panel below the title. The window is 2 pixels
        // shorter than the panel, starting 1 pixel down.
        if (this.mode == 1 || this.mode == 2) {
            // 带标题的面板模式
            int width = 168;
            int height = 222;
            panel = ScrollText.create(text, 
                GameApp.screenX + 30, 
                GameApp.screenY + 60, 
                width, height, 
                0, 1, 
                width, height - 2);
        } else {
            // 普通对话框模式
            panel = ScrollText.create(text, 
                GameApp.screenX + 18, 
                GameApp.screenY + 60, 
                204, 192, 
                24, 25, 
                144, 142);
        }
    }
    
    /**
     * 构造函数 - 创建带对齐方式的对话框
     * @param text 对话框文本
     * @param mode 对话框模式
     * @param align 对齐方式
     */
    public DialogScreen(String text, int mode, int align) {
        this(text, mode);
        // The alignment is applied after the panel has been built by the two-argument constructor.
        panel.setAlign(align);
    }
    
    /**
     * 运行对话框循环
     * @return null（不切换场景）
     */
    public GameScreen run() {
        // 设置软键
        if (this.mode == 1 || this.mode == 2) {
            // Soft keys are set only in the titled modes; other modes keep whatever soft keys are
            // already set.
            GameApp.setSoftKeys(this, 0, -1);
        }
        
        // 进入文本面板
        panel.enter();
        
        // 主循环
        while (running) {
            // The panel is updated before input is read, so an exit key still lets that frame's
            // update happen.
            GameScreen.sleep(100L);
            panel.update();
            
            // 处理按键
            handleInput();
            
            this.flush();
        }
        
        return null;
    }
    
    /**
     * 处理按键输入
     */
    public void handleInput() {
        // Confirm is read from gameAction but back from keyCode, so either exit path ends the loop.
        if (GameScreen.gameAction == 8 || GameScreen.keyCode == GameApp.backKeyCode) {
            // 确认键或返回键，退出循环
            running = false;
        } else if (GameScreen.gameAction == 1) {
            // 上键，向上滚动
            panel.scrollUp();
        } else if (GameScreen.gameAction == 6) {
            // 下键，向下滚动
            panel.scrollDown();
        }
    }
    
    /**
     * 绘制屏幕内容
     * @param g 图形上下文
     */
    @Override
    public void paint(Graphics g) {
        if (this.mode == 1 || this.mode == 2) {
            // 带标题的面板模式：绘制背景和标题
            ResourceManager.getAnimation(120).drawFrame(g, 12, GameApp.screenX, GameApp.screenY);
            // Mode 2 draws title frame 16 and mode 1 draws frame 10.
            ResourceManager.getLayer(60).drawFrame(g, 
                (this.mode == 2) ? 16 : 10, 
                GameApp.screenX + 72, 
                GameApp.screenY + 6);
        } else {
            // 普通对话框模式：绘制背景
            GameScreen.setColor(g, 0);
            Renderer.drawHatch(g, 0, 0, GameScreen.getScreenHeight(), 2, 71);
            // The plain box is drawn at the panel's own position, so it follows the coordinates
            // given in the constructor.
            ResourceManager.getAnimation(119).drawFrame(g, 6, panel.getPosX(), panel.getPosY());
        }
        
        // 绘制文本面板
        panel.paint(g);
        
        // 绘制边框
        GameApp.drawBorders(g);
    }
    
    /**
     * 绘制背景
     * @param g 图形上下文
     */
    @Override
    public void paintOverlay(Graphics g) {
        GameApp.drawSoftKeyIcons(g);
    }
}
