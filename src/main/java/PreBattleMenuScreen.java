/*
 * Shows a three-option menu (status, equipment, start battle) above a message box whose text
 * depends on the game mode. The constructor picks the text: a stage story for mode 1000, or a
 * system message for modes 2000, 3000 and 4000. run enters both widgets, then loops over input,
 * widget updates and a flush about every 100 ms. The loop ends when handleInput clears running and
 * sets nextScreen, which run then returns. paint and paintOverlay draw each frame from resource
 * ids and the menu's current selection.
 */
import javax.microedition.lcdui.Graphics;

public class PreBattleMenuScreen extends GameScreen
{
	/**
	 * Cleared only by handleInput; run returns nextScreen once this is false.
	 */
	private boolean running = true;
	private GameScreen nextScreen;

	private MenuItem menu = new MenuItem();
	
	private ScrollText messageText;
	
	public PreBattleMenuScreen()
	{
		MenuItem option0 = new MenuItem(0);
		MenuItem option1 = new MenuItem(1);
		MenuItem option2 = new MenuItem(2);
		
		this.menu.addChild(option0);
		this.menu.addChild(option1);
		this.menu.addChild(option2);
		
		// The menu starts on option 2, starting the battle.
		this.menu.selectById(2);
		
		String content = null;
		
		final int mode = GameController.getInstance().getGame().getMode();
		
		if(mode == 1000)
		{
			String [][] stageStories = null;
			
			if(GameState.heroType == 500)
			{
				stageStories = ResourceManager.getTextInfo("STAGESTORY_K");
			}
			else
			if(GameState.heroType == 501)
			{
				stageStories = ResourceManager.getTextInfo("STAGESTORY_R");
			}
			
			// This works only for story variants 500 and 501; any other value leaves stageStories null
			// and throws here.
			content = stageStories[GameState.selectedStage][2];
			
			this.messageText = ScrollText.create(content, GameApp.screenX + 30, GameApp.screenY + 66, 180, 78, 0, 0, 180, 78);
			this.messageText.setAlign(2);
		}
		else
		{
			String [][] info = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
			
			// For any other mode content stays null.
			switch(mode)
			{
			case 2000:
			    content = info[6][0];
			break;
			
			case 3000:
			    content = info[7][0];
			break;
			
			case 4000:
			    content = info[8][0];
			break;
			}
			
			// The casts below rely on createDetached returning a ScrollingText.
			this.messageText = ScrollingText.createDetached(content, 1, GameApp.screenX + 30, GameApp.screenY + 66, 180, 78, 0, 0, 180, 78);
			
			((ScrollingText)this.messageText).setStep(2);
			((ScrollingText)this.messageText).setScroll(1);
			this.messageText.setAlign(2);
		}
	}
	
	public GameScreen run()
	{
		GameApp.setSoftKeys(this, 0, 1);
		
		// Both widgets are entered once, before the loop starts updating them.
		this.menu.enter();
		this.messageText.enter();
		
		while(running)
		{
			handleInput();
			
			this.messageText.update();
			this.menu.update();
			
			this.flush();
			
			sleep(100L);
		}
		
		return nextScreen;
	}
	
	public void handleInput()
	{	
		// One branch per key: move the selection up, move it down, confirm it (also on the back
		// key), or leave on the menu key.
		if(gameAction == 1)
		{
			this.menu.previous(true);
		}
		else
		if(gameAction == 6)
		{
			this.menu.next(true);
		}
		else
		if(gameAction == 8 || keyCode == GameApp.backKeyCode)
		{
			switch(this.menu.getSelectedId())
			{
				// 查看状态界面
				case 0:
				{
					// The current frame is flushed before the sub-screen takes over, and this
					// screen's soft keys are set again once show returns.
					this.flush();
					
					GameScreen.show(new StatusScreen(1));
					
					GameApp.setSoftKeys(this, 0, 1);
				}
				break;
				
				// 查看能力界面
				case 1:
				{
					this.flush();
					
					GameScreen.show(new EquipScreen(this));
					
					GameApp.setSoftKeys(this, 0, 1);
				}
				break;
				
				// Start the battle
				case 2:
					
				    running = false;
				    
					nextScreen = new GameState();
				break;
			}
		}
		else
		if(this.keyCode == GameApp.menuKeyCode)
		{
			// The menu key also ends the loop, going back to a StageStoryScreen. Its argument is 1
			// in mode 1000 and 0 otherwise.
			running = false;
			
			final int mode = GameController.getInstance().getGame().getMode();
			
			if(mode == 1000)
			{
				nextScreen = new StageStoryScreen(1);
			}
			else
			{
				nextScreen = new StageStoryScreen(0);
			}
		}
	}
	
	public void paint(Graphics g)
	{
		ResourceManager.getAnimation(0x78).drawFrame(g, 5, GameApp.screenX, GameApp.screenY);
		ResourceManager.getLayer(0x3c).drawFrame(g, 2, GameApp.screenX + 72, GameApp.screenY + 6);
		
		// Row 3 of MENU_CONTENT is the heading, drawn at x + 120 with anchor 10.
		final String [][] info = ResourceManager.getTextInfo("MENU_CONTENT");
		
		ResourceManager.getBitmapFont(6).drawAt(g, info[3][0], GameApp.screenX + 120, GameApp.screenY + 42, 10);

		this.messageText.paint(g);
		
	    final int offset = GameApp.screenY + 156;
        
		final String [][] items = ResourceManager.getTextInfo("MENU_CONTENT");
        
        // Each row uses animation frame 0x18 and font 3 when selected, and frame 0x19 and font 2
        // otherwise. Rows are 48 px apart from offset, so option 2's frame is at offset + 96 and
        // its label at offset + 114.
        ResourceManager.getAnimation(0x78).drawFrame(g, this.menu.getSelectedId() == 0 ? 0x18 : 0x19, GameApp.screenX + 12, offset);
		(this.menu.getSelectedId() == 0 ? ResourceManager.getBitmapFont(3) : ResourceManager.getBitmapFont(2)).drawAt(g, items[4][0], GameApp.screenX + 120, offset+ 18, 10);

		ResourceManager.getAnimation(0x78).drawFrame(g, this.menu.getSelectedId() == 1 ? 0x18 : 0x19, GameApp.screenX + 12, offset + 48);
		(this.menu.getSelectedId() == 1 ? ResourceManager.getBitmapFont(3) : ResourceManager.getBitmapFont(2)).drawAt(g, items[5][0], GameApp.screenX + 120, offset + 66, 10);

		ResourceManager.getAnimation(0x78).drawFrame(g, this.menu.getSelectedId() == 2 ? 0x18 : 0x19, GameApp.screenX + 12, offset + 96);
		(this.menu.getSelectedId() == 2 ? ResourceManager.getBitmapFont(3) : ResourceManager.getBitmapFont(2)).drawAt(g, items[6][0], GameApp.screenX + 120, offset + 114, 10);

		GameApp.drawBorders(g);
	}
	
	public void paintOverlay(Graphics g)
	{
		// Soft-key icons are drawn in the overlay pass, after paint.
		GameApp.drawSoftKeyIcons(g);
	}
}
