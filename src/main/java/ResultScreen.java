/*
 * Shows the end-of-run summary for the current game mode, grades it with stars, hands out one-time
 * rewards and keeps a per-mode high-score table. run computes score and stars from the game held
 * by GameController, then polls update every 100 ms until a key press is handled. That single
 * update pass applies progress or rewards, saves hero and game data, destroys the game and picks
 * the screen run returns. paint reads the same game to draw the rows for its mode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ResultScreen extends GameScreen {
	
	/**
	 * Row index of the time mode in rewardTable and topScores; in this mode a lower score ranks
	 * higher.
	 */
	private static final int TIME_MODE = 2;
	
	/** 星级显示的阈值。 */
	public static final int[][] thresholds = new int[][] {{20, 50, 100, 200}, {15, 30, 50, 80}, {3200, 2600, 2000, 1400}};
	/** 各模式的奖励：{基础点数，银两，额外点数}。 */
	public static final int[][][] rewardTable = new int[][][]{
		{{0, 100, 100, 125, 150}, {0, 0, 0, 0, 1}, {0, 0, 10, 15, 25}},
		{{0, 100, 125, 125, 150}, {0, 0, 0, 0, 1}, {0, 0, 10, 15, 25}},
		{{0, 100, 125, 125, 150}, {0, 0, 0, 0, 1}, {0, 0, 10, 15, 25}},
	};

	private boolean running;	// 运行标记。
	/**
	 * Set by update to the screen run returns; stays null until then.
	 */
	private GameScreen next;		// 下一模块。
	
	private int score;			// 获得的得分。
	private int stars;			// 获得的星级。
	
	public ResultScreen() {
		running = true;
	}
	
	public GameScreen run() {
		GameApp.setSoftKeys(this, 0, -1);
		int mode = GameController.getInstance().getGame().getMode();
		
		// Modes 2000 and 3000 use threshold rows 0 and 1, where a higher score earns more stars;
		// mode 3000 with score 40 falls between 30 and 50 in {15, 30, 50, 80} and gets 2 stars.
		switch (mode) {
		case 2000:
		case 3000: 
			int index = 0;	// 级别索引。
			if (mode == 3000)
				index = 1;
			
			// 计算获得的星级。
			this.score = GameController.getInstance().getGame().getHero().score;
			if (this.score < thresholds[index][0])
				this.stars = 0;
			else if (thresholds[index][0] <= this.score && this.score < thresholds[index][1])
				this.stars = 1;
			else if (thresholds[index][1] <= this.score && this.score < thresholds[index][2])
				this.stars = 2;
			else if (thresholds[index][2] <= this.score && this.score < thresholds[index][3])
				this.stars = 3;
			else if (thresholds[index][3] <= this.score)
				this.stars = 4;

			break;
		// Mode 4000 grades the step counter with row 2, where fewer is better: 2500 lies in (2000,
		// 2600] and gets 2 stars, and anything above 3200 gets 0.
		case 4000:
			this.score = GameController.getInstance().getGame().getStepCounter();
			
			// 计算获得的星级。
			if (this.score > thresholds[2][0])
				this.stars = 0;
			else if (thresholds[2][0] >= this.score && this.score > thresholds[2][1])
				this.stars = 1;
			else if (thresholds[2][1] >= this.score && this.score > thresholds[2][2])
				this.stars = 2;
			else if (thresholds[2][2] >= this.score && this.score > thresholds[2][3])
				this.stars = 3;
			else if (thresholds[2][3] >= this.score)
				this.stars = 4;
			
			break;
		// Any other mode, including 1000, leaves score and stars at 0.
		default:
			break;
		}
		
		// Music 7 is started for every mode except 2000.
		if (GameController.getInstance().getGame().getMode() != 2000)
			GameApp.playMusicIfChanged(7, 0);
		
		// 等待用户输入。
		while (running) {
			GameScreen.sleep(100);
			this.update();
			this.flush();
		}
		
		return next;
	}

	public void update() {
		// Acts on FIRE or the confirm key. All result handling runs in this one pass, then
		// running is cleared.
		if (GameScreen.gameAction == Canvas.FIRE || GameScreen.keyCode == GameApp.backKeyCode) {
			Actor player = GameController.getInstance().getGame().getHero();
			
			boolean done = false;
			// Hero 500 uses record slot 0, any other hero slot 1.
			int playerIndex = player.getId() == 500 ? 0 : 1; 
			int mode = 0;
			// Maps the game mode to the row used in rewardTable, claimed and topScores: 2000 to 0,
			// 3000 to 1, 4000 to 2; any other mode keeps 0.
			switch (GameController.getInstance().getGame().getMode()) {
			case 2000:
				mode = 0;
				break;
			case 3000:
				mode = 1;
				break;
			case 4000:
				mode = 2;
				break;
			}
			
			if (GameController.getInstance().getGame().getMode() == 1000) {
				// 计算下次关卡的选择项。
				GameScene game = GameController.getInstance().getGame();
				// Stores the played level first so getSavedStage() reflects it. Progress moves only
				// when that level is the furthest one reached, not on replays.
				game.setSavedStage(GameState.selectedStage);
				// 将玩家的进度推向下一关。
				if (game.getSavedStage() == game.getLevelProgress())
					game.incrementLevelProgress();
				
				// 检查玩家第一次通关。
				if (!player.seen[2] && Stage.isBoss(GameController.getInstance().getGame().mapIndex)) {
					// seen[2] records that the first-boss tip was shown, so it appears once per
					// hero; seen[0] does the same for the 100-kill tip below.
					player.seen[2] = true;
					String[][] text = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
					ScrollText tips = ScrollText.create(GameController.getInstance().getGame(), text[15][0], GameApp.screenX + 30, GameApp.screenY + 120, 180, 120, 12, 18, 144, 84);
					tips.setAlign(2);
					tips.setMode(0);
					tips.setColor(0xffffff, 0xffffff);
					tips.setPrevious(this);
					GameScreen.show(tips);
				}
				if (!player.seen[0] && player.kills >= 100) {
					player.seen[0] = true;
					String[][] text = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
					ScrollText tips = ScrollText.create(GameController.getInstance().getGame(), text[13][0], GameApp.screenX + 30, GameApp.screenY + 120, 180, 120, 12, 18, 144, 84);
					tips.setAlign(2);
					tips.setMode(0);
					tips.setColor(0xffffff, 0xffffff);
					tips.setPrevious(this);
					GameScreen.show(tips);
				}
			} else {
				// 玩家只能在关卡模式、随机模式和竞时模式中受到奖励。
				if (GameState.rewardsEnabled) {
					// Each player, mode and star count pays out once; mode 0 with 2 stars gives
					// 100 base points, 10 extra points and no money. An all-zero row shows no
					// reward scene but is still marked claimed.
					if (!GameState.claimed[playerIndex][mode][this.stars]) {
						int base = rewardTable[mode][0][this.stars];
						int money = rewardTable[mode][1][this.stars];
						int extra = rewardTable[mode][2][this.stars];
						if (base != 0 || money != 0 || extra != 0) {
							GameScreen reward = new RewardScene(this, base, money, extra);
							reward.setPrevious(this);
							GameScreen.show(reward);
						}
						player.bonusPoints += base;
						player.setMoney(player.getMoney() + MathUtil.toFixed(money));	// 将银两换算为定点数后发放给玩家。
						player.extraPoints += extra;
						GameState.claimed[playerIndex][mode][this.stars] = true;
					}
					
					// 编辑玩家的得分记录。
					if (mode == TIME_MODE)
						this.score /= 10;
					// Time scores were divided by 10 just above, matching drawTimeRow. The scan
					// takes the first slot the score beats: a smaller time or an empty 0 slot in
					// time mode, a strictly higher score otherwise.
					for (int i = 0; i < GameState.topScores[mode].length; ++i) {
						boolean updated = false;	// 更新标记。
						if (mode == TIME_MODE)
							updated = this.score < GameState.topScores[mode][i][1] || GameState.topScores[mode][i][1] == 0;
						else
							updated = this.score > GameState.topScores[mode][i][1];
						if (updated) {
							// 腾出空间以容纳玩家的记录。
							for (int j = GameState.topScores[mode].length - 1; j >= 0; --j) {
								if (j != i) {
									GameState.topScores[mode][j][0] = GameState.topScores[mode][j - 1][0];
									GameState.topScores[mode][j][1] = GameState.topScores[mode][j - 1][1];
								} else
									break;
							}
							// Each slot holds {hero id, score}.
							GameState.topScores[mode][i][0] = player.getId();
							GameState.topScores[mode][i][1] = this.score;
							// done marks a new record and steers the next-screen choice below.
							done = true;
							break;
						}
					}
				}
			}
			// These saves run for every mode once the key is pressed, after any reward or progress
			// change above.
			GameLogic.resetHeavy(player);
			// The run's levels, experience, kills and items go into the hero's record.
			GameState.saveRole(player);
			GameApp.persistGameData(true);
			this.running = false;
			GameController.getInstance().destroyGame();
			// A new record first shows RecordsScreen, then goes to mode select.
			if (done) {
				// 得分进入记录时先展示提示。
				GameScreen.show(new RecordsScreen());
				this.next = new ModeSelectScreen();
			} else if (GameController.getInstance().getGame().getMode() != 1000)
				this.next = new ModeSelectScreen();
			else if (Stage.isBoss(GameController.getInstance().getGame().mapIndex))
				this.next = new IntroScene(1);
			else {
				// For a non-boss level, the selected stage is reset to the saved stage of the
				// current hero type before the story screen.
				GameState.selectedStage = GameState.savedStage[GameState.heroType == 500 ? 0 : 1];
				this.next = new StageStoryScreen(1);
			}
		}
		
	}

	public void paint(Graphics g) {
		// 绘制背景。
		ResourceManager.getAnimation(120).drawFrame(g, 10, GameApp.screenX, GameApp.screenY);
		ResourceManager.getLayer(60).drawFrame(g, 4, GameApp.screenX + 72, GameApp.screenY + 6);
		// Hero 500 gets frames 12 and 44, any other hero frames 13 and 43.
		if (GameController.getInstance().getGame().getHero().getId() == 500) {
			ResourceManager.getLayer(53).drawFrame(g, 12, GameApp.screenX + 24, GameApp.screenY + 48);
			ResourceManager.getLayer(61).drawFrame(g, 44, GameApp.screenX + 24, GameApp.screenY + 96);
		} else {
			ResourceManager.getLayer(53).drawFrame(g, 13, GameApp.screenX + 24, GameApp.screenY + 48);
			ResourceManager.getLayer(61).drawFrame(g, 43, GameApp.screenX + 24, GameApp.screenY + 96);
		}
		
		String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
		BitmapFont plain = ResourceManager.getBitmapFont(0);
		// The mode picks title text 7 to 10; 1000 shows score and kills, 2000 and 3000 score and
		// stars, 4000 time and stars.
		switch (GameController.getInstance().getGame().getMode()) {
		case 1000:
			// 绘制标题。
			plain.draw(g, text[7][0], GameApp.screenX + 114, GameApp.screenY + 78 + 3);
			this.drawScoreRow(g, GameApp.screenY + 144);
			this.drawCountRow(g, GameApp.screenY + 192);
			break;
		case 2000:
			// 绘制标题。
			plain.draw(g, text[8][0], GameApp.screenX + 114, GameApp.screenY + 78 + 3);
			this.drawScoreRow(g, GameApp.screenY + 144);
			this.drawStarRow(g, GameApp.screenY + 192);
			break;
		case 3000:
			// 绘制标题。
			plain.draw(g, text[9][0], GameApp.screenX + 114, GameApp.screenY + 78 + 3);
			this.drawScoreRow(g, GameApp.screenY + 144);
			this.drawStarRow(g, GameApp.screenY + 192);
			break;
		case 4000:
			// 绘制标题。
			plain.draw(g, text[10][0], GameApp.screenX + 114, GameApp.screenY + 78 + 3);
			this.drawTimeRow(g, GameApp.screenY + 144);
			this.drawStarRow(g, GameApp.screenY + 192);
			break;
		default:
			break;
		}
		GameApp.drawBorders(g);
	}
	
	/** 绘制得分行。 */
	private void drawScoreRow(Graphics g, int y) {
		String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
		BitmapFont plain = ResourceManager.getBitmapFont(0);
		BitmapFont score = ResourceManager.getBitmapFont(11);
		Actor player = GameController.getInstance().getGame().getHero();

		// 绘制行信息。
		plain.drawAt(g, text[32][0], GameApp.screenX + 120, y, 12);
		score.drawAt(g, "" + player.score, GameApp.screenX + 168, y, 12);
		plain.drawAt(g, text[16][0], GameApp.screenX + 168, y, 9);
	}
	
	/** 绘制击杀数行。 */
	private void drawCountRow(Graphics g, int y) {
		String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
		BitmapFont plain = ResourceManager.getBitmapFont(0);
		BitmapFont number = ResourceManager.getBitmapFont(11);
		Actor player = GameController.getInstance().getGame().getHero();
					
		// 绘制行信息。
		plain.drawAt(g, text[33][0], GameApp.screenX + 120, y, 12);
		number.drawAt(g, "" + player.kills, GameApp.screenX + 168, y, 12);
	}
	
	/** 绘制时间行。 */
	private void drawTimeRow(Graphics g, int y) {
		String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
		BitmapFont plain = ResourceManager.getBitmapFont(0);
		BitmapFont number = ResourceManager.getBitmapFont(11);
		
		// 绘制行信息。
		plain.drawAt(g, text[34][0], GameApp.screenX + 120, y, 12);
		// Shows the step counter divided by 10, the same unit stored in the time records.
		number.drawAt(g, "" + GameController.getInstance().getGame().getStepCounter() / 10, GameApp.screenX + 168, y, 12);
		plain.drawAt(g, text[17][0], GameApp.screenX + 168, y, 9);
	}
	
	/** 绘制星级评定行。 */
	private void drawStarRow(Graphics g, int y) {
		String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
		
		// 绘制行信息。
		BitmapFont white = ResourceManager.getBitmapFont(0);
		white.drawAt(g, text[35][0], GameApp.screenX + 120, y, 10);
		white.drawAt(g, this.starLabel(this.stars), GameApp.screenX + 120, y + 24, 10);
	}
	
	public void paintOverlay(Graphics g) {
		GameApp.drawSoftKeyIcons(g);
	}
	
	/** 返回给定星级数下的等级标签。 */
	private String starLabel(int count) {
		// Star counts 0 to 4 map to text rows 37 to 41; any other count returns null.
		String label = null;
		String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
		switch (count) {
		case 0:
			label = text[37][0];
			break;
		case 1:
			label = text[38][0];
			break;
		case 2:
			label = text[39][0];
			break;
		case 3:
			label = text[40][0];
			break;
		case 4:
			label = text[41][0];
			break;
		}
		
		return label;
	}

}
