import javax.microedition.lcdui.Graphics;

/**
 * Popup over the result screen that lists the rewards of a star tier: base points, silver and
 * extra points. Only the non-zero ones are listed. FIRE or the confirm soft key closes it.
 * MENU_CONTENT row 28 is its title and rows 29 to 31 label the three rewards.
 */
public class RewardScene extends GameScreen {

	/**
	 * Cleared by the confirm key, which ends run().
	 */
	private boolean running;

	/** Reward amounts in the order of their labels, MENU_CONTENT rows 29 to 31. */
	private int[] amounts;

	/**
	 * money is in whole silver, before the caller turns it into fixed point.
	 */
	public RewardScene(ResultScreen owner, int basePoints, int money, int extraPoints) {
		this.running = true;
		this.amounts = new int[] { basePoints, money, extraPoints };
		// Drawn over the result screen that granted the rewards.
		setPrevious(owner);
	}

	public GameScreen run() {
		GameApp.setSoftKeys(this, 0, -1);
		while (running) {
			GameScreen.sleep(100L);
			// gameAction 8 is Canvas.FIRE.
			if (GameScreen.gameAction == 8 || GameScreen.keyCode == GameApp.backKeyCode)
				running = false;
			this.flush();
		}
		return null;
	}

	public void paint(Graphics g) {
		// The menus' dialog backdrop covers the screen, as in DialogScreen's titled modes: the
		// battle's tile set 119 is unloaded before the result screen.
		ResourceManager.getAnimation(120).drawFrame(g, 12, GameApp.screenX, GameApp.screenY);

		String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
		BitmapFont plain = ResourceManager.getBitmapFont(0);
		BitmapFont number = ResourceManager.getBitmapFont(11);
		plain.drawAt(g, text[28][0], GameApp.screenX + 120, GameApp.screenY + 84, 10);

		// Rows start 126 below the top and step 36 per reward shown, so a zero amount leaves no
		// gap.
		int y = GameApp.screenY + 126;
		for (int i = 0; i < amounts.length; i++) {
			if (amounts[i] == 0)
				continue;
			plain.drawAt(g, text[29 + i][0], GameApp.screenX + 42, y, 9);
			number.drawAt(g, "+" + amounts[i], GameApp.screenX + 198, y, 12);
			y += 36;
		}
		GameApp.drawBorders(g);
	}

	public void paintOverlay(Graphics g) {
		GameApp.drawSoftKeyIcons(g);
	}
}
