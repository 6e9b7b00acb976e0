/*
 * Holds a screen rectangle in fixed-point units, a position that may be kept inside a box, and a
 * fixed-size array of ViewScene slots drawn into that rectangle. setBehaviorCount sizes the array,
 * addBehavior fills slots in order, and updateBehaviors and paint both stop at the first empty
 * slot. Subclasses supply toScreen.
 */
import javax.microedition.lcdui.Graphics;

public abstract class ViewportBase
  implements Camera
{
  public int x;
  public int y;
  public int width;
  public int height;
  public int sizeZ;
  public int sizeX;
  public ViewScene[] behaviors;
  public int minZ;
  public int minY;
  public int minX;
  public int baseLayer;
  public int sizeY;
  private Vec3 position = new Vec3();
  
  public ViewportBase()
  {
    // Width and height go in as fixed point so the pixel getters, which convert back, return the
    // screen size.
    this(0, 0, MathUtil.toFixed(GameScreen.getScreenWidth()), MathUtil.toFixed(GameScreen.getScreenHeight()));
  }
  
  public ViewportBase(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    this.width = w;
    this.height = h;
  }
  
  /**
   * These accessors read and write the components of the position vector.
   */
  public int getPositionX() {
    return position.x;
  }
  
  public int getPositionY() {
    return position.y;
  }
  
  public int getPositionZ() {
    return position.z;
  }
  
  public void setPositionX(int n) {
    position.x = n;
  }
  
  public void setPositionZ(int n) {
    position.z = n;
  }
  
  public int getBaseLayer() {
    return baseLayer;
  }
  
  public void setBehaviorCount(int n) {
    behaviors = new ViewScene[n];
  }
  
  public int getPixelX() {
    return MathUtil.toInt(x);
  }
  
  public int getPixelY() {
    return MathUtil.toInt(y);
  }
  
  public int getPixelWidth() {
    return MathUtil.toInt(width);
  }
  
  public int getPixelHeight() {
    return MathUtil.toInt(height);
  }
  
  public void setPosition(int x, int y, int z)
  {
    // All six bound fields at zero means no bounds and any position is taken. Otherwise the
    // position must lie strictly inside the box on every axis or the call changes nothing; x equal
    // to minX, for example, is rejected.
    if ((minX == 0) && (minY == 0) && (minZ == 0) && 
      (sizeX == 0) && (sizeY == 0) && (sizeZ == 0)) {
      position.set(x, y, z);
    }
    else if ((x < minX + sizeX) && 
      (x > minX) && 
      (y < minY + sizeY) && 
      (y > minY) && 
      (z < minZ + sizeZ) && 
      (z > minZ)) {
      position.set(x, y, z);
    }
  }
  
  public void setBounds(int x, int y, int w, int h)
  {
    this.x = x;
    this.y = y;
    this.width = w;
    this.height = h;
  }
  
  public void addBehavior(ViewScene scene) {
    // When every slot is taken the scene is not stored.
    for (int i = 0; i < behaviors.length; i++) {
      if (behaviors[i] == null) {
        behaviors[i] = scene;
        break;
      }
    }
  }
  
  public void disposeBehaviors() {
    // Each held scene gets updateScene before its slot is cleared, and the array is then dropped,
    // so setBehaviorCount must run again before addBehavior.
    for (int i = 0; i < behaviors.length; i++) {
      if (behaviors[i] != null) {
        behaviors[i].updateScene();
        behaviors[i] = null;
      }
    }
    behaviors = null;
  }
  
  public void updateBehaviors() {
    if (behaviors == null) return;
    for (int i = 0; i < behaviors.length; i++) {
      if (behaviors[i] != null) {
        behaviors[i].setViewport(this);
      } else
        return;
    }
    return;
  }
  
  public abstract void toScreen(Vec3 first, Vec3 second);
  
  public void paint(Graphics g)
  {
    if (behaviors == null) return;
    for (int i = 0; i < behaviors.length; i++) {
      if (behaviors[i] != null) {
        if (!behaviors[i].isFinished()) {
          behaviors[i].draw(g, getPixelX(), getPixelY(), getPixelWidth(), getPixelHeight());
        }
      } else
        return;
    }
    return;
  }
}
