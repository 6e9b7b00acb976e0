public class CloseAction extends AnimFrame {
	/** 拥有者的引用。 */
	private final ItemBoxManager owner;
	
	public CloseAction(ItemBoxManager owner, int objectId, String objectName, Component mover, int zOrder) {
		super(objectId, objectName, mover, zOrder);
		this.owner = owner;
	}
	
	/** 使用物品。 */
	public void onUse(Actor user, GameEvent scene) {
		// Passes the owning manager and the user to tryConsumeOf; the scene is not read.
		ItemBoxManager.tryConsumeOf(this.owner, user);
	}

}
