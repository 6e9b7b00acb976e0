/**
 * Frame of a box's item that triggers a consume attempt on the shared item box when used.
 */
public class Item6Frame extends AnimFrame {
	/**
	 * Fixed at construction, so every use of this frame targets one item box.
	 */
	private final ItemBoxManager itemBox;

	public Item6Frame(ItemBoxManager itemBox, int id, String name, Component look, int ticks) {
		super(id, name, look, ticks);
		this.itemBox = itemBox;
	}

	public void onUse(Actor player, GameEvent session) {
		ItemBoxManager.tryConsumeOf(itemBox, player);
	}
}
