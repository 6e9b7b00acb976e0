/*
 * Fixed 204x180 dialog at screenX + 18, screenY + 60. It shows scrolling text in a frame and, when
 * built with buttons, a two-choice row whose choice is the public selection field. The second
 * choice, selection 1, starts selected.
 */
import javax.microedition.lcdui.Graphics;

public class SnsDialog extends Widget
{
  private ScrollText textPanel;
  private boolean hasButtons;
  public int selection;

  public SnsDialog(String text, boolean hasButtons)
  {
    this.hasButtons = hasButtons;
    setSelection(false);
    setPosition(GameApp.screenX + 18, GameApp.screenY + 60);
    setSize(204, 180);
    // The text area is inset 12 pixels and gives up 60 pixels of height for the button row, or 30
    // without buttons, leaving 120 or 150 of the 180.
    this.textPanel = ScrollText.create(text, getPosX() + 12, getPosY() + 12, getWidth() - 24, getHeight() - (hasButtons ? 60 : 30), 0, 0, getWidth() - 24, getHeight() - (hasButtons ? 60 : 30));
    this.textPanel.setAlign(2);
    this.textPanel.enter();
  }

  public void onTick()
  {
    this.textPanel.update();
  }

  public void paintContent(Graphics g, int x, int y, int width, int height)
  {
    GameLogic.drawFrame(g, ResourceManager.getLayer(61), StatusScreen.iconIds, x, y, width, height);
    if (this.hasButtons)
    {
      BitmapFont normalFont = ResourceManager.getBitmapFont(4);
      BitmapFont selectedFont = ResourceManager.getBitmapFont(5);
      String[][] texts = ResourceManager.getTextInfo("SNS_INFO");
      // Each half of the 180-pixel inner width centres a 90-pixel button. ((204 - 24) / 2 - 90) /
      // 2 is 0 here, so the buttons start at x + 12 and x + 102, with labels 45 pixels further in.
      // Frame 7 marks the selected button and frame 8 the other.
      ResourceManager.getAnimation(136).drawFrame(g, this.selection == 0 ? 7 : 8, x + 12 + ((width - 24) / 2 - 90) / 2, y + height - 48);
      (this.selection == 0 ? selectedFont : normalFont).drawAt(g, texts[39][0], x + 54 + 3 + ((width - 24) / 2 - 90) / 2, y + height - 42, 10);
      ResourceManager.getAnimation(136).drawFrame(g, this.selection == 1 ? 7 : 8, x + width - 12 - (width - 24) / 2 - ((width - 24) / 2 - 90) / 2, y + height - 48);
      (this.selection == 1 ? selectedFont : normalFont).drawAt(g, texts[40][0], x + width + 30 + 3 - (width - 24) / 2 - ((width - 24) / 2 - 90) / 2, y + height - 42, 10);
    }
    this.textPanel.paint(g);
  }

  public void handleKey()
  {
    // These are the MIDP Canvas game actions: LEFT (2) or RIGHT (5) toggles the choice, UP (1) and
    // DOWN (6) scroll the text, and FIRE (8) exits.
    if ((GameScreen.gameAction == 2) || (GameScreen.gameAction == 5))
      this.selection = (this.selection == 0 ? 1 : 0);
    else if (GameScreen.gameAction == 1)
      this.textPanel.scrollUp();
    else if (GameScreen.gameAction == 6)
      this.textPanel.scrollDown();
    else if (GameScreen.gameAction == 8)
      exit();
  }

  /**
   * true selects the first choice (0); false selects the second (1).
   */
  public void setSelection(boolean first)
  {
    if (first)
      this.selection = 0;
    else
      this.selection = 1;
  }
}
