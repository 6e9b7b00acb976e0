import javax.microedition.lcdui.Graphics;

/**
 * Paints a fixed-capacity list of cameras, each clipped to its own rectangle and drawn in
 * insertion order.
 */
public abstract class CameraLayer {
	/**
	 * Static, so it is shared by every layer. After paint it still holds the last camera painted.
	 */
	private static Camera current;
	private Camera[] cameras;
	private int count;
	private boolean[] visible;
	/**
	 * -1 can be the "no fill" marker because colours are 0xRRGGBB values.
	 */
	private int backColor = -1;

	public CameraLayer(int capacity) {
		cameras = new Camera[capacity];
		visible = new boolean[capacity];
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public int addCamera(Camera camera) {
		// There is no capacity check: adding past the size given to the constructor throws.
		cameras[count] = camera;
		visible[count] = true;
		// The returned index is the camera's slot, in paint order.
		return count++;
	}

	public void paint(Graphics graphics) {
        for (int i = 0; i < count; i++) {
        	if (!visible[i]) {
        		continue;
        	}

        	current = cameras[i];

        	// -1 means no back fill. The fill is one pixel smaller than the clip on each axis.
        	if (backColor != -1) {
        		GameScreen.setColor(graphics, backColor);
        		graphics.fillRect(current.getPixelX(), current.getPixelY(),
                		current.getPixelWidth() - 1, current.getPixelHeight() - 1);
        	}

            graphics.clipRect(current.getPixelX(), current.getPixelY(),
            		current.getPixelWidth(), current.getPixelHeight());

            // The view is painted first, so the camera's own paint draws over it.
            paintView(graphics, current);
            current.paint(graphics);

            // The clip is reset after each camera because clipRect only narrows the current clip,
            // so without the reset later cameras would be clipped by earlier ones.
            GameScreen.resetClip(graphics);
        }
    }

    public abstract void paintView(Graphics graphics, Camera camera);
}
