/*
 * Shows one of three menu lists chosen by mode, built in the constructor from GameState unlock
 * flags and hero state. run loops every 100 milliseconds and calls handleInput, which moves the
 * selection and scroll window, opens modal dialogs or purchase screens, and ends the loop by
 * setting nextScreen and clearing running. In mode 1 it also animates a player actor in a preview
 * stage, playing the action linked to the selected entry. paint draws the visible window of
 * entries from scrollOffset, rowGap and rowHeight, and run finally returns nextScreen.
 */
import javax.microedition.lcdui.Graphics;

public class SnsMenuScreen extends GameScreen {

	public boolean ready = false;
	
	private boolean running;

	private GameScreen nextScreen;

	private MenuItem menu;

	private int mode;

	private int visibleRows;
	private int rowHeight;
	private int rowGap;
	
	/**
	 * Index of the first menu child drawn. A top-level mode 0 menu starts at 2 to skip header
	 * entries 0 and 1, which paint draws apart.
	 */
	private int scrollOffset;
	
	public SceneLayer stage;
	public Viewport viewport;
	/**
	 * Static, so shared by all instances; buildScanMenu creates it and run clears it to null when
	 * a mode 1 screen ends.
	 */
	public static Element hud;
	private boolean initialized;
	
	
	private int lastSelection;
	
	public SnsMenuScreen() {
		this(0);
	}

	public SnsMenuScreen(int mode) {
		this(mode, true);
	}
	
	/**
	 * When top is false, entries 0 and 1 are left out of mode 0.
	 */
	public SnsMenuScreen(int mode, boolean top) {
		this.mode = mode;

		switch (this.mode) {
		case 0:
			
			menu = new MenuItem();
			
			if (top) menu.addChild(new MenuItem(0));
			if (top) menu.addChild(new MenuItem(1));
			
			// Entry 2 appears only while every flag A to G is unset; entry 3 appears while any of
			// B to E is still unset.
			if (allFlagsClear()) menu.addChild(new MenuItem(2));
			if (hasLockedItems())
				menu.addChild(new MenuItem(3));

			if (!GameState.unlockA) menu.addChild(new MenuItem(4));
			
			if (!GameState.unlockF) menu.addChild(new MenuItem(5));
			
			if (!GameState.unlockG) menu.addChild(new MenuItem(6));
			
			menu.addChild(new MenuItem(7));
			
			if (canAddBlood()) menu.addChild(new MenuItem(8));
			if (canLevelUp()) menu.addChild(new MenuItem(9));
			
			menu.setPosition(GameApp.screenX + 18, GameApp.screenY + 114);
			menu.setSize(204, 186);
			
			if (top) scrollOffset = 2;
			
			break;
		case 1:
			menu = new MenuItem();
			
			if (allBaseFlagsClear())
				menu.addChild(new MenuItem(14));
			
			if (!GameState.unlockB)
					menu.addChild(new MenuItem(10));
			if (!GameState.unlockE)
					menu.addChild(new MenuItem(11));
			if (!GameState.unlockC)
					menu.addChild(new MenuItem(12));
			if (!GameState.unlockD)
					menu.addChild(new MenuItem(13));
			
			menu.setPosition(GameApp.screenX + 18, GameApp.screenY + 168);
			menu.setSize(204, 132);

			buildScanMenu();
			
			break;
		case 2:
			menu = new MenuItem();
			
			menu.addChild(new MenuItem(15));
			menu.addChild(new MenuItem(16));
			menu.addChild(new MenuItem(17));
			menu.addChild(new MenuItem(18));

			menu.setPosition(GameApp.screenX + 18, GameApp.screenY + 18);
			menu.setSize(204, 282);
			
			break;
		}
		
		rowHeight = 42;
		// Rows that fit in the menu height are capped by the number of listed items, and rowGap
		// spreads the leftover space evenly above, between and below rows. Mode 2 has height 282
		// and four items, giving 4 rows and rowGap (282 - 168) / 5 = 22.
		visibleRows = menu.getHeight() / rowHeight;
		// The two header entries of the main menu are drawn separately
		int itemRows = mode==0 ? menu.getChildCount() - 2 : menu.getChildCount();
		visibleRows = itemRows > visibleRows ? visibleRows : itemRows;
		rowGap = (menu.getHeight() - visibleRows * (rowHeight + 0)) / (visibleRows + 1);
		
	}

	
	public static boolean allFlagsClear() {
		return !GameState.unlockA && !GameState.unlockB && !GameState.unlockC
				&& !GameState.unlockD && !GameState.unlockE && !GameState.unlockF
				&& !GameState.unlockG;
	}

