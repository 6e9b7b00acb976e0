/*
 * Renderer that draws nothing, has zero size and reports the priority as its item count.
 * IntroScene plays it through an Animator purely as a wait.
 */
import javax.microedition.lcdui.Graphics;

public class PriorityItem
  implements GridCellRenderer
{
  private int priority;
  private final IntroScene owner;

  public PriorityItem(IntroScene owner, int priority)
  {
    this.owner = owner;
    this.priority = priority;
  }

  public int getItemCount() {
    return this.priority;
  }

  public void drawCell(Graphics g, int frame, int x, int y, int type)
  {
  }

  public int getItemWidth(int index) {
    return 0;
  }

  public int getItemHeight(int index)
  {
    return 0;
  }
}
