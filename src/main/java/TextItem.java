/*
 * Floating text label for a grid cell: drawCell draws the text in the set colour, rising 2 pixels
 * per frame. Width and height come from the current font and are 0 while no text is set; drawCell
 * then draws nothing.
 */
import javax.microedition.lcdui.Graphics;

public class TextItem
  implements GridCellRenderer
{
  private String text;
  private int color;
  private final Actor model;

  public TextItem(Actor model)
  {
    this.model = model;
  }

  public void setText(String text, int color)
  {
    this.text = text;
    this.color = color;
  }

  public int getItemCount() {
    return 20;
  }

  public void drawCell(Graphics g, int frame, int x, int y, int type)
  {
    if (this.text == null)
      return;
    GameScreen.drawText(g, this.text, x, y - frame * 2, 0, this.color);
  }

  public int getItemWidth(int index) {
    return this.text == null ? 0 : GameScreen.stringWidth(GameScreen.getFont(), this.text);
  }

  public int getItemHeight(int index)
  {
    return this.text == null ? 0 : GameScreen.getFontHeight();
  }
}
