public class ConsumeAction extends AnimFrame {
	private final ItemBoxManager itemBoxManager;

	public ConsumeAction(ItemBoxManager itemBoxManager, int id, String name,
			Component c, int width) {
		super(id, name, c, width);
		this.itemBoxManager = itemBoxManager;
	}

	/**
	 * Using this level passes the target to its item box manager.
	 */
	public void onUse(Actor target, GameEvent session) {
		ItemBoxManager.tryConsumeOf(itemBoxManager, target);
	}
}
