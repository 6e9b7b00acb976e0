import javax.microedition.lcdui.Graphics;

/**
 * The behaviour of the enemies' group ("_NPC", GameScene.init), run with the group each tick.
 * Enemies that stand on one spot, as those a spawner sends in through the same slot do, are drawn
 * apart so that two of them never look like one: of two living enemies whose feet are closer than
 * SPREAD pixels on x and on z, the later one steps a pixel away on x.
 */
public class NpcBehavior implements Component {

	private static final int SPREAD = 8;

	public void update(GameObject host) {
		Element group = (Element) host;
		// Converted once to fixed point so it can be compared with positions directly.
		int near = MathUtil.toFixed(SPREAD);
		// Starts at 1 because child 0 has no earlier child to compare with.
		for (int i = 1; i < group.getChildCount(); i++) {
			Actor a = enemyAt(group, i);
			if (a == null) {
				continue;
			}
			for (int j = 0; j < i; j++) {
				Actor b = enemyAt(group, j);
				if (b == null) {
					continue;
				}
				int dx = a.getPosition().x - b.getPosition().x;
				if (Math.abs(dx) < near && Math.abs(a.getPosition().z - b.getPosition().z) < near) {
					// A dx of 0 steps toward +x. The break allows one step per enemy per tick, so
					// a close pair parts over several ticks.
					a.getPosition().x += dx >= 0 ? MathUtil.toFixed(1) : -MathUtil.toFixed(1);
					break;
				}
			}
		}
	}

	/**
	 * A behaviour is never painted (Element.addBehavior).
	 */
	public void paint(Graphics g, int x, int y, int z, GameObject host) {
	}

	/**
	 * Child i when it is a living fighter, not an effect; else null.
	 */
	private static Actor enemyAt(Element group, int i) {
		Element child = group.getChild(i);
		if (!(child instanceof Actor)) {
			return null;
		}
		Actor p = (Actor) child;
		return p.phase == 0 && !p.isDead() ? p : null;
	}
}
