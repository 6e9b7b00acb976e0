import javax.microedition.lcdui.Graphics;

/**
 * Two-box dialogue: box 0 is the upper box and box 1 the lower one. Deck rows play in order, one
 * per press of key 8.
 */
public class ConversationScreen extends GameScreen implements PanelElement, VisibilityListener, CompleteListener {

	/**
	 * Each deck row is read as [0] side ("UP" selects the upper box), [2] count, [3] label, [4]
	 * box text. A count of -1 and a label of null mean nothing to draw beside that box.
	 */
	public ConversationScreen(String[][] deck) {
		rows = deck;
		active = false;
		// -1 means before the first row. advance() increments first.
		lineNo = -1;
		counts = new int[2];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = -1;
		}
		labels = new String[2];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = null;
		}
		boxes = new SpeechBox[2];
		boxes[0] = new SpeechBox(this, this, null, GameApp.screenX + 0, GameApp.screenY + 84, 228, 60, 60, 6, 162, 30);
		boxes[1] = new SpeechBox(this, this, null, GameApp.screenX + 24, GameApp.screenY + 174, 216, 60, 6, 6, 144, 30);
		boxes[0].addListener(this);
		boxes[1].addListener(this);
		boxes[0].setColor(0xffffff, 0);
		boxes[1].setColor(0xffffff, 0);
		boxes[0].setAlign(0x3);
		boxes[1].setAlign(0x3);
	}

	/**
	 * Resets lineNo to -1 so that advance() shows row 0 first; with an empty deck, advance()
	 * finishes straight away.
	 */
	public void start() {
		lineNo = -1;
		// advance() runs before the boxes enter, so the first row's text is set when they appear.
		advance();
		active = true;
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].enter();
		}
	}

	public void finish() {
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].setText(null);
			boxes[i].exit();
		}
		lineNo = -1;
	}

	/**
	 * Fills whichever box the row names; the other box keeps its earlier text, count and
	 * label.
	 */
	private void advance() {
		lineNo++;
		// Past the last row, both boxes are emptied and exit. run() ends once box 1 reports
		// hidden.
		if (lineNo >= rows.length) {
			finish();
		} else {
			// The match is exact and case-sensitive: any other value, "up" included, selects the
			// lower box. A null side throws.
			if (rows[lineNo][0].equals("UP")) {
				speaker = 0;
			} else {
				speaker = 1;
			}
			boxes[speaker].setText(rows[lineNo][4]);
			// Parsed on every row. -1 hides this box's icon and label.
			counts[speaker] = DataParser.parseInt(rows[lineNo][2]);
			labels[speaker] = rows[lineNo][3];
		}
	}

	/**
	 * Keys are polled every 100 ms; the loop ends only when onHidden sees box 1 hidden.
	 */
	public GameScreen run() {
		start();
		while (active) {
			sleep(100L);
			handleKey(keyCode, gameAction);
			tick();
			flush();
		}
		return null;
	}

	public void tick() {
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].update();
		}
	}

	/**
	 * Key 8 skips any text still typing, or moves to the next line once the text is complete. The
	 * back key ends the deck only while both boxes are active.
	 */
	public void handleKey(int key, int action) {
		if (action == 8) {
			// Ignored while the speaking box is not active.
			if (boxes[speaker].isActive()) {
				if (boxes[speaker].hasRemaining()) {
					boxes[speaker].skipAll();
				} else {
					advance();
				}
			}
		} else if (key == 48 || key == GameApp.backKeyCode) {
			boolean visible = true;
			for (int i = 0; i < boxes.length; i++) {
				visible = visible && boxes[i].isActive();
			}
			if (visible) {
				finish();
			}
		}
	}

	/**
	 * drawIndex must be set before each paint, because the panel callbacks use it to choose tile
	 * set 117 or 118.
	 */
	public void paint(Graphics g) {
		for (int i = 0; i < boxes.length; i++) {
			// Set per box because the panel callbacks made during this paint read it.
			drawIndex = i;
			boxes[i].paint(g);
		}
		GameApp.drawBorders(g);
	}

	public void onComplete(TypewriterText msg) {

	}

	public void onShown(Widget msg) {

	}

	/**
	 * Hiding box 1 ends run(); hiding box 0 alone does not.
	 */
	public void onHidden(Widget msg) {
		// drawIndex belongs to the paint thread: the hidden widget itself tells which box it is.
		if (msg == boxes[1]) {
			active = false;
		}
	}

	/**
	 * Depends on drawIndex, so it only answers for the right box while paint is running.
	 */
	public int getEnterTicks() {
		if (drawIndex == 0) {
			return ResourceManager.getAnimation(117).getFrameCount();
		}
		return ResourceManager.getAnimation(118).getFrameCount();
	}

	public int getExitTicks() {
		if (drawIndex == 0) {
			return ResourceManager.getAnimation(117).getFrameCount();
		}
		return ResourceManager.getAnimation(118).getFrameCount();
	}

	/**
	 * Clamps frame to 0 through count-1; for example, 9 with 5 frames gives 4.
	 */
	public void paintEntering(Graphics g, int frame, int x, int y, int width, int height) {
		if (frame <= 0) {
			frame = 0;
		} else if (frame >= getEnterTicks()) {
			frame = getEnterTicks() - 1;
		}
		if (drawIndex == 0) {
			ResourceManager.getAnimation(117).drawFrame(g, frame, GameApp.screenX, GameApp.screenY);
		} else {
			ResourceManager.getAnimation(118).drawFrame(g, frame, GameApp.screenX, GameApp.screenY);
		}
	}

	public void paintExiting(Graphics g, int frame, int x, int y, int width, int height) {
		if (frame <= 0) {
			frame = 0;
		} else if (frame >= getExitTicks()) {
			frame = getExitTicks() - 1;
		}
		// Plays the frames in reverse, so 0 becomes count-1.
		frame = (getExitTicks() - 1) - frame;
		if (drawIndex == 0) {
			ResourceManager.getAnimation(117).drawFrame(g, frame, GameApp.screenX, GameApp.screenY);
		} else {
			ResourceManager.getAnimation(118).drawFrame(g, frame, GameApp.screenX, GameApp.screenY);
		}
	}

	public void paintBackground(Graphics g, int x, int y, int width, int height) {
		if (drawIndex == 0) {
			// The last enter frame is the fully open box.
			ResourceManager.getAnimation(117).drawFrame(g, getEnterTicks() - 1, GameApp.screenX, GameApp.screenY);
			if (counts[0] != -1) {
				// A count of 6 picks layer frame 12; any other count picks 13. The label is
				// centred with a 3-pixel offset around point (x+30, y+42).
				ResourceManager.getLayer(53).drawFrame(g, (counts[0] == 6) ? 12 : 13, x, y - 12);
				GameScreen.setColor(g, 0xffffff);
				// Worked example: a label 40 pixels wide starts at x + 33 - 20 = x + 13.
				GameScreen.drawText(g, labels[0], x + 30 + 3 - (GameScreen.stringWidth(GameScreen.getFont(), labels[0]) / 2), y + 42 + 3 - GameScreen.getFontHeight() / 2);
			}
		} else {
			ResourceManager.getAnimation(118).drawFrame(g, getEnterTicks() - 1, GameApp.screenX, GameApp.screenY);
			if (counts[1] != -1) {
				// The lower icon sits 162 pixels in, and its label is centred on x + 177.
				ResourceManager.getLayer(53).drawFrame(g, IconTable.getIconFrame(counts[1]), x + 162, y - 12);
				GameScreen.setColor(g, 0xffffff);
				GameScreen.drawText(g, labels[1], x + 174 + 3 - (GameScreen.stringWidth(GameScreen.getFont(), labels[1]) / 2), y + 42 + 3 - GameScreen.getFontHeight() / 2);
			}
		}
	}

	private String[][] rows;

	private int[] counts;

	private String[] labels;

	private int lineNo;

	private SpeechBox[] boxes;

	private int speaker;

	// index of the box currently being painted; read by the panel callbacks
	private int drawIndex;

	/**
	 * Set by start() and cleared only in onHidden.
	 */
	private boolean active;

}
