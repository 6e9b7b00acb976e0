/**
 * Break frame of an item box. After 5 ticks it either turns the box into its next item or kills
 * the box.
 */
public class BoxBreakFrame
  extends AnimFrame
{
  private final ItemBoxManager owner;
  
  public BoxBreakFrame(ItemBoxManager owner, int id, String name, Component look, int ticks)
  {
    super(id, name, look, ticks);
    this.owner = owner;
  }
  

  public void onUse(Actor player, GameEvent state)
  {
    // The box's cell is cleared on every use, not only when the frame timer reaches 5 ticks.
    ItemBoxManager.clearBoxCell(owner, player);
    
    if (player.timerElapsed(5, true)) {
      // A negative content means the box holds no item, so it dies below.
      int itemId = player.getContent();
      if (itemId >= 0) {
        // A zero roll, like a negative drop group, ends the box. The box shows item n in its
        // frame n + 1, entered when this break frame ends.
        int drop = ItemBoxManager.rollDropOf(owner, itemId);
        if (drop != 0) {
          player.setContent(drop);
          
          // Reactivated so the box shows its drop once this frame ends.
          player.activate();
          
          player.getStateMachine().setTargetId(drop + 1);

        }
        else
        {
          player.setDead(true); }
      } else {
        player.setDead(true);
      }
    }
  }
}
