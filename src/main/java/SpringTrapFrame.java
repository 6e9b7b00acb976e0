public class SpringTrapFrame extends AnimFrame {
	private final FloorTrapManager owner;

	public SpringTrapFrame(FloorTrapManager owner, int id, String name, Component look, int ticks, int height, int depth, short[][][] hitBoxes) {
		super(id, name, look, ticks, height, depth, hitBoxes);
		
		this.owner = owner;
	}
	
	@Override
	public void onUse(Actor entity, GameEvent script) {
		// The action tested is the partner's: while it is in 20 to 24, this entity is not frozen.
		Actor p = entity.getPartner();
		
		// Owners in actions 20 to 24 are left unfrozen; every other action freezes the entity that
		// used the item.
		switch(p.getAction())
		{
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			break;
			
			default:
				entity.setFrozen(true);
			break;
		}
		
		// The entity is dropped once its frame timer (restarted when the frame was entered)
		// reaches 8 ticks.
		if(entity.timerElapsed(8, true))
		{
			entity.setDead(true);
		}
	}
}
