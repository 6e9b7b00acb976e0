/*
 * Paints a frame-driven effect whose look depends on the game object's frame count, frames 0
 * through 12, and mirrors it when the object's state is 2. Each paint call draws an orb and a
 * stripe or arrow shape through Renderer at offsets that grow over the frames. Frame 1 starts the
 * ripple shadow and frame 3 initialises the three particle bars in the current direction. The
 * shadow is painted after the switch on every call, so it follows whatever the frame cases drew.
 * Any frame count outside 0 to 12 draws only the shadow.
 */
import javax.microedition.lcdui.Graphics;

public class EffectRenderer implements Component
{
    private int ownerId;
    public int primaryColor = 0x378CDD; // blue
    public int secondaryColor = 0x88C2FC; // lighter blue
    public int lightColor = 0xFFFFFF;

    private ParticleEffect[] bars;
    private RippleEffect shadow;
    private int theme;

    public EffectRenderer(int ownerId, int theme) {
        this.ownerId = ownerId;
        bars = new ParticleEffect[3];
        // The three bars share one horizontal span of 0 to 20 and differ only in vertical offset:
        // 0, -20 and 16.
        bars[0] = new ParticleEffect(new int[] { 0, 0, 20, 0 }, 15, 0, 0);
        bars[1] = new ParticleEffect(new int[] { 0, -20, 20, -20 }, 15, 0, 0);
        bars[2] = new ParticleEffect(new int[] { 0, 16, 20, 16 }, 15, 0, 0);
        shadow = new RippleEffect(100, 100);
        this.theme = theme;
    }

    public void paint(Graphics g, int x, int y, int alpha, GameObject e) {
        int frameState = e.getFrameCount();
        boolean flip = false;
        int dir = 0;
        int dirA = 1;

        // In state 2 the orb moves to the left of x by its full width (dir -1) and the stripes to
        // the left (dirA -1). Otherwise dir is 0, so the orb is drawn at x itself. For example,
        // frame 2 puts the stripes at x+60 normally and at x-60 when flipped.
        if (e.getState() == 2) {
            flip = true;
            dir = -1;
            dirA = -1;
        }

        switch (frameState) {
        case 0:
            g.setColor(0);
            // Frame 0 draws only a black filled ellipse, 100 by 70, where the orb appears from
            // frame 1 on.
            g.fillArc(x + 100 * dir, y - 35, 100, 70, 0, 360);
            break;
        case 1:
            // The ripple restarts on each paint call made while the frame count is 1, not only on
            // the first.
            shadow.start(true, 5);
            Renderer.drawOrb(g, theme, x + 100 * dir, y, 100, 70);
            Renderer.drawStripes(g, theme, x + 60 * dirA, y, 240, 60, flip);
            break;
        case 2:
            Renderer.drawOrb(g, theme, x + 100 * dir, y, 100, 70);
            Renderer.drawStripes(g, theme, x + 60 * dirA, y, 240, 60, flip);
            break;
        case 3:
            // The particle bars are re-initialised on each paint call at frame 3, with dir 0 or -1
            // as the direction.
            bars[0].initParticles(dir);
            bars[1].initParticles(dir);
            bars[2].initParticles(dir);
            Renderer.drawOrb(g, theme, x + 100 * dir, y, 100, 70);
            Renderer.drawStripes(g, theme, x + 60 * dirA, y, 240, 60, flip);
            break;
        case 4:
            Renderer.drawOrb(g, theme, x + 100 * dir, y, 100, 70);
            Renderer.drawStripes(g, theme, x + 60 * dirA, y, 240, 60, flip);
            break;
        case 5:
            Renderer.drawOrb(g, theme, x + 110 * dir, y, 110, 70);
            Renderer.drawStripes(g, theme, x + 50 * dirA, y, 240, 60, flip);
            break;
        case 6:
            Renderer.drawOrb(g, theme, x + 110 * dir, y, 110, 70);
            Renderer.drawStripes(g, theme, x + 50 * dirA, y, 240, 40, flip);
            break;
        case 7:
            Renderer.drawOrb(g, theme, x + 110 * dir, y, 110, 70);
            Renderer.drawStripes(g, theme, x + 60 * dirA, y, 240, 40, flip);
            break;
        case 8:
            Renderer.drawOrb(g, theme, x + 120 * dir, y, 120, 70);
            Renderer.drawStripes(g, theme, x + 50 * dirA, y, 240, 40, flip);
            break;
        case 9:
            Renderer.drawOrb(g, theme, x + 120 * dir, y, 120, 70);
            Renderer.drawArrow(g, theme, x + 30 * dirA, y, 240, 300, flip);
            break;
        case 10:
            Renderer.drawOrb(g, theme, x + 120 * dir, y, 120, 60);
            Renderer.drawArrow(g, theme, x + 30 * dirA, y, 240, 150, flip);
            break;
        case 11:
            Renderer.drawOrb(g, theme, x + 120 * dir, y, 120, 50);
            Renderer.drawStripes(g, theme, x + 40 * dirA, y, 240, 20, flip);
            break;
        case 12:
            Renderer.drawOrb(g, theme, x + 140 * dir, y, 140, 40);
            Renderer.drawStripes(g, theme, x + 30 * dirA, y, 240, 10, flip);
            break;
        }
        // The shadow is always painted at the object's own x and y, not at the orb's shifted
        // position.
        shadow.paint(g, x, y, alpha, e);
    }

    /**
     * All animation is driven by the frame count read in paint, so nothing is advanced here.
     */
    public void update(GameObject e) {}
}
