/*
 * Camera behaviour that puts the camera on a target's position plus a fixed offset, mapping the
 * target's x and y to the camera's x and z with y held at 0. setViewport needs target and
 * viewport, so it cannot run after updateScene clears them. isFinished never returns true, and
 * draw paints nothing.
 */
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
    this.target = null;
    this.viewport = null;
  }

  // Moves the camera to the target and keeps it inside the map edges
  public void setViewport(Camera camera)
  {
    camera.setPosition(this.target.getPosition().x + this.offsetX, 0, this.target.getPosition().y + this.offsetY);
    // The view's half width plus one tile must fit in the map. For example, an 800-pixel map, a
    // 240-pixel view and 16-pixel tiles cap the centre at 664.
    if (MathUtil.toInt(camera.getPositionX()) + (camera.getPixelWidth() >> 1) + this.viewport.getTileSize() > this.viewport.getPixelWidth())
      camera.setPositionX(MathUtil.toFixed(this.viewport.getPixelWidth() - (camera.getPixelWidth() >> 1) - this.viewport.getTileSize()));
    // This runs after the right clamp, so a map too narrow for both limits keeps the left one. The
    // shifts give (tile + width / 2) * 4096.
    if (MathUtil.toInt(camera.getPositionX()) - this.viewport.getTileSize() - (camera.getPixelWidth() >> 1) < 0)
      camera.setPositionX((this.viewport.getTileSize() << 12) + (camera.getPixelWidth() << 11));
    if (MathUtil.toInt(camera.getPositionZ()) - this.viewport.getTileSize() - (camera.getPixelHeight() >> 1) < 0)
      camera.setPositionZ((this.viewport.getTileSize() << 12) + (camera.getPixelHeight() << 11));
    if (MathUtil.toInt(camera.getPositionZ()) + (camera.getPixelHeight() >> 1) + this.viewport.getTileSize() > this.viewport.getPixelHeight())
      camera.setPositionZ(MathUtil.toFixed(this.viewport.getPixelHeight() - (camera.getPixelHeight() >> 1) - this.viewport.getTileSize()));
  }

  public void draw(Graphics g, int x, int y, int width, int height)
  {
  }
}
