/*
 * Draws a flashing burst over a 240x222 panel set 30 pixels below the screen origin, for the first
 * 30 of its 60 items. Each tick clears the panel to white, then draws radial wedges in one of
 * three colours chosen by tick % 3. From tick 16 on, a fixed frame from layer 61 is drawn on top.
 * Both item sizes are reported as zero.
 */
import javax.microedition.lcdui.Graphics;

public class BurstEffect implements GridCellRenderer
{
    public int getItemCount()
    {
        return 60;
    }

    public int getItemHeight(int width)
    {
        return 0;
    }

    public int getItemWidth(int height)
    {
        return 0;
    }

    public void drawCell(Graphics g, int tick, int x, int y, int transform)
    {
        // Ticks 30 to 59 draw nothing, so the second half of the item count is blank.
        if (tick >= 30)
        {
            return;
        }
        g.setColor(0xffffff);
        g.fillRect(GameApp.screenX, GameApp.screenY + 30, 240, 222);
        // Panel centre: half the 240 width across, and 30 + 111 down, which is the panel top plus
        // half its 222 height.
        int cx = GameApp.screenX + (240 >> 1);
        int cy = GameApp.screenY + 30 + 111;
        switch (tick % 3)
        {
            case 0:
                g.setColor(0xe66800);
                for (int i = 0; i < 360; i += 10)
                {
                    // The arc's bounding square is 444 wide, and it is shifted back by 222, so the
                    // 50-unit point at angle i becomes the arc's centre; each wedge spans 8
                    // degrees.
                    g.fillArc(cx + MathUtil.toInt(MathUtil.mul(MathUtil.cos(MathUtil.toAngle(i)), MathUtil.toFixed(50))) - 222, cy + MathUtil.toInt(MathUtil.mul(MathUtil.sin(MathUtil.toAngle(i)), MathUtil.toFixed(50))) - 222, 444, 444, 360 - i, 8);
                    // Only the first colour also draws spokes, from radius 50 out to 200, at every
                    // 10-degree step.
                    g.drawLine(cx + MathUtil.toInt(MathUtil.mul(MathUtil.cos(MathUtil.toAngle(i)), MathUtil.toFixed(50))), cy + MathUtil.toInt(MathUtil.mul(MathUtil.sin(MathUtil.toAngle(i)), MathUtil.toFixed(50))), cx + MathUtil.toInt(MathUtil.mul(MathUtil.cos(MathUtil.toAngle(i)), MathUtil.toFixed(200))), cy + MathUtil.toInt(MathUtil.mul(MathUtil.sin(MathUtil.toAngle(i)), MathUtil.toFixed(200))));
                }
                break;
            case 1:
                g.setColor(0xfed300);
                // Steps of 10, 13 and 17 give 36, 28 and 22 wedges, so each tick in the three-tick
                // cycle shows a different count.
                for (int i = 0; i < 360; i += 13)
                {
                    g.fillArc(cx + MathUtil.toInt(MathUtil.mul(MathUtil.cos(MathUtil.toAngle(i)), MathUtil.toFixed(50))) - 222, cy + MathUtil.toInt(MathUtil.mul(MathUtil.sin(MathUtil.toAngle(i)), MathUtil.toFixed(50))) - 222, 444, 444, 360 - i, 8);
                }
                break;
            case 2:
                g.setColor(0xfcf9c8);
                for (int i = 0; i < 360; i += 17)
                {
                    g.fillArc(cx + MathUtil.toInt(MathUtil.mul(MathUtil.cos(MathUtil.toAngle(i)), MathUtil.toFixed(50))) - 222, cy + MathUtil.toInt(MathUtil.mul(MathUtil.sin(MathUtil.toAngle(i)), MathUtil.toFixed(50))) - 222, 444, 444, 360 - i, 8);
                }
                break;
        }
        // From tick 16 to 29, frame 83 is drawn 12 pixels above the point 120,160 from the screen
        // origin.
        if (tick > 15)
        {
            ResourceManager.getLayer(61).drawFrame(g, 83, GameApp.screenX + 120, GameApp.screenY + 160 - 12);
        }
    }
}
