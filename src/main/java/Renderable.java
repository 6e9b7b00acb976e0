import javax.microedition.lcdui.Graphics;

/**
 * Loading screen lifecycle as Loader drives it: load once at start, advance and draw each frame,
 * release at the end.
 */
public interface Renderable
{
    void reset();
    
    void load();
    
    void draw(final Graphics g, final int total, final int loaded);
    
    void advance();
    
    void release();
}
