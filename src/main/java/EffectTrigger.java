public class EffectTrigger extends Level {

    private final TriggerOwner owner;

    public EffectTrigger(TriggerOwner owner, int dir, String targetMapPath, Component bounds, int spawnPoint) {
        super(dir, targetMapPath, bounds, spawnPoint);
        this.owner = owner;
    }

    public void onUse(Player2 activator, SessionState data) {
        // The effect applies only when the activator passes state test 5; the session data is not
        // used.
        if (activator.testState(5, true)) {
            activator.applyEffect(true);
        }
    }
}
