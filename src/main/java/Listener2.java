/**
 * Per-tick controller of a Player2: the hero's key handler, an NPC brain or a preview stand-in.
 * Player2 calls onTick(this) once per game tick.
 */
public interface Listener2 {

	void onTick(Player2 p);

}
