/*
 * Shows a top-score table for one of three modes, chosen through a menu with three children that
 * starts on the current game's mode. run loops about every 100 ms, handling input, updating the
 * menu and flushing, until a back or exit input clears running; then it returns null. paint reads
 * the menu's selected id and draws a title plus one row per entry of GameState.topScores for that
 * mode.
 */
import javax.microedition.lcdui.Graphics;

public class RecordsScreen extends GameScreen
{
	private boolean running;
	private MenuItem menu;

	public RecordsScreen()
	{
		running = true;

		menu = new MenuItem();

		menu.addChild(new MenuItem(0));
		menu.addChild(new MenuItem(1));
		menu.addChild(new MenuItem(2));

		// Modes 2000, 3000 and 4000 select menu ids 0, 1 and 2, and any other mode selects 0; with
		// no current game, no selection is made here.
		if (GameController.getInstance().getGame() != null)
		{
			switch (GameController.getInstance().getGame().getMode())
			{
				case 2000: menu.selectById(0); break;
				case 3000: menu.selectById(1); break;
				case 4000: menu.selectById(2); break;
				default: menu.selectById(0);
			}
		}
	}

	public GameScreen run()
	{
		GameApp.setSoftKeys(this, 0, -1);

		menu.enter();

		while (running)
		{
			GameScreen.sleep(100L);

			handleInput();
			menu.update();

			flush();
		}

		return null;
	}

	public void handleInput()
	{
		// Game action 2 moves to the previous entry and 5 to the next.
		if (gameAction == 2)
			menu.previous(true);
		else if (gameAction == 5)
			menu.next(true);

		// Clearing running lets the current pass finish; the loop then exits and run returns null.
		if (gameAction == 8 || keyCode == GameApp.backKeyCode)
			running = false;
	}

	public void paint(Graphics g)
	{
		ResourceManager.getAnimation(120).drawFrame(g, 12, GameApp.screenX, GameApp.screenY);

		ResourceManager.getLayer(60).drawFrame(g, 8, GameApp.screenX + 72, GameApp.screenY + 6);

		String title = null;
		int modeIndex = 0;
		String[][] content = ResourceManager.getTextInfo("MENU_CONTENT");
		BitmapFont header = ResourceManager.getBitmapFont(0);
		BitmapFont numberFont = ResourceManager.getBitmapFont(11);
		// Description
		switch (menu.getSelectedId())
		{
			// A selected id outside 0..2 leaves title null and modeIndex 0.
			case 0: { modeIndex = 0; title = content[8][0]; break; }
			case 1: { modeIndex = 1; title = content[9][0]; break; }
			case 2: { modeIndex = 2; title = content[10][0]; break; }
		}
		// Align code 10 centres the title horizontally on screenX+120, with its top at screenY+72.
		header.drawAt(g, title, GameApp.screenX + 120, GameApp.screenY + 72, 10);

		// Information
		String heroName = null;
		// Rows start 120 pixels below screenY, 30 pixels apart, and their count comes from the
		// selected mode's score array.
		for (int x = 0; x < GameState.topScores[modeIndex].length; x++)
		{
			header.drawAt(g, content[14][0], GameApp.screenX + 42, GameApp.screenY + 120 + x * 30, 9);
			numberFont.drawAt(g, "" + (x+1), GameApp.screenX + 60, GameApp.screenY + 120 + x * 30, 9);

			header.drawAt(g, content[15][0], GameApp.screenX + 72, GameApp.screenY + 120 + x * 30, 9);
			heroName = null;
			// Heroes 500 and 501 have their own labels. Any other type uses content[11], and
			// its number is not drawn.
			if (GameState.topScores[modeIndex][x][0] == 500)
			{
				heroName = content[12][0];
			}
			else if (GameState.topScores[modeIndex][x][0] == 501)
			{
				heroName = content[13][0];
			}
			else
				heroName = content[11][0];

			header.drawAt(g, heroName, GameApp.screenX + 102, GameApp.screenY + 120 + x * 30, 9);

			// only draw the following info if need be
			if (!heroName.equals(content[11][0]))
			{
				int num = GameState.topScores[modeIndex][x][1];
				// Align 12 makes the number end at screenX+180, and the label after it starts at
				// that same x with align 9; mode index 2 uses content[17] as the label instead of
				// content[16].
				numberFont.drawAt(g, "" + num, GameApp.screenX + 180, GameApp.screenY + 120 + x * 30, 12);
				header.drawAt(g, (modeIndex == 2) ? content[17][0] : content[16][0], GameApp.screenX + 180, GameApp.screenY + 120 + x * 30, 9);
			}
		}

		// Draw border
		GameApp.drawBorders(g);
	}

	public void paintOverlay(Graphics g)
	{
		GameApp.drawSoftKeyIcons(g);
	}
}
