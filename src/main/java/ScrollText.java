/*
 * Wraps text into lines and shows visibleLines of them, starting at scrollOffset. Lines are
 * wrapped against innerWidth, with the system font in normal or outline mode and with bitmapFont
 * in image mode. visibleLines comes from innerHeight and lineSpacing. setMode recomputes the font
 * metrics, then visibleLines, and then rewraps the text, so these three always match the current
 * mode. Keys page through the lines, and paintContent draws each visible line at the position set
 * by align, followed by blinking scroll arrows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Text box that wraps a string to the width of an inner viewport (innerX, innerY, innerWidth,
 * innerHeight) and pages through the lines with up and down keys.
 */
public class ScrollText extends Widget
{
	/**
	 * These start from the system font; setMode replaces them with bitmapFont metrics in image
	 * mode.
	 */
	public int charWidth = GameScreen.stringWidth(GameScreen.getFont(), "字");
	public int asciiWidth = GameScreen.getFont().charWidth('W');
	public int lineHeight = GameScreen.getFontHeight();
	/**
	 * A value of 0, or any value not below visibleLines, makes each scroll move a full page of
	 * visibleLines.
	 */
	public int scrollStep = 0;


	/**
	 *  虚拟视口 - 偏移量
	*/
	public int innerX = 0;
	public int innerY = 0;
	
	
	/**
	 * 虚拟视口 - 大小
	*/
	public int innerWidth = 0;
	public int innerHeight = 0;
	
	
	/**
	 * The default mode value of 1 is MODE_OUTLINE, which draws each line with a shadow.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_OUTLINE = 1;
	private static final int MODE_IMAGE = 2;
	
	
	/**
	 * 设置显示模式 - 普通/描边/图像
	*/
	public int mode = 1; 
	
	/**
	 * Needed only in MODE_IMAGE. It must be set before setMode(MODE_IMAGE) or setText in that
	 * mode, since both dereference it.
	 */
	public BitmapFont bitmapFont;
	
	
	/**
	 * 对齐方式
	*/
	public int align = 9; 
	
	public String text = null;
	
	/**
	 * Null whenever text is null; the scroll and paint methods return early in that case.
	 */
	public String[] lines = null;
	
	/**
	 * Index of the first line shown, kept between 0 and lines.length - 1 by the scroll methods.
	 */
	public int scrollOffset = 0;
	public int visibleLines = 0;
	public int extraSpacing = 0;
	/**
	 * Computed at construction from the initial lineHeight, and again by setMode.
	 */
	public int lineSpacing = lineHeight + extraSpacing;
	
	
	/**
	 * setInnerSize must run before setText, because wrapping uses innerWidth; swapping the two calls would
	 * wrap the text against a width of 0.
	 */
	public static ScrollText create(String text, int x, int y, int boxWidth, int boxHeight, int innerX, int innerY, int innerWidth, int innerHeight)
	{
		ScrollText scrollText = new ScrollText();
		
		scrollText.setSkin(null);
		scrollText.setPosition(x, y);
		scrollText.setSize(boxWidth, boxHeight);
		
		scrollText.setInnerOffset(innerX, innerY);
		scrollText.setInnerSize(innerWidth, innerHeight);
		
		scrollText.setText(text);
		
		return scrollText;
	}
	
	public static ScrollText create(PanelElement skin, String text, int x, int y, int boxWidth, int boxHeight, int innerX, int innerY, int innerWidth, int innerHeight)
	{
		ScrollText scrollText = new ScrollText();
		
		scrollText.setSkin(skin);
		scrollText.setPosition(x, y);
		scrollText.setSize(boxWidth, boxHeight);
		
		scrollText.setInnerOffset(innerX, innerY);
		scrollText.setInnerSize(innerWidth, innerHeight);
		
		scrollText.setText(text);
		
		return scrollText;
	}
	
	
	/**
	 * 设置内部偏移位置
	 * @param x
	 * @param y
	*/
	public void setInnerOffset(int x, int y)
	{
		this.innerX = x;
		this.innerY = y;
	}

