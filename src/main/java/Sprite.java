/**
 * Positions an entity relative to the Actor that owns it. layout mirrors the X offset to match the
 * owner's facing, sets depth from the direction, copies the position into the target, and sets
 * bounds centred on the origin. The remaining members store placement and timing values set by
 * callers.
 */
public final class Sprite extends GameEntity {

    public int posX;
    public int posY;
    public int rotation;
    public int pivotX;
    public int duration;
    public int elapsed;
    private int delay;
    private final Actor owner;

    private Sprite(Actor owner, String name) {
        super(name);
        this.owner = owner;
        // Default delay, in effect until setDelay is called.
        delay = 100;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setState(int posX, int posY, int rotation, int anchor, int duration, int elapsed) {
        this.posX = posX;
        this.posY = posY;
        this.rotation = rotation;
        this.layer = anchor;
        this.duration = duration;
        this.elapsed = elapsed;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void layout(int startX, int startY, int direction, int width, int height, int depth) {
        // Facing 1 keeps the X offset and -1 negates it. Any other facing leaves the X and Y
        // position as they were.
        if (1 == owner.facing) {
            getPosition().setPosition(MathUtil.toFixed(startX), MathUtil.toFixed(startY));
        } else if (-1 == owner.facing) {
            getPosition().setPosition(-MathUtil.toFixed(startX), MathUtil.toFixed(startY));
        }
        getPosition().z = MathUtil.toFixed(direction);
        getTarget().copyFrom(getPosition());
        // Bounds are centred: a width of 10 spans -5 to 5, and odd sizes lose the remainder to the
        // shift.
        setBounds(-(width >> 1), -(height >> 1), width, height);
        setVerticalBounds(-(depth >> 1), depth);
    }
}
