/*
 * Shows a sequence of hint texts in a scrolling box, with an animated pointer at a screen position
 * chosen per hint. The constructor picks a row of the HINT_INFO text table by hint type and shows
 * entry 0. run then loops every 100 ms: it updates the box, advances the pointer frame and handles
 * input until the box's hidden callback clears running. Action 8 steps to the next entry or closes
 * the box at the end of the row. The open and close hooks draw a black box that grows from the
 * centre or shrinks toward it over four steps.
 */
import javax.microedition.lcdui.Graphics;

public class HintScreen extends GameScreen implements PanelElement, VisibilityListener
{
    // pointer positions per hint type and hint index; empty entries show no pointer
    private static final int[][][] positions;
    private boolean running;
    private ScrollText hintBox;
    private int hintType;
    private int hintIndex;
    private int frame;
    
    static {
        positions = new int[][][] { { new int[0], new int[0], new int[0], new int[0], { GameApp.screenX + 144, GameApp.screenY + 264 }, { GameApp.screenX + 120, GameApp.screenY + 276 }, { GameApp.screenX + 120, GameApp.screenY + 282 }, { GameApp.screenX + 78, GameApp.screenY + 240 }, new int[0], new int[0], new int[0], new int[0] }, { new int[0], new int[0], { GameApp.screenX + 144, GameApp.screenY + 240 }, new int[0], new int[0], { GameApp.screenX + 144, GameApp.screenY + 240 }, { GameApp.screenX + 60, GameApp.screenY + 246 }, new int[0], new int[0], new int[0], { GameApp.screenX + 216, GameApp.screenY + 240 }, new int[0] }, { new int[0], new int[0], { GameApp.screenX + 144, GameApp.screenY + 240 }, new int[0], new int[0], new int[0], new int[0], { GameApp.screenX + 78, GameApp.screenY + 240 }, new int[0], new int[0], new int[0], new int[0] } };
    }
    
    public HintScreen(final int hintType) {
        this.running = true;
        this.hintType = hintType;
        (this.hintBox = ScrollText.create(this, null, GameApp.screenX + 30, GameApp.screenY + 42, 180, 180, 12, 12, 144, 150)).addListener(this);
        this.hintBox.setAlign(3);
        this.hintIndex = 0;
        this.showHint();
    }
    
    @Override
    public GameScreen run() {
        // The box's enter is called once before the loop; the loop ends only after onHidden sets
        // running to false.
        this.hintBox.enter();
        while (this.running) {
            GameScreen.sleep(100L);
            this.hintBox.update();
            ++this.frame;
            this.handleInput();
            this.flush();
        }
        // The engine state is reset after the hint box closes, and returning null hands no
        // follow-up screen back to the caller.
        EngineState.getInstance().reset();
        return null;
    }
    
    /**
     * hintIndex is increased before the bounds check, so on the last entry the index goes one past
     * it and the box exits. Actions 1 and 6 scroll instead of advancing.
     */
    public void handleInput() {
        if (GameScreen.gameAction == 8 && this.hintBox.isActive()) {
            ++this.hintIndex;
            final String[][] table = ResourceManager.getTextInfo("HINT_INFO");
            String[] array = null;
            switch (this.hintType) {
                case 0: {
                    array = table[0];
                    break;
                }
                case 1: {
                    array = table[1];
                    break;
                }
                case 2: {
                    array = table[2];
                    break;
                }
            }
            // "-1" marks the end of a hint sequence
            if (this.hintIndex < array.length && !array[this.hintIndex].equals("-1")) {
                this.showHint();
            }
            else {
                this.hintBox.exit();
            }
        }
        else if (GameScreen.gameAction == 1) {
            this.hintBox.scrollUp();
        }
        else if (GameScreen.gameAction == 6) {
            this.hintBox.scrollDown();
        }
    }
    
    /**
     * Reads the text at the current hint type and index; resetting frame to 0 restarts the pointer
     * animation for each new hint.
     */
    public void showHint() {
        String text = null;
        final String[][] table = ResourceManager.getTextInfo("HINT_INFO");
        switch (this.hintType) {
            case 0: {
                text = table[0][this.hintIndex];
                break;
            }
            case 1: {
                text = table[1][this.hintIndex];
                break;
            }
            case 2: {
                text = table[2][this.hintIndex];
                break;
            }
        }
        this.hintBox.setText(text);
        this.frame = 0;
    }
    
    public void paint(final Graphics graphics) {
        this.hintBox.paint(graphics);
        // The pointer is drawn only while the box is active, the index is inside the positions row
        // and that entry is not empty.
        if (this.hintBox.isActive() && this.hintIndex < HintScreen.positions[this.hintType].length && HintScreen.positions[this.hintType][this.hintIndex].length != 0) {
            final Animation tileSet = ResourceManager.getAnimation(128);
            // frame modulo the frame count loops the animation, and the pointer is drawn 18 pixels
            // above its stored y.
            tileSet.drawFrame(graphics, this.frame % tileSet.getFrameCount(), HintScreen.positions[this.hintType][this.hintIndex][0], HintScreen.positions[this.hintType][this.hintIndex][1] - 18);
        }
        GameApp.drawBorders(graphics);
    }
    
    @Override
    public void onShown(final Widget widget) {
    }
    
    @Override
    public void onHidden(final Widget widget) {
        this.running = false;
    }
    
    /**
     * 4 is the number of steps in the open and close animations.
     */
    @Override
    public int getEnterTicks() {
        return 4;
    }
    
    @Override
    public int getExitTicks() {
        return 4;
    }
    
    @Override
    public void paintEntering(final Graphics graphics, final int step, int x, int y, int width, int height) {
        // The box grows around its centre: with width 180 at step 1 of 4, x moves by 90 - 45 = 45
        // and width becomes 45. At step 4 the full size is reached.
        x += width / 2 - width * step / 2 / this.getEnterTicks();
        y += height / 2 - height * step / 2 / this.getEnterTicks();
        width = width * step / this.getEnterTicks();
        height = height * step / this.getEnterTicks();
        GameScreen.setColor(graphics, 0);
        // The fill is inset 6 pixels on each side, matching paintBackground.
        graphics.fillRect(x + 6, y + 6, width - 12, height - 12);
    }
    
    @Override
    public void paintExiting(final Graphics graphics, final int step, int x, int y, int width, int height) {
        // The box shrinks toward its centre: with width 180 at step 1 of 4, x moves by 22 and
        // width drops by 45 to 135.
        x += width * step / 2 / this.getExitTicks();
        y += height * step / 2 / this.getExitTicks();
        width -= width * step / this.getExitTicks();
        height -= height * step / this.getExitTicks();
        GameScreen.setColor(graphics, 0);
        graphics.fillRect(x + 6, y + 6, width - 12, height - 12);
    }
    
    @Override
    public void paintBackground(final Graphics graphics, final int x, final int y, final int width, final int height) {
        GameScreen.setColor(graphics, 0);
        graphics.fillRect(x + 6, y + 6, width - 12, height - 12);
        // The frame uses the icon ids shared with StatusScreen.
        GameLogic.drawFrame(graphics, ResourceManager.getLayer(61), StatusScreen.iconIds, x, y, width, height);
    }
}
