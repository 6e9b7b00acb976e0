/*
 * Draws the loading screen: a black background, the logo, a ten-segment progress bar and a
 * percentage label. When tips are on, it also shows one randomly chosen scrolling tip. load must
 * run before draw so that the logo and tip exist; advance moves the tip and the tick counter. Once
 * loading is complete, that counter makes a continue prompt blink under the tip. release drops
 * both resources.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen implements Renderable {

    private Image logo;
    public ScrollText tip;
    /**
     * The no-argument constructor leaves this false, so no tip is ever loaded or drawn.
     */
    private boolean showTips = false;
    public int tick;

    public SplashScreen() {
    }

    public SplashScreen(boolean showTips) {
        this.showTips = showTips;
    }

    @Override
    public void load() {
        try {
            // If the logo fails to load, the background, bar and percentage are all skipped,
            // because draw gates them on logo.
            logo = ImageLoader.loadImage("fmw_logo");
        } catch (Exception e) {
            logo = null;
        }
        try {
            if (showTips) {
                // Column 0 of each row is the tip text and column 1 is its weight.
                String tips[][] = ResourceManager.getTextInfo("TIP_INFO");
                if (null != tips) {
                    int total = 0;

                    for (int i = 0; i < tips.length; i++) {
                        total += MathUtil.toInt(MathUtil.parse(tips[i][1]));
                    }
                    // pick a tip at random, weighted by its second column
                    int value = GameScreen.randomInt(0, total);
                    int index = -1;
                    int offset = 0;

                    for (int i = 0; i < tips.length; i++) {
                        int val = MathUtil.toInt(MathUtil.parse(tips[i][1]));
                        if ((offset <= value) && (value < offset + val)) {
                            index = i;
                            break;
                        }
                        offset += val;
                    }
                    // Index stays -1 when no range contains the value, and then no tip is built.
                    if (-1 != index) {
                        tip = ScrollText.create(tips[index][0], GameApp.screenX + 30, GameApp.screenY + 30, 180, 180, 0, 0, 180, 180);

                        tip.setAlign(2);
                        tip.setMode(0);
                        tip.setColor(0xffffff, 0xffffff);
                        tip.enter();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building the tip leaves the screen with no tip, rather than
            // stopping the load.
            tip = null;
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        logo = null;
        tip = null;
    }

    @Override
    public void advance() {
        if (showTips) {
            if (null != tip) {
                tip.update();
            }
        }
        // Counts every advance, even without tips; draw uses it for blinking.
        tick++;
    }

    @Override
    public void draw(Graphics g, int numToLoad, int loadedNum) {
        if (null != logo) {
            GameScreen.setColor(g, 0x00);
            g.fillRect(0, 0, GameScreen.getScreenWidth(), GameScreen.getScreenHeight());
            // Places the logo's bottom-right corner at the right edge of a 240 by 320 area, 12
            // pixels above its bottom, offset by the screen origin.
            int logoLeft = GameApp.screenX + 240 - logo.getWidth();
            int logoTop = GameApp.screenY + 320 - logo.getHeight() - 12;

            GameScreen.drawImage(g, logo, logoLeft, logoTop);
            // Percentage is loaded times 100 over total, in integer math: 3 of 4 gives 75.
            drawProgressBar(g, (loadedNum * 100) / numToLoad, logoLeft + 18, logoTop + 36, 71, 6);
            GameScreen.setColor(g, 0xffffff);
            String text = new StringBuffer().append(((loadedNum * 100) / numToLoad)).append("%").toString();
            GameScreen.drawText(g, text, logoLeft + (logo.getWidth() / 2 - 6) - GameScreen.stringWidth(GameScreen.getFont(), text) / 2, logoTop - GameScreen.getFontHeight() + 12);
        }
        if (showTips) {
            if (null != tip) {
                tip.paint(g);

                // The prompt shows only after loading ends. It is visible while tick / 4 is even,
                // so it stays on for 4 ticks and off for 4.
                if (loadedNum >= numToLoad && ((tick / 4) % 2 == 0)) {
                    GameScreen.setColor(g, 0xffffff);
                    String sysmsgs[][] = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
                    // Uses row 21 of the system messages when those are available, and otherwise
                    // the built-in fallback text.
                    String text = null != sysmsgs ? sysmsgs[21][0] : "請按確認鍵繼續";

                    GameScreen.drawText(g, text, tip.getPosX() + (tip.getWidth() - GameScreen.stringWidth(GameScreen.getFont(), text)) / 2, tip.getPosY() + tip.getHeight());
                }
            }
        }
    }

    private void drawProgressBar(Graphics g, int percent, int x, int y, int width, int height) {
        GameScreen.setColor(g, 0x000000);
        g.fillRect(x, y, width, height);
        // Width 71 gives segments of (71 - 11) / 10 = 6 pixels. Ten segments with 1-pixel gaps,
        // plus the 1-pixel left margin, fill all 71 pixels.
        int segmentWidth = width - 11;

        segmentWidth = segmentWidth / 10;

        int h = 2;

        for (int i = 0; i < 10; i++) {
            // A segment lights once percent passes its upper edge: 75 lights segments 0 to 6,
            // since 69 < 75 but 79 is not. 100 lights all ten.
            if (percent > (i * 10 + 9)) {
                GameScreen.setColor(g, 0x6effff);
            } else {
                GameScreen.setColor(g, 0x4865);
            }
            g.fillRect(x + 1 + (i * (segmentWidth + 1)), y + (height - h) / 2, segmentWidth, h);
        }
    }
}
