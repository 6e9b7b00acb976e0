/*
 * Steps through the cells of a renderer, or of a frame set wrapped in a DelegateView, and draws
 * the current cell at a stored position and alpha. play or setRepeat starts it, and each
 * advanceFrame call moves one cell. After the requested number of full passes it resets to idle
 * and tells every observer, passing the frame set when one is wrapped.
 */
import javax.microedition.lcdui.Graphics;

public class Animator {

	private GridCellRenderer target;

	private DelegateView delegateView;

	private byte frame;

	private final static int IDLE = 0;

	private final static int PLAYING = 1;

	private int state;

	private int repeatCount;

	/**
	 * Completed passes through all cells since the last reset, compared against repeatCount.
	 */
	private int cycles;

	private ObjectList observers = new ObjectList();

	private int[] position;

	private int alpha;

	public Animator() {
		position = new int[2];
		setPosition(0, 0);
		alpha = 0;
	}

	public Animator(GridCellRenderer renderer) {
		this();
		setTarget(renderer);
	}

	public Animator(FrameSet frameSet) {
		this();
		attach(frameSet);
	}

	public void setTarget(GridCellRenderer renderer) {
		// A new target starts idle at frame 0, so it must be played again before it draws.
		reset();
		target = renderer;
	}

	public void attach(FrameSet frameSet) {
		// The wrapper is made once and reused for later frame sets.
		if (delegateView == null) {
			delegateView = new DelegateView(this);
		}
		delegateView.setDelegate(frameSet);
		setTarget(delegateView);
	}

	public Object getValue() {
		Object out = target;
		if (target instanceof DelegateView) {
			out = ((DelegateView) target).getDelegate();
		}
		return out;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getFrameWidth() {
		// Reports 0 while idle, since nothing is drawn then.
		if (target != null && !isStopped()) {
			return target.getItemWidth(frame);
		}
		return 0;
	}

	public int getFrameHeight() {
		if (target != null && !isStopped()) {
			return target.getItemHeight(frame);
		}
		return 0;
	}

	public void addObserver(Listener listener) {
		observers.add(listener);
	}

	public void draw(Graphics g) {
		if (target != null && !isStopped()) {
			target.drawCell(g, frame, position[0], position[1], alpha);
		}
	}



	public void setRepeat(int count) {
		reset();
		repeatCount = count;
		state = PLAYING;
	}

	/**
	 * The first argument is the repeat count.
	 */
	public void play(int repeatCount, int x, int y) {
		setPosition(x, y);
		setRepeat(repeatCount);
	}

	public boolean isPlaying() {
		return state == PLAYING;
	}

	public boolean isStopped() {
		return state == IDLE;
	}

	public void reset() {
		state = IDLE;
		frame = 0;
		repeatCount = 1;
		cycles = 0;
	}


	public void setPosition(int x, int y) {
		position[0] = x;
		position[1] = y;
	}

	public void advanceFrame() {
		if (target == null || !isPlaying()) {
			return;
		}
		frame++;
		if (frame >= target.getItemCount()) {
			frame = 0;
			cycles++;
			// A repeat count of 0 or less never ends. With count 2 and 4 cells, the fourth advance
			// wraps to cycles 1 and the eighth wraps to cycles 2 and stops.
			if (cycles >= repeatCount && repeatCount > 0) {
				// Resetting before notifying means a listener that calls play keeps its new state.
				reset();
				for (int i = 0; i < observers.size(); i++) {
					Object out = target;
					if (target instanceof DelegateView) {
						out = ((DelegateView) target).getDelegate();
					}
					((Listener) observers.get(i)).onChanged(out);
				}
			}
		}
	}

}
