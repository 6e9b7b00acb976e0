/*
 * Paints a full-screen loading view: a background fill, a centred label, a cycling row of dots,
 * and a two-pixel progress bar scaled to loaded over total. The text layout is measured once, in
 * the constructor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen implements Renderable
{
	public final int dotCount = 6;
	public int textX;
	public int textY;
	public int textWidth;
	public int backColor;
	private Image boxImage;
	private int dotWidth;
	private int dotSpacing;
	private int tick;

	public LoadingScreen()
	{
		dotWidth = GameScreen.stringWidth(GameScreen.getFont(), "\u52a0\u8f7d\u4e2d");
		dotSpacing = GameScreen.stringWidth(GameScreen.getFont(), ".");
		tick = 0;
		backColor = 0xffffff;
		// Measured with eight dots, the most the dot row ever shows, so the centred text has room
		// for it.
		textWidth = GameScreen.stringWidth(GameScreen.getFont(), "\u52a0\u8f7d\u4e2d........");
		textX = (GameScreen.getScreenWidth() - textWidth) / 2;
		textY = (GameScreen.getScreenHeight() - GameScreen.getFontHeight()) / 2;
		try
		{
			boxImage = ImageLoader.loadImage("bbox50.png");
		}
		catch (Exception e)
		{
			// A failed load leaves boxImage null instead of failing construction.
			boxImage = null;
		}
	}

	public void load()
	{
	}

	public void reset()
	{
	}

	public void advance()
	{
	}

	public void release()
	{
		boxImage = null;
	}

	public void draw(Graphics g, int total, int loaded)
	{
		tick++;
		g.setColor(backColor);
		g.fillRect(0, 0, GameScreen.getScreenWidth(), GameScreen.getScreenHeight());
		if (textX != 0)
		{
			// total must be non-zero: 3 of 12 loaded gives 25, so the bar spans a quarter of
			// textWidth - 1.
			int progress = loaded * 100 / total;
			int oldColor = g.getColor();
			g.setColor(0x4d4d4f);
			GameScreen.drawText(g, "\u52a0\u8f7d\u4e2d", textX, textY);
			// tick % 9 cycles through zero to eight dots, adding one dot per draw.
			for (int j = 0; j < tick % 9; j++)
			{
				GameScreen.drawText(g, ".", textX + dotWidth + dotSpacing * j, textY);
			}
			int barY = textY + GameScreen.getFontHeight() + 2;
			g.drawLine(textX, barY, textX + progress * (textWidth - 1) / 100, barY);
			g.drawLine(textX, barY + 1, textX + progress * (textWidth - 1) / 100, barY + 1);
			g.setColor(oldColor);
		}
	}
}