	/**
	 * 设置内部偏移大小
	 * @param width
	 * @param height
	 */
	public void setInnerSize(int width, int height)
	{
		// For example, an innerHeight of 78 with a lineSpacing of 16 gives 78 / 16 = 4 visible
		// lines.
		this.innerWidth = width;
		this.innerHeight = height;
		
		// Integer division drops any partial line; the minimum of 1 keeps paging from stalling
		// when innerHeight is shorter than one line.
		this.visibleLines = this.innerHeight / lineSpacing;
		
		if(visibleLines <= 0)
		{
			visibleLines = 1;
		}
	}
	
	public void setText(String text)
	{
		this.text = text;
		
		if(this.text == null)
		{
			lines = null;
		}
		else
		{
			// With a mode outside the three constants, lines keeps its previous value.
			switch(mode)
			{
				case MODE_NORMAL :
				case MODE_OUTLINE :
				    lines = GameScreen.wrapText(this.text, this.innerWidth);
				break;

				case MODE_IMAGE :
					lines = bitmapFont.wrap(this.text, this.innerWidth);
			    break;
			}
		}
		
		// New text always starts scrolled to the top.
		init();
	}
	
	public void setAlign(int align)
	{
		this.align = align;
	}
	
	public void setMode(int mode)
	{
		// The order matters: metrics first, then lineSpacing, then visibleLines through
		// setInnerSize, and last a rewrap through refresh.
		this.mode = mode;
		
		switch(this.mode)
		{
			case MODE_NORMAL :
			case MODE_OUTLINE :
				this.charWidth = GameScreen.stringWidth(GameScreen.getFont(), "字");
			    this.asciiWidth = GameScreen.getFont().charWidth('W');
			    this.lineHeight = GameScreen.getFontHeight();
		    break;

			case MODE_IMAGE :
				// In image mode, a single-element code array of 0 is measured and used for both
				// character widths.
				this.charWidth = bitmapFont.measure(new int [] { 0 });
				this.asciiWidth = this.charWidth;
				this.lineHeight = bitmapFont.getLineHeight();
			break;
		}
		this.lineSpacing = lineHeight + extraSpacing;
		setInnerSize(this.innerWidth, this.innerHeight);
		
		refresh();
	}
	
	
	public int shadowColor = 0x454545;
	public int textColor = 0xffffff;
	
	public void setColor(int textColor, int shadowColor)
	{
		this.textColor = textColor;
		this.shadowColor = shadowColor;
	}
	
	
	public void onTick()
	{}
	
	
	public void init()
	{
		this.scrollOffset = 0;
	}
	
	public int measureWidth(String str)
	{
		int width = 0;
		
		switch(mode)
		{
			case MODE_NORMAL :
			case MODE_OUTLINE :
			    width = GameScreen.stringWidth(GameScreen.getFont(), str);
		    break;

			case MODE_IMAGE :
			    width = bitmapFont.measure(str);
		    break;
		}

		return width;
	}
	
	public int getVisibleHeight()
	{
		// Returns the height of the lines actually shown. For example, 10 lines at offset 8 with 4
		// visible gives 2 * lineSpacing. It assumes lines is non-null.
		if(lines.length - scrollOffset < visibleLines)
		{
			return (lines.length - scrollOffset) * lineSpacing;
		}
		else
		{
			return visibleLines * lineSpacing;
		}
	}

	public void refresh()
	{
		if(text != null)
		{
			setText(text);
		}
		else
		{
			lines = null;
		}
	}
	
	public void handleKey()
	{
		// FIRE calls updateTimer, which exits the widget.
		switch(GameScreen.gameAction)
		{
			case Canvas.UP:
				scrollUp();
			break;
			
			case Canvas.DOWN:
				scrollDown();
			break;
			
			case Canvas.FIRE:
				updateTimer();
			break;
		}
	}
	
	public void scrollUp()
	{
		if(lines == null)
		{
			return;
		}
		 
		// Scrolls only when all lines are taller than innerHeight and the view is not already at
		// the top. For example, offset 3 with 4 visible lines and step 0 becomes -1, which is
		// clamped to 0.
		if(lines.length * lineSpacing > innerHeight && scrollOffset > 0)
		{
			if(scrollStep > 0 && scrollStep < visibleLines)
			{
				scrollOffset -= scrollStep;
			}
			else
			{
				scrollOffset -= visibleLines;
			}
			
			if(scrollOffset <= 0)
			{
				scrollOffset = 0;
			}
		}
	}
	
