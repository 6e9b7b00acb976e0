/**
 * Item frame whose use passes its owning ItemBoxManager and the user to
 * ItemBoxManager.tryConsumeOf, ignoring the scene.
 */
public class Item1Frame extends AnimFrame {
	/** 拥有者的引用。 */
	private final ItemBoxManager owner;
	
	public Item1Frame(ItemBoxManager owner, int id, String name, Component look, int ticks) {
		super(id, name, look, ticks);
		this.owner = owner;
	}
	
	/** 使用物品。 */
	public void onUse(Actor user, GameEvent scene) {
		ItemBoxManager.tryConsumeOf(this.owner, user);
	}

}
