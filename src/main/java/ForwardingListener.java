public class ForwardingListener extends AnimFrame {
   private final ItemBoxManager manager;

   public ForwardingListener(ItemBoxManager manager, int id, String name, Component component, int depth) {
      super(id, name, component, depth);
      this.manager = manager;
   }

   /**
    * Use is passed on to the manager, which consumes the item for the player.
    */
   public void onUse(Actor player, SessionState session) {
      ItemBoxManager.tryConsumeOf(this.manager, player);
   }
}
