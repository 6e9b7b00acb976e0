import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each resource kind read from the shipped files by its loader and joined by ResourceManager as
 * the game does, the save record, and the fixed-point rules. The game runs at its main menu, so
 * the index and load groups 0 to 2 are the game's own.
 */
public class ResourcesTest {

	@BeforeClass
	public static void toMainMenu() throws Exception {
		GameHarness.toMainMenu();
	}

	/**
	 * Index of a name in one of the resource name tables. Fails the test if the name is absent.
	 */
	private static int slot(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i])) {
				return i;
			}
		}
		throw new AssertionError("not in the index: " + name);
	}

	private static int rgb(Image img, int x, int y) {
		int[] px = new int[1];
		img.getRGB(px, 0, 1, x, y, 1, 1);
		// The mask drops alpha, so colours compare as 0xRRGGBB.
		return px[0] & 0xFFFFFF;
	}

	@Test
	public void tokenTablesSplitIntoRowsAtBreak() {
		String[][] npc = DataParser.parseTable("NPC", null);
		assertEquals(19, npc.length);
		assertEquals("NPC_13", npc[13][0]);
		assertEquals("2", npc[13][2]);
		// NPC_ATTR came in with group 0 as an int table.
		assertArrayEquals(new int[] {2, 0, 9, 120, 3, 20, 2, 6, 4, 1}, ResourceManager.getIntTable("NPC_ATTR")[13]);
	}

	@Test
	public void anAnimationDrawsItsLayerFramesIntoAnImage() {
		ResourceManager rm = ResourceManager.instance;
		// Each load id is a kind's base plus the name's slot: 9000 images, 2000 layers, 3000
		// animations, 1000 rooms. The image is loaded before the layer that is drawn in its
		// colour.
		ResourceManager.loadResource(9000 + slot(rm.imageNames, "tgyl"), null);
		int layer = slot(rm.layerNames, "igyl");
		ResourceManager.loadResource(2000 + layer, null);
		int anim = slot(rm.animationNames, "agy_idle");
		ResourceManager.loadResource(3000 + anim, null);
		// FrameSet cells are 1x1 pixels here: frame 0 is 24x48 with its anchor at (12, 48).
		assertEquals(24, ResourceManager.getLayer(layer).getFrameWidth(0));
		assertEquals(48, ResourceManager.getLayer(layer).getFrameHeight(0));
		Image img = Image.createImage(60, 80);
		Graphics g = img.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 60, 80);
		ResourceManager.getAnimation(anim).drawFrame(g, 0, 30, 70);
		// The part covers x 18..41, y 22..69 in tgyl's colour.
		assertEquals(0x6986BF, rgb(img, 18, 22));
		assertEquals(0x6986BF, rgb(img, 41, 69));
		// One pixel beyond each edge stays white.
		assertEquals(0xFFFFFF, rgb(img, 17, 40));
		assertEquals(0xFFFFFF, rgb(img, 42, 40));
		assertEquals(0xFFFFFF, rgb(img, 30, 70));
		assertEquals(0xFFFFFF, rgb(img, 30, 21));
	}

	@Test
	public void aRoomLoadsWithItsTileLayersAndPaintsItsFloor() {
		ResourceManager rm = ResourceManager.instance;
		ResourceManager.loadResource(9000 + slot(rm.imageNames, "t_mapobj_001"), null);
		int room = slot(rm.roomNames, "m_stage1_room1");
		ResourceManager.loadResource(1000 + room, null);
		Room f = ResourceManager.getRoom(room);
		// 336x192 is 14 columns by 8 rows of 24-pixel tiles.
		assertEquals(336, f.getWidth());
		assertEquals(192, f.getHeight());
		assertEquals("[p_stage1_room1, g_floor]", java.util.Arrays.asList(f.getLayerNames()).toString());
		// Child 1 is g_floor, the second layer name.
		TileLayer floor = (TileLayer) f.getChild(1);
		assertEquals(1, floor.getKind());
		assertEquals(14, floor.getColumns());
		assertEquals(8, floor.getRows());
		Image img = Image.createImage(100, 100);
		f.paint(img.getGraphics(), 0, 0);
		// Both corners of the 100x100 image show the floor's colour.
		assertEquals(0xBFBC69, rgb(img, 0, 0));
		assertEquals(0xBFBC69, rgb(img, 99, 99));
	}

	@Test
	public void aRecordWrittenToSlot0ReadsBack() throws Exception {
		DataOutputStream out = ImageLoader.openOutput(0);
		out.writeInt(0x12345678);
		out.writeUTF("core");
		out.close();
		DataInputStream in = ImageLoader.openInput(0);
		assertEquals(0x12345678, in.readInt());
		assertEquals("core", in.readUTF());
		// Reading past the written values gives 0, not an end-of-file error.
		assertEquals(0, in.readInt());
	}

	@Test
	public void fixedPointRules() {
		int one = MathUtil.toFixed(1);
		// toFixed is Q12: one is 4096, and 1.5 times -2 is -3.
		assertEquals(4096, one);
		assertEquals(MathUtil.toFixed(-3), MathUtil.mul(MathUtil.parse("1.5"), MathUtil.toFixed(-2)));
		// mul keeps 64 bits between the steps: 300 * 300 overflows 32 bits in Q24.
		assertEquals(MathUtil.toFixed(90000), MathUtil.mul(MathUtil.toFixed(300), MathUtil.toFixed(300)));
		// 3 / 4 = 0.75, which is 3072 in Q12. Dividing 6 by 2048 (0.5) gives 12.
		assertEquals(3072, MathUtil.divide(MathUtil.toFixed(3), MathUtil.toFixed(4)));
		assertEquals(MathUtil.toFixed(12), MathUtil.divide(MathUtil.toFixed(6), 2048));
		// Deltas allow for rounding in the sine table. sin 30 = 0.5 = 2048.
		assertEquals(2048, MathUtil.sin(MathUtil.toAngle(30)), 4);
		assertEquals(one, MathUtil.sin(MathUtil.toAngle(90)), 2);
		assertEquals(-one, MathUtil.sin(MathUtil.toAngle(-90)), 2);
		assertEquals(0, MathUtil.cos(MathUtil.toAngle(90)), 4);
		assertEquals(-one, MathUtil.cos(MathUtil.toAngle(180)), 2);
		// 480 degrees wraps to 120, and cos 120 = -0.5 = -2048.
		assertEquals(-2048, MathUtil.cos(MathUtil.toAngle(480)), 4);
	}
}
