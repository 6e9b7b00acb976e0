import javax.microedition.lcdui.Graphics;

public class StripedBackdrop implements Component {

	private int width;

	private int height;

	public StripedBackdrop(int i, int j) {
		width = i;
		height = j;
	}

	/**
	 * Only the colour is set here; every second row from the top offset down to height is drawn,
	 * each line spanning width pixels.
	 */
	public void paint(Graphics g, int c, int d, int e, GameObject o) {
		g.setColor(0x323232);
		for (int i = 0; i < height; i += 2) {
			g.drawLine(c, d + i, c + width, d + i);
		}
	}

	public void update(GameObject owner) {

	}

}
