/**
 * Keeps the SnsMenuScreen it is given; its onTick does nothing.
 */
public class Handler implements ActorBrain
	{
		private final SnsMenuScreen status;
		
		public Handler(SnsMenuScreen status)
		{		
			this.status = status;
		}
		
		public void onTick(Actor trigger)
		{
			
		}
	}
