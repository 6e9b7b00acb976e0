/*
 * A lazily created singleton that drives one GameScene: createGame must run before any other
 * method, since each of them uses the scene. setup chooses a mode and map, then resets and begins
 * movement. Each frame, runFrame updates the scene, and paint then draws its render list.
 */
import javax.microedition.lcdui.Graphics;

public class GameController {
	private GameScene game;

	private static GameController instance;

	private GameController() {
	}

	public static GameController getInstance() {
		if (instance == null)
			instance = new GameController();
		return instance;
	}

	public GameScene getGame() { return game; }

	public void destroyGame() {
		game.destroy();
	}

	public void createGame() {
		game = new GameScene();
	}

	public void setup(int game_type, int mapId) {
		game.setMode(game_type);
		game.enterMap(mapId);
		game.reset(true);
		game.beginMove(1, 1, false);
	}

	public void initGame() {
		game.init();
	}

	/**
	 * The scene nodes are updated and queued for rendering before they tick, then game state and
	 * viewport behaviours advance, and postUpdate runs last.
	 */
	public void runFrame() {
		game.sceneNodes.update(0, 0, 0);
		game.renderList.insert(game.sceneNodes);
		GameScreen.setFrameDelay(GameApp.frameDelay);
		game.sceneNodes.tickScene();
		game.updateState();
		game.viewport.updateBehaviors();
		game.sceneNodes.postUpdate();
	}

	public void paint(Graphics g) {
		// While the scene is in state 100, nothing is drawn.
		if (game.getState() == 100)
			return;

		// paint the screen
		game.renderList.paint(g);
	}

	public int getState() { return game.state; }
}
