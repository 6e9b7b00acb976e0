/**
 * Records the last keys pressed so that timed sequences can be matched.
 */
public class KeySequenceState extends KeyState
{
	// key sequence history information
	private int[] actionHistory;
	private int[] keyHistory;
	private int historyCount;
	private long lastPressTime;
	private long timeoutMillis;

	public KeySequenceState()
	{
		// The default gap allowed is 500 ms.
		this(500);
	}
	public KeySequenceState(int defaultTimeout)
	{
		super();
		actionHistory = new int[16];
		keyHistory = new int[16];
		timeoutMillis = defaultTimeout;
	}


	// restart: clear history, start a new sequence
	public void restart()
	{
		historyCount = 0;
		lastPressTime = System.currentTimeMillis();
	}
	public int getKeyAt(int i)
	{
		// Returns the key code stored in keyHistory. actionHistory holds the actions.
		return keyHistory[i];
	}
	public int getHistoryLength()
	{
		return historyCount;
	}
	// true when the key code is in the history
	public boolean contains(char key)
	{
		for (int i=0; i<historyCount; i++)
		{
			if (keyHistory[i] == key) return true;
		}
		return false;
	}

	/**
	 * Matches keys in order as a subsequence, so other keys in between are allowed.
	 */
	public static boolean matchesSequence(KeySequenceState ks, int[] keys)
	{
		int keyIndex = 0;

		for (int i=0; i<ks.getHistoryLength(); i++)
		{
			if (ks.getKeyAt(i) == keys[keyIndex]) keyIndex++;
			if (keyIndex == keys.length) return true;
		}

		return false;

	}
	// set the delay time between key presses
	public void setTimeout(int val)
	{
		timeoutMillis = val;
	}
	// maintain history
	public void press(int keyCode, int action)
	{
		super.press(keyCode, action);

		if (actionHistory != null)
		{

			// if the history array is full or
			// if the allowed delay between key presses has been exceeded
			// then restart the history
			if ((historyCount == actionHistory.length - 1) ||
				((timeoutMillis != -1L) && (System.currentTimeMillis() - lastPressTime > timeoutMillis)))
			{
				restart();
			}

			// record the keypress
			actionHistory[historyCount] = action;
			keyHistory[historyCount++] = keyCode;
			lastPressTime = System.currentTimeMillis();
		}
	}
}
