/**
 * A Scene that also exposes its motion (velocity) vector and a physics active flag.
 */
public interface SceneNode extends Scene {
	public Vec3 getMotion();
	public boolean isPhysicsActive();
}
