/*
 * Shows a four-entry menu that runs its own loop until the last entry is chosen. The constructor
 * builds a root MenuItem with one child per id and makes this screen each child's renderer, so
 * menu.paint calls back into paintItem for every entry. The mode passed in picks one of two
 * layouts, art sets, fonts and text tables: mode 1 is one layout and any other value is the other.
 */
import javax.microedition.lcdui.Graphics;

public class MenuScreen
  extends GameScreen
  implements ItemRenderer
{
  private boolean running = true;
  private GameScreen nextScreen;
  private MenuItem menu;
  private int mode;
  
  public MenuScreen(int mode)
  {
    this.mode = mode;
    // Each row is one group: its first id becomes a top-level item and any further ids become that
    // item's children. Ids 0 to 3 pick the case in handleInput and the text row in paintItem.
    final int[][] menuItems = {
      { 0 },
      { 1 },
      { 2 },
      { 3 } };
    
    this.menu = new MenuItem();
    if (mode == 1)
      this.menu.setPosition(GameApp.screenX + 12, GameApp.screenY + 60);
    else {
      this.menu.setPosition(GameApp.screenX + 18, GameApp.screenY + 60);
    }
    for (int group = 0; group < menuItems.length; group++) {
      MenuItem item = new MenuItem(menuItems[group][0]);
      item.setRenderer(this);
      
      // Mode 1 spaces items 54 pixels apart from y 6; otherwise they are 36 apart from y 30 and
      // indented by 24, so item 3 gets y 138.
      if (mode == 1)
        item.setPosition(0, 6 + 54 * group);
      else {
        item.setPosition(24, 30 + 36 * group);
      }
      if (menuItems[group].length > 1) {
        for (int choice = 1; choice < menuItems[group].length; choice++) {
          MenuItem child = new MenuItem(menuItems[group][choice]);
          
          item.addChild(child);
        }
      }
      this.menu.addChild(item);
    }
  }
  



  public GameScreen run()
  {
    this.menu.enter();
    
    // Only choosing id 3 clears running, so the loop ends there and run returns nextScreen, which
    // is then null.
    while (this.running) {
      // Input is handled before the menu updates, so a selection change shows up in the same
      // frame's flush.
      handleInput();
      
      onUpdate();
      
      this.menu.update();
      
      flush();
      
      // The 100 ms sleep holds the loop to about ten passes a second.
      GameScreen.sleep(100L);
    }
    
    return this.nextScreen;
  }
  
  public void onUpdate() {}
  
  public void handleInput() {
    if (gameAction == 1) {
      this.menu.previous(true);
    } else if (gameAction == 6) {
      this.menu.next(true);
    } else if (gameAction == 8) {
      // Ids 0, 1 and 2 each show a DialogScreen built from rows 2, 3 and 4 of the system message
      // table and passed the current mode; root is set as its previous screen only in mode 0.
      switch (this.menu.getSelectedId()) {
      case 0: 
        String[][] sysMsg = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
        GameScreen dialog = new DialogScreen(sysMsg[2][0], mode);
        if (mode == 0)
          dialog.setPrevious(root);
        GameScreen.show(dialog);
        break;
      case 1: 
        String[][] message = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
        dialog = new DialogScreen(message[3][0], mode);
        if (mode == 0)
          dialog.setPrevious(root);
        GameScreen.show(dialog);
        break;
      case 2: 
        String[][] defaultMsg = ResourceManager.getTextInfo("SYSTEM_MESSAGE");
        dialog = new DialogScreen(defaultMsg[4][0], mode);
        if (mode == 0)
          dialog.setPrevious(root);
        GameScreen.show(dialog);
        break;
      case 3: 
        this.running = false;
        this.nextScreen = null;
        break;
      }
    }
  }
  
  public void paint(Graphics g)
  {
    // Drawing order matters: background first, then the items through paintItem, then in mode 1 a
    // layer frame over the items, and the borders last.
    if (this.mode == 1) {
      ResourceManager.getAnimation(120).drawFrame(g, 12, GameApp.screenX, 
        GameApp.screenY);
    }
    else {
      GameScreen.setColor(g, 0);
      Renderer.drawHatch(g, 0, 0, GameScreen.getScreenHeight(), 2, 71);
      

      ResourceManager.getAnimation(119).drawFrame(g, 6, this.menu.getPosX(), this.menu.getPosY());
    }
    
    this.menu.paint(g);
    
    if (this.mode == 1) {
      ResourceManager.getLayer(60).drawFrame(g, 10, GameApp.screenX + 72, 
        GameApp.screenY + 6);
    }
    
    GameApp.drawBorders(g);
  }
  
  public void paintOverlay(Graphics g)
  {
    GameApp.drawSoftKeyIcons(g);
  }
  
  public void paintItem(Graphics g, MenuItem item, int x, int y)
  {
    int id = item.getId();
    // The selected entry gets the other art frame and the other font. The text row is the item id
    // plus 22 in MENU_CONTENT for mode 1, or plus 4 in GAME_CONTENT otherwise, so id 2 reads row
    // 24 or row 6.
    if (this.mode == 1) {
      ResourceManager.getAnimation(120).drawFrame(g, 
        this.menu.getSelectedId() == id ? 24 : 25, x, y);
      
      String[][] text = ResourceManager.getTextInfo("MENU_CONTENT");
      BitmapFont regFont = ResourceManager.getBitmapFont(2);
      BitmapFont selFont = ResourceManager.getBitmapFont(3);
      
      BitmapFont font = this.menu.getSelectedId() == id ? selFont : 
        regFont;
      
      String displayText = null;
      switch (id) {
      case 0:  displayText = text[22][0];break;
      case 1:  displayText = text[23][0];break;
      case 2:  displayText = text[24][0];break;
      case 3:  displayText = text[25][0];
      }
      font.drawAt(g, displayText, x + 108, y + 18, 10);
    } else {
      ResourceManager.getAnimation(119).drawFrame(g, 
        this.menu.getSelectedId() == id ? 10 : 9, x, y);
      
      String[][] text = ResourceManager.getTextInfo("GAME_CONTENT");
      BitmapFont regFont = ResourceManager.getBitmapFont(7);
      BitmapFont selFont = ResourceManager.getBitmapFont(8);
      
      BitmapFont font = this.menu.getSelectedId() == id ? selFont : 
        regFont;
      
      String displayText = null;
      switch (id) {
      case 0:  displayText = text[4][0];break;
      case 1:  displayText = text[5][0];break;
      case 2:  displayText = text[6][0];break;
      case 3:  displayText = text[7][0];
      }
      font.drawAt(g, displayText, x + 78, y + 6, 10);
    }
  }
}
