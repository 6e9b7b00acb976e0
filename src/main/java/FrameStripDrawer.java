/*
 * Renders a strip of cells in which each cell shows one step of a forward, hold, reverse sequence
 * taken from an IntroScene. Mode 0 draws its frames, mode 1 its overlay frames, and mode 2 pushes
 * palette colours into a ScrollText instead of drawing. The cell count is frameLength times scale,
 * and drawCell divides the cell index by scale, so each step spans scale consecutive cells.
 */
import javax.microedition.lcdui.Graphics;

public class FrameStripDrawer implements GridCellRenderer {

    public ScrollText drawTarget;

    /**
     * Picks the source: 0 for frames, 1 for overlay frames, 2 for palette colours; any other value
     * makes drawCell do nothing.
     */
    public int mode;

    public int frameLength;

    public int scale;

    /**
     * When false, the leading steps get no forward run and only draw if they also fall in the
     * closing reverse range.
     */
    public boolean forward;

    private final IntroScene source;

	public FrameStripDrawer(IntroScene src, int mode, int frameLength, ScrollText drawTarget) {
        source = src;
        this.mode = mode;
        this.frameLength = frameLength;
        this.drawTarget = drawTarget;
        scale = 1;
        forward = true;
    }

    public int getItemCount() {
        return frameLength * scale;
    }

    public void drawCell(Graphics graphics, int index, int x, int y, int unused) {
        int cell = index / scale;
        // getItemCount() / scale is frameLength again, so count is the sequence length in steps,
        // whatever scale is.
        int count = getItemCount() / scale;
        switch (mode) {
            // With 3 frames and frameLength 8, steps 0 to 2 draw frames 0 to 2, steps 3 and 4 hold
            // frame 2, and steps 5 to 7 get offsets 0 to 2 and draw frames 2, 1, 0, mirroring the
            // start.
            case 0:
                if (cell < IntroScene.getFrames(source).length && forward) {
                    GameScreen.drawImage(graphics, IntroScene.getFrames(source)[cell], x, y);
                    break;
                }
                if (cell >= IntroScene.getFrames(source).length && cell < count - IntroScene.getFrames(source).length) {
                    GameScreen.drawImage(graphics, IntroScene.getFrames(source)[IntroScene.getFrames(source).length - 1], x, y);
                    break;
                }
                if (cell >= count - IntroScene.getFrames(source).length) {
                    int offset = cell - count + IntroScene.getFrames(source).length;
                    GameScreen.drawImage(graphics, IntroScene.getFrames(source)[IntroScene.getFrames(source).length - 1 - offset], x, y);
                }
                break;
            case 1:
                if (cell < source.overlayFrames.length && forward) {
                    GameScreen.drawImage(graphics, source.overlayFrames[cell], x, y);
                    break;
                }
                if (cell >= source.overlayFrames.length && cell < count - source.overlayFrames.length) {
                    GameScreen.drawImage(graphics, source.overlayFrames[source.overlayFrames.length - 1], x, y);
                    break;
                }
                if (cell >= count - source.overlayFrames.length) {
                    int offset = cell - count + source.overlayFrames.length;
                    GameScreen.drawImage(graphics, source.overlayFrames[source.overlayFrames.length - 1 - offset], x, y);
                }
                break;
            case 2:
                if (cell < IntroScene.getPalette(source).length && forward) {
                    // Both colours passed to setColor are the same palette entry.
                    drawTarget.setColor(IntroScene.getPalette(source)[cell], IntroScene.getPalette(source)[cell]);
                    break;
                }
                if (cell >= IntroScene.getPalette(source).length && cell < count - IntroScene.getPalette(source).length) {
                    drawTarget.setColor(IntroScene.getPalette(source)[IntroScene.getPalette(source).length - 1], IntroScene.getPalette(source)[IntroScene.getPalette(source).length - 1]);
                    break;
                }
                if (cell >= count - IntroScene.getPalette(source).length) {
                    int offset = cell - count + IntroScene.getPalette(source).length;
                    drawTarget.setColor(IntroScene.getPalette(source)[IntroScene.getPalette(source).length - 1 - offset], IntroScene.getPalette(source)[IntroScene.getPalette(source).length - 1 - offset]);
                }
                break;
            default:
                break;
        }
    }

    public int getItemWidth(int index) {
        return 0;
    }

    public int getItemHeight(int index) {
        return 0;
    }
}
