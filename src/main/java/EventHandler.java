/**
 * Callback type with a single method that receives a GameEvent to act on.
 */
public interface EventHandler {
   void handleEvent(GameEvent session);
}
