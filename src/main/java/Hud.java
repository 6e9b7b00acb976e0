import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The message feed of the battle screen. GameLogic posts its lines here (level-ups, items,
 * points), also outside a battle, so posting needs no screen: a line waits in the feed until the
 * battle screen's update has shown it for LIFE frames. The oldest line goes first when the feed is
 * full.
 */
public class Hud {
	/** An hp (A) or mp (B) restore item was taken while its pack pitch is due; the battle shows it. */
	public static boolean refreshA;
	/**
	 * Set like refreshA, for the mp restore item.
	 */
	public static boolean refreshB;

	private static final int MAX_LINES = 6;
	private static final int LIFE = 45;

	/**
	 * Parallel arrays indexed by line. Entries 0 to count-1 are live, oldest at 0.
	 */
	private static String[] texts = new String[MAX_LINES];
	private static int[] colors = new int[MAX_LINES];
	private static int[] ages = new int[MAX_LINES];
	private static int count;

	/**
	 * Appends a line in colour rgb (0xRRGGBB).
	 */
	public static void showMessage(String text, int rgb) {
		if (text == null) {
			return;
		}
		if (count == MAX_LINES) {
			removeLine(0);
		}
		texts[count] = text;
		colors[count] = rgb;
		ages[count] = 0;
		count++;
	}

	/**
	 * One frame of the battle screen: ages every line and drops those shown long enough.
	 */
	public static void update() {
		int i = 0;
		// removeLine shifts the next line into slot i, so i only advances when nothing was
		// removed. Otherwise the shifted line would miss a frame of ageing.
		while (i < count) {
			ages[i]++;
			if (ages[i] > LIFE) {
				removeLine(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * Draws the lines centred near the top of the screen, oldest first, each with a black
	 * outline. A line rises a little during its last frames.
	 */
	public static void paint(Graphics g) {
		if (count == 0) {
			return;
		}
		Font font = GameScreen.font != null ? GameScreen.font : Font.getDefaultFont();
		g.setFont(font);
		int x = GameScreen.getScreenWidth() >> 1;
		int y = 40;
		for (int i = 0; i < count; i++) {
			// The lift grows over the last 8 frames. With LIFE 45, age 40 lifts 3 pixels and age
			// 45 lifts 8.
			int lift = ages[i] > LIFE - 8 ? ages[i] - (LIFE - 8) : 0;
			int ly = y - lift;
			// The four black copies, each one pixel off, are drawn before the coloured text so the
			// text lies on top.
			g.setColor(0);
			g.drawString(texts[i], x - 1, ly, Graphics.TOP | Graphics.HCENTER);
			g.drawString(texts[i], x + 1, ly, Graphics.TOP | Graphics.HCENTER);
			g.drawString(texts[i], x, ly - 1, Graphics.TOP | Graphics.HCENTER);
			g.drawString(texts[i], x, ly + 1, Graphics.TOP | Graphics.HCENTER);
			g.setColor(colors[i]);
			g.drawString(texts[i], x, ly, Graphics.TOP | Graphics.HCENTER);
			y += font.getHeight();
		}
	}

	private static void removeLine(int index) {
		for (int i = index; i < count - 1; i++) {
			texts[i] = texts[i + 1];
			colors[i] = colors[i + 1];
			ages[i] = ages[i + 1];
		}
		count--;
		// Clears the freed slot so the array keeps no reference to the dropped string.
		texts[count] = null;
	}
}
