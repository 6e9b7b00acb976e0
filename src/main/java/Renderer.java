/*
 * Static drawing helpers on MIDP Graphics for sparkles, hatching, arrows, orbs, bars, stripes and
 * theme colours. Theme 500 or 'R' and theme 501 or 'C' select two palettes, and any other theme
 * draws nothing in the themed methods. Some methods set colours through GameScreen.setColor,
 * others call g.setColor directly.
 */
import javax.microedition.lcdui.Graphics;

public class Renderer {

	/**
	 * The cases have no break, so a larger index draws its own outer layer and then every smaller
	 * layer on top. For example, 3 draws an orange plus, then a yellow 3x3 square, then a white
	 * centre pixel. Indexes outside 1 to 4 draw nothing.
	 */
	public static final void drawSparkle(Graphics g, int x, int y, int frameidx) {
		switch (frameidx) {
			case 4:
				g.setColor(0x8F3A00);
				g.fillRect(x - 3, y - 2, 7, 5);
				g.fillRect(x - 2, y - 3, 5, 7);

			case 3:
				g.setColor(0xE66800);
				g.fillRect(x - 2, y - 1, 5, 3);
				g.fillRect(x - 1, y - 2, 3, 5);

			case 2:
				g.setColor(0xFED300);
				g.fillRect(x - 1, y - 1, 3, 3);

				g.setColor(0xFED300);
				g.fillRect(x, y - 1, 1, 3);
				g.fillRect(x - 1, y, 3, 1);

			case 1:
				g.setColor(0xFFFFFF);
				g.fillRect(x, y, 1, 1);
		}
	}
    
    /**
     * Type is compared with character codes: 'F' and 'G' draw diagonal hatching, 'H' horizontal
     * lines and 'I' vertical lines; any other type draws nothing. With size 20 and spacing 5 there
     * are 5 passes, at offsets 0, 5, 10, 15 and 20. A spacing of 0 throws on the division.
     */
    public static final void drawHatch(Graphics g, int x, int y, int size,
            int spacing, int type) {
        int lineX = x;
        int lineY = y;
        int lineLength = size;
        int iterations = (size / spacing) + 1;
        
        switch (type) {
            case 'F':
                for (int i = 0; i < iterations; i++) {
                    // Each pass draws two lines, one from the top edge and one from the left edge.
                    // lineLength shrinks as lineX and lineY move in, so both lines stay at 45
                    // degrees.
                    g.drawLine(lineX, y, x + size, y + lineLength);
                    g.drawLine(x, lineY, x + lineLength, y + size);
                    lineLength -= spacing;
                    lineX += spacing;
                    lineY += spacing;
                }
                break;

            case 'G':
                for (int i = 0; i < iterations; i++) {
                    // Mirror of 'F': the lines start from the right edge and lean the other way.
                    g.drawLine(lineX + size, y, x, y + lineLength);
                    g.drawLine(x + size, lineY, (x + size) - lineLength, y + size);
                    lineLength -= spacing;
                    lineX -= spacing;
                    lineY += spacing;
                }
                break;

            case 'H':
                for (int i = 0; i < iterations; i++) {
                    g.drawLine(x, lineY, x + size, lineY);
                    lineY += spacing;
                }
                break;

            case 'I':
                for (int i = 0; i < iterations; i++) {
                    g.drawLine(lineX, y, lineX, y + size);
                    lineX += spacing;
                }
                break;
        }
    }

