import javax.microedition.lcdui.Graphics;

/**
 * Three concentric grey ellipses that grow from zero or shrink to zero over duration updates.
 */
public class RippleEffect implements Component {

    private int maxWidth;
    private int maxHeight;
    public int width = 0;
    public int height = 0;
    private int duration;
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
        GameCanvas2.setColor(graphics, 0x666666);
        graphics.drawArc(x - (width >> 1), y - (height >> 1), width, height, 0, 360);
        GameCanvas2.setColor(graphics, 0x999999);
        graphics.drawArc(x - (width >> 1) - 1, y - (height >> 1) - 1, width + 2, height + 2, 0, 360);
        GameCanvas2.setColor(graphics, 0xcccccc);
        graphics.drawArc(x - (width >> 1) - 2, y - (height >> 1) - 2, width + 4, height + 4, 0, 360);
    }

    public void start(boolean fadeIn, int duration) {
        this.fadeIn = fadeIn;
        this.duration = duration;
        this.remaining = duration;
    }

    public void update(GameObject target) {
        if (fadeIn) {
            // Size is maxWidth times the elapsed count. With maxWidth 10 the ring widens by 10
            // each update, so maxWidth is a per-step size, not a final one.
            this.width = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(maxWidth), MathUtil.toFixed(duration - remaining)));
            this.height = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(maxHeight), MathUtil.toFixed(duration - remaining)));
        } else {
            this.width = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(maxWidth), MathUtil.toFixed(remaining)));
            this.height = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(maxHeight), MathUtil.toFixed(remaining)));
        }
        // Nothing stops this at zero; update must not be called after the ring finishes, or
        // remaining goes negative and draw shows it again.
        remaining--;
    }
}
