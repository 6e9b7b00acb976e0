/*
 * Paints a dark grey line on every second row from y, each line width+1 pixels long because
 * drawLine includes both ends; update does nothing.
 */
import javax.microedition.lcdui.Graphics;

public class StripedBackdrop implements Component {

	private int width;

	private int height;

	public StripedBackdrop(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void paint(Graphics g, int x, int y, int z, GameObject host) {
		g.setColor(0x323232);
		for (int i = 0; i < height; i += 2) {
			g.drawLine(x, y + i, x + width, y + i);
		}
	}

	public void update(GameObject owner) {

	}

}
