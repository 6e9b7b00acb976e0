import javax.microedition.lcdui.Graphics;

/**
 * Skin hooks for a widget: the enter and leave durations in ticks, drawing while it enters or
 * leaves, and drawing behind its content while it is active.
 */
public interface PanelElement {
	public int getEnterTicks();
	public int getExitTicks();
	public void paintEntering(Graphics g, int step, int x, int y, int width, int height);
	public void paintExiting(Graphics g, int step, int x, int y, int width, int height);
	public void paintBackground(Graphics g, int x, int y, int width, int height);
}
