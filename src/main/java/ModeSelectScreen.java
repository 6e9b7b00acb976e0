/*
 * Mode selection screen with four entries drawn through the ItemRenderer callback, a scrolling
 * description above them, and a row-by-row scroll animation. run loops at about ten frames a
 * second. Each frame, handleInput moves or acts on the selection, updateScroll advances any
 * pending scroll, and then the list updates and the frame is flushed. Confirming entries 0 to 2
 * creates a game in mode 2000, 3000 or 4000 and ends the loop with a StageStoryScreen. Entry 3
 * opens RecordsScreen in place, and the menu key returns to MainMenuScreen.
 */
import javax.microedition.lcdui.Graphics;

public class ModeSelectScreen extends GameScreen implements ItemRenderer {
   private boolean running = true;
   private GameScreen nextScreen;
   private MenuItem menuList;
   private ScrollingText messageLabel;
   private int itemHeight = 54;
   /**
    * 24 pixels per frame (54 * 4 / 9).
    */
   private int scrollStep = this.itemHeight * 4 / 9;
   /**
    * Index of the first visible row; it changes by one each time a scroll finishes.
    */
   private int pageIndex = 0;
   /**
    * Rows that fit: 222 / 54 = 4 with integer division.
    */
   private int visibleCount;
   /**
    * Stays 0 while idle; handleInput ignores input until it returns to 0.
    */
   private int scrollState = 0;
   private int scrollOffset = 0;
   private int pageHeight;
   /**
    * Frame numbers in layer 59, indexed by item id: row 0 for unselected items, row 1 for the
    * selected one.
    */
   private static final int[][] ITEM_FRAMES = new int[][]{{20, 21, 22, 23}, {8, 9, 10, 11}};

   public ModeSelectScreen() {
      int[] ids = new int[]{0, 1, 2, 3};
      this.menuList = new MenuItem();
      this.menuList.setSize(240, 222);
      this.menuList.setPosition(GameApp.screenX + 18, GameApp.screenY + 90);

      for(int i = 0; i < ids.length; ++i) {
         MenuItem item = new MenuItem(ids[i]);
         // Every item takes the size of frame 12 of animation 120.
         item.setSize(ResourceManager.getAnimation(120).getFrameWidth(12), ResourceManager.getAnimation(120).getFrameHeight(12));
         item.setRenderer(this);
         this.menuList.addChild(item);
      }

      this.resetItemPositions();
      this.visibleCount = this.menuList.getHeight() / this.itemHeight;
      this.pageHeight = this.itemHeight;
      int width = 168;
      int height = 42;
      this.messageLabel = ScrollingText.createDetached(null, 1, GameApp.screenX + 36, GameApp.screenY + 36, width, height, 0, 0, width, height);
      this.messageLabel.setStep(2);
      this.messageLabel.setScroll(1);
      this.updateMessage();
   }

   public GameScreen run() {
      GameApp.setSoftKeys(this, 0, 1);
      GameApp.playMusicIfChanged(1, 0);
      this.menuList.enter();
      this.messageLabel.enter();

      while(this.running) {
         this.handleInput();
         this.updateScroll();
         this.menuList.update();
         this.flush();
         sleep(100L);
      }

      return this.nextScreen;
   }

   public void updateScroll() {
      // scrollState 1 scrolls the list up, 2 scrolls it down
      if (this.scrollState == 1 || this.scrollState == 2) {
         // Trace for state 1: the offset goes to -24, then -48, then -72, which reaches the
         // 54-pixel row height. The children then move up 54, the offset resets to 0 and pageIndex
         // grows by one. The -72 frame is never drawn, because setOffset receives the reset value.
         int dir = this.scrollState == 1 ? -1 : 1;
         this.scrollOffset += dir * this.scrollStep;
         if (dir * this.scrollOffset >= this.pageHeight) {
            this.scrollState = 0;

            for(int i = 0; i < this.menuList.getChildCount(); ++i) {
               this.menuList.getChild(i).setPosition(this.menuList.getChild(i).getPosX(), this.menuList.getChild(i).getPosY() + dir * this.pageHeight);
            }

            this.scrollOffset = 0;
            if (dir == -1) {
               ++this.pageIndex;
            } else {
               --this.pageIndex;
            }
         }

         this.menuList.setOffset(0, this.scrollOffset);
      }

      // Runs every frame, scrolling or not, so the description keeps moving.
      this.messageLabel.update();
   }

