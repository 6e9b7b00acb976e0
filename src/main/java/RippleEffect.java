import javax.microedition.lcdui.Graphics;

/**
 * Three concentric grey ellipses that grow from zero or shrink to zero over duration updates.
 */
public class RippleEffect implements Component {

    private int maxWidth;
    private int maxHeight;
    public int width = 0;
    public int height = 0;
    // 1 until start sets it, as update divides by it
    private int duration = 1;
    private int remaining;
    private boolean fadeIn;

    public RippleEffect(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void paint(Graphics graphics, int x, int y, int depth, GameObject target) {
        // remaining reaching 0 hides the ring, and this is also its state before start is called.
        if (0 == remaining) {
            return;
        }
        GameScreen.setColor(graphics, 0x666666);
        graphics.drawArc(x - (width >> 1), y - (height >> 1), width, height, 0, 360);
        GameScreen.setColor(graphics, 0x999999);
        graphics.drawArc(x - (width >> 1) - 1, y - (height >> 1) - 1, width + 2, height + 2, 0, 360);
        GameScreen.setColor(graphics, 0xcccccc);
        graphics.drawArc(x - (width >> 1) - 2, y - (height >> 1) - 2, width + 4, height + 4, 0, 360);
    }

    public void start(boolean fadeIn, int duration) {
        this.fadeIn = fadeIn;
        this.duration = duration;
        this.remaining = duration;
    }

    public void update(GameObject target) {
        // Size is the maximum times the elapsed share of duration (the remaining share when
        // fading out): maxWidth 10 over 5 updates widens the ring by 2 each update.
        int share = MathUtil.divide(MathUtil.toFixed(fadeIn ? duration - remaining : remaining), MathUtil.toFixed(duration));
        this.width = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(maxWidth), share));
        this.height = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(maxHeight), share));
        // Nothing stops this at zero; update must not be called after the ring finishes, or
        // remaining goes negative and draw shows it again.
        remaining--;
    }
}
