/*
 * Shows a frame set as a screen: run() steps the animator every 100 ms and repaints, and leaves
 * its loop, returning null, once the animator's finish callback clears running.
 */
import javax.microedition.lcdui.Graphics;

public class AnimationScreen extends GameScreen implements Listener {

	private Animator animator;

	private boolean running;

	public AnimationScreen(FrameSet frames) {
		running = true;
		animator = new Animator(frames);
		animator.addObserver(this);
	}

	public void setTiming(int frameSet, int time, int timeout) {
		animator.play(frameSet, time, timeout);
	}


	public GameScreen run() {
		running = true;
		while (running) {
			sleep(100);
			animator.advanceFrame();
			flush();
		}
		return null;
	}

	public void paint(Graphics g) {
		animator.draw(g);
		GameApp.drawBorders(g);
	}

	public void onChanged(Object data) {
		running = false;
	}

}