   public void handleInput() {
      if (this.scrollState != 0) {
         return;
      }

      // Action 1 steps back. Landing on the top visible row, other than on the first item, scrolls
      // the list down by a row.
      if (gameAction == 1) {
         this.menuList.previous(true);
         this.updateMessage();
         if (this.menuList.getIndex() == this.pageIndex && this.menuList.getIndex() != 0) {
            this.scrollState = 2;
         }

         if (this.menuList.getIndex() <= 0) {
            this.scrollState = 0;
         }

         // Landing on the last item jumps the page so that the last visibleCount items show; with
         // four items, count minus visibleCount is 0.
         if (this.menuList.getIndex() >= this.menuList.getChildCount() - 1) {
            this.pageIndex = this.menuList.getChildCount() - this.visibleCount;
            this.shiftItemPositions();
         }
      } else if (gameAction == 6) {
         this.menuList.next(true);
         this.updateMessage();
         if (this.menuList.getIndex() == this.pageIndex + this.visibleCount - 1 && this.menuList.getIndex() != this.menuList.getChildCount() - 1) {
            this.scrollState = 1;
         }

         if (this.menuList.getIndex() <= 0) {
            this.pageIndex = 0;
            this.resetItemPositions();
         }

         if (this.menuList.getIndex() >= this.menuList.getChildCount() - 1) {
            this.scrollState = 0;
         }
      } else if (gameAction == 8 || keyCode == GameApp.backKeyCode) {
         // Action 8 or the back key confirms the selected entry.
         switch(this.menuList.getSelectedId()) {
         case 0:
            // Unless unlockG is set, the first confirm of entry 0 sets unlockH and starts the
            // mode; later confirms open HelpScene(5) and return without starting. Entries 1 and 2
            // do the same with unlockJ and unlockI.
            if (!GameState.unlockG) {
               if (GameState.unlockH) {
                  GameScreen nextScreen = new HelpScene(5);
                  nextScreen.setPrevious(this);
                  show(nextScreen);
                  return;
               }
               GameState.unlockH = true;
            }

            GameController.getInstance().createGame();
            GameController.getInstance().getGame().setMode(2000);
            this.running = false;
            this.nextScreen = new StageStoryScreen(0);
            break;
         case 1:
            if (!GameState.unlockG) {
               if (GameState.unlockJ) {
                  GameScreen nextScreen = new HelpScene(5);
                  nextScreen.setPrevious(this);
                  show(nextScreen);
                  return;
               }
               GameState.unlockJ = true;
            }

            GameController.getInstance().createGame();
            GameController.getInstance().getGame().setMode(3000);
            this.running = false;
            this.nextScreen = new StageStoryScreen(0);
            break;
         case 2:
            if (!GameState.unlockG) {
               if (GameState.unlockI) {
                  GameScreen nextScreen = new HelpScene(5);
                  nextScreen.setPrevious(this);
                  show(nextScreen);
                  return;
               }
               GameState.unlockI = true;
            }

            GameController.getInstance().createGame();
            GameController.getInstance().getGame().setMode(4000);
            this.running = false;
            this.nextScreen = new StageStoryScreen(0);
            break;
         case 3:
            this.flush();
            show(new RecordsScreen());
            // setSoftKeys writes shared static state in GameApp, so the labels are set again once
            // show returns from the records screen.
            GameApp.setSoftKeys(this, 0, 1);
         }
      } else if (keyCode == GameApp.menuKeyCode) {
         this.running = false;
         this.nextScreen = new MainMenuScreen();
      }

   }

   private void updateMessage() {
      String text = null;
      // Descriptions come from SYSTEM_MESSAGE rows 6 to 9 for ids 0 to 3; any other id sets null
      // text.
      String[][] messages = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
      switch(this.menuList.getSelectedId()) {
      case 0:
         text = messages[6][0];
         break;
      case 1:
         text = messages[7][0];
         break;
      case 2:
         text = messages[8][0];
         break;
      case 3:
         text = messages[9][0];
      }

      this.messageLabel.setText(text);
   }

   private void resetItemPositions() {
      for(int i = 0; i < this.menuList.getChildCount(); ++i) {
         this.menuList.getChild(i).setPosition(0, this.itemHeight * i);
      }

   }

   private void shiftItemPositions() {
      for(int i = 0; i < this.menuList.getChildCount(); ++i) {
         // Places the last visibleCount items at the top. For example, 6 items with 4 visible put
         // the first at y -108 and the last at y 162.
         this.menuList.getChild(i).setPosition(0, -(this.menuList.getChildCount() - this.visibleCount) * this.itemHeight + this.itemHeight * i);
      }

   }

   public void paint(Graphics graphics) {
      ResourceManager.getAnimation(120).drawFrame(graphics, 1, GameApp.screenX, GameApp.screenY);
      ResourceManager.getLayer(60).drawFrame(graphics, 9, GameApp.screenX + 72, GameApp.screenY + 6);
      this.menuList.paint(graphics);
      this.messageLabel.paint(graphics);
      // Borders are drawn last to cover list rows scrolled outside the 240x320 area.
      GameApp.drawBorders(graphics);
   }

   public void paintOverlay(Graphics graphics) {
      GameApp.drawSoftKeyIcons(graphics);
   }

   public void paintItem(Graphics graphics, MenuItem item, int x, int y) {
      int tileId = -1;
      int frame = -1;
      // The selected item uses tile 13 and row 1 of ITEM_FRAMES; other items use tile 14 and row
      // 0. For example, selected id 2 draws frame 10 of layer 59 at (x + 60, y + 12). Item ids
      // must stay 0 to 3 to index the rows.
      if (this.menuList.getSelected() == item) {
         tileId = 13;
         frame = ITEM_FRAMES[1][item.getId()];
      } else {
         tileId = 14;
         frame = ITEM_FRAMES[0][item.getId()];
      }

      ResourceManager.getAnimation(120).drawFrame(graphics, tileId, x, y);
      ResourceManager.getLayer(59).drawFrame(graphics, frame, x + 60, y + 12);
   }
}
