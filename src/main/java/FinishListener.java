/**
 * Called by MidiPlayer with the sound's source name when its media reaches its end.
 */
public interface FinishListener {
	public void onFinished(String resId);
}
