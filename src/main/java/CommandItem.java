public class CommandItem extends AnimFrame {

	private final ItemBoxManager owner;

	public CommandItem(ItemBoxManager owner, int id, String name, Component icon, int count) {
		super(id, name, icon, count);
		this.owner = owner;
	}

	/**
	 * The player and session are not used; consumption is delegated to the owning item box
	 * manager.
	 */
	public void onUse(Actor player, GameEvent session) {
		ItemBoxManager.tryConsumeOf(this.owner, player);
	}

}
