/*
 * Lets the player pick one of two heroes and, after confirmation, wipes that hero's saved progress
 * and starts a fresh state for it. A selector holds two items, ids 0 and 1, mapped to hero ids 500
 * and 501. run loops dialog, screen and selector updates every 100 ms until the menu key clears
 * running. On confirm a MenuPanel is shown; if its choice is 0, the slot's fields in GameState are
 * reset, the data is persisted and a done panel is shown.
 */
import javax.microedition.lcdui.Graphics;

public class HeroResetScreen extends GameScreen {
	/**
	 * Cleared only by the menu key in update, which ends run's loop.
	 */
	private boolean running = true;
	private MenuItem selector = new MenuItem();	// 角色选择器。
	private ScrollingText dialog;				// 选择对话框。
	
	public HeroResetScreen() {
		MenuItem beautyTile = new MenuItem(0);
		this.selector.addChild(beautyTile);
		
		MenuItem empressTile = new MenuItem(1);
		this.selector.addChild(empressTile);
		
		// Preselects the item matching the current hero: 500 gives item 0, any other value item 1.
		if (GameState.heroType == 500)
			this.selector.selectById(0);
		else
			this.selector.selectById(1);

		// 创建下侧的对话框。
		String[][] text = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
		// The dialog box is 192 by 54 pixels, placed 24 and 228 pixels from the screen origin.
		int width = 8 * 24;
		int height = 1 * 54;
		this.dialog = ScrollingText.createDetached(text[20][0], 1, GameApp.screenX + 24, GameApp.screenY + 228, width, height, 0, 0, width, height);
		this.dialog.setStep(2);
		this.dialog.setScroll(1);
		this.dialog.setAlign(10);
	}
	
	public GameScreen run() {
		GameApp.setSoftKeys(this, -1, 1);
		this.dialog.enter();	// 启动对话框。
		while (running) {
			GameScreen.sleep(100);
			this.dialog.update();
			this.update();
			if (this.selector != null)
				this.selector.update();
			this.flush();
		}
		// Returns null, so no follow-on screen is handed back.
		return null;
	}

	public void update() {
		// Actions 2 and 5 move the selection backwards and forwards.
		if (GameScreen.gameAction == 2)
			this.selector.previous(true);
		else if (GameScreen.gameAction == 5)
			this.selector.next(true);
		
		if (GameScreen.gameAction == 8) {
			// 确认要开始新游戏。
			MenuPanel menu = new MenuPanel(this);
			menu.setPrevious(this);
			GameScreen.show(menu);
			// The choice is read once show returns; only choice 0 goes on to the reset.
			if (menu.getSelected() == 0) {
				Actor chosenHero = new Actor();
				int index = 0;	// 角色索引。
				// Item 0 maps to hero 500 and slot 0, item 1 to hero 501 and slot 1; any other id
				// leaves index at 0 and the actor's id unset.
				if (this.selector.getSelectedId() == 0) {
					chosenHero.setId(500);
					index = 0;
				} else if (this.selector.getSelectedId() == 1){
					chosenHero.setId(501);
					index = 1;
				}
				GameLogic.initRole(chosenHero, 0);
				for (int i = 0; i < GameState.unlocked[index].length; ++i)
					GameState.unlocked[index][i] = false;
				GameState.savedStage[index] = 0;
				GameState.deathCount[index] = 0;
				// 重置奖励领取标记。
				for (int i = 0; i < GameState.claimed[index].length; ++i) {
					for (int j = 0; j < GameState.claimed[index][i].length; ++j) {
						GameState.claimed[index][i][j] = false;
					}
				}
				GameState.levelProgress[index] = 0;
				GameState.steps[index] = 0;
				GameState.levelUpPending[index] = true;
				GameState.heavyPending[index] = true;
				GameState.bloodPending[index] = true;
				GameState.tokenPending[index] = true;
				// loaded is cleared both before and after begin, so it is false once the new hero
				// is set up.
				GameState.loaded = false;
				GameState.begin(chosenHero);
				GameState.loaded = false;
				// Saves the reset slot before the done panel is shown.
				GameApp.persistGameData(true);
				menu.hintVisible = true;
				GameScreen donePanel = Widget.create(menu, menu.getPosX(), menu.getPosY(), menu.getWidth(), menu.getHeight());
				donePanel.setPrevious(this);
				GameScreen.show(donePanel);
			}
		}
		
		// Checked after the confirm handling, so a menu key in the same pass still ends the loop.
		if (GameScreen.keyCode == GameApp.menuKeyCode)
			this.running = false;
	}

	public void paint(Graphics g) {
		// 绘制背景。
		ResourceManager.getAnimation(120).drawFrame(g, 3, GameApp.screenX, GameApp.screenY);
		
		ResourceManager.getLayer(60).drawFrame(g, 13, GameApp.screenX + 72, GameApp.screenY + 6);
		
		ResourceManager.getLayer(58).drawFrame(g, 17, GameApp.screenX + 12, GameApp.screenY + 48);
		ResourceManager.getLayer(58).drawFrame(g, 18, GameApp.screenX + 126, GameApp.screenY + 48);
		
		// The selected hero's portrait uses frame 16, drawn 6 pixels higher, and its label sits 12
		// pixels lower than the other hero's.
		if (this.selector.getSelectedId() == 0) {
			ResourceManager.getAnimation(120).drawFrame(g, 16, GameApp.screenX + 6, GameApp.screenY + 36);
			
			String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
			ResourceManager.getBitmapFont(6).drawAt(g, text[1][0], GameApp.screenX + 42 + 3, GameApp.screenY + 174, 9);
			ResourceManager.getAnimation(120).drawFrame(g, 17, GameApp.screenX + 120, GameApp.screenY + 42);

			ResourceManager.getBitmapFont(6).drawAt(g, text[2][0], GameApp.screenX + 156 + 3, GameApp.screenY + 162, 9);
		} else if (this.selector.getSelectedId() == 1) {
			ResourceManager.getAnimation(120).drawFrame(g, 17, GameApp.screenX + 6, GameApp.screenY + 42);
			
			String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
			ResourceManager.getBitmapFont(6).drawAt(g, text[1][0], GameApp.screenX + 42 + 3, GameApp.screenY + 162, 9);
			ResourceManager.getAnimation(120).drawFrame(g, 16, GameApp.screenX + 120, GameApp.screenY + 36);

			ResourceManager.getBitmapFont(6).drawAt(g, text[2][0], GameApp.screenX + 156 + 3, GameApp.screenY + 174, 9);
		}
		
		this.dialog.paint(g);	// 绘制对话框。
		GameApp.drawBorders(g);
	}
	
	public void paintOverlay(Graphics g) {
		GameApp.drawSoftKeyIcons(g);
	}
}
