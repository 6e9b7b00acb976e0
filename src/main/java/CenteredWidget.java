/*
 * Wraps an Animator so it can sit on a game object as a component. paint positions the current
 * frame, centred on the given point by default, and update advances the animation and switches the
 * host to match. The widget observes its own animator and passes each reported change to every
 * registered ResultListener. As a GridCellRenderer it draws nothing and reports zero sizes.
 */
import javax.microedition.lcdui.Graphics;

public class CenteredWidget implements GridCellRenderer, Component, Listener
{
    private Animator animator = new Animator();
    private int state;
    private int offsetX;
    private int offsetY;
    private ObjectList listeners;
    private boolean centered;
    private boolean mirrored;

    public CenteredWidget(GridCellRenderer renderer)
    {
        this();
        this.animator.setTarget(renderer);
    }

    public CenteredWidget(FrameSet frames)
    {
        this();
        animator.attach(frames);
    }

    /**
     * Both public constructors run this first, so the observer link and listener list exist before
     * the animator gets its target or frames.
     */
    private CenteredWidget()
    {
        animator.addObserver(this);
        listeners = new ObjectList();
        reset();
        centered = true;
        mirrored = false;
    }

    public Object getValue()
    {
        return animator.getValue();
    }

    public Animator getAnimator()
    {
        return animator;
    }

    public void paint(Graphics g, int x, int y, int z, GameObject host)
    {
        if (centered)
        {
            if (mirrored)
            {
                // Half the frame size is subtracted so x,y becomes the frame centre, and mirroring
                // flips the horizontal offset: width 40, x 100, offsetX 5 gives 85, or 75 when
                // mirrored.
                animator.setPosition(x - (animator.getFrameWidth() >> 1) - offsetX, y - (animator.getFrameHeight() >> 1) + offsetY);
            }
            else
            {
                animator.setPosition(x - (animator.getFrameWidth() >> 1) + offsetX, y - (animator.getFrameHeight() >> 1) + offsetY);
            }
            animator.draw(g);
        }
        else
        {

            // When not centred, the offsets are absolute coordinates and x,y are ignored.
            animator.setPosition(offsetX, offsetY);
            animator.draw(g);
        }
    }

    public void setRepeat(int count)
    {
        animator.setRepeat(count);
    }

    public void setTransform(int transform)
    {
        animator.setAlpha(transform);
    }

    public void update(GameObject host)
    {
        animator.advanceFrame();

        // If the animator is neither stopped nor playing, the host's switch is left as it was.
        if(animator.isStopped())
        {
            host.setSwitchedOn(false);
        }
        else if(animator.isPlaying())
        {
        	host.setSwitchedOn(true);
        }
    }

    public void reset()
    {
        animator.reset();
    }

    public void addListener(ResultListener listener)
    {
        // Adding the same listener twice has no effect, so each listener hears each change once.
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
        // state is not assigned anywhere in this class, so the count stays at its default of zero.
        return state;
    }

    public void drawCell(Graphics g, int frame, int x, int y, int transform)
    {
    }

    public int getItemWidth(int frame)
    {
        return 0;
    }

    public int getItemHeight(int frame)
    {
        return 0;
    }
}
