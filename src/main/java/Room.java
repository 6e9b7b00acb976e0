import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * One room: a group of TileLayers of the room's pixel size. The TileLayers must be direct
 * children, because each reads its parent's bounds as the visible window. Children paint in
 * reverse order, so the first layer named in the file is drawn on top.
 */
public class Room extends ViewGroup {

	public String name;
	public String[] layerNames;

	/**
	 * TileLayer resource names; the one starting with "p" is the room's logic layer (StageMap).
	 */
	public String[] getLayerNames() {
		return layerNames;
	}

	/**
	 * Adds the layers in array order after any existing children and sets the absolute size; the
	 * bounds set by load stay as they are.
	 */
	public void setLayers(TileLayer[] layers, int width, int height) {
		for (int i = 0; i < layers.length; i++) {
			addChild(layers[i]);
		}
		absWidth = width;
		absHeight = height;
	}

	public void paint(Graphics g, int x, int y) {
		paintChildren(g, x, y);
	}

	/**
	 * Reads an int that is not used, the name, the width and height in pixels (unsigned shorts),
	 * then an unsigned-short count of layer names. The layers are loaded and set afterwards. Any
	 * error is rethrown as it is.
	 */
	public static Room load(String fileName, LoadingBar loadingBar) {
		try {
			Room room = new Room();
			DataInputStream stream = ImageLoader.openStream(fileName);
			try {
				stream.readInt(); // version
				room.name = stream.readUTF();
				int width = stream.readUnsignedShort();
				int height = stream.readUnsignedShort();
				// getWidth/getHeight give the room size until a view sets other bounds.
				room.setBounds(0, 0, width, height);
				// A count of 0 gives an empty array, not null.
				int count = stream.readUnsignedShort();
				room.layerNames = new String[count];
				for (int i = 0; i < count; i++) {
					room.layerNames[i] = stream.readUTF();
				}
			} finally {
				stream.close();
			}
			// loadingBar may be null; it is ticked only after the stream is closed.
			if (loadingBar != null) {
				loadingBar.onTick(room);
			}
			return room;
		} catch (Throwable t) {
			throw FrameSet.sneakyThrow(t);
		}
	}

}
