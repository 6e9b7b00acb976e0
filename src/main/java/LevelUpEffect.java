/*
 * Draws one frame of a level-up burst at (x, y): a black shadow ellipse, then frame-specific
 * coloured bars and white beams, then four sparkles that climb with the frame number. Frames 0 to
 * 4 pair two beams around the centre while the bar size goes 20, 30, 40, 30, 20. Frame 5 draws
 * only bars, and frames 6 to 9 narrow one central column. Any other frame value matches no case
 * and gets only the shadow and sparkles.
 */
import javax.microedition.lcdui.Graphics;

public class LevelUpEffect
  implements GridCellRenderer
{
  private int colorSet;

  public LevelUpEffect(int colorSet)
  {
    this.colorSet = colorSet;
  }

  public int getItemCount() {
    return 12;
  }

  public int getItemHeight(int index) {
    return 0;
  }

  public int getItemWidth(int index)
  {
    return 0;
  }

  public void drawCell(Graphics g, int frame, int x, int y, int type) {
    // Everything is anchored 18 pixels below y. The shadow is a 60x20 ellipse centred on (x,
    // baseY).
    int baseY = y + 18;
    g.setColor(0);
    g.fillArc(x - 30, baseY - 10, 60, 20, 0, 360);
    switch (frame)
    {
    case 0:
      Renderer.drawBars(g, this.colorSet, x, baseY, 20);
      g.setColor(16777215);
      // Beams run from the effect base to a full screen height above it.
      g.fillRect(x - 26, baseY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight());
      g.fillRect(x + 24, baseY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight()); break;
    case 1:
      Renderer.drawBars(g, this.colorSet, x, baseY, 30);
      g.setColor(16777215);
      // Frame 1 widens the beams to 4 pixels. The left beam sits at x - 26 in frames 0 and 2, x -
      // 24 in frame 3 and x - 16 in frame 4, so the pair closes in.
      g.fillRect(x - 28, baseY - GameScreen.getScreenHeight(), 4, GameScreen.getScreenHeight());
      g.fillRect(x + 26, baseY - GameScreen.getScreenHeight(), 4, GameScreen.getScreenHeight()); break;
    case 2:
      Renderer.drawBars(g, this.colorSet, x, baseY, 40);
      g.setColor(16777215);
      g.fillRect(x - 26, baseY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight());
      g.fillRect(x + 24, baseY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight()); break;
    case 3:
      Renderer.drawBars(g, this.colorSet, x, baseY, 30);
      g.setColor(16777215);
      g.fillRect(x - 24, baseY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight());
      g.fillRect(x + 22, baseY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight());
      break;
    case 4:
      Renderer.drawBars(g, this.colorSet, x, baseY, 20);
      g.setColor(16777215);
      g.fillRect(x - 16, baseY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight());
      g.fillRect(x + 16, baseY - GameScreen.getScreenHeight(), 2, GameScreen.getScreenHeight());
      break;
    case 5:
      g.setColor(16777215);
      Renderer.drawBars(g, this.colorSet, x, baseY, 10);
      break;
    case 6:
      g.setColor(16777215);
      // Column widths are 16, 12, 8 and 4 for frames 6 to 9, each centred on x.
      g.fillRect(x - 8, baseY - GameScreen.getScreenHeight(), 16, GameScreen.getScreenHeight());
      break;
    case 7:
      g.setColor(16777215);
      g.fillRect(x - 6, baseY - GameScreen.getScreenHeight(), 12, GameScreen.getScreenHeight());
      break;
    case 8:
      g.setColor(16777215);
      g.fillRect(x - 4, baseY - GameScreen.getScreenHeight(), 8, GameScreen.getScreenHeight());
      break;
    case 9:
      g.setColor(16777215);
      g.fillRect(x - 2, baseY - GameScreen.getScreenHeight(), 4, GameScreen.getScreenHeight());
      break;
    }

    // The sparkles rise by 5, 3, 4 and 7 pixels per frame respectively; at frame 9 the first sits
    // at baseY - 53.
    Renderer.drawSparkle(g, x - 10, baseY - 8 - frame * 5, 4);
    Renderer.drawSparkle(g, x - 15, baseY - 4 - frame * 3, 3);
    Renderer.drawSparkle(g, x + 5, baseY - 14 - frame * 4, 4);
    Renderer.drawSparkle(g, x + 10, baseY - 10 - frame * 7, 3);
  }
}
