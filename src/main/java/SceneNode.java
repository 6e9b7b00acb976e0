/**
 * A Scene that also exposes a Vec3 and an active flag.
 */
public interface SceneNode extends Scene {
	public Vec3 getScene();
	public boolean isActive2();
}
