public class EffectTrigger extends AnimFrame {

    private final RockTrapManager owner;

    public EffectTrigger(RockTrapManager owner, int id, String name, Component look, int ticks) {
        super(id, name, look, ticks);
        this.owner = owner;
    }

    public void onUse(Actor activator, GameEvent data) {
        // The effect applies every 5 ticks of the activator's frame timer; the session data is not
        // used.
        if (activator.timerElapsed(5, true)) {
            activator.applyEffect(true);
        }
    }
}
