/*
 * Draws a wind effect plus four particle trails for a grid cell, reporting 20 items with zero item
 * width and height. Only the constructor's type values 500, 82, 501 and 67 create the trails, and
 * both branches use identical parameters; for other values every trail slot stays null. Frame 1
 * resets the effects for the type passed to drawCell, which need not match the constructor's type.
 */
import javax.microedition.lcdui.Graphics;

public class UniqueEffect implements GridCellRenderer
{
	// sprite/particles
	private WindEffect wind;
	private ParticleTrail[] trails;

	public UniqueEffect(int type)
	{
		wind = new WindEffect(type);
		trails = new ParticleTrail[4];
		if (type == 500 || type == 82)
		{
			trails[0] = new ParticleTrail(new int[]{-24,-30,-18,-42}, 12, -MathUtil.toFixed(42), -MathUtil.toFixed(48));
			trails[1] = new ParticleTrail(new int[]{-24,-30,-18,-42}, 12, -MathUtil.toFixed(42), -MathUtil.toFixed(48));
			// The third and fourth trails differ from the first two only in the last value of
			// their offset array.
			trails[2] = new ParticleTrail(new int[]{-24,-30,-18,-18}, 12, -MathUtil.toFixed(42), -MathUtil.toFixed(48));
			trails[3] = new ParticleTrail(new int[]{-24,-30,-18,-18}, 12, -MathUtil.toFixed(42), -MathUtil.toFixed(48));
		}
		else if (type == 501 || type == 67)
		{
			trails[0] = new ParticleTrail(new int[]{-24,-30,-18,-42}, 12, -MathUtil.toFixed(42), -MathUtil.toFixed(48));
			trails[1] = new ParticleTrail(new int[]{-24,-30,-18,-42}, 12, -MathUtil.toFixed(42), -MathUtil.toFixed(48));
			trails[2] = new ParticleTrail(new int[]{-24,-30,-18,-18}, 12, -MathUtil.toFixed(42), -MathUtil.toFixed(48));
			trails[3] = new ParticleTrail(new int[]{-24,-30,-18,-18}, 12, -MathUtil.toFixed(42), -MathUtil.toFixed(48));
		}
	}

	public int getItemCount()
	{
		return 20;
	}

	public int getItemHeight(int depth){ return 0; }
	public int getItemWidth(int depth){ return 0; }

	public void drawCell(Graphics g, int frame, int x, int y, int type)
	{
		switch (frame)
		{
			// Frame 1 rebuilds the trail paths and resets the wind before anything is drawn for
			// that type.
			case 0x0001:

				for (int i=0; i<4; i++)
					trails[i].buildPath(type);

				// Resetting happens before the drawing below, so frame 1 is already drawn from
				// fresh state.
				wind.reset(type);

				break;
		}

		// The wind is drawn only for frames below 8, 18 pixels above y.
		if (frame < 8)
			wind.drawCell(g, frame, x, y - 18, type);

		// Trails are drawn on every frame after the wind, so they appear over it.
		for (int i=0; i<4; i++)
			trails[i].drawCell(g, frame, x, y, type);
	}
}
