/*
 * Fills a dark grey ellipse centred on the given screen point, sized from stored dimensions and an
 * optional whole-number scale factor.
 */
import javax.microedition.lcdui.Graphics;

public class CircleDrawable implements Component {
	
	private int width;
	private int height;
	private int scale;
	
	public CircleDrawable(int width, int height) {
		// Size is kept in fixed point so scaling can go through MathUtil.mul.
		this.width = MathUtil.toFixed(width);
		this.height = MathUtil.toFixed(height);
	}
	
	public void update(GameObject object) {
		
	}

	public void paint(Graphics g, int screenX, int screenY, int zOrder,
			GameObject object) {
		g.setColor(0x202020);
		
		int width = 0;
		int height = 0;
		// A scale of 0, the default, draws at base size; otherwise, for example, 20x10 with scale
		// 3 gives a 60x30 ellipse.
		if (this.scale != 0) {
			width = MathUtil.toInt(MathUtil.mul(this.width, MathUtil.toFixed(this.scale)));
			height = MathUtil.toInt(MathUtil.mul(this.height, MathUtil.toFixed(this.scale)));
		} else {
			width = MathUtil.toInt(this.width);
			height = MathUtil.toInt(this.height);
		}
		// Subtracting half of each size shifts the bounding box so the ellipse is centred on
		// (screenX, screenY).
		g.fillArc(screenX - (width >> 1), screenY - (height >> 1), width, height, 0, 360);
	}

	/** 设置绘图的缩放系数。 */
	public void setScale(int scale) {
		this.scale = scale;
	}
}
