/*
 * Loops an intro animation until FIRE is pressed, reloading it with a random variant (500 or 501)
 * after every 201 frames. It then drops the animation, runs a Loader that unloads resource group 1
 * and loads group 2, and returns a MainMenuScreen. paint shows the loader while it is running, and
 * otherwise shows the animation's last overlay frame and a blinking prompt.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TitleScreen extends GameScreen
{
	private int timer = 0;
	
	private boolean running = true;
	private boolean needsReset = true;
	
	private Loader loader;
	
	private IntroScene animation;
	
	public TitleScreen()
	{
	}
	
	public GameScreen run()
	{	
		while(running)
		{	
			if(needsReset)
			{
				MidiPlayer.stopCurrent();
				
				animation = new IntroScene(0);
				// loader is still null here, because it is created only after the loop ends.
				animation.loadImages(randomInt(0, 2) == 0 ? 500 : 501, true, loader);
				
				GameScreen.show(animation);
				
				timer = 0;
				
				needsReset = false;
			}

			if (gameAction == Canvas.FIRE)
			{
				running = false;
				MidiPlayer.stopCurrent();
				break;
			}
			
			timer++;
			// After 201 frames the next pass rebuilds the animation and resets timer.
			if(timer > 200)
			{
				needsReset = true;
			}
			
			this.flush();
			
			sleep(GameApp.frameDelay);
		}
		
		// 释放资源
		this.animation.overlayFrames = null;
		
		this.animation = null;
		
		// While this loader runs, paint draws it instead of the title.
		this.loader = new Loader(this, 1, new SplashScreen());
		int [] loadIds = new int [] { 2 };
		int [] unloadIds = new int [] { 1 };
		
		this.loader.start();
		
		GameApp.loadResources(unloadIds, loadIds, this.loader);
		
		this.loader.stop();
		this.loader = null;
		
		return new MainMenuScreen();
	}
	
	public void paint(Graphics g)
	{
		if(this.loader != null && this.loader.isRunning())
		{
			this.loader.paint(g);
		}
		else
		{
			drawImage(g, animation.overlayFrames[animation.overlayFrames.length - 1], GameApp.contentX, GameApp.contentY);
			
			// The prompt is shown for 10 frames and hidden for 10.
			if((timer / 10) % 2 == 0)
			{
				// Centred horizontally on a 240 px wide screen.
				drawImage(g, ResourceManager.getImage(67), GameApp.screenX + ((240 - ResourceManager.getImage(67).getWidth()) / 2), GameApp.screenY + 222);
			}
		}
	}
}
