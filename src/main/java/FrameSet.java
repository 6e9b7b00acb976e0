/*
 * Holds a sprite sheet image and, for each frame, a source rectangle and an anchor offset. The
 * frames are filled either from a binary stream by load or from a short table by fillFrames.
 * drawFrame subtracts the anchor offset from the target point and copies the region with
 * Graphics.drawRegion. It uses the transform field, or drawFrameTransformed takes an explicit MIDP
 * transform, whose remapped offsets come from getOffsetX and getOffsetY. load leaves image null,
 * so setImage must run before any frame is drawn.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameSet {

	public String				name;
	/**
	 * Parallel arrays: one index per frame across srcX, srcY, width, height, offsetX and offsetY.
	 */
	public int[]				srcX;
	public int[]				srcY;
	public int[]				width;
	public int[]				height;
	public short[]				offsetX;
	public short[]				offsetY;
	public Image				image;
	/**
	 * Default transform for drawFrame; 0 draws frames untransformed.
	 */
	public int					transform		= 0;
	public int					tileSize;

	public int getFrameWidth(int index) {
		return getFrameWidth(index, 0);
	}

	public int getFrameWidth(int index, int transform) {
		int w = 0;
		switch (transform) {
		// Transforms 4 to 7 turn the region a quarter turn, so its on-screen width is the stored
		// height.
		case 4:
		case 5:
		case 6:
		case 7:
			w = height[index];
			break;
		default:
			w = width[index];
		}
		return w;
	}

	public int getFrameHeight(int index) {
		return getFrameHeight(index, 0);
	}

	public int getFrameHeight(int index, int transform) {
		int h = 0;
		switch (transform) {
		case 4:
		case 5:
		case 6:
		case 7:
			h = width[index];
			break;
		default:
			h = height[index];
		}
		return h;
	}

	/**
	 * Maps a frame's anchor into the transformed region so the anchor still lands on the target
	 * point. For example, transform 2 with width 30 and offsetX 10 moves the anchor to x 20.
	 * Unknown transforms give 0.
	 */
	public int getOffsetX(int index, int transform) {
		int x = 0;
		switch (transform) {
		case 0:
			x = offsetX[index];
			break;
		case 1:
			x = offsetX[index];
			break;
		case 2:
			x = width[index] - offsetX[index];
			break;
		case 3:
			x = width[index] - offsetX[index];
			break;
		case 4:
			x = offsetY[index];
			break;
		case 5:
			x = height[index] - offsetY[index];
			break;
		case 6:
			x = offsetY[index];
			break;
		case 7:
			x = height[index] - offsetY[index];
			break;
		}
		return x;
	}

	public int getOffsetY(int index, int transform) {
		int y = 0;
		switch (transform) {
		case 0:
			y = offsetY[index];
			break;
		case 1:
			y = height[index] - offsetY[index];
			break;
		case 2:
			y = offsetY[index];
			break;
		case 3:
			y = height[index] - offsetY[index];
			break;
		case 4:
			y = offsetX[index];
			break;
		case 5:
			y = offsetX[index];
			break;
		case 6:
			y = width[index] - offsetX[index];
			break;
		case 7:
			y = width[index] - offsetX[index];
			break;
		}
		return y;
	}

	public int getFrameCount() {
		return width.length;
	}

	public void drawFrame(Graphics g, int frameNum, int x, int y) {
		
		if (transform != 0) {
			drawFrameTransformed(g, frameNum, x, y, transform);
			return;
		}
		
		int drawX = x - offsetX[frameNum];
		int drawY = y - offsetY[frameNum];
		// Anchor 0x14 is TOP|LEFT, so drawX, drawY is the region's top-left corner.
		g.drawRegion(image, srcX[frameNum], srcY[frameNum], width[frameNum], height[frameNum], 0, drawX, drawY, 0x14);
	}
	
	public void drawFrameTransformed(Graphics g, int frameNum, int x, int y, int transform) {
		
		int drawX = x - getOffsetX(frameNum, transform);
		int drawY = y - getOffsetY(frameNum, transform);

		g.drawRegion(image, srcX[frameNum], srcY[frameNum], width[frameNum], height[frameNum], transform, drawX, drawY, 0x14);
	}
	
	public String getName() {
		return this.name;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public static FrameSet load(String baseName, LoadingBar loadingBar) {
		try {
			FrameSet frameSet = new FrameSet();

			DataInputStream stream = ImageLoader.openStream(baseName);

			try {
				// The version is read and ignored.
				stream.readInt(); // version
				frameSet.name = stream.readUTF();

				// w and h are grid units: source coordinates and sizes are stored in cells and
				// scaled on read, so w 16 and a stored srcX of 3 give srcX 48.
				int w = stream.readUnsignedShort();
				int h = stream.readUnsignedShort();

				frameSet.tileSize = stream.readUnsignedShort();

				int frameCount = stream.readUnsignedShort();

				frameSet.srcX = new int[frameCount];
				frameSet.srcY = new int[frameCount];
				frameSet.width = new int[frameCount];
				frameSet.height = new int[frameCount];
				frameSet.offsetX = new short[frameCount];
				frameSet.offsetY = new short[frameCount];

				for (int i = 0; i < frameCount; i++) {
					frameSet.srcX[i] = w * stream.readUnsignedShort();
					frameSet.srcY[i] = h * stream.readUnsignedShort();
					frameSet.width[i] = w *stream.readUnsignedShort();
					frameSet.height[i] = h * stream.readUnsignedShort();
					frameSet.offsetX[i] = stream.readShort();
					frameSet.offsetY[i] = stream.readShort();
				}

			} finally {
				// Closing in finally releases the stream even when a read fails, as on a truncated
				// file.
				stream.close();
			}

			if (loadingBar != null)
				loadingBar.onTick(frameSet);

			return frameSet;
		} catch (Throwable t) {
			// Any failure, including an IOException, leaves as an unchecked throw without
			// wrapping.
			throw sneakyThrow(t);
		}
	}

	public static FrameSet loadWithTable(String path, short[][] table, LoadingBar loadingBar) {

		FrameSet frameSet = new FrameSet();

		frameSet.image = ImageLoader.loadImage(path);

		return fillFrames(frameSet, table, path, loadingBar);
	}

	public static FrameSet createFromImage(Image image, short[][] table,
			LoadingBar loadingBar) {

		FrameSet frameSet = new FrameSet();

		frameSet.image = image;

		return fillFrames(frameSet, table, "", loadingBar);
	}

	/**
	 * Each table row is width, height, srcX, srcY and optionally offsetX, offsetY. Rows shorter
	 * than 6 keep zero offsets, and an empty table gives zero frames.
	 */
	public static FrameSet fillFrames(FrameSet frameSet, short[][] table, String path, LoadingBar loadingBar) {

		frameSet.srcX = new int[table.length];
		frameSet.srcY = new int[table.length];
		frameSet.width = new int[table.length];
		frameSet.height = new int[table.length];
		frameSet.offsetX = new short[table.length];
		frameSet.offsetY = new short[table.length];

		for (int i = 0; i < table.length; i++) {
			frameSet.srcX[i] = table[i][2];
			frameSet.srcY[i] = table[i][3];
			frameSet.width[i] = table[i][0];
			frameSet.height[i] = table[i][1];
			if (table[i].length >= 6) {
				frameSet.offsetX[i] = table[i][4];
				frameSet.offsetY[i] = table[i][5];
			}
		}

		if (loadingBar != null)
			loadingBar.onTick(frameSet);

		return frameSet;
	}

	// Rethrows a checked exception without declaring it
	static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
