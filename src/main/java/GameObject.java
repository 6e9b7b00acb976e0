/**
 * Queries on entity state, plus a tick timer (timerElapsed) and one setter, setSwitchedOn.
 * Children are Scenes looked up by index or by name.
 */
public interface GameObject
{
	public String getName();
	public Vec3 getPosition();
	public Vec3 getVelocity();
	public Vec3 getTarget();
	public int getWidth();
	public int getHeight();
	public boolean isActive();
	public boolean isSelected();
	public boolean isVisible();
	public Scene getChild(int index);
	public Scene getChildByName(String name);
	public int getFrameCount();
	public boolean timerElapsed(int ticks, boolean restart);
	public int getIndex();
	public Object getUserData();
	public int[] getBounds();
	public int getOffsetX();
	public int getOffsetY();
	public boolean isDead();
	public boolean isFrozen();
	public boolean isSolid();
	public int getDamage();
	public int getLayer();
	public int[] getCells();
	public int getState();
	public void setSwitchedOn(boolean on);
}
