import javax.microedition.lcdui.Canvas;

/**
 * Virtual d-pad for touch screens, read together with the keys. A touch counts as the arrow
 * whose side of the screen centre it lies furthest towards: a touch near the left edge is LEFT.
 * Each touch is one press, read once, like a key press.
 */
public class TouchInput
{
	// Game action of the touch not yet read, 0 for none
	private int touchAction;

	public void pointerPressed(int x, int y)
	{
		int dx = x - GameScreen.getScreenWidth() / 2;
		int dy = y - GameScreen.getScreenHeight() / 2;
		// A tie goes to the horizontal arrows, so a touch on an exact diagonal reads as LEFT or
		// RIGHT.
		if (Math.abs(dx) >= Math.abs(dy))
			touchAction = dx < 0 ? Canvas.LEFT : Canvas.RIGHT;
		else
			touchAction = dy < 0 ? Canvas.UP : Canvas.DOWN;
	}

	/**
	 * The touch was counted when pressed, so a release before it is read does not drop it.
	 */
	public void pointerReleased(int x, int y)
	{
	}

	/**
	 * True when this frame's game action is the given one (UP 1, LEFT 2, RIGHT 5, DOWN 6), or an
	 * unread touch points that way; the touch is then used up.
	 */
	public boolean isPressed(int gameAction)
	{
		// A key held this frame answers true without using up a pending touch.
		if (GameScreen.gameAction == gameAction)
			return true;
		if (touchAction != 0 && touchAction == gameAction)
		{
			touchAction = 0;
			return true;
		}
		return false;
	}
}
