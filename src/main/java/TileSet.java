import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Source positions of the tiles of one image, read by kind 1 TileLayers. The region size is the
 * layer's tile size plus its extra size.
 */
public class TileSet {

	public String imageName;
	/**
	 * sourceX and sourceY share one index per tile and have the same length after load.
	 */
	public short[] sourceX;
	public short[] sourceY;
	/**
	 * Null until setImage is called.
	 */
	public Image image;

	public String getImageName() {
		return imageName;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * Reads an int that is not used, the image name, then an unsigned-short count of signed short
	 * x/y pixel pairs. The image is set afterwards. Any error is rethrown as it is.
	 */
	public static TileSet load(String name, LoadingBar loadingBar) {
		try {
			TileSet tileSet = new TileSet();
			DataInputStream stream = ImageLoader.openStream(name);
			try {
				stream.readInt(); // version
				tileSet.imageName = stream.readUTF();
				int count = stream.readUnsignedShort();
				tileSet.sourceX = new short[count];
				tileSet.sourceY = new short[count];
				// Each tile is an x short then a y short, so the stream holds 4 bytes per tile
				// after the count.
				for (int i = 0; i < count; i++) {
					tileSet.sourceX[i] = stream.readShort();
					tileSet.sourceY[i] = stream.readShort();
				}
			} finally {
				stream.close();
			}
			// loadingBar may be null; it is ticked only after the stream is closed.
			if (loadingBar != null) {
				loadingBar.onTick(tileSet);
			}
			return tileSet;
		} catch (Throwable t) {
			throw FrameSet.sneakyThrow(t);
		}
	}

}
