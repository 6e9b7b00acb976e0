import javax.microedition.lcdui.Graphics;

/**
 * Paints a fixed-capacity list of playfields, each clipped to its own rectangle and drawn in
 * insertion order.
 */
public abstract class SpriteLayer {
	private static Playfield current;
	private Playfield[] sprites;
	private int count;
	private boolean[] visible;
	private int backColor = -1;

	public SpriteLayer(int capacity) {
		sprites = new Playfield[capacity];
		visible = new boolean[capacity];
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public int addSprite(Playfield sprite) {
		// There is no capacity check: adding past the size given to the constructor throws.
		sprites[count] = sprite;
		visible[count] = true;
		return count++;
	}

	public void paint(Graphics graphics) {
        for (int i = 0; i < count; i++) {
        	if (!visible[i]) {
        		continue;
        	}

        	current = sprites[i];

        	// -1 means no back fill. The fill is one pixel smaller than the clip on each axis.
        	if (backColor != -1) {
        		GameScreen.setColor(graphics, backColor);
        		graphics.fillRect(current.getTimeLeft(), current.getSpeed(),
                		current.getCount() - 1, current.getFrame() - 1);
        	}

            graphics.clipRect(current.getTimeLeft(), current.getSpeed(),
            		current.getCount(), current.getFrame());

            paintSprite(graphics, current);
            current.paint(graphics);

            // The clip is reset after each sprite because clipRect only narrows the current clip,
            // so without the reset later sprites would be clipped by earlier ones.
            GameScreen.resetClip(graphics);
        }
    }

    public abstract void paintSprite(Graphics graphics, Playfield sprite);
}