	private boolean hasLockedItems() {
		return !(GameState.unlockB && GameState.unlockC && GameState.unlockD && GameState.unlockE);
	}
	
	// A hero has an effect layer only for actions with a skill sprite (Actor.addEffectLayer).
	private static void resetEffect(Actor p, String name) {
		Element layer = p.getChildByName(name);
		if (layer != null) ((CenteredWidget) layer.getRoot()).reset();
	}
	
	private boolean allBaseFlagsClear() {
		return !GameState.unlockB && !GameState.unlockC && !GameState.unlockD
				&& !GameState.unlockE;
	}
	
	/**
	 * True only when a hero exists and has spent fewer points than GameLogic allows; this gates
	 * entry 8.
	 */
	private boolean canAddBlood() {
		GameScene scene = GameController.getInstance().getGame();
		if (scene == null || scene.getHero() == null)
			return false;
		
		int spent = GameLogic.getSpentPoints(scene.getHero());
		int total = GameLogic.getTotalHeavyPoints();
		if (spent >= total) return false;
		
		return true; 
	}

	/**
	 * At level 30 or above, entry 9 is hidden.
	 */
	private boolean canLevelUp() {
		GameScene scene = GameController.getInstance().getGame();
		if (scene == null || scene.getHero() == null)
			return false;
		
		if (scene.getHero().level >= 30) return false;
		
		return true; 
	}
	
	/**
	 * Builds the mode 1 preview: a stage with one viewport, and the static hud holding an actor
	 * named PLAYER plus a 240 by 156 backdrop named SCAN, shifted by half its size so it is
	 * centred. run finds and keeps these two children by name.
	 */
	private void buildScanMenu() {
		initialized = true;
		stage = new SceneLayer(2, 500);
		stage.setBackColor(0);

		viewport = new Viewport(
				MathUtil.toFixed(GameApp.screenX), MathUtil.toFixed(GameApp.screenY + 6),
				MathUtil.toFixed(240), MathUtil.toFixed(156));
		
		viewport.setPosition(0, 0, 0);
		
		hud = new GameEntity("", 10);
		
		Element e = new GameEntity("SCAN");
		e.setRoot(new StripedBackdrop(240, 156));
		e.getPosition().set(-MathUtil.toFixed(120), -MathUtil.toFixed(78), 0);
		e.setVisible(true);
		hud.addScene(e);

		stage.addCamera(viewport);
		
		Actor o = new Actor("",  GameState.heroType, new Handler(this), false);
		o.setName("PLAYER");
		o.initStats();
		o.getPosition().set(0, 0, MathUtil.toFixed(48));
		o.setVisible(true);
		o.setSelectable(true);
		
		hud.addScene(o);
		
	}
	
	public GameScreen run() {
		
		running = true;
		
		GameApp.setSoftKeys(this, -1, 1);

		// initialized is set only by buildScanMenu, so modes 0 and 2 skip all stage work.
		while (running) {
			
			if (initialized) {
				hud.update(0, 0, 0);
				stage.insert(hud);
			}
			
			sleep(100L);
			
			if (initialized) hud.tickScene();
			
			handleInput();
			flush();

			if (initialized) {
				viewport.updateBehaviors();
				hud.postUpdate();
			}
			
			if (mode == 1) {

				Actor p = (Actor) hud.getChildByName("PLAYER");
				
				// On a selection change the player's turn and effects restart and every other hud
				// child is dropped, so the preview shows only the new action.
				if (lastSelection != menu.getIndex()) {
					lastSelection = menu.getIndex();
					p.resetTurn();
					
					p.endEffect();

					// Restart the effect animations
					resetEffect(p, "_EFFECT_2D_FWMBODY");
					resetEffect(p, "_EFFECT_2D_FWMFOOT");
					resetEffect(p, "_EFFECT_2D_FWMWEAPON");
					
					// Remove all HUD elements except the backdrop and the player
					int i = 0;
					while (i < hud.getChildCount()) {
						
						// i is not advanced after a removal, since the next child shifts into slot
						// i.
						Element c = hud.getChild(i);
						
						if (c.getName() != "SCAN" && c.getName() != "PLAYER") {
							hud.removeScene(c);
							continue;
						}
						
						i++;
					}
					
				}
				
				// Ids 10 to 13 map to actions 21 to 24, issued on every tick while selected.
				switch (menu.getSelectedId()) {
				case 10:
					p.doAction(21);
					break;
				case 11:
					p.doAction(22);
					break;
				case 12:
					p.doAction(23);
					break;
				case 13:
					p.doAction(24);
					break;
				}
			}
		}
		
		// Mode 1 releases the preview and the static hud, so a later mode 1 screen rebuilds them.
		if (mode == 1) {
			
			stage.clear();
			viewport = null;
			hud.clear();
			hud = null;
		}
		
		EngineState.getInstance().reset();

		return nextScreen;
	}

