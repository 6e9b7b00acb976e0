public class SessionState {

    /**
     * One shared instance for the whole session.
     */
    public static SessionState instance = new SessionState();
    public int level;
    public int[] counters = new int[5];
    public Scene currentScreen;
    public Scene nextScreen;
    public String name;
    
    /**
     * Only level, counters and name are cleared; both scene references are left as they are.
     */
    public void reset() {
        level = 0;
        for (int i = 0, count = counters.length; i < count; i++) {
            counters[i] = 0;
        }
        name = null;
    }
}
