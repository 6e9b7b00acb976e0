import javax.microedition.lcdui.Graphics;

/**
 * A grid cell renderer that holds one int and draws it as digits from layer 64, using GameState's
 * digit frames.
 */
public class ValueItem implements GridCellRenderer {
	private int value;
	private final GameState owner;


	public ValueItem(GameState gameState) {
		this.owner = gameState;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public int getItemCount() {
		return 1;
	}

	public void drawCell(Graphics g, int index, int x, int y, int width) {
		GameLogic.drawNumber(g,
			ResourceManager.getLayer(64),
			GameState.getDigitFrames(), -1,
			this.value,
			x,
			y - (6 * (getItemCount() - index)));
	}

	public int getItemWidth(int i) {
		return 0;
	}

	public int getItemHeight(int i) {
		return 0;
	}
}
