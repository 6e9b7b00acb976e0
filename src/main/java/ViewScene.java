import javax.microedition.lcdui.Graphics;

/**
 * A scene that can be stepped, given a viewport, drawn and queried for whether it has finished.
 */
public interface ViewScene {

    public abstract void updateScene();

    public abstract void setViewport(Camera viewport);

    public abstract void draw(Graphics g, int x, int y, int width, int height);

    public abstract boolean isFinished();
    
} // end interface ViewScene
