import javax.microedition.lcdui.Graphics;

/**
 * Loading screen lifecycle as Fader drives it: update once at start, dispose and draw each frame,
 * release at the end.
 */
public interface Renderable
{
    void reset();
    
    void update();
    
    void draw(final Graphics p0, final int p1, final int p2);
    
    void dispose();
    
    void release();
}
