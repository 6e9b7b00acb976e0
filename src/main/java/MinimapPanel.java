import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MinimapPanel extends Widget implements PanelElement {

	// Blue levels cycled to make the current stage pulse
	public static final int[] PULSE_STEPS = {
			0x19, 0x32, 0x4b, 0x64, 0x7d, 0x96, 0xaf, 0xc8, 0xe1, 0xfa };

	private static final String[] MINIMAP_NAMES = new String[] { // MapNames
			"MINIMAP_STAGE_CHALLENGE", "MINIMAP_STAGE01", "MINIMAP_STAGE02",
			"MINIMAP_STAGE03", "MINIMAP_STAGE04", "MINIMAP_STAGE05",
			"MINIMAP_STAGE06", "MINIMAP_STAGE07", "MINIMAP_STAGE08",
			"MINIMAP_STAGE09" };

	// map data
	public int[][] tiles;

	// Distinct stages with their bounding boxes
	public ObjectList cells;

	public int zoom; // Zoom factor (percentage)

	public int tileSize; // Individual tile size (pixels)

	public int originX; // First cell x (tile)

	public int originY; // First cell y (tile)

	public int widthTiles; // Number of tiles horizontally

	public int heightTiles;// Number of tiles vertically

	public int viewX; // X (pixels)

	public int viewY; // Y (pixels)

	public int viewW; // Display width (pixels)

	public int viewH; // Display height (pixels)

	// Animation counter
	public int tick;

	public TouchInput input;

	public ScrollText hintBox;

	public boolean[] edgeArrows; // Indicates whether the arrow indication is
									// shown on the edge
									// [0]-left, [1]-right, [2]-top, [3]-bottom

	public MinimapPanel(int level, int x, int y, int w, int h) {
		// Registers this panel as its own painter, so the panel framework calls the paint methods
		// below.
		setSkin(this);

		loadMap(level);
		setPosition(x, y);
		setSize(w, h);
		// The bottom 96 pixels hold the hint box
		setViewSize(w, h - 96);

		// tileSize must be set before centerOnPlayer, and the view size before that, because both
		// are used in the centering maths.
		setZoom(90);
		centerOnPlayer();

		tick = 0;
		input = new TouchInput();

		String[][] systemMsg = ResourceManager.getTextInfo("SYSTEM_MESSAGE");

		hintBox = ScrollText.create(new MinimapHintHandler(this), systemMsg[10][0], x, y + h - 96, w,
				96, 12, 18, w - 36, 60);
		hintBox.enter();

		// Must be allocated before clampView, which writes to it.
		edgeArrows = new boolean[4];

		clampView();
	}

	public void onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
		input.pointerPressed(x, y);
	}

	// GameCanvasView forwards no pointer release, so only a direct call reaches this.
	public void pointerReleased(int x, int y) {
		input.pointerReleased(x, y);
	}

	/**
	 * Tile values are 0-based stage ids, and -1 marks an empty tile. The width is taken from row
	 * 0, so the table is treated as rectangular with at least one row.
	 */
	public void loadMap(int level) {
		tiles = ResourceManager.getIntTable(MINIMAP_NAMES[level]);
		if (tiles == null)
			return;

		cells = new ObjectList();

		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				// Only one cell is built per distinct stage id, however many tiles it spans.
				if (tiles[i][j] != -1
						&& !containsTile(cells, tiles[i][j]))
					cells.add(buildCell(tiles[i][j]));
			}
		}

		originX = 0;
		originY = 0;
		widthTiles = tiles[0].length;
		heightTiles = tiles.length;
	}

	/**
	 * Element 0 of each cell is its stage id.
	 */
	private boolean containsTile(ObjectList cells, int tile) {
		for (int i = 0; i < cells.size(); i++) {
			if (((IntList) cells.get(i)).get(0) == tile)
				return true;

		}

		return false;
	}

	/**
	 * A room is reachable when one of its tiles borders a tile of the current room or of a
	 * cleared room (one the hero has left, GameScene.moveHistory, 1-based).
	 */
	private boolean isReachable(int room, int currentRoom) {
		IntList cleared = GameController.getInstance().getGame().moveHistory;
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				if (tiles[i][j] != room)
					continue;
				int[] next = { i > 0 ? tiles[i - 1][j] : -1,
						i + 1 < tiles.length ? tiles[i + 1][j] : -1,
						j > 0 ? tiles[i][j - 1] : -1,
						j + 1 < tiles[i].length ? tiles[i][j + 1] : -1 };
				for (int k = 0; k < next.length; k++) {
					if (next[k] != -1 && next[k] != room
							&& (next[k] == currentRoom || cleared.contains(next[k] + 1)))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns {tile, x, y, width, height} in tiles. x and y come from the first occurrence in
	 * row-major order, and width and height reach to the last occurrence. A tile that never
	 * appears gives x = y = -1 and a size of 0.
	 */
	private IntList buildCell(int tile) {
		if (tiles == null)
			return null;

		IntList cell = new IntList();
		int x = -1, y = -1, width = 0, height = 0;

		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				if (tiles[i][j] == tile) {
					if (x == -1) {
						x = j;
						y = i;
					}

					// The size is measured from the first hit, so each later hit stretches the box
					// to include it; a shorter row keeps the widest extent.
					width = Math.max(width, j - x + 1);
					height = i - y + 1;
				}
			}
		}

		cell.add(tile);
		cell.add(x);
		cell.add(y);
		cell.add(width);
		cell.add(height);

		return cell;
	}

	/**
	 * The current room (GameScene.targetArea) is 1-based while tile values are 0-based, hence the
	 * -1. This does nothing if the map failed to load.
	 */
	public void centerOnPlayer() {
		IntList cell = buildCell(GameController.getInstance().getGame()
				.targetArea - 1);
		if (cell == null)
			return;

		// Center on player
		viewX = cell.get(1) * tileSize
				+ (cell.get(3) * tileSize - viewW) / 2;
		viewY = cell.get(2) * tileSize
				+ (cell.get(4) * tileSize - viewH) / 2;
	}

	public void setView(int x, int y) {
		viewX = x;
		viewY = y;
	}

	public void setViewSize(int width, int height) {
		viewW = width;
		viewH = height;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;

		// Integer pixels per tile, truncated: zoom 90 gives 5, 130 gives 7, 50 gives 3.
		tileSize = 6 * zoom / 100;
	}

	public int getZoom() {
		return zoom;
	}

	public int getViewX() {
		return viewX;
	}

	public int getViewY() {
		return viewY;
	}

	public int getMapWidthPx() {
		return widthTiles * tileSize;
	}

	public int getMapHeightPx() {
		return heightTiles * tileSize;
	}

	public void onTick() {
		hintBox.update();

		tick++;
	}

	public void handleKey() {
		if (GameScreen.keyCode == Canvas.KEY_NUM7) // Press 7, zoom in
		{
			setZoom(getZoom() + 20);
			// Zoom steps by 20 and is kept within 50 to 130.
			if (getZoom() >= 130)
				setZoom(130);
		} else if (GameScreen.keyCode == Canvas.KEY_NUM9) // Press 9, zoom out
		{
			setZoom(getZoom() - 20);
			if (getZoom() <= 50)
				setZoom(50);
		} else if (input.isPressed(Canvas.LEFT)) // Keyboard left
			setView(getViewX() - 6 * tileSize,
					getViewY());
		else if (input
				.isPressed(Canvas.RIGHT)) // Keyboard right
			setView(getViewX() + 6 * tileSize,
					getViewY());
		else if (input
				.isPressed(Canvas.UP)) // Keyboard up
			setView(getViewX(), getViewY() - 6
					* tileSize);
		else if (input
				.isPressed(Canvas.DOWN)) // Keyboard down
			setView(getViewX(), getViewY() + 6
					* tileSize);
		else if (GameScreen.gameAction == Canvas.FIRE || GameScreen.keyCode == Canvas.KEY_NUM1)
			exit();

		// Runs after every key, including zoom changes, so a new tileSize never leaves the view
		// outside its limits.
		clampView();
	}

	/**
	 * Keeps the view within a margin of 3 tiles around the map and records which edges still have
	 * more map beyond them, for the arrows. If the map fits on an axis, centering on that axis
	 * overrides the clamp.
	 */
	private void clampView() {
		int offsetX = 3 * tileSize;
		int offsetY = 3 * tileSize;

		// Left boundary constraints
		if (viewX <= originX * tileSize - offsetX) {
			viewX = originX * tileSize - offsetX;
			edgeArrows[0] = false;
		} else
			edgeArrows[0] = true;

		// Right boundary limit
		if (viewX + viewW >= originX * tileSize
				+ getMapWidthPx() + offsetX) {
			viewX = originX * tileSize
					+ getMapWidthPx() + offsetX
					- viewW;
			edgeArrows[1] = false;
		} else
			edgeArrows[1] = true;

		// Top boundary constraints
		if (viewY <= originY * tileSize - offsetY) {
			viewY = originY * tileSize - offsetY;
			edgeArrows[2] = false;
		} else
			edgeArrows[2] = true;

		// Bottom boundary constraints
		if (viewY + viewH >= originY * tileSize
				+ getMapHeightPx() + offsetY) {
			viewY = originY * tileSize
					+ getMapHeightPx() + offsetY
					- viewH;
			edgeArrows[3] = false;
		} else
			edgeArrows[3] = true;

		// Viewport area (viewW, viewH) can display complete maps horizontally and vertically
		// Center it horizontally and vertically
		if (viewW >= getMapWidthPx()) {
			viewX = originX * tileSize
					+ (getMapWidthPx() - viewW)
					/ 2;

			edgeArrows[0] = edgeArrows[1] = false;
		}

		if (viewH >= getMapHeightPx()) {
			viewY = originY * tileSize
					+ (getMapHeightPx() - viewH)
					/ 2;

			edgeArrows[2] = edgeArrows[3] = false;
		}
	}

	public void paintBackground(Graphics g, int x, int y, int width, int height) {
	}

	public int getEnterTicks() {
		return 5;
	}

	public int getExitTicks() {
		return 5;
	}

	/**
	 * content sets how open the panel is, in fifths (the enter time is 5): 0 shows nothing, 5 shows
	 * the full area, and the clip grows from the centre.
	 */
	public void paintEntering(Graphics g, int content,
			int x, int y,
			int width, int height) {
		// Maintain image centered
		intersectClip(g,
				x + width / 2 - width * content
						/ 2 / getEnterTicks(),
				y + height / 2 - height * content
						/ 2 / getEnterTicks(),
				width * content
						/ getEnterTicks(),
				height * content
						/ getEnterTicks());

		paintContent(g, x, y, width, height);

		popClip(g);
	}

	/**
	 * The reverse of paintEntering: content 0 leaves the full area visible, and each step up to 5
	 * shrinks the clip towards the centre by a fifth.
	 */
	public void paintExiting(Graphics g, int content,
			int x, int y,
			int width, int height) {
		intersectClip(g, x + width * content
				/ 2 / getExitTicks(), y + height
				* content / 2 / getExitTicks(),
				width - width * content
						/ getExitTicks(), height
						- height * content
						/ getExitTicks());

		paintContent(g, x, y, width, height);

		popClip(g);
	}

	public void paintContent(Graphics g, int x, int y,
			int width, int height) {
		// Loading failed
		if (tiles == null)
			return;

		// Background clear
		intersectClip(g, x, y, width, height);

		GameScreen.setColor(g, 0);
		g.fillRect(x, y, width, height);

		// Stage cells
		int playerStage = GameController.getInstance().getGame()
				.targetArea - 1;
		// Ends up as the last cleared cell in list order, which is where the NPC marker is drawn.
		int bossStage = -1;

		// Fill each stage's bounding box
		for (int j = 0; j < cells.size(); j++) {
			int color = 0;
			IntList cell = (IntList) cells.get(j);

			// Current level, flashing color change
			if (cell.get(0) == playerStage) {
				// Flashing color changes from small to large, then from large to small
				int i = super.stateTime
						% (PULSE_STEPS.length * 2 - 2);
				// Folds the counter so the pulse runs up and back down without repeating the ends.
				// The period is 10*2-2 = 18, so i=9 stays 9, i=10 becomes 8, and i=17 becomes 1.
				if (i >= PULSE_STEPS.length - 1)
					i = PULSE_STEPS.length * 2
							- 2 - i;

				color = PULSE_STEPS[i];
			}
			// Cleared: dark red, remembered for the NPC marker
			else if (GameController.getInstance().getGame()
					.moveHistory
					.contains(cell.get(0) + 1)) {
				color = 0x990000;
				bossStage = cell.get(0);
			}
			// Reachable: light blue
			else if (isReachable(
					cell.get(0), playerStage))
				color = 0xafcdff;
			// Others: black
			else
				color = 0;

			GameScreen.setColor(g, color);
			g.fillRect(x - viewX + cell.get(1)
					* tileSize, y - viewY
					+ cell.get(2) * tileSize,
					cell.get(3) * tileSize, cell.get(
							4) * tileSize);
		}

		// Draw the individual tiles
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				if (tiles[i][j] != -1) {
					// Every branch below ends in a colour, so -1 is never used.
					int color = -1;

					// Current level: orange
					if (tiles[i][j] == playerStage)
						color = 0xffc800;
					// Cleared: white
					else if (GameController.getInstance().getGame()
							.moveHistory
							.contains(tiles[i][j] + 1))
						color = 0xffffff;
					// Reachable: white
					else if (isReachable(
							tiles[i][j], playerStage))
						color = 0xffffff;
					// Others: white
					else
						color = 0xffffff;

					GameScreen.setColor(g, color);
					g.fillRect(x - viewX + j
							* tileSize, y - viewY
							+ i * tileSize,
							tileSize, tileSize);
				}
			}
		}

		// In mode 1000, mark the last cleared stage with the NPC sprite
		if (GameController.getInstance().getGame()
				.getMode() == 1000) {
			int index = Tables
					.indexOf(GameController.getInstance()
							.getGame()
							.getHero()
							.getId(),
							ResourceIndex.NPC_IDS);
			String[][] NPC = ResourceManager.getTextInfo("NPC");

			int[][] battleNPC = ResourceManager.getIntTable("NPC_ATTR");

			int enemyIndex = DataParser.parseInt(NPC[index][1]);
			int action = SpriteUtil.frameOf(battleNPC[enemyIndex][2]);

			FrameSet enemyImage = ResourceManager.getLayer(53);

			// The NPC marker is drawn only when at least one shown stage is cleared.
			if (bossStage != -1) {
				IntList cell = null;
				for (int i = 0; i < cells.size(); i++) {
					cell = (IntList) cells.get(i);

					if (cell.get(0) == bossStage)
						break;
				}

				int tx = x - viewX
						+ cell.get(1)
						* tileSize
						+ (cell.get(3)
								* tileSize - enemyImage
								.getFrameWidth(action)) / 2;
				int ty = y - viewY
						+ cell.get(2)
						* tileSize + cell.get(4)
						* tileSize / 2
						- enemyImage.getFrameHeight(action)
						- 6;

				enemyImage
						.drawFrame(g, action, tx, ty);

				// Blinks three ticks on, three ticks off.
				if (tick / 3 % 2 == 0) {
					GameScreen.setColor(g, 0x48d4b2);

					g.fillTriangle(tx + enemyImage
							.getFrameWidth(action) / 2, ty
							+ enemyImage
									.getFrameHeight(action)
							+ 6, tx
							+ enemyImage.getFrameWidth(action)
							/ 2 - 6, ty
							+ enemyImage.getFrameHeight(action),
							tx
									+ enemyImage
											.getFrameWidth(action) / 2
									+ 6,
							ty
									+ enemyImage
											.getFrameHeight(action));
				}
			}
		}

		// Player's location

		// Sprite frame depends on the player's id
		int action = GameController.getInstance().getGame()
				.getHero()
				.getId() == 500 ? 10 : 11;

		FrameSet playerImage = ResourceManager.getLayer(53);
		IntList cell = null;
		// If no cell matches, cell is left as the last cell in the list.
		for (int i = 0; i < cells.size(); i++) {
			cell = (IntList) cells.get(i);

			if (cell.get(0) == playerStage)
				break;
		}

		// Centres the sprite horizontally on the cell and places it 6 pixels above the cell's
		// vertical middle, leaving room for the pointer triangle below it.
		int tx = x - viewX
				+ cell.get(1) * tileSize
				+ (cell.get(3) * tileSize - playerImage
						.getFrameWidth(action)) / 2;
		int ty = y - viewY
				+ cell.get(2) * tileSize + cell.get(4)
				* tileSize / 2
				- playerImage.getFrameHeight(action) - 6;

		playerImage.drawFrame(g, action, tx, ty);

		if (tick / 3 % 2 == 0) {
			GameScreen.setColor(g, 0x48d4b2);

			g.fillTriangle(tx + playerImage
					.getFrameWidth(action) / 2, ty
					+ playerImage.getFrameHeight(action) + 6, tx
					+ playerImage.getFrameWidth(action) / 2
					- 6, ty
					+ playerImage.getFrameHeight(action), tx
					+ playerImage.getFrameWidth(action) / 2
					+ 6, ty
					+ playerImage.getFrameHeight(action));
		}

		// Draw edges
		GameScreen.setColor(g, 0xffff00);
		// The arrows are drawn against the panel position and view size, not the scrolled map, so
		// they stay fixed on the screen edges.
		if (edgeArrows[0] && tick / 3 % 2 == 0)
			g.fillTriangle(getPosX(), getPosY() + viewH / 2,
					getPosX() + 12, getPosY() + viewH / 2
							- 12, getPosX() + 12, getPosY()
							+ viewH / 2 + 12);

		if (edgeArrows[1] && tick / 3 % 2 == 0)
			g.fillTriangle(getPosX() + viewW, getPosY()
					+ viewH / 2, getPosX() + viewW - 12, getPosY()
					+ viewH / 2 - 12, getPosX() + viewW - 12, getPosY()
					+ viewH / 2 + 12);

		if (edgeArrows[2] && tick / 3 % 2 == 0)
			g.fillTriangle(getPosX() + viewW / 2, getPosY(),
					getPosX() + viewW / 2 - 12, getPosY() + 12,
					getPosX() + viewW / 2 + 12, getPosY() + 12);

		if (edgeArrows[3] && tick / 3 % 2 == 0)
			g.fillTriangle(getPosX() + viewW / 2, getPosY() + viewH,
					getPosX() + viewW / 2 - 12, getPosY() + viewH - 12,
					getPosX() + viewW / 2 + 12, getPosY() + viewH - 12);

		// Hint box
		hintBox.paint(g);

		popClip(g);
	}
}
