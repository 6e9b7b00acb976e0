import javax.microedition.lcdui.Graphics;

/**
 * Drawable lifecycle: reset, per-frame update, draw at a position, then dispose.
 */
public interface Renderable
{
    void reset();
    
    void update();
    
    void draw(final Graphics p0, final int p1, final int p2);
    
    void dispose();
}
