/*
 * Paints a tower or pole in screen space with filled ellipses, triangles and rectangles, anchored
 * at its base point. paint switches on the object's frame count and hands frames 0 to 2 to
 * drawTower, which stacks three theme-coloured triangles from Renderer above a white one up to the
 * top of the screen. update is empty, so the look changes only through the frame count.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Draws a tower whose form comes from the object's frame count. theme picks the colours,
 * shades 0 to 2.
 */
public class TowerDrawable implements Component {
	/**
	 * Passed unchanged to Renderer.setThemeColor as its second argument.
	 */
	private int theme;
	
	public TowerDrawable(int theme) {
		this.theme = theme;
	}
	
	public void paint(Graphics g, int screenX, int screenY, int zOrder, GameObject object) {
		int skin = object.getFrameCount();
		switch (skin) {
		case 0:	// 绘制小塔。
			this.drawTower(g, screenX, screenY, skin);
			break;
		case 1:	// 绘制大塔。
			this.drawTower(g, screenX, screenY, skin);
			break;
		// Frame 2 reuses the large tower; the cover below then blacks out its outer base.
		case 2:	// 绘制大塔（有遮挡）。
			this.drawTower(g, screenX, screenY, 1);
			break;
		// Frames 3 and 4 draw only the two base ellipses and a black pole, 4 or 2 pixels wide,
		// reaching a full screen height above the base.
		case 3:
			g.setColor(0x333333);
			g.fillArc(screenX - 10, screenY - 5, 20, 10, 0, 360);		// 基座1
			g.setColor(0x000000);
			g.fillArc(screenX - 8, screenY - 3, 16, 6, 0, 360);		// 基座2
			g.setColor(0x000000);
			g.fillRect(screenX - 2, screenY - GameScreen.getScreenHeight(), 4, GameScreen.getScreenHeight());
			break;
		case 4:
			g.setColor(0x333333);
			g.fillArc(screenX - 10, screenY - 5, 20, 10, 0, 360);		// 基座1
			g.setColor(0x000000);
			g.fillArc(screenX - 8, screenY - 3, 16, 6, 0, 360);		// 基座2
			g.setColor(0x000000);
			g.fillRect(screenX - 1, screenY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight());
			break;
		}
		
		// 覆盖塔的基座。
		if (skin > 1) {
			g.setColor(0x000000);
			g.fillArc(screenX - 10, screenY - 5, 20, 10, 0, 360);		// 基座1
		}
	}

	/** 绘制塔。 */
	private void drawTower(Graphics g, int screenX, int screenY, int skin) {
		// Shapes are offsets from the base point; the pole and top triangle reach screenY minus
		// the screen height, so they span the full screen when the base sits at the bottom edge.
		switch (skin) {
		case 0:
			g.setColor(0x333333);
			g.fillArc(screenX - 10, screenY - 5, 20, 10, 0, 360);		// 基座1
			g.setColor(0x000000);
			g.fillArc(screenX - 8, screenY - 3, 16, 6, 0, 360);		// 基座2
			g.setColor(0xffffff);
			g.fillTriangle(screenX - 4, screenY - 54, screenX - 14, screenY - 92, screenX - 9, screenY - 105);
			// Shades 2, 1 and 0 go from the lowest triangle to the highest.
			Renderer.setThemeColor(g, this.theme, 2);
			g.fillTriangle(screenX - 5, screenY - 141, screenX - 14, screenY - 92, screenX + 7, screenY - 157);
			Renderer.setThemeColor(g, this.theme, 1);
			g.fillTriangle(screenX - 18, screenY - 126, screenX - 11, screenY - 147, screenX + 7, screenY - 157);
			Renderer.setThemeColor(g, this.theme, 0);
			g.fillTriangle(screenX - 5, screenY - GameScreen.getScreenHeight(), screenX + 10, screenY - GameScreen.getScreenHeight(), screenX - 18, screenY - 126);
			g.setColor(0xffffff);
			g.fillRect(screenX - 1, screenY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight());
			g.drawLine(screenX - 6, screenY - GameScreen.getScreenHeight(), screenX - 6, screenY);
			g.drawLine(screenX + 6, screenY - GameScreen.getScreenHeight(), screenX + 6, screenY);

			break;
		case 1:
			g.setColor(0x333333);
			g.fillArc(screenX - 20, screenY - 10, 40, 20, 0, 360);		// 基座1
			g.setColor(0x000000);
			g.fillArc(screenX - 18, screenY - 8, 36, 16, 0, 360);		// 基座2
			g.setColor(0xffffff);
			g.fillTriangle(screenX - 8, screenY, screenX + 9, screenY, screenX + 1, screenY - 24);
			Renderer.setThemeColor(g, this.theme, 2);
			g.fillTriangle(screenX - 3, screenY - 12, screenX + 7, screenY - 27, screenX + 1, screenY - 50);
			Renderer.setThemeColor(g, this.theme, 1);
			g.fillTriangle(screenX + 7, screenY - 27, screenX - 12, screenY - 114, screenX - 6, screenY - 139);
			Renderer.setThemeColor(g, this.theme, 0);
			g.fillTriangle(screenX - 12, screenY - 114, screenX + 10, screenY - GameScreen.getScreenHeight(), screenX - 6, screenY - GameScreen.getScreenHeight());
			g.setColor(0xffffff);
			g.fillRect(screenX - 2, screenY - GameScreen.getScreenHeight(), 4, GameScreen.getScreenHeight());
			g.drawLine(screenX - 12, screenY - GameScreen.getScreenHeight(), screenX - 12, screenY);
			g.drawLine(screenX + 12, screenY - GameScreen.getScreenHeight(), screenX + 12, screenY);
			break;
		}
	}
	
	public void update(GameObject object) {
		return;
	}
}
