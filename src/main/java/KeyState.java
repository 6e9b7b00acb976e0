/**
 * Key arrays are indexed by keyCode + 256, and action arrays hold 30 entries. Key codes outside
 * -256..255 or actions outside 0..29 throw ArrayIndexOutOfBoundsException.
 */
public class KeyState
{
	// maximum number of key input states to register
	// key codes from -256 to 255 are stored at index keyCode + 256
	public boolean[] heldKeys = new boolean[512];		// Key held
	public boolean[] pressedKeys = new boolean[512];	// pressed = top of depression
	public boolean[] releasedKeys = new boolean[512];	// release = top of up movement

	// maximum number of game actions to register
	public boolean[] actionHeld; // action held
	public boolean[] actionPressed = new boolean[30]; // action pressed
	public boolean[] actionReleased; // action released

	public KeyState()
	{
		actionHeld = new boolean[30];
		actionReleased = new boolean[30];
	}

	// register the key press event
	public void press(int keyCode, int action)
	{
		// The pressed flags stay set until they are consumed or reset.
		actionPressed[action] = true;
		actionHeld[action] = true;
		pressedKeys[keyCode + 256] = true;
		heldKeys[keyCode + 256] = true;
	}

	// register key release
	public void release(int keyCode, int action)
	{
		// Release clears only the held flags, so a press that was never consumed still reports
		// afterwards.
		actionHeld[action] = false;
		heldKeys[keyCode + 256] = false;
		releasedKeys[keyCode + 256] = true;
		actionReleased[action] = true;
	}

	// return the value of the key
	// consume the event so that is
	// cannot be returned multiple times
	public boolean consumeKeyPress(int keyCode)
	{
		// also clears the press of the action mapped to this key
		if (pressedKeys[keyCode + 256])
		{
			pressedKeys[keyCode + 256] = false;
			// Also clears the press of the action EngineState.toAction maps this key to.
			actionPressed[EngineState.toAction(keyCode)] = false;
			return true;
		}

		return false;
	}

	// return the value of an action
	// consume the event so that it
	// cannot be returned multiple times
	public boolean consumeActionPress(int action)
	{
		if (actionPressed[action])
		{
			actionPressed[action] = false;
			return true;
		}

		return false;
	}

	// return current state of held action
	public boolean isActionHeld(int action)
	{
		return actionHeld[action];
	}

	public void reset()
	{
		for (int i=0; i < 512; i++)
			pressedKeys[i] = heldKeys[i] = releasedKeys[i] = false;

		for (int i=0; i < 30; i++)
			actionPressed[i] = actionHeld[i] = actionReleased[i] = false;
	}

	/**
	 * Both '0' and non-digit codes return 0.
	 */
	public int digitValue(int c)
	{
		switch (c)
		{
			case '1' : return 1;
			case '2' : return 2;
			case '3' : return 3;
			case '4' : return 4;
			case '5' : return 5;
			case '6' : return 6;
			case '7' : return 7;
			case '8' : return 8;
			case '9' : return 9;
			default: return 0;
		}
	}

}