    /**
     * The coloured triangle has its tip at (x,y), and its base is step pixels to the right, or to
     * the left when reverse, with height split evenly above and below y. The white triangle is
     * shifted 3 pixels toward the base, so a coloured rim stays at the tip.
     */
    public static void drawArrow(Graphics g, int theme, int x, int y, int step, int height, boolean reverse) {
        if (theme == 500 || theme == 'R') {
            if (reverse) {
                GameScreen.setColor(g, 0xC650);
                g.fillTriangle(x, y, x - step, y - (height >> 1), x - step, y + (height >> 1));
                GameScreen.setColor(g, 0xFFFFFF);
                g.fillTriangle(x - 3, y, x - 2 - step, y - (height >> 1), x - 3 - step, y + (height >> 1));
            } else {
                GameScreen.setColor(g, 0xC650);
                g.fillTriangle(x, y, x + step, y - (height >> 1), x + step, y + (height >> 1));
                GameScreen.setColor(g, 0xFFFFFF);
                g.fillTriangle(x + 3, y, x + 2 + step, y - (height >> 1), x + 3 + step, y + (height >> 1));
            }
        } else if (theme == 501 || theme == 'C') {
            if (reverse) {
                GameScreen.setColor(g, 0xFDACFF);
                g.fillTriangle(x, y, x - step, y - (height >> 1), x - step, y + (height >> 1));
                GameScreen.setColor(g, 0xFFFFFF);
                g.fillTriangle(x - 3, y, x - 2 - step, y - (height >> 1), x - 3 - step, y + (height >> 1));
            } else {
                GameScreen.setColor(g, 0xFDACFF);
                g.fillTriangle(x, y, x + step, y - (height >> 1), x + step, y + (height >> 1));
                GameScreen.setColor(g, 0xFFFFFF);
                g.fillTriangle(x + 3, y, x + 2 + step, y - (height >> 1), x + 3 + step, y + (height >> 1));
            }
        }
    }

    /**
     * Four filled ellipses whose bounding box starts at x and is centred vertically on y. They are
     * inset 0, 1, 3 and 5 pixels on each side, so w and h must be at least 10 for the innermost
     * one to have any size.
     */
    public static void drawOrb(Graphics g, int theme, int x, int y, int w, int h) {
        if (theme == 500 || theme == 'R') {
            g.setColor(0x892E);
            g.fillArc(x, y - (h >> 1), w, h, 0, 360);
            g.setColor(0xC650);
            g.fillArc(x + 1, y - (h >> 1) + 1, w - 2, h - 2, 0, 360);
            g.setColor(0xFFFF);
            g.fillArc(x + 3, y - (h >> 1) + 3, w - 6, h - 6, 0, 360);
            g.setColor(0xFFFFFF);
            g.fillArc(x + 5, y - (h >> 1) + 5, w - 10, h - 10, 0, 360);
        } else if (theme == 501 || theme == 'C') {
            g.setColor(0xFFF0FE);
            g.fillArc(x, y - (h >> 1), w, h, 0, 360);
            g.setColor(0xFDACFF);
            g.fillArc(x + 1, y - (h >> 1) + 1, w - 2, h - 2, 0, 360);
            g.setColor(0xDD4EE2);
            g.fillArc(x + 3, y - (h >> 1) + 3, w - 6, h - 6, 0, 360);
            g.setColor(0xFFFFFF);
            g.fillArc(x + 5, y - (h >> 1) + 5, w - 10, h - 10, 0, 360);
        }
    }

    /**
     * Draws a bar of GameScreen.getScreenHeight() pixels whose bottom edge sits at y and which is
     * centred on x. Type 0 and type 1 are two colour sets; any other type draws nothing.
     */
    public static void drawBars(Graphics g, int type, int x, int y, int w) {
        switch (type) {
            default:
                break;

            case 0:
                GameScreen.setColor(g, 0xD35307);
                // The four rectangles shrink by 2 pixels on each side, to widths w, w - 4, w - 8
                // and w - 12, which leaves 2-pixel colour bands around a centre strip.
                g.fillRect(
                        x - (w >> 1),
                        y - GameScreen.getScreenHeight(),
                        w,
                        GameScreen.getScreenHeight());

                GameScreen.setColor(g, 0xFFD700);
                g.fillRect(
                        x - ((w >> 1) - 2),
                        y - GameScreen.getScreenHeight(),
                        w - 4,
                        GameScreen.getScreenHeight());

                GameScreen.setColor(g, 0xFFFC98);
                g.fillRect(
                        x - ((w >> 1) - 4),
                        y - GameScreen.getScreenHeight(),
                        w - 8,
                        GameScreen.getScreenHeight());

                GameScreen.setColor(g, 0xFFFFDB);
                g.fillRect(
                        x - ((w >> 1) - 6),
                        y - GameScreen.getScreenHeight(),
                        w - 12,
                        GameScreen.getScreenHeight());
                break;

            case 1:
                GameScreen.setColor(g, 0x3866CE);
                // Same nesting as type 0, with the blue colour set.
                g.fillRect(
                        x - (w >> 1),
                        y - GameScreen.getScreenHeight(),
                        w,
                        GameScreen.getScreenHeight());

                GameScreen.setColor(g, 0x3989DA);
                g.fillRect(
                        x - ((w >> 1) - 2),
                        y - GameScreen.getScreenHeight(),
                        w - 4,
                        GameScreen.getScreenHeight());

                GameScreen.setColor(g, 0x88C2FC);
                g.fillRect(
                        x - ((w >> 1) - 4),
                        y - GameScreen.getScreenHeight(),
                        w - 8,
                        GameScreen.getScreenHeight());

                GameScreen.setColor(g, 0xCEF0FF);
                g.fillRect(
                        x - ((w >> 1) - 6),
                        y - GameScreen.getScreenHeight(),
                        w - 12,
                        GameScreen.getScreenHeight());
                break;
        }
    }

