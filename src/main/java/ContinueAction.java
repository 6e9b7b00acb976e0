public class ContinueAction extends AnimFrame {
	/** 拥有者的引用。 */
	private final ItemBoxManager owner;
	
	public ContinueAction(ItemBoxManager owner, int objectId, String objectName, Component mover, int zOrder) {
		super(objectId, objectName, mover, zOrder);
		this.owner = owner;
	}
	
	/** 使用物品。 */
	public void onUse(Actor user, GameEvent scene) {
		// Same as closing: it only hands owner and user to tryConsumeOf.
		ItemBoxManager.tryConsumeOf(this.owner, user);
	}

}
