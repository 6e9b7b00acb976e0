import javax.microedition.lcdui.Graphics;

public class ScrollView implements Component {
	private Room scene;
	private boolean centered;
	private Camera viewport;

	public ScrollView(Room scene, Camera viewport, boolean centered) {
		this.scene = scene;
		this.centered = centered;
		this.viewport = viewport;
	}

	public void update(GameObject state) {
	}

	public void paint(Graphics graphics, int camX, int camY, int frame, GameObject connector) {
		TileLayer layer = (TileLayer) scene.getChild(0);

		// Centred mode moves the scene up and left by one tile and enlarges its bounds using the
		// extra viewport values.
		if (centered)
			scene.setBounds(
					-(camX + layer.getTileWidth()),
					-(camY + layer.getTileHeight()),
					viewport.getPixelX() + viewport.getPixelWidth(),
					viewport.getPixelY() + viewport.getPixelHeight());
		else
			scene.setBounds(
					-camX,
					-camY,
					viewport.getPixelWidth(),
					viewport.getPixelHeight());
		
		scene.paint(graphics, 0, 0);
	}
}
