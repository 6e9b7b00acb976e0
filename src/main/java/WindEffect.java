import javax.microedition.lcdui.Graphics;

public class WindEffect
  implements GridCellRenderer
{
  private int offset;
  private int theme;

  public WindEffect(int theme)
  {
    this.theme = theme;
  }

  public void drawCell(Graphics g, int frame, int x, int y, int type) {
    if (frame == 0)
      reset(type);
    if (frame == 12)
      return;
    int step = MathUtil.toFixed(3);
    // Draws rays while the offset exceeds a limit that shrinks 10 per frame, so later frames draw
    // longer bursts; offset modulo 3.0 picks the shade 0..2 of each ray.
    while (this.offset > MathUtil.toFixed(180 - frame * 10))
    {
      setTintColor(g, this.theme, MathUtil.toInt(this.offset % step));
      Turtle.drawRay(g, x, y, this.offset, true);
      Turtle.rotate(145);
      this.offset -= MathUtil.toFixed(2);
    }
    // The turtle state is reset after every frame so the next frame starts a fresh gust; type 2
    // uses a narrower horizontal spread.
    this.offset = MathUtil.toFixed(200);
    Turtle.setDirection(0);
    if (type == 2)
      Turtle.setPosition(-MathUtil.toFixed(47), -MathUtil.toFixed(14));
    else
      Turtle.setPosition(-MathUtil.toFixed(150), -MathUtil.toFixed(14));
  }

  public void reset(int type) {
    this.offset = MathUtil.toFixed(200);
    Turtle.setDirection(0);
    if (type == 2)
      Turtle.setPosition(-MathUtil.toFixed(47), -MathUtil.toFixed(14));
    else
      Turtle.setPosition(-MathUtil.toFixed(150), -MathUtil.toFixed(14));
  }

  public int getItemCount()
  {
    return 20;
  }

  public int getItemHeight(int index) {
    return 0;
  }

  public int getItemWidth(int index) {
    return 0;
  }

  private void setTintColor(Graphics g, int theme, int shade) {
    // Only themes 500 and 82 or 501 and 67 set a colour; others keep the previous one.
    if ((theme == 500) || (theme == 82))
    {
      switch (shade)
      {
      case 0:
        g.setColor(6710937); break;
      case 1:
        g.setColor(10066380); break;
      case 2:
        g.setColor(13421823); break;
      }
    } else if ((theme == 501) || (theme == 67))
      switch (shade)
      {
      case 0:
        g.setColor(10053273); break;
      case 1:
        g.setColor(13408716); break;
      case 2:
        g.setColor(16764159);
      }
  }
}
