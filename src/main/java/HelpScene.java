/*
 * Shows help hints from the "SNS_HINT_INFO" text table in a scrolling text view, one at a time,
 * then hands control to a menu screen. The id given at construction picks both the hint row and
 * the screen that run returns. run loops every 100 ms, updating the view and calling updateHints.
 * On action 8, updateHints moves hintStep forward and has showHint load the next string, or exits
 * the view when the row ends. The view reports back through onHidden, which clears running so that
 * run can return.
 */
import javax.microedition.lcdui.Graphics;

/**
 * As a VisibilityListener the scene learns when its view hides; the PanelElement methods below
 * fill with color 0 a panel that grows and shrinks over four ticks.
 */
public class HelpScene extends GameScreen implements PanelElement, VisibilityListener {

    /**
     * Cleared only by onHidden; while it is true, run keeps looping.
     */
    private boolean running = true;
    private ScrollText view;
    /**
     * Set once in the constructor; values 0 to 12 select a hint row and the next screen, and 9 to
     * 12 share hint row 7.
     */
    private int hintIndex;
    /**
     * Column of the selected hint row whose text is now shown; it starts at 0 and only grows.
     */
    private int hintStep;
    /**
     * Frames since the current hint was shown: run adds one per loop and showHint resets it to 0.
     */
    private int frameCount;

    /**
     * showHint runs here with hintStep 0, so the "SNS_HINT_INFO" table must already be loaded when
     * the scene is built, or the lookup fails.
     */
    public HelpScene(int id) {
        //构造函数
        this.hintIndex = id;
        //显示提示文字
        // The text view is drawn 30 px right of and 42 px below the screen origin.
        this.view = ScrollText.create(this, null, GameApp.screenX + 30, GameApp.screenY + 42, 180, 180, 12, 12, 144, 150);
        this.view.addListener(this);
        this.view.setAlign(3);
        //设置索引并显示提示文字
        this.hintStep = 0;
        this.showHint();
    }

    /**
     * Blocks until the view hides, then builds the screen to switch to; each pass sleeps 100 ms,
     * so input is polled about ten times a second.
     */
    public GameScreen run() {
        this.view.enter();
        //主循环
        while (this.running) {
            //延迟100毫秒
            GameScreen.sleep(100L);
            //更新逻辑
            this.view.update();
            //更新帧数
            this.frameCount++;
            this.updateHints();
            //刷新到屏幕
            this.flush();
        }
        // Engine state is reset before the next screen is built.
        EngineState.getInstance().reset();
        // Maps the hint id to the next menu: ids 2 and 3 both open a new SnsMenuScreen(2), and any
        // id outside 0 to 12 returns null.
        switch (this.hintIndex) {
            case 0:
                return SnsMenuScreen.createMenuEntry(9);
            case 1:
                return SnsMenuScreen.createMenuEntry(8);
            case 2:
                return new SnsMenuScreen(2);
            case 3:
                return new SnsMenuScreen(2);
            case 4:
                return SnsMenuScreen.createMenuEntry(4);
            case 5:
                return SnsMenuScreen.createMenuEntry(6);
            case 6:
                return SnsMenuScreen.createMenuEntry(5);
            case 7:
                return new SnsMenuScreen(1);
            case 8:
                return SnsMenuScreen.createMenuEntry(2);
            case 9:
                return SnsMenuScreen.createMenuEntry(10);
            case 10:
                return SnsMenuScreen.createMenuEntry(11);
            case 11:
                return SnsMenuScreen.createMenuEntry(12);
            case 12:
                return SnsMenuScreen.createMenuEntry(13);
            default:
                return null;
        }
    }

    /**
     * Handles one frame of input: action 8 advances or closes only while the view is active, and
     * actions 1 and 6 scroll the text.
     */
    public void updateHints() {
        if (GameScreen.gameAction == 8 && this.view.isActive()) {
            //更新索引
            this.hintStep++;
            //获取提示表
            String[][] hints = ResourceManager.getTextInfo("SNS_HINT_INFO");
            //根据界面选择提示列表
            String[] hintRow = null;
            // Ids 9 to 12 reuse row 7, the same row as id 7; this mapping must match the one in
            // showHint.
            switch (this.hintIndex) {
                case 0:
                    hintRow = hints[0];
                    break;
                case 1:
                    hintRow = hints[1];
                    break;
                case 2:
                    hintRow = hints[2];
                    break;
                case 3:
                    hintRow = hints[3];
                    break;
                case 4:
                    hintRow = hints[4];
                    break;
                case 5:
                    hintRow = hints[5];
                    break;
                case 6:
                    hintRow = hints[6];
                    break;
                case 7:
                    hintRow = hints[7];
                    break;
                case 8:
                    hintRow = hints[8];
                    break;
                case 9:
                    hintRow = hints[7];
                    break;
                case 10:
                    hintRow = hints[7];
                    break;
                case 11:
                    hintRow = hints[7];
                    break;
                case 12:
                    hintRow = hints[7];
                    break;
            }
            //判断是否需要关闭本界面
            if (this.hintStep >= hintRow.length || hintRow[this.hintStep].equals("-1")) {
                // The scene keeps looping until onHidden clears running.
                this.view.exit();
                //否则显示下一条提示
            } else {
                this.showHint();
            }
        } else if (GameScreen.gameAction == 1) {
            this.view.scrollUp();
        } else if (GameScreen.gameAction == 6) {
            this.view.scrollDown();
        }
    }

