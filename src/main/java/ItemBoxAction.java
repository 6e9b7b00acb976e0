public class ItemBoxAction extends AnimFrame {
   private final ItemBoxManager manager;

   public ItemBoxAction(ItemBoxManager manager, int id, String name, Component look, int ticks) {
      super(id, name, look, ticks);
      this.manager = manager;
   }

   /**
    * Use is passed on to the manager, which consumes the item for the player.
    */
   public void onUse(Actor player, GameEvent session) {
      ItemBoxManager.tryConsumeOf(this.manager, player);
   }
}
