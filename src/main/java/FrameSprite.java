/*
 * Draws one FrameSet frame per paint, chosen from the host's frame counter and passed the host's
 * state. Mode 1 plays a run of consecutive frame numbers, mode 2 plays an explicit frame array,
 * and mode 3 plays the array only after the host timer fires. A counter past the end wraps when
 * looping, or else holds the last frame. Reversed sprites index from the end. update does nothing,
 * so all timing comes from the host.
 */
import javax.microedition.lcdui.Graphics;

public class FrameSprite implements Component
{
    private final int[] frames;
    /**
     * Timer durations for mode 3, stepped through in turn and wrapped back to the start.
     */
    private int[] sequence;
    private int sequenceIndex;
    private boolean playing;
    private final int firstFrame;
    private final int frameCount;
    private final boolean reversed;
    private final boolean looping;
    private final FrameSet renderer;
    private int mode;

    public FrameSprite(FrameSet renderer, int firstFrame)
    {
        this(renderer, firstFrame, 0);
    }

    public FrameSprite(FrameSet renderer, int firstFrame, int count)
    {
        this(renderer, firstFrame, count, false);
    }

    public FrameSprite(FrameSet renderer, int firstFrame, int count, boolean loop)
    {
        this(renderer, firstFrame, count, loop, false);
    }

    public FrameSprite(FrameSet renderer, int firstFrame, int count, boolean loop, boolean reverse)
    {
        this.renderer = renderer;
        this.firstFrame = firstFrame;
        // Counts below one become one, so the default count of 0 gives a single still frame.
        frameCount = (count < 1 ? 1 : count);
        looping = loop;
        reversed = reverse;
        // With no array, mode 1 draws firstFrame plus the counter.
        frames = null;
        mode = 1;
    }

    public FrameSprite(FrameSet renderer, int[] frames)
    {
        // Array sprites loop by default, unlike the run-based constructors.
        this(renderer, frames, true);
    }

    public FrameSprite(FrameSet renderer, int[] frames, boolean loop)
    {
        this(renderer, frames, loop, false);
    }

    public FrameSprite(FrameSet renderer, int[] frames, boolean loop, boolean reverse)
    {
        this.renderer = renderer;
        firstFrame = 0;
        frameCount = frames.length;
        looping = loop;
        reversed = reverse;
        this.frames = frames;
        mode = 2;
    }

    public void update(GameObject host)
    {
    }

    public void paint(Graphics g, int x, int y, int opacity, GameObject host)
    {
    	int frame;
        switch (mode)
        {
        
        case 1:
            // A single frame ignores the counter and is drawn as a still.
            if (frameCount <= 1)
            {
                renderer.drawFrameTransformed(g, firstFrame, x, y, host.getState());
                return;
            }
            frame =host.getFrameCount();
            // With 4 frames, a counter of 6 shows frame 2 when looping and frame 3 when not.
            if (frame >= frameCount)
            {
                if (looping)
                {
                    frame %= frameCount;
                }
                else
                {
                	frame = frameCount-1;
                }
            }

            if (reversed)
            {
                // A reversed run counts down: with firstFrame 10 and 4 frames, counter 0 draws 13
                // and counter 3 draws 10.
                renderer.drawFrameTransformed(g, firstFrame + frameCount-1-frame, x, y, host.getState());
            }
            else
            {
                renderer.drawFrameTransformed(g, firstFrame+frame, x, y, host.getState());
            }
            return;
        
        case 2:
            if (frameCount <= 1)
            {
                renderer.drawFrameTransformed(g, frames[0], x, y, host.getState());
                return;
            }
            frame = host.getFrameCount();
            if (frame >= frameCount)
            {
                if (looping)
                {
                    frame %= frameCount;
                }
                else
                {
                	frame = frameCount-1;
                }
            }

            if (reversed)
            {
                renderer.drawFrameTransformed(g, frames[frames.length - 1 - frame], x, y, host.getState());
            }
            else
            {
                renderer.drawFrameTransformed(g, frames[frame], x, y, host.getState());
            }
            return;
        case 3:
            // Only advances the sequence when timerElapsed reports a change; otherwise the first
            // listed frame is drawn as a still.
            if (host.timerElapsed(sequence[sequenceIndex], true))
            {
                // After the last duration the index wraps to 0, so the durations repeat.
                sequenceIndex++;
                if (sequenceIndex == sequence.length)
                {
                    sequenceIndex = 0;
                }
                // playing stays true over later paints until the wrap below ends the run.
                playing = true;
            }
            else
            {
                renderer.drawFrameTransformed(g, frames[0], x, y, host.getState());
            }

            // Unless a run is under way, the still drawn above is all that shows.
            if (!playing) break;
            if (frameCount <= 1)
            {
                renderer.drawFrameTransformed(g, frames[0], x, y, host.getState());
                return;
            }
            frame =host.getFrameCount();
            if (frame >= frameCount)
            {
            	// Here the counter always wraps, and the run ends only when a counter past the end
            	// lands on the last frame: with 4 frames, 7 maps to 3 and stops, while 5 maps to 1
            	// and goes on.
            	frame %= frameCount;
            	if (frame == frameCount-1) playing = false;
            }

            if (reversed)
            {
                renderer.drawFrameTransformed(g, frames[frames.length - 1 - frame], x, y, host.getState());
            }
            else
            {
                renderer.drawFrameTransformed(g, frames[frame], x, y, host.getState());
            }
            break;
        }
    }
}
