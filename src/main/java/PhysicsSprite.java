/**
 * Moves an entity by its velocity on each update and lets callers add acceleration steps whose
 * length is capped by maxAccel. turnBy accumulates an angle in the inherited time field and caches
 * the cosine and sine of that angle and of the angle plus a fixed offset. accelerate and update
 * both dereference velocity, so neither may run after clear() has set it to null.
 */
public class PhysicsSprite extends GameEntity implements SceneNode {
	/**
	 * Fixed at construction; it caps the length of each change applied in accelerate.
	 */
	private int maxAccel = MathUtil.toFixed(1);
	private int offsetX, headingCos, headingSin, offsetCos, offsetSin;
	private int maxSpeed = 0x1000;
	private boolean active;

	public void clear() {
	    super.clear();
		velocity = null;
	}

	public PhysicsSprite() {
		this("");
	}

	public PhysicsSprite(String name) {
		this(name, 0);
	}

	public PhysicsSprite(String name, int id) {
        super(name, id);
		// Fills the cached cosine and sine fields from the current time before first use.
		turnBy(0);
		active = true;
	}

    public Vec3 getMotion() {
        return velocity;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
    	this.maxSpeed = maxSpeed;
    }

    public int getOffsetX2() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
    	this.offsetX = offsetX;
    }

	public void accelerate(int x, int y, int z) {
		// Uses the shared EngineState.scratch vector, overwriting whatever it held.
		EngineState.scratch.set(x, y, z);
		EngineState.scratch.limit(maxAccel);
		velocity.add(EngineState.scratch);
	}

    public void translate(int dx, int dy, int dz) {
    	position.x += dx;
    	position.y += dy;
    	position.z += dz;
    }

	public void turnBy(int n) {
		time += n;

		headingCos = MathUtil.cos(time);
		headingSin = MathUtil.sin(time);

		offsetCos = MathUtil.cos(time + 0x1922);
		offsetSin = MathUtil.sin(time + 0x1922);
	}

    public boolean isPhysicsActive() {
        return active;
    }

    public void setActive(boolean active) {
    	this.active = active;
    }

	public void update() {
		if (!velocity.equalTo(Vec3.ZERO)) {
			position.x += velocity.x;
			position.y += velocity.y;
			position.z += velocity.z;
		}

		// Only the x component is clamped, and only after the move, so the clamped value takes
		// effect on the next update.
		getMotion().x = MathUtil.clamp(getMotion().x, getMaxSpeed());
	}
}
