import javax.microedition.lcdui.Graphics;

/**
 * Skin of the minimap's hint box: a black box in the layer-61 frame that the hint screens use.
 * It opens and closes over as many ticks as its minimap panel, growing from and shrinking to its
 * centre.
 */
public class MinimapHintHandler implements PanelElement
{
	private MinimapPanel owner;

	public MinimapHintHandler(MinimapPanel owner)
	{
		this.owner = owner;
	}

	public int getEnterTicks()
	{
		return owner.getEnterTicks();
	}

	public int getExitTicks()
	{
		return owner.getExitTicks();
	}

	/**
	 * Opening: at step s of n the box shows s/n of its size.
	 */
	public void paintEntering(Graphics g, int step, int x, int y, int width, int height)
	{
		paintBox(g, step, getEnterTicks(), x, y, width, height);
	}

	/**
	 * Closing: at step s of n the box shows (n-s)/n of its size.
	 */
	public void paintExiting(Graphics g, int step, int x, int y, int width, int height)
	{
		// Counting down makes the box shrink as step rises.
		paintBox(g, getExitTicks() - step, getExitTicks(), x, y, width, height);
	}

	public void paintBackground(Graphics g, int x, int y, int width, int height)
	{
		GameScreen.setColor(g, 0);
		// Inset 6 pixels on every side, inside the frame drawn over it.
		g.fillRect(x + 6, y + 6, width - 12, height - 12);
		GameLogic.drawFrame(g, ResourceManager.getLayer(61), StatusScreen.iconIds, x, y, width, height);
	}

	private void paintBox(Graphics g, int step, int steps, int x, int y, int width, int height)
	{
		// Step 0 draws nothing, and a panel with no ticks never divides by zero.
		if (steps <= 0 || step <= 0)
			return;
		// With width 100 at step 1 of 4, w is 25 and the box starts at x + 37.
		int w = width * step / steps;
		int h = height * step / steps;
		GameScreen.setColor(g, 0);
		g.fillRect(x + (width - w) / 2, y + (height - h) / 2, w, h);
	}
}
