/*
 * A ScrollText that moves its text through a clipped inner area. Each onTick adds step to offset;
 * when offset passes the scroll length or drops below zero, it wraps, counts the wrap and notifies
 * every registered ValueListener. setText, setOrientation and init reset the scroll, and
 * paintContent draws the lines shifted by offset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * orientation 0 scrolls one line horizontally; orientation 1 scrolls wrapped lines vertically.
 */
public class ScrollingText extends ScrollText {
	public int orientation;
	/**
	 * Pixels scrolled so far; at 0 the text starts just past the right edge, or for vertical text
	 * at the bottom edge, of the inner area.
	 */
	public int offset;
	/**
	 * A line index that init turns into the starting vertical offset.
	 */
	public int pageOffset;
	public int step;
	/**
	 * The number of wraps since the last init, passed to listeners.
	 */
	public int counter;
	public Vector valueListeners;

	public ScrollingText() {
		this.offset = 0;
		this.pageOffset = 0;
		// Three pixels per tick by default; a negative step scrolls backwards.
		this.step = 3;
		this.orientation = 0;
		this.valueListeners = new Vector();
	}

	public static ScrollingText create(PanelElement skin, String text,
			int orientation, int relX, int relY, int width, int height,
			int innerX, int innerY, int innerWidth, int innerHeight) {
		ScrollingText scrollingText = new ScrollingText();
		
		scrollingText.setSkin(skin);
		scrollingText.setPosition(relX, relY);
		scrollingText.setSize(width, height);
		scrollingText.setInnerOffset(innerX, innerY);
		scrollingText.setInnerSize(innerWidth, innerHeight);
		scrollingText.setOrientation(orientation);
		scrollingText.setText(text);
		
		return scrollingText;
	}
	
	public static ScrollingText createDetached(
			String text, int orientation, int relX,
			int relY, int width, int height,
			int innerX, int innerY,
			int innerWidth, int innerHeight) {
		return create(null,
				text, orientation, relX, relY, width, height,
			innerX, innerY, innerWidth, innerHeight);
	}

	public void addListener(ValueListener  listener) {
		// Duplicates and null are ignored.
		if (valueListeners.contains(listener) || listener == null)
			return;
		valueListeners.addElement(listener);
	}
	public void setText(String text) {
		// Horizontal text keeps the whole string as one line, and vertical text lets ScrollText
		// wrap it; init then resets the scroll and the counter.
		if (orientation == 0) {
			this.lines = new String[1];
			this.lines[0] = text;
		} else if (orientation == 1) {
			super.setText(text);
		}
		init();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		if (lines != null) {
			// The lines are joined without separators and set again, so the text is laid out anew
			// for the new orientation.
			String savedText = "";
			for (int i = 0; i < lines.length; i++)
				savedText += lines[i];
			setText(savedText);
		}
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setScroll(int offset) {
		// Ignored for horizontal text and for negative values; the new value takes effect at the
		// next init.
		if (orientation == 1 && offset >= 0)
			this.pageOffset = offset;
	}

	public void onTick() {
		if (lines == null)
			return;
		// The length spans the text plus the inner area, so the text leaves completely before
		// wrapping. For example, text 50 pixels wide in a 100-pixel area gives 150, so with step 3
		// offset reaches 153 on tick 51 and wraps to 0.
		int scrollLength = 0;
		if (orientation == 0) {
			scrollLength = measureWidth(lines[0]) + innerWidth;
		} else if (orientation == 1) {
			scrollLength = lines.length * lineSpacing + innerHeight;
		}
		this.offset += step;
		if (this.offset > scrollLength) {
			this.offset = 0;
			notifyListeners();
		} else if (this.offset < 0) {
			this.offset = scrollLength;
			notifyListeners();
		}
	}

	private void notifyListeners() {
		this.counter++;
		for (int i = 0; i < valueListeners.size(); i++) {
			((ValueListener) valueListeners.elementAt(i)).onValueChanged(this,
					counter);
		}
	}

	public void init() {
		super.init();
		if (this.orientation == 1) {
			// Vertical text starts pageOffset lines in: pageOffset 2 with lineSpacing 12 gives 24.
			// For horizontal text, offset is kept as it was.
			offset = pageOffset * lineSpacing;
		}
		counter = 0;
	}

	public void paintContent(Graphics g, int x, int y, int width, int height) {
		// Drawing is clipped to the inner area, and popClip at the end restores the earlier clip.
		intersectClip(g, x + innerX, y + innerY, innerWidth, innerHeight);
		if (lines != null) {
			if (orientation == 0) {
				// The single line is centred vertically within the inner height.
				paintText(g, lines[0], x + innerX + innerWidth - offset, y
						+ innerY + (innerHeight - lineHeight) / 2);
			} else if (orientation == 1) {
				for (int i = 0; i < lines.length; i++)
					paintText(g, lines[i], x + innerX, y + innerY + innerHeight
							- offset + i * lineSpacing);
			}
		}
		popClip(g);
	}

}
