/*
 * Adapts a FrameSet to the GridCellRenderer interface, so that a grid can count, size and draw its
 * cells as frames of whichever FrameSet is set at the moment. Each call forwards to the current
 * delegate with the same frame index.
 */
import javax.microedition.lcdui.Graphics;

public class DelegateView implements GridCellRenderer {

    /**
     * May be null or swapped at any time; while it is null, every query returns 0 and drawing does
     * nothing.
     */
    private FrameSet delegate;
    private final Animator owner;

    DelegateView(Animator animator) {
        this.owner = animator;
    }

    public void setDelegate(FrameSet frameSet) {
        this.delegate = frameSet;
    }

    public FrameSet getDelegate() {
        return delegate;
    }

    public int getItemCount() {
        if (null != delegate) {
            return delegate.getFrameCount();
        }
        return 0;
    }

    /**
     * The cell index is passed straight through as the frame index, with the transform unchanged.
     */
    public void drawCell(Graphics g, int frame, int x, int y, int transform) {
        if (null != delegate) {
            delegate.drawFrameTransformed(g, frame, x, y, transform);
        }
    }

    public int getItemWidth(int frame) {
        if (null != delegate) {
            return delegate.getFrameWidth(frame);
        }
        return 0;
    }

    public int getItemHeight(int frame) {
        if (null != delegate) {
            return delegate.getFrameHeight(frame);
        }
        return 0;
    }
}
