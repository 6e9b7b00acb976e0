/**
 * Frame of a sealed item box. Using it at event type -3, when Actor.canSpend allows, opens the
 * box.
 */
public class SealedBoxFrame extends AnimFrame {
	/** 拥有者的引用。 */
	private final ItemBoxManager owner;
	
	public SealedBoxFrame(ItemBoxManager owner, int id, String name, Component look, int ticks) {
		super(id, name, look, ticks);
		this.owner = owner;
	}
	
	/** 使用物品。 */
	public void onUse(Actor user, GameEvent scene) {
		// Acts only at event type -3 when canSpend passes. It then turns the map's blocker stops on
		// and sets mode 1 (the box opens).
		if (scene.type == -3 && Actor.canSpend(user, true)) {
			GameController.getInstance().getGame().getStage().getCurrentMap().getMap().setStopAtBlockers(true);
			user.setMode(1);
		}
	}

}