    /**
     * Reads cell hintStep of the row chosen by hintIndex and puts it in the view; callers must
     * keep hintStep inside that row.
     */
    public void showHint() {
        String hint = null;
        String[][] hints = ResourceManager.getTextInfo("SNS_HINT_INFO");
        //根据界面选择提示
        switch (this.hintIndex) {
            case 0:
                hint = hints[0][this.hintStep];
                break;
            case 1:
                hint = hints[1][this.hintStep];
                break;
            case 2:
                hint = hints[2][this.hintStep];
                break;
            case 3:
                hint = hints[3][this.hintStep];
                break;
            case 4:
                hint = hints[4][this.hintStep];
                break;
            case 5:
                hint = hints[5][this.hintStep];
                break;
            case 6:
                hint = hints[6][this.hintStep];
                break;
            case 7:
                hint = hints[7][this.hintStep];
                break;
            case 8:
                hint = hints[8][this.hintStep];
                break;
            case 9:
                hint = hints[7][this.hintStep];
                break;
            case 10:
                hint = hints[7][this.hintStep];
                break;
            case 11:
                hint = hints[7][this.hintStep];
                break;
            case 12:
                hint = hints[7][this.hintStep];
                break;
        }
        //显示提示
        this.view.setText(hint);
        this.frameCount = 0;
    }

    public void paint(Graphics g) {
        this.view.paint(g);
        //绘制边界
        GameApp.drawBorders(g);
    }

    public void onShown(Widget pWidget) {
    }

    public void onHidden(Widget pWidget) {
        // Hiding the view ends the main loop in run, which then returns the next screen.
        this.running = false;
    }

    /**
     * Used as the divisor in paintEntering, so the panel grows in quarter steps.
     */
    public int getEnterTicks() {
        return 4;
    }

    public int getExitTicks() {
        return 4;
    }

    /**
     * Grows a filled rectangle outward from the centre of the area. With w 180 and 4 ticks, step 2
     * gives tw = 180*2/4 = 90 and tx2 = x + 90 - 45 = x + 45. At step 4, tx2 is x and tw is w,
     * which matches the 6 px inset in paintBackground.
     */
    public void paintEntering(Graphics g, int step, int x, int y, int w, int h) {
        //按进度从中心向外展开的背景
        int tx2 = x + w / 2 - w * step / 2 / this.getEnterTicks();
        int ty2 = y + h / 2 - h * step / 2 / this.getEnterTicks();
        int tw = w * step / this.getEnterTicks();
        int th = h * step / this.getEnterTicks();
        GameScreen.setColor(g, 0);
        g.fillRect(tx2 + 6, ty2 + 6, tw - 12, th - 12);
    }

    /**
     * Mirror of paintEntering: step 1 with w 180 gives tx2 = x + 22 (90 / 4 in integer division)
     * and tw = 180 - 45 = 135, so the rectangle shrinks toward the centre.
     */
    public void paintExiting(Graphics g, int step, int x, int y, int w, int h) {
        //按进度向中心收缩的背景
        int tx2 = x + w * step / 2 / this.getExitTicks();
        int ty2 = y + h * step / 2 / this.getExitTicks();
        int tw = w - w * step / this.getExitTicks();
        int th = h - h * step / this.getExitTicks();
        GameScreen.setColor(g, 0);
        g.fillRect(tx2 + 6, ty2 + 6, tw - 12, th - 12);
    }

    /**
     * Fills the inset area, then draws a frame over the full area using frame set 61 and
     * StatusScreen.iconIds.
     */
    public void paintBackground(Graphics g, int x, int y, int w, int h) {
        GameScreen.setColor(g, 0);
        g.fillRect(x + 6, y + 6, w - 12, h - 12);
        GameLogic.drawFrame(g, ResourceManager.getLayer(61), StatusScreen.iconIds, x, y, w, h);
    }
}
