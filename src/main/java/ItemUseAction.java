/**
 * Menu entry that triggers a consume attempt on the shared item box when used.
 */
public class ItemUseAction extends AnimFrame {
	private final ItemBoxManager itemBox;

	public ItemUseAction(ItemBoxManager itemBox, int id, String label, Component component, int difficultyThreshold) {
		super(id, label, component, difficultyThreshold);
		this.itemBox = itemBox;
	}

	public void onUse(Actor player, GameEvent session) {
		ItemBoxManager.tryConsumeOf(itemBox, player);
	}
}
