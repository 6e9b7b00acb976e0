public class GameEvent {

    /**
     * One shared instance for the whole session.
     */
    public static GameEvent instance = new GameEvent();
    public int type;
    public int[] args = new int[5];
    public Scene target;
    public Scene source;
    public String name;
    
    /**
     * Only type, args and name are cleared; both scene references are left as they are.
     */
    public void reset() {
        // Callers reusing instance must set source again. Element.setSession sets target.
        type = 0;
        for (int i = 0, count = args.length; i < count; i++) {
            args[i] = 0;
        }
        name = null;
    }
}
