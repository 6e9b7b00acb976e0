import javax.microedition.lcdui.Graphics;

/**
 * Grid board interface: cells, counters and drawing.
 */
public interface Playfield {
	public void setCell(int x, int y, int type);
	public int getWidth();
	public int getHeight();
	public void setLives(int val);
	public void setScore(int val);
	public int getLives();
	public int getTimeLeft();
	public int getSpeed();
	public int getCount();
	public int getFrame();
	public void swapTiles(Vec3 from, Vec3 to);
	public void paint(Graphics g);
}
