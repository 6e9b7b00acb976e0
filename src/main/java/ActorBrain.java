/**
 * Per-tick controller of an Actor: the hero's key handler, an NPC brain or a preview stand-in.
 * Actor calls onTick(this) once per game tick.
 */
public interface ActorBrain {

	/**
	 * The actor being driven. Any state the brain keeps here advances once per tick.
	 */
	void onTick(Actor p);

}
