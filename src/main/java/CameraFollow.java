import javax.microedition.lcdui.Graphics;

public class CameraFollow
  implements ViewScene
{
  private Scene target;
  private TileMap viewport;
  private int offsetX;
  private int offsetY;

  public CameraFollow()
  {
    this(null, null, 0, 0);
  }

  public CameraFollow(Scene target, TileMap viewport, int offsetX, int offsetY)
  {
    this.target = target;
    this.viewport = viewport;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public boolean isFinished()
  {
    return false;
  }

  public void updateScene()
  {
    // Drops both references; setViewport called after this would fail on the null target or
    // viewport.
    this.target = null;
    this.viewport = null;
  }

  // Moves the playfield to the target and keeps it inside the map edges
  public void setViewport(Playfield playfield)
  {
    playfield.setCell(this.target.getPosition().x + this.offsetX, 0, this.target.getPosition().y + this.offsetY);
    // Positions appear to be fixed point with 12 fractional bits: the limits are built as tileSize
    // << 12 plus half the size << 11, e.g. tile 16, count 32 gives 65536 + 65536.
    if (MathUtil.toInt(playfield.getWidth()) + (playfield.getCount() >> 1) + this.viewport.getTileSize() > this.viewport.getPixelWidth())
      playfield.setLives(MathUtil.toFixed(this.viewport.getPixelWidth() - (playfield.getCount() >> 1) - this.viewport.getTileSize()));
    // These four checks run after setCell, so a clamp here overrides the target position; the left
    // and top clamps come after the right and bottom ones and win if both apply.
    if (MathUtil.toInt(playfield.getWidth()) - this.viewport.getTileSize() - (playfield.getCount() >> 1) < 0)
      playfield.setLives((this.viewport.getTileSize() << 12) + (playfield.getCount() << 11));
    if (MathUtil.toInt(playfield.getHeight()) - this.viewport.getTileSize() - (playfield.getFrame() >> 1) < 0)
      playfield.setScore((this.viewport.getTileSize() << 12) + (playfield.getFrame() << 11));
    if (MathUtil.toInt(playfield.getHeight()) + (playfield.getFrame() >> 1) + this.viewport.getTileSize() > this.viewport.getPixelHeight())
      playfield.setScore(MathUtil.toFixed(this.viewport.getPixelHeight() - (playfield.getFrame() >> 1) - this.viewport.getTileSize()));
  }

  public void draw(Graphics g, int x, int y, int width, int height)
  {
  }
}
