public class GameOption
  extends Level
{
  private final ItemBoxManager game;
  
  public GameOption(ItemBoxManager game, int id, String name, Component icon, int extra)
  {
    super(id, name, icon, extra);
    this.game = game;
  }
  

  public void onUse(Player2 player, SessionState state)
  {
    // The marker is placed on every use, even when action 5 does not trigger.
    ItemBoxManager.placeMarker(game, (Scene)player);
    
    if (player.checkAction(5, true)) {
      int itemId = player.getItemId();
      if (itemId >= 0) {
        // A zero roll, like a negative item id, marks the player done. The item box stores the
        // drop offset by 1.
        int drop = ItemBoxManager.rollDropOf(game, itemId);
        if (drop != 0) {
          player.setItemId(drop);
          
          player.updateItem();
          
          player.getItemBox().setItem(drop + 1, 
            true);

        }
        else
        {
          player.setDone(true); }
      } else {
        player.setDone(true);
      }
    }
  }
}
