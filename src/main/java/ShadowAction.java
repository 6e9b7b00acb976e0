/**
 * A frame that moves the actor in a ballistic arc while user.type is -3.
 */
public class ShadowAction extends AnimFrame
{
    private final EffectSpawner bounds;

    public ShadowAction(EffectSpawner bounds, int type, String name, Component component, int gridSize, int gridWidth, int gridHeight, short[][][] data) {
        super(type, name, component, gridSize, gridWidth, gridHeight, data);
        this.bounds = bounds;
    }

    public void onUse(Actor actor, GameEvent user) {
        if (user.type == -3) {
            // Position is advanced first; the landing check then looks one more velocity step
            // ahead and snaps y to 0.
            actor.getPosition().add(actor.getVelocity());
            if (actor.getPosition().y +
                actor.getVelocity().y > 0) {
                actor.getPosition().y = 0;
                actor.getVelocity().set(0, 0, 0);
                actor.getStateMachine().playIdGuarded(1, true);
            } else if (actor.getTarget().x <
                bounds.getMinX() ||
                actor.getTarget().x >
                    bounds.getMaxX()) {
                // Leaving the map's x range (the EffectSpawner limits) kills the actor.
                actor.setDead(true);
            }

            Actor target = actor.getPartner();
            // Targets in actions 20 to 24 never stop the actor on collision.
            if (target.getAction() != 20 && target.getAction() != 21 && target
                .getAction() != 22 && target
                    .getAction() != 23 && target.getAction() != 24 && Actor.collides(
                        actor, true)) {
                actor.getVelocity().set(0, 0, 0);
                actor.getStateMachine().playIdGuarded(1, true);
            }

            // keep the shadow on the ground below the actor
            Element shadow = actor.getChildByName("SHADOW");
            // The offset cancels the actor's height so the shadow stays at y 0. Its scale is
            // height divided by 100, as an integer: a height of -250 gives scale 2.
            shadow.getOffset().set(0,
                -actor.getPosition().y,
                -MathUtil.toFixed(3));
            ((CircleDrawable) shadow.getRoot()).setScale(MathUtil.toInt(MathUtil.divide(-actor.getPosition().y,
                MathUtil.toFixed(100))));
        }
    }
}
