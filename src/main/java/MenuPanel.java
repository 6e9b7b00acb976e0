/*
 * A two-choice dialog widget that acts as its own skin. It draws a prompt and two options from the
 * MENU_CONTENT text table, highlighting the selected one with a different animation frame and
 * font. Two game actions toggle the choice and action 8 exits, leaving the result readable through
 * getSelected. The background draws a framed box and, while hintVisible is set, an extra line of
 * hint text.
 */
import javax.microedition.lcdui.Graphics;

public class MenuPanel extends Widget implements PanelElement {
	private int selected;
	public boolean hintVisible;
	private final HeroResetScreen owner;

	public MenuPanel(HeroResetScreen owner) {
		this.owner = owner;
		hintVisible = false;
		// Starts with the second option (index 1) selected.
		setFirstSelected(false);
		setSkin(this);
		// Placed relative to the game's screen origin, so it moves with it.
		setPosition(GameApp.screenX + 12, GameApp.screenY + 90);
		setSize(216, 144);
	}
	// -----------------------------------------------------------------------
	public void onTick() {
	}
	// -----------------------------------------------------------------------
	public void paintContent(Graphics g, int x, int y, int width, int height) {
		final String[][] menu_content = ResourceManager.getTextInfo("MENU_CONTENT");
		BitmapFont plain = ResourceManager.getBitmapFont(0);
		BitmapFont small = ResourceManager.getBitmapFont(2);
		BitmapFont selected = ResourceManager.getBitmapFont(3);
		plain.drawAt(g, menu_content[18][0], x + 108, y + 48, 10);
		// Frame 31 marks the selected option's box and frame 30 the other box; the label font
		// swaps the same way.
		ResourceManager.getAnimation(120).drawFrame(g, this.selected == 0 ? 31 : 30, x +  18, y + 96);
		(this.selected == 0 ? selected : small).drawAt(g, menu_content[20][0], x +  60, y + 102, 10);
		ResourceManager.getAnimation(120).drawFrame(g, this.selected == 1 ? 31 : 30, x + 108, y + 96);
		(this.selected == 1 ? selected : small).drawAt(g, menu_content[21][0], x + 150, y + 102, 10);
	}
	// -----------------------------------------------------------------------
	public void handleKey() {
		// There are only two options, so either action flips the index between 0 and 1.
		if (GameScreen.gameAction == 2 || GameScreen.gameAction == 5) {
			selected = (selected == 0) ? 1 : 0;
			return;
		}
		// Action 8 exits without changing the selection.
		if (GameScreen.gameAction == 8) {
			exit();
		}
	}
	public int getSelected() {
		return selected;
	}
	/**
	 * true selects index 0; false selects index 1.
	 */
	public void setFirstSelected(boolean first) {
		if (first)
			this.selected = 0;
		else
			this.selected = 1;
	}
	public int getEnterTicks() {
		return 0;
	}
	public int getExitTicks() {
		return 0;
	}
	public void paintEntering(Graphics g, int x, int y, int width, int height, int alpha) {}

	public void paintExiting(Graphics g, int x, int y, int width, int height, int alpha) {}
	public void paintBackground(Graphics g, int x, int y, int width, int height) {
		// Draws a frame from layer 61 around the whole panel, using the status screen's icon ids.
		GameLogic.drawFrame(g,
			ResourceManager.getLayer(61),
			StatusScreen.iconIds, x, y, width, height);
		// Entry 19 is the hint text, drawn aligned inside the panel's full bounds.
		if (hintVisible) {
			final String[][] menu_content = ResourceManager.getTextInfo("MENU_CONTENT");
			BitmapFont plain = ResourceManager.getBitmapFont(0);
			plain.drawAligned(g, menu_content[19][0],
				x, y, width, height,
				2);
		}
	}
}
