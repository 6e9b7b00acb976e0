import javax.microedition.lcdui.Graphics;

/**
 * Renderer attached to a GameObject (scene node). The node calls update once per tick and paint
 * with its screen position and depth.
 */
public interface Component {

	/**
	 * Advances the renderer's own state. host is the owning node.
	 */
	void update(GameObject host);

	void paint(Graphics g, int x, int y, int z, GameObject host);

}
