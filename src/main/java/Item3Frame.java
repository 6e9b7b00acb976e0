public class Item3Frame extends AnimFrame {
	/**
	 * Set once in the constructor, so every use goes to this manager.
	 */
	private final ItemBoxManager itemBoxManager;

	public Item3Frame(ItemBoxManager itemBoxManager, int id, String name,
			Component look, int ticks) {
		super(id, name, look, ticks);
		this.itemBoxManager = itemBoxManager;
	}

	/**
	 * Using this frame passes the target to its item box manager.
	 */
	public void onUse(Actor target, GameEvent session) {
		ItemBoxManager.tryConsumeOf(itemBoxManager, target);
	}
}
