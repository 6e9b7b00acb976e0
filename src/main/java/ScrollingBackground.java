/*
 * Draws one FrameSet frame repeated side by side and shifted by a scrolling offset. update moves
 * the offset unless the game state is 100, and paint wraps it before drawing the row.
 */
import javax.microedition.lcdui.Graphics;

public class ScrollingBackground
  implements Component
{
  private int tileIndex;
  private int tileWidth;
  private int tileCount;
  private int scrollSpeed;
  private int offset;
  private FrameSet tiles;
  
  public ScrollingBackground(FrameSet tiles, int frame, int screenW, int speed)
  {
    // The frame argument is ignored, and frame 0 is always drawn.
    this(tiles, 0, tiles.getFrameWidth(0), screenW, speed);
  }
  
  private ScrollingBackground(FrameSet tiles, int frame, int tileW, int screenW, int speed)
  {
    this.tiles = tiles;
    this.tileWidth = tileW;
    this.scrollSpeed = speed;
    this.tileIndex = frame;
    this.offset = 0;
    
    // Two spare tiles cover the partly visible tiles at the edges: a 176 wide screen with 64 wide
    // tiles gives 2 + 2 = 4 tiles, 256 pixels.
    this.tileCount = (screenW / tileW + 2);
  }
  




  public void update(GameObject object)
  {
    if (GameController.getInstance().getGame().getState() == 100) {
      return;
    }
    
    offset += MathUtil.toInt(MathUtil.mul(object.getIndex(), MathUtil.toFixed(scrollSpeed)));
  }
  
  public void paint(Graphics g, int x, int y, int d, GameObject object)
  {
    // One tile width is added per paint, keeping a leftward offset within one tile of zero.
    if (offset <= -tileWidth) {
      offset += tileWidth;
    }
    
    for (int i = 0; i < tileCount; i++) {
      tiles.drawFrame(g, tileIndex, x + offset + tileWidth * i, y);
    }
  }
}
