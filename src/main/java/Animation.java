import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Frames put together from parts of layer FrameSets. Each part draws one frame of one layer at an
 * offset from the anchor with its own transform. Layers are bound by slot, so a slot can be
 * swapped (weapons, effects) or left null to hide its parts. Frame sizes and offsets come from the
 * file, so the FrameSet size and offset methods work unchanged.
 */
public class Animation extends FrameSet {

	/**
	 * Sprite transform codes 0..7 as matrices {a, b, c, d} that map (x, y) to (a*x + b*y,
	 * c*x + d*y), with y pointing down: 2 mirrors x, 5 turns 90 degrees clockwise.
	 */
	private static final int[][] MATRICES = {
			{1, 0, 0, 1}, {1, 0, 0, -1}, {-1, 0, 0, 1}, {-1, 0, 0, -1},
			{0, 1, 1, 0}, {0, -1, 1, 0}, {0, 1, -1, 0}, {0, -1, -1, 0}};

	/**
	 * Same order as layers: a part's slot indexes both arrays.
	 */
	public String[] layerNames;
	public FrameSet[] layers;
	/** Per frame and part: layer slot, layer frame, x and y offset, transform. */
	public int[][] partLayer;
	public int[][] partFrame;
	public int[][] partDx;
	public int[][] partDy;
	public int[][] partTransform;

	public String[] getLayerNames() {
		return layerNames;
	}

	public FrameSet[] getLayers() {
		return layers;
	}

	/**
	 * Part slots index this array, so it needs an entry for the highest slot any part uses.
	 */
	public void setLayers(FrameSet[] layers) {
		this.layers = layers;
	}

	public void drawFrame(Graphics g, int frameNum, int x, int y) {
		// Uses the set's own transform field as the outer transform.
		drawFrameTransformed(g, frameNum, x, y, transform);
	}

	/**
	 * The transform applies to the whole frame around the anchor: each part's offset is
	 * transformed and its own transform is combined with it, e.g. 2 draws a part at (x - dx,
	 * y + dy) mirrored.
	 */
	public void drawFrameTransformed(Graphics g, int frameNum, int x, int y, int transform) {
		// transform must be 0..7, or the lookup throws.
		int[] m = MATRICES[transform];
		int[] slots = partLayer[frameNum];
		for (int i = 0; i < slots.length; i++) {
			// A slot past the end of layers throws. A null slot only skips its parts.
			FrameSet layer = layers[slots[i]];
			if (layer == null) {
				continue;
			}
			int dx = partDx[frameNum][i];
			int dy = partDy[frameNum][i];
			// Offsets go through the outer matrix. For example, transform 5 maps dx 10, dy 4 to (x
			// - 4, y + 10).
			layer.drawFrameTransformed(g, partFrame[frameNum][i], x + m[0] * dx + m[1] * dy,
					y + m[2] * dx + m[3] * dy, combine(transform, partTransform[frameNum][i]));
		}
	}

	/**
	 * Transform code of applying first, then outer.
	 */
	private static int combine(int outer, int first) {
		int[] a = MATRICES[outer];
		int[] b = MATRICES[first];
		// Product outer times first, so first acts on the point before outer does.
		int p = a[0] * b[0] + a[1] * b[2];
		int q = a[0] * b[1] + a[1] * b[3];
		int r = a[2] * b[0] + a[3] * b[2];
		int s = a[2] * b[1] + a[3] * b[3];
		// The eight matrices are closed under multiplication, so for valid codes this always finds
		// a match. For example, combine(2, 2) gives 0.
		for (int t = 0; t < MATRICES.length; t++) {
			int[] c = MATRICES[t];
			if (c[0] == p && c[1] == q && c[2] == r && c[3] == s) {
				return t;
			}
		}
		return first;
	}

	/**
	 * Reads an int that is not used, the name and the layer names, then an unsigned-short frame
	 * count. Each frame is signed-short width, height, offset x and y, then an unsigned-short part
	 * count; each part is a byte layer slot, an unsigned-short layer frame, signed-short x and y
	 * offsets and a byte transform. Layers are set afterwards. Any error is rethrown as it is.
	 */
	public static Animation load(String fileName, LoadingBar loadingBar) {
		try {
			Animation anim = new Animation();
			DataInputStream stream = ImageLoader.openStream(fileName);
			try {
				stream.readInt(); // version
				anim.name = stream.readUTF();
				int layerCount = stream.readUnsignedShort();
				anim.layerNames = new String[layerCount];
				for (int i = 0; i < layerCount; i++) {
					anim.layerNames[i] = stream.readUTF();
				}
				// Every slot stays null until setLayers, so a freshly loaded animation draws
				// nothing.
				anim.layers = new FrameSet[layerCount];

				int frameCount = stream.readUnsignedShort();
				anim.width = new int[frameCount];
				anim.height = new int[frameCount];
				anim.offsetX = new short[frameCount];
				anim.offsetY = new short[frameCount];
				anim.partLayer = new int[frameCount][];
				anim.partFrame = new int[frameCount][];
				anim.partDx = new int[frameCount][];
				anim.partDy = new int[frameCount][];
				anim.partTransform = new int[frameCount][];
				for (int f = 0; f < frameCount; f++) {
					anim.width[f] = stream.readShort();
					anim.height[f] = stream.readShort();
					anim.offsetX[f] = stream.readShort();
					anim.offsetY[f] = stream.readShort();
					int partCount = stream.readUnsignedShort();
					anim.partLayer[f] = new int[partCount];
					anim.partFrame[f] = new int[partCount];
					anim.partDx[f] = new int[partCount];
					anim.partDy[f] = new int[partCount];
					anim.partTransform[f] = new int[partCount];
					for (int i = 0; i < partCount; i++) {
						// An unsigned byte, 0..255. It must stay below layerCount, or drawing
						// throws.
						anim.partLayer[f][i] = stream.readUnsignedByte();
						anim.partFrame[f][i] = stream.readUnsignedShort();
						anim.partDx[f][i] = stream.readShort();
						anim.partDy[f][i] = stream.readShort();
						anim.partTransform[f][i] = stream.readUnsignedByte();
					}
				}
			} finally {
				stream.close();
			}
			if (loadingBar != null) {
				// Told only once the whole file is parsed and the stream is closed.
				loadingBar.onTick(anim);
			}
			return anim;
		} catch (Throwable t) {
			throw FrameSet.sneakyThrow(t);
		}
	}

}
