/*
 * Draws grid cells by cycling through the frames of animation 105, with one cell more than the
 * animation has frames, so the last cell wraps back to frame 0. Drawing cell 0 restarts all three
 * ripple gauges each time it happens.
 */
import javax.microedition.lcdui.Graphics;

public class GaugePanel implements GridCellRenderer {
    private RippleEffect[] gauges;
    private final Actor owner;

    public GaugePanel(Actor owner) {
        this.owner = owner;
        gauges = new RippleEffect[3];
        gauges[0] = new RippleEffect(60, 20);
        gauges[1] = new RippleEffect(80, 20);
        gauges[2] = new RippleEffect(100, 20);
    }

    public int getItemCount() {
        return ResourceManager.getAnimation(105).getFrameCount() + 1;
    }

    public void drawCell(Graphics graphics, int cellIndex, int x, int y, int w) {
        if (cellIndex == 0) {
            gauges[0].start(false, 8);
            gauges[1].start(false, 8);
            gauges[2].start(false, 8);
        }

        ResourceManager.getAnimation(105).drawFrameTransformed(graphics, cellIndex % ResourceManager.getAnimation(105).getFrameCount(), x, y - 6, w);
    }

    public int getItemWidth(int index) {
        return 0;
    }

    public int getItemHeight(int index) {
        return 0;
    }
}
