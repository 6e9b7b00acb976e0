/**
 * ScrollingText calls this on each scroll wrap, passing its wrap count since init.
 */
public interface ValueListener {
	public void onValueChanged(ScrollingText text, int changeCount);
}
