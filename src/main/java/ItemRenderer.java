/*
 * Callback through which MenuItem.paintContent draws an item at a given position.
 */
import javax.microedition.lcdui.Graphics;

public interface ItemRenderer {
    void paintItem(Graphics g, MenuItem item, int x, int y);
}
