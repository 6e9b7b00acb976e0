public class ScriptedScene extends Level {
	private final Game owner;

	public ScriptedScene(Game game, int id, String name, Component parent, int width, int depth, int height, short[][][] map) {
		super(id, name, parent, width, depth, height, map);
		
		this.owner = game;
	}
	
	@Override
	public void onEnter(Player2 sprite) {
		// On entering, counter 0 is seeded from ColorState and capped at 3.
		sprite.getCounter(0).setValue(ColorState.getValue());
		sprite.getCounter(0).setLimit(3);
	}
	
	@Override
	public void onUse(Player2 entity, SessionState script) {
		Player2 p = entity.getOwner();
		
		// Owners in states 20 to 24 are left unfrozen; every other state freezes the entity that
		// used the item.
		switch(p.getState())
		{
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			break;
			
			default:
				Player2.setFrozen(entity, true);
			break;
		}
		
		// The entity's whole item list is cleared only when consume(8, true) succeeds.
		if(entity.consume(8, true))
		{
			entity.getItems().clear();
		}
	}
}
