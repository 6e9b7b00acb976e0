import javax.microedition.lcdui.Graphics;

public class ConversationScreen extends GameScreen implements PanelElement, VisibilityListener, Selectable {

	/**
	 * Each deck row is read as [0] side ("UP" selects the top button), [2] count, [3] label, [4]
	 * button text. A count of -1 and a label of null mean nothing to draw beside that button.
	 */
	public ConversationScreen(String[][] deck) {
		rows = deck;
		active = false;
		cardNo = -1;
		counts = new int[2];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = -1;
		}
		labels = new String[2];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = null;
		}
		buttons = new SpeechBox[2];
		buttons[0] = new SpeechBox(this, this, null, GameApp.screenX + 0, GameApp.screenY + 84, 228, 60, 60, 6, 162, 30);
		buttons[1] = new SpeechBox(this, this, null, GameApp.screenX + 24, GameApp.screenY + 174, 216, 60, 6, 6, 144, 30);
		buttons[0].addListener(this);
		buttons[1].addListener(this);
		buttons[0].setColor(0xffffff, 0);
		buttons[1].setColor(0xffffff, 0);
		buttons[0].setAlign(0x3);
		buttons[1].setAlign(0x3);
	}

	/**
	 * Resets cardNo to -1 so that advance() shows row 0 first; with an empty deck, advance()
	 * finishes straight away.
	 */
	public void start() {
		cardNo = -1;
		advance();
		active = true;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].enter();
		}
	}

	public void finish() {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setText(null);
			buttons[i].exit();
		}
		cardNo = -1;
	}

	/**
	 * Fills whichever button the row names; the other button keeps its earlier text, count and
	 * label.
	 */
	private void advance() {
		cardNo++;
		if (cardNo >= rows.length) {
			finish();
		} else {
			if (rows[cardNo][0].equals("UP")) {
				top = 0;
			} else {
				top = 1;
			}
			buttons[top].setText(rows[cardNo][4]);
			counts[top] = DataParser.parseInt(rows[cardNo][2]);
			labels[top] = rows[cardNo][3];
		}
	}

	/**
	 * Keys are polled every 100 ms; the loop ends only when onHidden sees button 1 hidden.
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
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].update();
		}
	}

	/**
	 * Key 8 skips any text still typing, or moves to the next card once the text is complete. The
	 * back key ends the deck only while both buttons are active.
	 */
	public void handleKey(int key, int action) {
		if (action == 8) {
			if (buttons[top].isActive()) {
				if (buttons[top].hasRemaining()) {
					buttons[top].skipAll();
				} else {
					advance();
				}
			}
		} else if (key == 48 || key == GameApp.backKeyCode) {
			boolean visible = true;
			for (int i = 0; i < buttons.length; i++) {
				visible = visible && buttons[i].isActive();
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
		for (int i = 0; i < buttons.length; i++) {
			drawIndex = i;
			buttons[i].paint(g);
		}
		GameApp.drawBorders(g);
	}

	public void onComplete(TypewriterText msg) {

	}

	public void onShown(Widget msg) {

	}

	/**
	 * Hiding button 1 ends run(); hiding button 0 alone does not.
	 */
	public void onHidden(Widget msg) {
		// drawIndex belongs to the paint thread: the hidden widget itself tells which button it is.
		if (msg == buttons[1]) {
			active = false;
		}
	}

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
			ResourceManager.getAnimation(117).drawFrame(g, getEnterTicks() - 1, GameApp.screenX, GameApp.screenY);
			if (counts[0] != -1) {
				// A count of 6 picks layer frame 12; any other count picks 13. The label is
				// centred with a 3-pixel offset around point (x+30, y+42).
				ResourceManager.getLayer(53).drawFrame(g, (counts[0] == 6) ? 12 : 13, x, y - 12);
				GameScreen.setColor(g, 0xffffff);
				GameScreen.drawText(g, labels[0], x + 30 + 3 - (GameScreen.stringWidth(GameScreen.getFont(), labels[0]) / 2), y + 42 + 3 - GameScreen.getFontHeight() / 2);
			}
		} else {
			ResourceManager.getAnimation(118).drawFrame(g, getEnterTicks() - 1, GameApp.screenX, GameApp.screenY);
			if (counts[1] != -1) {
				ResourceManager.getLayer(53).drawFrame(g, IconTable.getIconFrame(counts[1]), x + 162, y - 12);
				GameScreen.setColor(g, 0xffffff);
				GameScreen.drawText(g, labels[1], x + 174 + 3 - (GameScreen.stringWidth(GameScreen.getFont(), labels[1]) / 2), y + 42 + 3 - GameScreen.getFontHeight() / 2);
			}
		}
	}

	private String[][] rows;

	private int[] counts;

	private String[] labels;

	private int cardNo;

	private SpeechBox[] buttons;

	private int top;

	// index of the button currently being painted; read by the panel callbacks
	private int drawIndex;

	private boolean active;

}
