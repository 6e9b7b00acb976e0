/**
 * Frame whose use passes its owning item box manager and the acting player to
 * ItemBoxManager.tryConsumeOf.
 */
public class Item4Frame extends AnimFrame {

	private final ItemBoxManager owner;

	public Item4Frame(ItemBoxManager owner, int id, String name, Component look, int ticks) {
		super(id, name, look, ticks);
		this.owner = owner;
	}

	public void onUse(Actor player, GameEvent session) {
		ItemBoxManager.tryConsumeOf(this.owner, player);
	}

}