	public void handleInput() {
		// The menu key leaves the main menu with no next screen, and returns any other mode to
		// mode 0.
		if (keyCode == GameApp.menuKeyCode) {
			if (mode == 0) {
				nextScreen = null;
			} else {
				nextScreen = new SnsMenuScreen(0);
			}
			running = false;

		}

		if (gameAction == 1) {
			// previous(true) may wrap from the first entry to the last.
			menu.previous(true);
			
			// Handle list scroll (either looping or when moving to top)
			int deep = menu.getChildCount() - visibleRows;
			// Wrapping to the last entry jumps the window to its end; reaching the window's top
			// row scrolls up one. With 5 items and 3 rows in mode 1, deep is 2: wrapping to index
			// 4 sets the offset to 2, then moving to index 2 drops it to 1.
			if (menu.getIndex() == menu.getChildCount() -1) scrollOffset = deep; 
			if ((mode != 0 || menu.getIndex() > 2) && menu.getIndex() == scrollOffset && scrollOffset > 0) scrollOffset--;

		} else if (gameAction == 6) {
			menu.next(true);

			// Handle list scroll (either looping or when moving to bottom)
			int deep = menu.getChildCount() - visibleRows;
			// Wrapping to the first list entry (index 2 in mode 0) resets the window; reaching its
			// bottom row scrolls down one, up to deep. With 5 items, 3 rows and offset 0, moving
			// to index 2 sets the offset to 1.
			int start = mode==0 ? 2 : 0;
			if (menu.getIndex() == start) scrollOffset = start; 
			if ((mode != 0 || menu.getIndex() > 1) && menu.getIndex() == visibleRows + scrollOffset -1 && scrollOffset < deep) scrollOffset++;
			
		} else if (gameAction == 8) {

			switch (menu.getSelectedId()) {
			
			case 0:
				// With blood left, a confirmed dialog refills hp to maxHp and spends one; with
				// none, a notice is shown and control passes to mode 2.
				if (GameState.bloodCount > 0) {
					String[][] infoText = ResourceManager.getTextInfo("SNS_INFO");
					SnsDialog dialog = new SnsDialog(infoText[22][0], true);
					dialog.setPrevious(this);
					show(dialog);
					
					// The dialog runs modally inside show, so selection is read only after
					// it closes. 0 means confirm.
					if (dialog.selection == 0) {
						Actor p = GameController.getInstance().getGame().getHero();
						p.hp = p.maxHp;
						GameState.bloodCount--;
					}
				} else {
					String[][] infoText = ResourceManager.getTextInfo("SNS_INFO");
					GameScreen dialog = new SnsDialog(infoText[20][0], false);
					dialog.setPrevious(this);
					show(dialog);
					
					nextScreen = new SnsMenuScreen(2);
					running = false;
				}
				break;
				
			case 1:
				// Same pattern with statTokens, where confirming adds 5 to one statBonus slot.
				if (GameState.statTokens > 0) {
					String[][] infoText = ResourceManager.getTextInfo("SNS_INFO");
					SnsDialog dialog = new SnsDialog(infoText[21][0], true);
					dialog.setPrevious(this);
					show(dialog);
					
					if (dialog.selection == 0) {
						// The hero's id (500 or 501) picks which of the two bonus slots receives +5.
						int type = GameController.getInstance().getGame().getHero().getId() == 500 ? 0 : 1;
						GameState.statTokens--;
						GameState.statBonus[type] += 5;
					}
				} else {
					String[][] infoText = ResourceManager.getTextInfo("SNS_INFO");
					GameScreen dialog = new SnsDialog(infoText[19][0], false);
					dialog.setPrevious(this);
					show(dialog);
					nextScreen = new SnsMenuScreen(2);
					running = false;
				}
				break;

			case 2:
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				// Each purchase id opens a modal ItemPurchaseScreen built by createMenuEntry.
				ItemPurchaseScreen scr = createMenuEntry(menu.getSelectedId());
				show(scr);
				// menuIndex 0 after the purchase screen closes rebuilds the main menu, so
				// entries that depend on flags are recomputed.
				if (scr.menuIndex == 0) {
					nextScreen = new SnsMenuScreen(0);
					running = false;
				}

				break;
			// Entry 3 opens mode 1 and entry 7 opens mode 2 as the next screen.
			case 3:
				nextScreen = new SnsMenuScreen(1);
				running = false;
				break;
			case 7:
				nextScreen = new SnsMenuScreen(2);
				running = false;
				break;
			}
		}
	}

