/*
 * A Component that decorates a FrameSprite. When painted it draws four particle effects, three
 * ripple effects and a set of vertical beams, then the sprite itself. The owner's frame count
 * picks the beam pattern. update restarts every effect when that count is 1 and advances the
 * ripples on every call.
 */
import javax.microedition.lcdui.Graphics;

public class IndicatorPanel implements Component {
	private FrameSprite delegate;
	private RippleEffect[] gauges;
	private ParticleEffect[] bars;

	public IndicatorPanel(FrameSprite delegate) {
		this.delegate = delegate;

		bars = new ParticleEffect[4];
		// The four bar effects differ only in their last two entries, and the last two bars negate
		// the first entry of that pair.
		bars[0] = new ParticleEffect(new int[] { 0, 0, 5, 8}, 10, 0, 0);
		bars[1] = new ParticleEffect(new int[] { 0, 0, 8, 5}, 10, 0, 0);
		bars[2] = new ParticleEffect(new int[] { 0, 0, -5, 8}, 10, 0, 0);
		bars[3] = new ParticleEffect(new int[] { 0, 0, -8, 5}, 10, 0, 0);
		gauges = new RippleEffect[3];
		gauges[0] = new RippleEffect(60, 18);
		gauges[1] = new RippleEffect(78, 18);
		gauges[2] = new RippleEffect(102, 18);
	}

	public void paint(Graphics g, int x, int y, int transform,
			GameObject owner) {
		// Frame counts 0 to 6 choose a beam; any other count draws none.
		int indicatorId = owner.getFrameCount();
		for (int i = 0; i < 4; i++)
			bars[i].paint(g, x, y, transform, owner);
		gauges[0].paint(g, x, y, transform, owner);
		gauges[1].paint(g, x, y, transform, owner);
		gauges[2].paint(g, x, y, transform, owner);
		switch (indicatorId) {
		case 0:
			paintBar(g, x, y, 12);
			break;
		case 1:
			paintBar(g, x, y, 42);
			break;
		case 2:
			paintBar(g, x, y, 78);
			break;
		case 3:
			paintBar(g, x, y, 102);
			break;
		case 4:
			paintBar(g, x, y, 42);
			break;
		// Count 5 draws three 12-pixel beams, 30 pixels apart.
		case 5:
			paintBar(g, x, y, 12);
			paintBar(g, x - 30, y, 12);
			paintBar(g, x + 30, y, 12);
			break;
		// Count 6 draws a plain 2-pixel white line instead of a layered beam.
		case 6:
			GameScreen.setColor(g, 0xFFFFFF);
			g.fillRect(x - 1, y - GameScreen.getScreenHeight(), 2, GameScreen
					.getScreenHeight());
		}
		// The sprite is painted last, so it sits on top of the beams and effects.
		delegate.paint(g, x, y, transform, owner);

	}

	/**
	 * Draws four nested columns, each a full screen tall and ending at y, each 4 pixels narrower
	 * than the last and centred on x. For size 12 the widths are 12, 8, 4 and 0, so the white core
	 * is empty.
	 */
	private void paintBar(Graphics g, int x, int y, int size) {

		GameScreen.setColor(g, 0x8F3A00);
		g.fillRect(x - ((size) >> 1), y - GameScreen.getScreenHeight(), size,
				GameScreen.getScreenHeight());

		GameScreen.setColor(g, 0xE66800);
		g.fillRect(x - ((size - 4) >> 1), y - GameScreen.getScreenHeight(),
				size - 4, GameScreen.getScreenHeight());

		GameScreen.setColor(g, 0xFED300);
		g.fillRect(x - ((size - 8) >> 1), y - GameScreen.getScreenHeight(),
				size - 8, GameScreen.getScreenHeight());

		GameScreen.setColor(g, 0xFFFFFF);
		g.fillRect(x - ((size - 12) >> 1), y - GameScreen.getScreenHeight(),
				size - 12, GameScreen.getScreenHeight());
	}

	public void update(GameObject owner) {
		// Effects restart only on frame 1, so each cycle starts them once.
		if (owner.getFrameCount() == 1) {
			gauges[0].start(true, 5);
			gauges[1].start(true, 5);
			gauges[2].start(true, 5);

			// The particles are seeded from the owner's state on the same frame that the ripples
			// restart.
			bars[0].initParticles(owner.getState());
			bars[1].initParticles(owner.getState());
			bars[2].initParticles(owner.getState());
			bars[3].initParticles(owner.getState());
		}
		// The ripples advance on every update; the bar effects are not updated here.
		gauges[0].update(owner);
		gauges[1].update(owner);
		gauges[2].update(owner);

	}
}
