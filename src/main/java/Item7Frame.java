/**
 * An AnimFrame whose onUse passes the using actor, together with the manager given at
 * construction, to ItemBoxManager.tryConsumeOf.
 */
public class Item7Frame extends AnimFrame {
   private final ItemBoxManager manager;

   public Item7Frame(ItemBoxManager manager, int id, String name, Component look, int ticks) {
      super(id, name, look, ticks);
      this.manager = manager;
   }

   public void onUse(Actor player, GameEvent session) {
      ItemBoxManager.tryConsumeOf(this.manager, player);
   }
}