    /**
     * Four rectangles, each step wide, at offsets 20, 15, 10 and 0 from x, mirrored to the left of
     * x when reverse. Each one is 2 pixels shorter than the last and stays centred on y, and later
     * ones overlap earlier ones when step is more than 5.
     */
    public static void drawStripes(Graphics g, int theme, int x, int y, int step, int height, boolean reverse) {
        if (theme == 500 || theme == 'R') {
            if (reverse) {
                g.setColor(0x892E);
                g.fillRect(x - 20 - step, y - (height >> 1), step, height);
                g.setColor(0xC650);
                g.fillRect(x - 15 - step, y - (height >> 1) + 1, step, height - 2);
                g.setColor(0xFFFF);
                g.fillRect(x - 10 - step, y - (height >> 1) + 2, step, height - 4);
                g.setColor(0xFFFFFF);
                g.fillRect(x - step, y - (height >> 1) + 3, step, height - 6);
            } else {
                g.setColor(0x892E);
                g.fillRect(x + 20, y - (height >> 1), step, height);
                g.setColor(0xC650);
                g.fillRect(x + 15, y - (height >> 1) + 1, step, height - 2);
                g.setColor(0xFFFF);
                g.fillRect(x + 10, y - (height >> 1) + 2, step, height - 4);
                g.setColor(0xFFFFFF);
                g.fillRect(x, y - (height >> 1) + 3, step, height - 6);
            }
        } else if (theme == 501 || theme == 'C') {
            if (reverse) {
                g.setColor(0xFFF0FE);
                g.fillRect(x - 20 - step, y - (height >> 1), step, height);
                g.setColor(0xFDACFF);
                g.fillRect(x - 15 - step, y - (height >> 1) + 1, step, height - 2);
                g.setColor(0xDD4EE2);
                g.fillRect(x - 10 - step, y - (height >> 1) + 2, step, height - 4);
                g.setColor(0xFFFFFF);
                g.fillRect(x - step, y - (height >> 1) + 3, step, height - 6);
            } else {
                g.setColor(0xFFF0FE);
                g.fillRect(x + 20, y - (height >> 1), step, height);
                g.setColor(0xFDACFF);
                g.fillRect(x + 15, y - (height >> 1) + 1, step, height - 2);
                g.setColor(0xDD4EE2);
                g.fillRect(x + 10, y - (height >> 1) + 2, step, height - 4);
                g.setColor(0xFFFFFF);
                g.fillRect(x, y - (height >> 1) + 3, step, height - 6);
            }
        }
    }

    /**
     * Colour index 0, 1 or 2 selects the darkest, middle or lightest shade of the theme. Any other
     * index, or an unknown theme, leaves the current colour as it is.
     */
    public static void setThemeColor(Graphics g, int theme, int color) {
        if (theme == 500 || theme == 'R') {
            switch (color) {
                case 1:
                    g.setColor(0x9999CC);
                    break;

                case 2:
                    g.setColor(0xCCCCFF);
                    break;

                case 0:
                    g.setColor(0x666699);
                    break;

                default:
                    break;
            }
        } else if (theme == 501 || theme == 'C') {
            switch (color) {
                default:
                    break;

                case 1:
                    g.setColor(0xCC99CC);
                    break;

                case 0:
                    g.setColor(0x996699);
                    break;

                case 2:
                    g.setColor(0xFFCCFF);
                    break;
            }
        }
    }
}
