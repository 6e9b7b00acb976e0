/*
 * Draws a decoration around an entity: a fan of arc strokes chosen by the entity's frame count and
 * state, then the sprite, then a ripple effect on top. Frames 0 to 7 alternate between two arc
 * quadrants, and frame 1 also starts the ripple. Any other frame draws no arcs. update does
 * nothing, so every change comes from the entity.
 */
import javax.microedition.lcdui.Graphics;

public class ArcShape implements Component {

	public ArcShape(int theme, FrameSprite sprite) {
		this.sprite = sprite;
		this.theme = theme;
		ripple = new RippleEffect(100, 100);
	}

	public void paint(Graphics g, int cx, int cy, int size, GameObject entity) {
		int frame = entity.getFrameCount();
		// State 2 fans the arcs rightward from cx using the upper-left and lower-left quadrants.
		// Any other state fans them leftward using the upper-right and lower-right quadrants.
		boolean asc = entity.getState() == 2;
		switch (frame) {
		case 0:
			drawArcs(g, theme, cx, cy, 60, 30, 10, asc, 0);
			break;
		case 1:
			ripple.start(true, 5);
			drawArcs(g, theme, cx, cy, 60, 30, 10, asc, 1);
			break;
		case 2:
			drawArcs(g, theme, cx, cy, 60, 30, 10, asc, 0);
			break;
		case 3:
			drawArcs(g, theme, cx, cy, 60, 30, 10, asc, 1);
			break;
		case 4:
			drawArcs(g, theme, cx, cy, 60, 30, 10, asc, 0);
			break;
		case 5:
			drawArcs(g, theme, cx, cy, 60, 30, 10, asc, 1);
			break;
		case 6:
			drawArcs(g, theme, cx, cy, 60, 30, 10, asc, 0);
			break;
		case 7:
			drawArcs(g, theme, cx, cy, 60, 30, 10, asc, 1);
			break;
		}
		sprite.paint(g, cx, cy, size, entity);
		ripple.paint(g, cx, cy, size, entity);
	}

	public void update(GameObject entity) {

	}

	private void drawArcs(Graphics g, int theme, int cx, int cy, int width, int length, int count, boolean asc, int mirror) {
		// For any other theme no colour is set, so the current colour of g is used.
		if (theme == 500 || theme == 82) {
			g.setColor(0xddffff);
		} else if (theme == 501 || theme == 67) {
			g.setColor(0xffe9ff);
		}
		// With the values the callers pass (width 60, count 10), each arc is 6 wide and heights
		// drop by 2 per arc: 30, 28, and so on down to 12.
		int w = width / count;
		if (asc) {
			if (mirror == 0) {
				for (int i = 0; i < count; i++) {
					int h = length - (i << 1);
					g.drawArc(cx + (-w / 2) + (w * i), cy - (h / 2), w, h, 90, 90);
					// Repeating the arc one pixel to the right makes the stroke two pixels thick.
					g.drawArc(cx + (-w / 2) + (w * i) + 1, cy - (h / 2), w, h, 90, 90);
				}
			} else {
				for (int i = 0; i < count; i++) {
					int h = length - (i << 1);
					g.drawArc(cx + (-w / 2) + (w * i), cy - (h / 2), w, h, 180, 90);
					g.drawArc(cx + (-w / 2) + (w * i) + 1, cy - (h / 2), w, h, 180, 90);
				}
			}
		} else {
			if (mirror == 0) {
				for (int i = 0; i < count; i++) {
					int h = length - (i << 1);
					g.drawArc(cx + (-w / 2) - (w * i), cy - (h / 2), w, h, 0, 90);
					g.drawArc(cx + (-w / 2) - (w * i) + 1, cy - (h / 2), w, h, 0, 90);
				}
			} else {
				for (int i = 0; i < count; i++) {
					int h = length - (i << 1);
					g.drawArc(cx + (-w / 2) - (w * i), cy - (h / 2), w, h, 270, 90);
					g.drawArc(cx + (-w / 2) - (w * i) + 1, cy - (h / 2), w, h, 270, 90);
				}
			}
		}
	}

	private FrameSprite sprite;

	private RippleEffect ripple;

	private int theme;

}
