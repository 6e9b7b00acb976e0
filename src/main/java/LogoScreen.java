/*
 * Plays a timed logo animation of 50 ticks on a white background, then returns null. run loads the
 * frame sheets, centers the origin on frame 0 and advances frame once per tick, switching phase at
 * frames 29 and 44. paint reads frame and phase to place pieces from the two tables. Any key press
 * jumps to the last tick, which still holds for 2000 ms.
 */
import javax.microedition.lcdui.Graphics;

public class LogoScreen extends GameScreen {

    private FrameSet sheet;
    private int originX, originY;
    private boolean loading;

    /**
     * One row for each of frames 0 to 44: sheet frame index, then x and y offsets from the origin.
     * paint clamps frame to 44, so the last row holds after that.
     */
    private static final int[][] frameTable = new int[][] {
        {1, -60, -12},
        {1, -42, -6},
        {1, -24, 6},
        {2, -6, 18},
        {1, 0, 12},
        {3, 6, 6},
        {1, 12, 12},
        {2, 18, 18},
        {1, 24, 12},
        {3, 30, 6},
        {1, 36, 12},
        {2, 42, 18},
        {1, 48, 12},
        {3, 54, 6},
        {1, 60, 12},
        {2, 66, 18},
        {1, 66, 12},
        {3, 66, 6},
        {1, 66, 12},
        {2, 66, 18},
        {4, 60, 12},
        {5, 54, 6},
        {6, 48, -6},
        {6, 54, 0},
        {6, 48, -6},
        {6, 54, 0},
        {6, 48, -6},
        {5, 54, 6},
        {4, 60, 12},
        {2, 66, 18},
        {1, 48, 12},
        {3, 36, 6},
        {1, 24, 12},
        {2, 12, 18},
        {1, 6, 12},
        {2, -12, 18},
        {1, -12, 12},
        {3, -12, 6},
        {1, -12, 12},
        {2, -12, 18},
        {1, -12, 0},
        {1, -6, -18},
        {3, 0, -30},
        {1, 11, -12},
        {1, 11, 0},
    };

    /**
     * Offsets for sheet frame 0 during phase 1, indexed by frame - 29 and clamped to the last row,
     * so the image moves from originX + 162 to originX over frames 29 to 35.
     */
    private static final int[][] offsetTable = new int[][] {
        {162, 0},
        {126, 0},
        {84, 0},
        {42, 0},
        {18, 0},
        {6, 0},
        {0, 0},
    };

    private int phase, frame;

    /**
     * Bit 0 decides whether the small sheet is loaded and drawn; the no-argument constructor sets
     * it.
     */
    private byte flags;

    private FrameSet smallSheet;

    public LogoScreen() {
        this((byte) 1);
    }

    public LogoScreen(byte flags) {
        this.flags = flags;
    }

    public GameScreen run() {
        super.setBackColor(0xffffff);

        sheet = FrameSet.loadWithTable("j_loading.png", new short[][] {
            {144, 30, 0, 0},
            {6, 6, 144, 0},
            {6, 6, 150, 0},
            {6, 6, 156, 0},
            {6, 12, 144, 6},
            {12, 12, 144, 18},
            {12, 24, 156, 6},
            {18, 6, 0, 36},
            {18, 6, 18, 36},
            {18, 6, 36, 36},
            {18, 6, 54, 36},
            {18, 6, 72, 36},
        }, null);

        originX = (screenWidth - sheet.getFrameWidth(0)) / 2;
        originY = (screenHeight - sheet.getFrameHeight(0)) / 2;

        if ((flags & 0x0001) > 0) {
            smallSheet = FrameSet.loadWithTable("j_loading_sc.png", new short[][] {
                {78, 18, 0, 0},
                {78, 18, 0, 18},
                {78, 18, 0, 36},
                {78, 18, 0, 54},
                {78, 18, 0, 72},
            }, null);
        }

        loading = true;
        // Without a key press, frames 0 to 43 wait 100 ms each, frames 44 to 48 wait 250 ms and
        // the last tick waits 2000 ms, 7650 ms in all.
        int delay = 100;
        for (int i = 0; i < 50; i++) {
            // A key forces the loop counter and frame to 49 and phase to 2, so the switch below
            // matches nothing and the final 2000 ms hold still runs; paint then shows the clamped
            // end pose of every phase.
            if (keyCode != 0) {
                flush();
                i = frame = 49;
                phase = 2;
            }

            switch (frame) {
                case 29: phase = 1; break;
                case 44: phase = 2; delay = 250; break;
            }

            if (i == 49) {
                delay = 2000;

            }

            sleep(delay);
            ++frame;
        }

        // Clearing the flag first makes paint return early, so it never draws from the released
        // sheet.
        loading = false;
        sheet = null;

        return null;
    }

    public void paint(Graphics graphics) {
        if (!loading) {
            return;
        }

        // Each phase falls through and also draws the frames of the earlier phases
        int i = 0;
        switch (phase) {
            case 2: {
                // Picks sheet frames 7 to 11 and small-sheet frames 0 to 4, one step per tick from
                // frame 44, held at the last.
                i = (frame - 44) > 4 ? 4 : (frame - 44);
                sheet.drawFrame(graphics, 7 + i, originX + 144, originY + 18);

                if ((flags & 0x0001) > 0) {
                    smallSheet.drawFrame(graphics, i,
                            originX + 66, originY + 30);
                }
            }
            case 1: {
                i = (frame - 29) > offsetTable.length - 1
                        ? offsetTable.length - 1 : (frame - 29);
                sheet.drawFrame(graphics, 0,
                        originX + offsetTable[i][0], originY + offsetTable[i][1]);
            }
            case 0: {
                i = frame > 44 ? 44 : frame;
                sheet.drawFrame(graphics, frameTable[i][0],
                        originX + frameTable[i][1], originY + frameTable[i][2]);
                break;
            }
        }
    }
}
