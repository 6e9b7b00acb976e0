/*
 * Draws text from a FrameSet of glyph bitmaps, where each single-character string maps to a frame
 * index taken from its position in the letters array. loadFont slices one image into a grid of
 * equal cells, read row by row, and builds a monospaced font from them. measure and wrap work out
 * text widths before drawing. drawAligned has layout write a start position into the shared
 * drawPos array, then draw reads that position, so the two steps must run in that order on the
 * same instance.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
	private int spacing; // spacing between characters when drawn

	/**
	 * Keys are single-character strings and values are Integer glyph indexes; if a letter appears
	 * twice, put keeps its later index.
	 */
	private Hashtable charIndex; // decodes character string values into font pattern indexes

	private FrameSet glyphSet; // character bitmap frames

	// features
	private boolean monospaced; // width of all characters is identical

	/**
	 * Holds the x and y that layout computed; both stay -1 when the align code matches no case.
	 */
	private int[] drawPos; // result of layout


	public BitmapFont(FrameSet glyphSet, String[] letters, boolean monospaced)
	{
		this.glyphSet = glyphSet;

		charIndex = new Hashtable(letters.length);
		for (int i=0; i<letters.length; i++)
		{
			// Position i is the frame number, so letters[i] must name the glyph stored in frame i
			// of the FrameSet.
			charIndex.put(letters[i], new Integer(i));
		}

		this.monospaced = monospaced;

		spacing = 0;

		drawPos = new int[2];
	}
	public static BitmapFont loadFont(String filename, int charWidth, int charHeight, String[] letters, LoadingBar loadingBar)
	{
		// create the glyphs
		Image img = ImageLoader.loadImage(filename);
		int fullWidth = img.getWidth();
		int fullHeight = img.getHeight();

		// Integer division drops partial cells: a 100x40 image with 10x20 cells gives 10 columns
		// times 2 rows, so 20 glyphs.
		short[][] glyphDef = new short[(fullWidth / charWidth) * (fullHeight / charHeight)][4];
		for (int i=0; i<glyphDef.length; i++)
		{
			glyphDef[i][0] = (short)charWidth;
			glyphDef[i][1] = (short)charHeight;
			// Each entry is width, height, x, y; with 10 columns, glyph 13 sits at column 3 and
			// row 1, so x=30 and y=20.
			glyphDef[i][2] = (short)((i % (fullWidth / charWidth)) * charWidth);
			glyphDef[i][3] = (short)((i / (fullWidth / charWidth)) * charHeight);
		}

		BitmapFont font = BitmapFont.create(FrameSet.createFromImage(img, glyphDef, loadingBar), letters, true);
		font.setMonospaced(true);
		return font;

	}


	public static BitmapFont create(FrameSet glyphSet, String[] letters, boolean monospaced)
	{
		return new BitmapFont(glyphSet, letters, monospaced);
	}


	private void setMonospaced(boolean val)
	{
		monospaced = val;
	}
	// align codes: 1/3, 2, 4/6 are vertically centred; 8/10, 9, 12 are top; 16/18, 17, 20 are bottom
	private void layout(int width, int x, int y, int rectWidth, int rectHeight, int align)
	{
		drawPos[0] = -1;
		drawPos[1] = -1;
		// The line height is frame 0's height, so every glyph is assumed to be that tall.
		int height = getLineHeight();

		switch (align)
		{
			case 1 :
			case 3 :
				drawPos[0] = x;
				// Centres the text vertically: with y=100, rectHeight=40 and a height of 12, the
				// top is 100+20-6=114.
				drawPos[1] = y + (rectHeight / 2) - (height / 2);
				break;
			case 2 :
				drawPos[0] = x + (rectWidth / 2) - (width / 2);
				drawPos[1] = y + (rectHeight / 2) - (height / 2);
				break;
			case 4 :
			case 6 :
				// Right-aligns the text: with x=10, rectWidth=100 and a width of 30, drawing
				// starts at 80.
				drawPos[0] = x + rectWidth - width;
				drawPos[1] = y + (rectHeight / 2) - (height / 2);
				break;
			case 8 :
			case 10 :
				drawPos[0] = x + (rectWidth / 2) - (width / 2);
				drawPos[1] = y;
				break;
			case 9 :
				drawPos[0] = x;
				drawPos[1] = y;
				break;
			case 12 :
				drawPos[0] = x + rectWidth - width;
				drawPos[1] = y;
				break;
			case 16 :
			case 18 :
				drawPos[0] = x + (rectWidth / 2) - (width / 2);
				drawPos[1] = y + (rectHeight) - height;
				break;
			case 17 :
				drawPos[0] = x;
				drawPos[1] = y + (rectHeight) - height;
				break;
			case 20 :
				drawPos[0] = x + rectWidth - width;
				drawPos[1] = y + (rectHeight) - height;
				break;
		}
	}
	private int charWidth(String c)
	{
		return glyphSet.getFrameWidth(indexOf(c));
	}
	private int glyphWidth(int glyphIndex)
	{
		return glyphSet.getFrameWidth(glyphIndex);
	}
	// draw a single character frame
	private void drawChar(Graphics g, String c, int x, int y)
	{
		glyphSet.drawFrame(g, indexOf(c), x, y);
	}
	// return bitmap index of this char
	private int indexOf(String c)
	{
		// A string with no mapping makes get return null, so intValue throws a
		// NullPointerException.
		return ((Integer)charIndex.get(c)).intValue();
	}
	public String[] wrap(String text, int maxWidth)
	{
		if (maxWidth <= 0)
			maxWidth = 1;

		Vector wrappedText = new Vector();
		int lastIndex = 0;
		for (int i=1; i <= text.length(); i++)
		{
			// Wrapping is greedy and per character: with 8-pixel glyphs, no spacing and maxWidth
			// 20, "abcde" becomes "ab", "cd", "e". A single glyph wider than maxWidth yields an
			// empty line. Empty text returns an empty array.
			if (measure(text.substring(lastIndex, i)) > maxWidth)
			{
				wrappedText.addElement(text.substring(lastIndex, i-1));
				lastIndex = i - 1;
			}
			if (i == text.length())
				wrappedText.addElement(text.substring(lastIndex, i));
		}


		String[] newText = new String[wrappedText.size()];
		for (int i=0; i<newText.length; i++)
		{
			newText[i] = (String)wrappedText.elementAt(i);
		}
		return newText;
	}
	public int measure(String text)
	{
		int width = 0;
		if (!monospaced)
		{
			for (int i=0; i < text.length(); i++)
			{
				width += charWidth(text.substring(i, i+1));
			}
		}
		else if (text.length() > 0)
		{
			// In monospaced mode only the first glyph's width is read and multiplied by the
			// length.
			width = charWidth(text.substring(0,1)) * text.length();
		}
		// Spacing is added between glyphs only, so an empty string measures -spacing.
		return width + (spacing * (text.length() - 1));
	}
	public int measure(int[] glyphIndexes)
	{
		int width = 0;
		if (!monospaced)
		{
			for (int i=0; i < glyphIndexes.length; i++)
			{
				width += glyphWidth(glyphIndexes[i]);
			}
		}
		else if (glyphIndexes.length > 0)
		{
			width = glyphWidth(glyphIndexes[0]) * glyphIndexes.length;
		}
		return width + (spacing * (glyphIndexes.length - 1));
	}
	public int getLineHeight()
	{
		return glyphSet.getFrameHeight(0);
	}


	public void draw(Graphics g, String text, int x, int y)
	{
		int offX = 0;
		for (int i=0; i < text.length(); i++)
		{
			String ch = text.substring(i, i+1);
			drawChar(g, ch, x + offX, y);
			// Advancing by each glyph's own width keeps draw consistent with the non-monospaced
			// measure.
			offX += charWidth(ch) + spacing;
		}
	}
	public void drawAligned(Graphics g, String text, int x, int y, int rectWidth, int rectHeight, int align)
	{
		layout(measure(text), x, y, rectWidth, rectHeight, align);
		draw(g, text, drawPos[0], drawPos[1]);
	}


	public void drawAt(Graphics g, String text, int x, int y, int align)
	{
		// With a zero-size rectangle, align 9 starts at x,y, 10 centres the text on x, and 12 ends
		// it at x.
		drawAligned(g, text, x, y, 0, 0, align);
	}

}
