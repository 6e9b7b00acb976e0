/*
 * On-screen combo counter. Each tick it compares the hero's combo count with the last count sent,
 * and when the count changes it plays the new value on one of three pooled slot animators. When a
 * slot's ValueItem reports back through onChanged, that value becomes the number drawn and the
 * cursor animation replays at the widget's corner. Nothing is drawn while the count is zero.
 */
import javax.microedition.lcdui.Graphics;

public class ComboPanel extends Widget
  implements Listener
{
  private Animator cursor;
  private Animator[] slots;
  private ValueItem[] entries;
  /**
   * This is the number drawn beside the cursor, taken from the last slot that reported. A value of
   * -1 means none yet and hides the number.
   */
  private int highlightedIndex;
  /**
   * This is the last combo count handed to a slot. reset sets it to 0, so the next nonzero count
   * always plays.
   */
  private int selectedId;
  private final GameState parent;
  private int numberOffsetX;
  private int numberOffsetY;

  public ComboPanel(GameState parent)
  {
    this.parent = parent;
    this.cursor = new Animator(ResourceManager.getAnimation(116));
    this.slots = new Animator[3];
    this.entries = new ValueItem[this.slots.length];
    for (int i = 0; i < this.slots.length; i++)
    {
      this.entries[i] = new ValueItem(parent);
      this.slots[i] = new Animator(this.entries[i]);
      this.slots[i].addObserver(this);
    }
    this.highlightedIndex = -1;
    this.numberOffsetX = 24;
    this.numberOffsetY = 12;
  }

  public void onTick()
  {
    this.cursor.advanceFrame();
    for (int i = 0; i < this.slots.length; i++)
      this.slots[i].advanceFrame();
    Actor hero = GameController.getInstance().getGame().getHero();
    if (hero.comboCount != 0)
    {
      if (hero.comboCount != this.selectedId)
      {
        // Plays only when the count changes, so a count held across ticks is shown once; a count of 0
        // clears the panel.
        acquireSlot(hero.comboCount).play(1, getPosX() + this.numberOffsetX, getPosY() + this.numberOffsetY);
        this.selectedId = hero.comboCount;
      }
    }
    else
      reset();
  }

  public void paintContent(Graphics g, int x, int y, int width, int height) {
    if (GameController.getInstance().getGame().getHero().comboCount != 0) {
      this.cursor.draw(g);
      // Once the cursor animation stops, frame 0 of animation 116 stays on screen as a still
      // cursor.
      if (this.cursor.isStopped())
        ResourceManager.getAnimation(116).drawFrame(g, 0, x, y);
      if (this.highlightedIndex != -1)
        GameLogic.drawNumber(g, ResourceManager.getLayer(64), GameState.getDigitFrames(), -1, this.highlightedIndex, x + this.numberOffsetX, y + this.numberOffsetY);
      for (int i = 0; i < this.slots.length; i++)
        this.slots[i].draw(g);
    }
  }

  /**
   * Takes the first stopped slot. When all three are busy it returns a fresh Animator that is
   * outside slots and has no observer, so that count is neither drawn nor reported.
   */
  private Animator acquireSlot(int value) {
    for (int i = 0; i < this.slots.length; i++)
      if (this.slots[i].isStopped())
      {
        this.entries[i].setValue(value);
        return this.slots[i];
      }
    return new Animator();
  }

  public void reset()
  {
    this.highlightedIndex = -1;
    this.selectedId = 0;
    this.cursor.reset();
    for (int i = 0; i < this.slots.length; i++)
      this.slots[i].reset();
  }

  public void onChanged(Object source)
  {
    // Expects source to be a ValueItem; any other object fails the cast.
    this.highlightedIndex = ((ValueItem)source).getValue();
    this.cursor.play(1, getPosX(), getPosY());
  }
}