	public void scrollDown()
	{
		if(lines == null)
		{
			return;
		}
		
		if(lines.length * lineSpacing > innerHeight && scrollOffset + visibleLines < lines.length)
		{
			if(scrollStep > 0 && scrollStep < visibleLines)
			{
				scrollOffset += scrollStep;
			}
			else
			{
				scrollOffset += visibleLines;
			}
			
			if(scrollOffset >= lines.length - 1)
			{
				scrollOffset = lines.length - 1;
			}
		}
	}
	
	public void updateTimer()
	{
		exit();
	}
	
	public void paintContent(Graphics g, int x, int y, int width, int height)
	{
		if (lines == null)
		{
			return;
		}
		
		// Slots past the end of lines are skipped, so a short last page leaves the lower rows
		// empty.
		for(int i = 0; i < visibleLines; i++)
		{
			if(scrollOffset + i < lines.length)
			{
				paintText(g, lines[scrollOffset + i], x + innerX, y + innerY + i * lineSpacing);
			}
		}
		
		paintArrows(g, x, y);
	}

	public void paintArrows(Graphics g, int x, int y)
	{
	    // 绘制箭头
		GameScreen.setColor(g, textColor);
		// Both arrows blink on for two stateTime ticks and off for two. The up arrow shows when
		// scrollOffset is above 0, and the down arrow while lines remain below. Each is 12 px wide
		// and 6 px tall, just right of the inner area.
		if(scrollOffset > 0 && (((super.stateTime / 2) % 2) == 0))
		{
			g.fillTriangle(x + innerX + innerWidth + 6, y + innerY, x + innerX + innerWidth, y + innerY + 6, x + innerX + innerWidth + 12, y + innerY + 6);
		}
		if (scrollOffset + visibleLines < lines.length && (((super.stateTime / 2) % 2) == 0))
		{
			g.fillTriangle(x + innerX + innerWidth + 6, y + innerY + innerHeight, x + innerX + innerWidth, y + innerY + innerHeight - 6, x + innerX + innerWidth + 12, y + innerY + innerHeight - 6);
		}
	}

	public void paintText(Graphics g, String word, int x, int y)
	{
		// Align codes shift the line inside the inner area, and unlisted codes leave it at the
		// top-left. Vertical centring uses getVisibleHeight, so a short page is centred too. For
		// example, code 2 with innerWidth 180 and a 60 px word adds 90 - 30 = 60 to x.
		switch(align)
		{
		case 1:
		case 3:
			y += (innerHeight / 2) - (getVisibleHeight() / 2);
			break;

		case 2:
			x += (innerWidth / 2) - (measureWidth(word) / 2);
			y += (innerHeight / 2) - (getVisibleHeight() / 2);
			break;

		case 4:
		case 6:
			x += innerWidth - measureWidth(word);
			y += (innerHeight / 2) - (getVisibleHeight() / 2);
			break;

		case 8:
		case 10:
			x += (innerWidth / 2) - (measureWidth(word) / 2);
			break;

		case 9:
			break;

		case 12:
			x += innerWidth - measureWidth(word);
			break;

		case 16:
		case 18:
			x += (innerWidth / 2) - (measureWidth(word) / 2);
			y += innerHeight - getVisibleHeight();
			break;

		case 17:
			y += (innerHeight - getVisibleHeight());
			break;

		case 20:
			x += innerWidth - measureWidth(word);
			y += innerHeight - getVisibleHeight();
			break;
		}
		
		switch (mode)
		{
		case MODE_NORMAL:
			GameScreen.setColor(g, textColor);
			GameScreen.drawText(g, word, x, y);
			break;
			
		case MODE_OUTLINE:
			GameScreen.drawShadowedString(g, word, x, y, shadowColor, textColor);
			break;
			
		case MODE_IMAGE:
			bitmapFont.draw(g, word, x, y);
			break;
		}
	}
}
