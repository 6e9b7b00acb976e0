/*
 * Draws one grid cell per call: first three ripple effects, then a shape chosen by the item index.
 * Indices 0, 3, 5 and 7 are filled white circles. The others are orbs in the theme given to the
 * constructor, 18 to 60 pixels across. In state 2 every shape moves left by its own width and the
 * ripples move left by 30.
 */
import javax.microedition.lcdui.Graphics;

public class IconRenderer implements GridCellRenderer {

    /**
     * Theme passed through to every Renderer.drawOrb call.
     */
    private int theme;
    /**
     * Three effects sized 102, 78 and 60, created once in the constructor and painted for every
     * cell.
     */
    private RippleEffect[] ripples;

    /**
     * The item count is fixed at 15, independent of the ripples or the theme.
     */
    public int getItemCount() {
        return 15;
    }

    /**
     * Width and height both report 0 for every index.
     */
    public int getItemHeight(int index) {
        return 0;
    }

    public int getItemWidth(int index) {
        return 0;
    }

    public void drawCell(Graphics g, int itemIndex, int x, int y, int state) {
        int shiftX = 0;

        // Only state 2 shifts anything. With shiftX = -1 the offsets subtract, so index 9 at x =
        // 100 draws its 42-pixel orb at x = 58.
        if (state == 2) {
            shiftX = -1;
        }

        // The ripples are drawn before the item so the item always paints on top; they shift
        // by a fixed 30 pixels rather than by the item's size.
        for (int i = 0; i < ripples.length; i++) {
            ripples[i].paint(g, x + shiftX * 30
                                , y, 0, null);
        }

        switch (itemIndex) {
        case 0: {
            g.setColor(0xffffff);
            g.fillArc(x + shiftX * 12, y, 12, 12, 0, 360);
            break;
        }
        case 1:
            Renderer.drawOrb(g, theme, x + shiftX * 18, y, 18, 18);
            break;
        case 2:
            Renderer.drawOrb(g, theme, x + shiftX * 24, y, 24, 24);
            break;
        // The 24-pixel white circles start 12 above y, so their vertical centre is y itself, while
        // the orb cases start at y.
        case 3: {
            g.setColor(0xffffff);
            g.fillArc(x + shiftX * 24, y - 12, 24, 24, 0, 360);
            break;
        }
        case 4:
            Renderer.drawOrb(g, theme, x + shiftX * 24, y, 24, 24);
            break;
        case 5: {
            g.setColor(0xffffff);
            g.fillArc(x + shiftX * 24, y - 12, 24, 24, 0, 360);
            break;
        }
        case 6:
            Renderer.drawOrb(g, theme, x + shiftX * 24, y, 24, 24);
            break;
        case 7: {
            g.setColor(0xffffff);
            g.fillArc(x + shiftX * 24, y - 12, 24, 24, 0, 360);
            break;
        }
        case 8: {
            Renderer.drawOrb(g, theme, x + shiftX * 36, y, 36, 36);
            break;
        }
        case 9:
            Renderer.drawOrb(g, theme, x + shiftX * 42, y, 42, 42);
            break;
        case 10:
            Renderer.drawOrb(g, theme, x + shiftX * 48, y, 48, 48);
            break;
        case 11:
            Renderer.drawOrb(g, theme, x + shiftX * 54, y, 54, 54);
            break;
        case 12:
            Renderer.drawOrb(g, theme, x + shiftX * 60, y, 60, 60);
            break;
        case 13:
            Renderer.drawOrb(g, theme, x + shiftX * 48, y, 48, 48);
            break;
        case 14:
            Renderer.drawOrb(g, theme, x + shiftX * 42, y, 42, 42);
            break;
        case 15:
            Renderer.drawOrb(g, theme, x + shiftX * 30, y, 30, 30);
            break;
        }
    }

    public IconRenderer(int theme) {
        this.theme = theme;

        // Prepare the ripple effect.
        ripples = new RippleEffect[3];
        ripples[0] = new RippleEffect(102, 102
                                    );
        ripples[1] = new RippleEffect(78, 78
                                    );
        ripples[2] = new RippleEffect(60, 60
                                    );
    }
}
