/**
 * Same use handling as Item1Frame, with the owner fixed at construction.
 */
public class Item2Frame extends AnimFrame {
	/** 拥有者的引用。 */
	private final ItemBoxManager owner;
	
	public Item2Frame(ItemBoxManager owner, int id, String name, Component look, int ticks) {
		super(id, name, look, ticks);
		this.owner = owner;
	}
	
	/** 使用物品。 */
	public void onUse(Actor user, GameEvent scene) {
		// It only hands owner and user to tryConsumeOf.
		ItemBoxManager.tryConsumeOf(this.owner, user);
	}

}
