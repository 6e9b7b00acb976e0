import javax.microedition.lcdui.Graphics;

/**
 * Skin hooks for a widget: padding plus drawing behind, in front of and over its content.
 */
public interface PanelElement {
	public int getPaddingX();
	public int getPaddingY();
	public void paintBack(Graphics g, int x, int y, int width, int height, int border);
	public void paintFore(Graphics g, int x, int y, int width, int height, int border);
	public void paintOverlay(Graphics g, int x, int y, int width, int height);
}
