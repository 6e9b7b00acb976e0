/**
 * Tracks loading progress on an 81-unit scale. Each onTick call counts one of totalSteps steps,
 * then animates shownProgress up to the new target, sleeping 10 ms per tick, so the call blocks
 * until the display catches up. The constructor centres a 240-pixel square area and fixes 250
 * ticks and a 25-count cycle.
 */
public class LoadingBar {
    public int offsetX; public int offsetY;// Position of the loading bar.

    public int stepCount;

    public int tickCount;

    public int totalSteps;

    public int totalTicks;

    public int cycleCount;

    public int ticksPerCycle;

    public int shownProgress = 0;

    public int targetProgress;

    public boolean running = true;

    public boolean finished;

    public GameScreen host;

    public static boolean paused;

    private static final short[][] colorTable = new short[][] {
                                                          {14, 114, 211},
                                                          {18, 49, 87},
                                                          {18, 49, 87},
                                                          {32, 86, 153},
                                                          {32, 86, 153},
                                                          {45, 121, 215}};

    private static final short[] tintA = new short[] {78, 84, 68, 80, 76, 72};

    private static final short[] tintB = new short[] {66, 72, 66, 70, 68, 66};

    public static final short[][] gradientTable = new short[][] {
                                                         {168, 36, 0, 0},
                                                         {168, 24, 0, 36},
                                                         {6, 12, 168, 0}};

    private void updateProgress() {
        // Record the recent progress.
        if (++stepCount > totalSteps) {
            stepCount = totalSteps;
        }

        // totalSteps must be non-zero, or this throws ArithmeticException. With 4 steps, the first
        // call targets 1 * 81 / 4 = 20.
        targetProgress = stepCount * 81 / totalSteps;

        while (shownProgress < targetProgress) {
            if (++tickCount > totalTicks) {
                tickCount = totalTicks;
            }

            // Shown progress climbs one unit only once the tick ratio reaches it. Tick 1 shows 1,
            // tick 4 gives 324 / 250 = 1 and shows 2, and tick 7 shows 3. Reaching tick 250 jumps
            // straight to 81, which ends the loop for any target.
            if (tickCount * 81 / totalTicks >= shownProgress) {
                shownProgress = tickCount == totalTicks ? 81 : shownProgress + 1;
            }

            // Advance the cycle counter every fourth tick.
            if (tickCount % 4 == 0) {
                // cycleCount reaches 25 at tick 100, the 25th multiple of 4, then resets to 0 and
                // sets finished. Once tickCount is held at 250, 250 % 4 is 2, so the count stops
                // moving.
                if (++cycleCount == ticksPerCycle) {
                    cycleCount = 0;

                    if (!finished) {
                        finished = true;
                    }
                }
            }

            GameScreen.sleep(10);
        }
    }

    public void onTick(Object data) {
        updateProgress();
    }

    public static void setPaused(boolean flag) {
        paused = flag;
    }

    public LoadingBar(GameScreen host, int totalSteps) {
        this.host = host;
        this.totalSteps = totalSteps;

        this.host.setMode(-1);

        // Position the bar at the center of the view.
        offsetX = (GameScreen.screenWidth - 240) / 2;
        offsetY = (GameScreen.screenHeight - 240) / 2;

        // Preset the progress bar variables.
        this.totalTicks = 250;
        this.ticksPerCycle = 25;
    }
}
