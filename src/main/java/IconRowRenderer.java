/*
 * Paints frames 0 to 2 of layer 10 in a row 12 pixels apart, from offsetX - 18 to offsetX + 6;
 * update does nothing.
 */
import javax.microedition.lcdui.Graphics;

public class IconRowRenderer implements Component {
    private final Actor owner;

    public void update(GameObject object) {
    }

    public void paint(Graphics g, int offsetX, int offsetY, int padding, GameObject object) {
        ResourceManager.getLayer(10).drawFrame(g, 0, offsetX - 18, offsetY);
        ResourceManager.getLayer(10).drawFrame(g, 1, offsetX - 6, offsetY);
        ResourceManager.getLayer(10).drawFrame(g, 2, offsetX + 6, offsetY);
    }

    public IconRowRenderer(Actor owner) {
        this.owner = owner;
    }
}
