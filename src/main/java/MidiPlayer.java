/*
 * Wraps one sound resource and a lazily built MMAPI Player, while static fields hold the shared
 * current sound, mute flag, play mode and volume. play stops the previous current sound and closes
 * it if it is a different one, builds this sound's player if needed, prefetches it, applies the
 * volume, rewinds and starts it. setMuted and stopCurrent act on whatever is current. playerUpdate
 * keeps the playing flag in step with player events and passes end-of-media to a FinishListener.
 * Errors inside these methods are caught and ignored.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer implements PlayerListener {
	public static boolean enabled = true;
	public static boolean muted = false;
	public static boolean paused = false;
	/**
	 * When set, unmuting replays a dropped sound, but only if it loops forever (loopCount 0).
	 */
	public static boolean restartOnUnmute = false;
	public static MidiPlayer current;
	private static boolean playing = false;
	/**
	 * In mode 0, stopCurrent rewinds before closing and setMuted stops or restarts playback; in
	 * other modes both steps are skipped.
	 */
	public static int playMode = 0;
	/**
	 * The level given to VolumeControl.setLevel, which takes 0 to 100.
	 */
	public static int volume = 20;
	public ByteArrayInputStream stream;
	public String mimeType;
	public String source;
	private VolumeControl volumeControl;
	public volatile Player player;
	/**
	 * The repetitions last passed to play; 0 means loop forever.
	 */
	public int loopCount;
	public FinishListener listener;
	
	public static MidiPlayer create(String name) {
		return createWithType(name, null);
	}
	public static MidiPlayer createWithType(String name, String type) {
		MidiPlayer audio = new MidiPlayer();
		// Defaults to audio/midi; if the resource fails to open, the error is ignored and stream
		// stays unset.
		audio.mimeType = (type == null) ? "audio/midi" : type;
		try {
			audio.source = name;
			audio.stream = ImageLoader.openResource(name);
		} catch (Throwable t) {
		}
		return audio;
	}
	
	public void play(int numOfReps) {
			try {
				if (!muted) {
					if (current != null && current.player != null) {
						// The current player is stopped even when it belongs to this sound, so
						// calling play again restarts it instead of overlapping it.
						if (current.player.getState() == Player.STARTED) {
							current.player.stop();
						}
						if (current != this) {
							// Only one player at a time.
							current.player.close();
							current.player = null;
						}
					}
					if (player == null) {
						// For 3gpp, creation is tried with the given type and, if that throws
						// MediaException, once more with the other 3gpp type. The stream is reset
						// before each try because a failed try may have read from it.
						if (mimeType.equals("video/3gpp") || mimeType.equals("audio/3gpp")) {
							stream.reset();
							try {
								player = Manager.createPlayer(stream, mimeType);
							} catch (MediaException e) {
								if (mimeType.equals("video/3gpp"))
									mimeType = "audio/3gpp";
								else
									mimeType = "video/3gpp";
								stream.reset();
								player = Manager.createPlayer(stream, mimeType);
							}
							// 3gpp players are realized right after creation.
							player.realize();
							player.addPlayerListener(this);
						} else {
							// Rewinding the byte stream lets a player be rebuilt after an earlier
							// one for this sound was closed.
							stream.reset();
							player = Manager.createPlayer(stream, mimeType);
							player.addPlayerListener(this);
						}

					}
					if (player != null) {
						// The prefetch and the control lookup run once per player, while it is
						// still below PREFETCHED. volumeControl stays null if the player offers no
						// volume control.
						if (player.getState() < Player.PREFETCHED) {
							player.prefetch();
							try {
								volumeControl = (VolumeControl) player
										.getControl("javax.microedition.media.control.VolumeControl");
							} catch (Exception e) {
								volumeControl = null;
							}
						}
						// Restore the audio volume!
						applyVolume();
						player.setMediaTime(0L);
						// A count of 0 becomes -1, which MMAPI treats as endless looping: play(0)
						// loops forever, and play(2) plays twice.
						player.setLoopCount(numOfReps == 0 ? -1
								: numOfReps);
						player.start();
					}
				}
			} catch (Throwable t) {
			}
		// current and loopCount are set even when muted or when creation failed, so a later unmute
		// can find this sound.
		current = this;
		loopCount = numOfReps;
	}

	public static void stopCurrent() {
		if (current != null) {
			try {
				if (current.player != null) {
					if (current.player.getState() == Player.STARTED) {
						current.player.stop();
						// Mode 0 rewinds the player before it is closed.
						if (playMode == 0) {
							current.player.setMediaTime(0L);
						}
					}
					current.player.close();
					current.player = null;
				}
			} catch (Throwable t) {
				// Even on failure, the player reference is dropped and current is cleared.
				current.player = null;
			}
			current = null;
		}
	}

	public static void setMuted(boolean mute) {
		// An unchanged flag returns at once, so repeated calls don't restart playback.
		if (muted == mute)
			return;
		muted = mute;
		// Only mode 0 stops and restarts playback.
		if (playMode == 0) {
			try {
				if (current != null) {
					// Muting closes and drops the player. After that, unmuting replays the sound
					// only if it loops forever and restartOnUnmute is set; otherwise it stays
					// silent.
					if (muted) {
						if (current.player.getState() == Player.STARTED) {
							current.player.stop();
						}
						current.player.close();
						current.player = null;
					} else {
						if (current.player != null) {
							if (current.player.getState() < Player.PREFETCHED) {
								current.player.prefetch();
							}
							current.player
									.setLoopCount(current.loopCount == 0 ? -1
											: current.loopCount);
							current.player.start();
						} else if (current.loopCount == 0 && restartOnUnmute) {
							current.play(current.loopCount);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public void playerUpdate(Player p, String event, Object eventData) {
		// At the end of media, playing stays true for an endless loop (loopCount 0) and is cleared
		// otherwise.
		if (event == PlayerListener.END_OF_MEDIA) {
			if (loopCount == 0)
				setPlaying(true);
			else
				setPlaying(false);
		}
		if (event == PlayerListener.STARTED) {
			setPlaying(true);
		}
		if (event == PlayerListener.STOPPED) {
			setPlaying(false);
		}
		// The listener is told after the flag update and receives the resource name given at
		// creation.
		if (event == PlayerListener.END_OF_MEDIA && listener!=null) {
			listener.onFinished(source);
		}
	}

	public static boolean isSupported() { return true; }

	private void applyVolume() {
		if (volumeControl != null) {
			volumeControl.setLevel(volume);
		}
	}
	public static void setVolume(int newVolume) {
		// A player that has not started gets the stored level the next time play runs.
		volume = newVolume;
		if (current != null && current.player != null) {
			if (current.player.getState() == Player.STARTED) {
				// Only started players get the new volume right away.
				current.applyVolume();
			}
		}
	}
	
	private static void setPlaying(boolean state) {
		playing = state;
	}

	private MidiPlayer() {
	}
}
