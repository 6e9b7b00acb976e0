import javax.microedition.lcdui.Graphics;

/**
 * Wraps an Animator, drawing it centred on the host's position and pausing the host while it
 * plays.
 */
public class CenteredWidget implements GridCellRenderer, Component, Listener
{
    private Animator widget = new Animator();
    private int state;
    private int offsetX;
    private int offsetY;
    private ObjectList listeners;
    private boolean centered;
    private boolean mirrored;

    public CenteredWidget(GridCellRenderer widget)
    {
        this();
        this.widget.setTarget(widget);
    }

    public CenteredWidget(FrameSet frames)
    {
        this();
        widget.attach(frames);
    }

    private CenteredWidget()
    {
        // The Animator reports back to this object, so it must be registered before any playback
        // starts.
        widget.addObserver(this);
        listeners = new ObjectList();
        reset();
        centered = true;
        mirrored = false;
    }

    public Object getValue()
    {
        return widget.getValue();
    }

    public Animator getWidget()
    {
        return widget;
    }

    public void paint(Graphics g, int x, int y, int opacity, GameObject host)
    {
        if (centered)
        {
            // Mirroring flips only the horizontal offset; the vertical offset keeps its sign.
            if (mirrored)
            {
                widget.setPosition(x - (widget.getFrameCount() >> 1) - offsetX, y - (widget.getFrameIndex() >> 1) + offsetY);
            }
            else
            {
                widget.setPosition(x - (widget.getFrameCount() >> 1) + offsetX, y - (widget.getFrameIndex() >> 1) + offsetY);
            }
            widget.draw(g);
        }
        else
        {

            // When not centred, the offsets are used as absolute coordinates and the host position
            // is ignored.
            widget.setPosition(offsetX, offsetY);
            widget.draw(g);
        }
    }

    public void setOffsetX(int offsetX)
    {
        widget.setRepeat(offsetX);
    }

    public void setOffsetY(int offsetY)
    {
        widget.setAlpha(offsetY);
    }

    public void update(GameObject host)
    {
        widget.advanceFrame();

        // The host is released when the animation stops and held while it plays, so its own logic
        // waits for it.
        if(widget.isStopped())
        {
            host.setPaused(false);
        }
        else if(widget.isPlaying())
        {
        	host.setPaused(true);
        }
    }

    public void reset()
    {
        widget.reset();
    }

    public void addListener(ResultListener listener)
    {
        // Duplicate listeners are ignored, so each is notified once per result.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void onChanged(Object o)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            ((ResultListener)listeners.get(i)).onResult(o);
        }
    }

    public int getItemCount()
    {
        return state;
    }

    public void drawCell(Graphics g, int width, int x, int y, int height)
    {
    }

    public int getItemWidth(int height)
    {
        return 0;
    }

    public int getItemHeight(int width)
    {
        return 0;
    }
}