	public void paint(Graphics g) {
		
		if (initialized) {
			stage.paint(g);
		}
		
		// Mode 1 draws frames 1 and 11 at the screen origin; other modes draw frame 0 with its
		// bottom 320 pixels below screenY.
		if (mode == 1) {
			ResourceManager.getAnimation(136).drawFrame(g, 1,
				GameApp.screenX, GameApp.screenY);
			
			ResourceManager.getAnimation(136).drawFrame(g, 11,
					GameApp.screenX, GameApp.screenY);
		} else {
			ResourceManager.getAnimation(136).drawFrame(g, 0,
				GameApp.screenX, GameApp.screenY + 320 - ResourceManager.getAnimation(136).getFrameHeight(0));
		}

		BitmapFont f = ResourceManager.getBitmapFont(4);
		BitmapFont fB = ResourceManager.getBitmapFont(5);

		BitmapFont fN = ResourceManager.getBitmapFont(9);
		BitmapFont fNB = ResourceManager.getBitmapFont(10);
		
		if (mode == 0) {

			// Mode 0 paints the two header rows apart from the list: a black box, then for entries
			// 0 and 1 a frame (4 if selected, else 3), a label and a count, in bold fonts for the
			// selection.
			GameScreen.setColor(g, 0);
			g.fillRect(GameApp.screenX + 18, GameApp.screenY + 12, 204, 114);
		
			ResourceManager.getAnimation(136).drawFrame(g, 5,
				GameApp.screenX, GameApp.screenY);
			
			ResourceManager.getAnimation(136).drawFrame(g,
				menu.getSelectedId() == 0 ? 4 : 3, GameApp.screenX + 12, GameApp.screenY + 18);			

			(menu.getSelectedId() == 0 ? fB : f).drawAt(g, getLabel(0), GameApp.screenX + 150, GameApp.screenY + 30, 12);
			(menu.getSelectedId() == 0 ? fNB : fN).drawAt(g, "" + GameState.bloodCount, GameApp.screenX + 150, GameApp.screenY + 30, 9);
			
			ResourceManager.getAnimation(136).drawFrame(g,
				menu.getSelectedId() == 1 ? 4 : 3, GameApp.screenX + 12, GameApp.screenY + 60);
			
			(menu.getSelectedId() == 1 ? fB : f).drawAt(g, getLabel(1), GameApp.screenX + 150, GameApp.screenY + 72, 12);
			(menu.getSelectedId() == 1 ? fNB : fN).drawAt(g, "" + GameState.statTokens, GameApp.screenX + 150, GameApp.screenY + 72, 9);
			
		}
		
		int current = 0;
		for(int i=0;i<menu.getChildCount();i++) {
			
			MenuItem c = menu.getItem(i); 
			
			// Header ids 0 and 1 and rows outside the scroll window are skipped. current counts
			// drawn rows, so row y is posY + rowGap + (rowHeight + rowGap) * current; with rowGap
			// 22, rows start at posY + 22, + 86, + 150.
			if (c.getId() != 0 && c.getId() != 1 && i >= scrollOffset && i < scrollOffset + visibleRows) {
			
				ResourceManager.getAnimation(136).drawFrame(g,
						menu.getSelectedId() == c.getId() ? 9 : 10,
						menu.getPosX(), menu.getPosY() + rowGap + (rowHeight + rowGap) * current);
			
				// Ids 15 to 18 also draw a quantity: 20 for 15 and 17, 99 for 16 and 18.
				if (c.getId() != 15 && c.getId() != 16 && c.getId() != 17 && c.getId() != 18)
				(menu.getSelectedId() == c.getId() ? fB : f).drawAt(g, getLabel(c.getId()),
						GameApp.screenX + 120, menu.getPosY() + 12 + 3 + rowGap + (rowHeight + rowGap) * current, 10);
				else {
					(menu.getSelectedId() == c.getId() ? fB : f).drawAt(g, getLabel(c.getId()), GameApp.screenX + 138, menu.getPosY() + 12 + 3 + rowGap + (rowHeight + rowGap) * current, 12);
					int quantity = (c.getId() != 15 && c.getId() != 17) ? 99 : 20;
					(menu.getSelectedId() == c.getId() ? fNB : fN).drawAt(g, "" + quantity, GameApp.screenX + 138, menu.getPosY() + 12 + 3 + rowGap + (rowHeight + rowGap) * current, 9);
				} 
				
				// Next
				current++;
			}
		}

		GameApp.drawFooter(g);
		GameApp.drawBorders(g);
		
	}

