/**
 * A level that moves the actor in a ballistic arc while user.level is -3.
 */
public class ShadowAction extends Level
{
    private final Arena bounds;

    public ShadowAction(Arena bounds, int type, String name, Component component, int gridSize, int gridWidth, int gridHeight, short[][][] data) {
        super(type, name, component, gridSize, gridWidth, gridHeight, data);
        this.bounds = bounds;
    }

    public void onEnter(Player2 actor) {
        actor.getSprite(0).setColorState(ColorState.getDefault());
        actor.getSprite(0).setTimer(10);
    }

    public void onUse(Player2 actor, SessionState user) {
        if (user.level == -3) {
            // Position is advanced first; the landing check then looks one more velocity step
            // ahead and snaps y to 0.
            actor.getPosition().add(actor.getVelocity());
            if (actor.getPosition().y +
                actor.getVelocity().y > 0) {
                actor.getPosition().y = 0;
                actor.getVelocity().set(0, 0, 0);
                actor.getStateMachine().changeState(1, true);
            } else if (((Point3) actor.getAnchor()).x <
                Arena.getMinX(bounds) ||
                ((Point3) actor.getAnchor()).x >
                    Arena.getMaxX(bounds)) {
                // Leaving the arena's x range kills the actor.
                actor.setDead(true);
            }

            Player2 target = actor.getTarget();
            // Targets whose factions are 20 to 24 never stop the actor on collision.
            if (target.getHostileFaction() != 20 && target.getHostileFaction() != 21 && target
                .getHostileFaction() != 22 && target
                    .getHostileFaction() != 23 && target.getHostileFaction() != 24 && Player2.collides(
                        actor, true)) {
                actor.getVelocity().set(0, 0, 0);
                actor.getStateMachine().changeState(1, true);
            }

            // keep the shadow on the ground below the actor
            Scene shadow = actor.getChild("SHADOW");
            // The offset cancels the actor's height so the shadow stays at y 0. Its scale is
            // height divided by 100, as an integer: a height of -250 gives scale 2.
            shadow.getOffset().set(0,
                -actor.getPosition().y,
                -MathUtil.toFixed(3));
            ((ScalableShape) shadow.getRenderer()).setScale(MathUtil.toInt(MathUtil.divide(-actor.getPosition().y,
                MathUtil.toFixed(100))));
        }
    }
}
