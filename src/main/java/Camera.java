import javax.microedition.lcdui.Graphics;

/**
 * A view of the world: its position, its screen rectangle in pixels, the projection from world to
 * screen and the drawing of its scenes.
 */
public interface Camera {
	public void setPosition(int x, int y, int z);
	public int getPositionX();
	public int getPositionZ();
	public void setPositionX(int x);
	public void setPositionZ(int z);
	/**
	 * Used by implementations to choose their draw layer.
	 */
	public int getBaseLayer();
	public int getPixelX();
	public int getPixelY();
	public int getPixelWidth();
	public int getPixelHeight();
	/**
	 * Writes the projection into screen instead of returning a new point.
	 */
	public void toScreen(Vec3 world, Vec3 screen);
	public void paint(Graphics g);
}