	/**
	 * Maps a menu id to its SNS_INFO text row. Ids 15 and 16 reuse entry 1's label, and 17 and 18
	 * reuse entry 0's; unknown ids give null.
	 */
	private String getLabel(int index) {
		String[][] infoText = ResourceManager.getTextInfo("SNS_INFO");

		switch (index) {
		case 0:
			return infoText[24][0];
		case 1:
			return infoText[25][0];
		case 2:
			return infoText[26][0];
		case 3:
			return infoText[29][0];
		case 4:
			return infoText[27][0];
		case 5:
			return infoText[28][0];
		case 6:
			return infoText[31][0];
		case 7:
			return infoText[30][0];
		case 8:
			return infoText[32][0];
		case 9:
			return infoText[33][0];
		case 10:
			return infoText[35][0];
		case 11:
			return infoText[36][0];
		case 12:
			return infoText[37][0];
		case 13:
			return infoText[38][0];
		case 14:
			return infoText[34][0];
		case 15:
			return infoText[25][0];
		case 16:
			return infoText[25][0];
		case 17:
			return infoText[24][0];
		case 18:
			return infoText[24][0];
		default:
			return null;
		}

	}

	/**
	 * Maps a menu id to the toggle index and text the purchase screen receives; unmapped ids give
	 * toggleIndex -1 and null text.
	 */
	public static ItemPurchaseScreen createMenuEntry(int selectionIndex) {

		int toggleIndex = -1;

		String[][] infoText = ResourceManager.getTextInfo("SNS_INFO");
		String text = null;

		switch (selectionIndex) {
		case 2:
			toggleIndex = 9;
			text = infoText[8][0];
			break;
		case 4:
			toggleIndex = 1;
			text = infoText[0][0];
			break;
		case 5:
			toggleIndex = 3;
			text = infoText[2][0];
			break;
		case 6:
			toggleIndex = 2;
			text = infoText[1][0];
			break;
		case 8:
			
			toggleIndex = 11;
			
			// Calc how much is left to spend
			int spent = GameLogic.getSpentPoints(GameController.getInstance().getGame().getHero());
			int total = GameLogic.getTotalHeavyPoints();
			 
			// With under 20 points left, the text states the remainder: total 100 and spent 90
			// gives 90 > 80, so 10 is shown.
			if (spent > total - 20) {
				text = infoText[13][0] + (total - spent) + infoText[14][0];
			} else {
				text = infoText[12][0];
			}
			
			break;
		case 9:
			toggleIndex = 10;

			// If near max
			Actor hero = GameController.getInstance().getGame().getHero();
			// Above level 25 the text states the levels left to 30, so level 27 gives 3.
			if (hero.level > 25) {
				int remain = 30 - hero.level;
				text = infoText[10][0] + remain + infoText[11][0];
			} else {
				text = infoText[9][0];
			}
			
			break;
		case 10:
			toggleIndex = 4;
			text = infoText[4][0];
			break;
		case 11:
			toggleIndex = 5;
			text = infoText[5][0];
			break;
		case 12:
			toggleIndex = 6;
			text = infoText[6][0];
			break;
		case 13:
			toggleIndex = 7;
			text = infoText[7][0];
			break;
		case 14:
			toggleIndex = 8;
			text = infoText[3][0];
			break;
		case 15:
			toggleIndex = 12;
			text = infoText[15][0];
			break;
		case 16:
			toggleIndex = 13;
			text = infoText[16][0];
			break;
		case 17:
			toggleIndex = 14;
			text = infoText[17][0];
			break;
		case 18:
			toggleIndex = 15;
			text = infoText[18][0];
			break;
		}

		ItemPurchaseScreen scr = new ItemPurchaseScreen(toggleIndex, text);

		return scr;
	}

	/**
	 * Builds a SnsDialog without showing it.
	 */
	public static SnsDialog createDialog(String text, boolean flag) {
		return new SnsDialog(text, flag);
	}

}
