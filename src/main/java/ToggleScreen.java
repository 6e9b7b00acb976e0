/*
 * Draws a two-button choice panel inside the StatusScreen that owns it. The panel shows a frame, a
 * cost label for the current character and attribute, and two buttons drawn from animation frames,
 * with the chosen one highlighted. The MIDP left and right actions flip the choice and fire leaves
 * the panel. The owner reads the result through getSelected.
 */
import javax.microedition.lcdui.Graphics;

public class ToggleScreen extends Widget {

    /**
     * Always 0 or 1: 0 is the left button and 1 is the right button.
     */
    private int selected;

    private final StatusScreen owner;

    public ToggleScreen(StatusScreen statusScreen) {
        this.owner = statusScreen;
        // Starts with the right button chosen, since false maps to 1.
        setSelected(false);
    }

    public void paintContent(Graphics graphics, int x, int y, int width, int height) {
        GameLogic.drawFrame(graphics, ResourceManager.getLayer(61), StatusScreen.iconIds, x, y, width, height);
        String content[][] = ResourceManager.getTextInfo("PUBLIC_CONTENT");
        BitmapFont labelFont = ResourceManager.getBitmapFont(1);
        BitmapFont buttonFont = ResourceManager.getBitmapFont(4);
        BitmapFont selectedButtonFont = ResourceManager.getBitmapFont(5);
        BitmapFont valueFont = ResourceManager.getBitmapFont(11);
        labelFont.drawAt(graphics, content[15][0], x + 120, y + 30, 12);
        // The cost comes from the owner's character and the attribute id at the owner's currently
        // selected index.
        valueFont.draw(graphics, new StringBuffer().append(":").append(GameLogic.getHeavyCost(StatusScreen.getCharacter(owner), StatusScreen.getAttributeIds()[StatusScreen.getSelectedIndex(owner)])).toString(), x + 120, y + 30);
        labelFont.drawAt(graphics, content[16][0], x + 60 + 42, y + 60, 10);
        if (StatusScreen.getMode(owner) == 0) {
            // Mode 0 takes frames 11 and 12 of animation 119, and other modes take frames 30 and
            // 31 of animation 120. The higher frame marks the chosen button.
            ResourceManager.getAnimation(119).drawFrame(graphics, selected == 0 ? 12 : 11, x + 6 * 2, y + 15 * 6);
        } else {
            ResourceManager.getAnimation(120).drawFrame(graphics, selected == 0 ? 31 : 30, x + 6 * 2, y + 15 * 6);
        }
        (selected == 0 ? selectedButtonFont : buttonFont).drawAt(graphics, content[17][0], x + 6 * 9 + 3, y + 16 * 6, 10);
        if (StatusScreen.getMode(owner) == 0) {
            ResourceManager.getAnimation(119).drawFrame(graphics, selected == 1 ? 12 : 11, x + 6 * 17, y + 15 * 6);
        } else {
            ResourceManager.getAnimation(120).drawFrame(graphics, selected == 1 ? 31 : 30, x + 6 * 17, y + 15 * 6);
        }
        (selected == 1 ? selectedButtonFont : buttonFont).drawAt(graphics, content[18][0], x + 6 * 24 + 3, y + 16 * 6, 10);
    }

    public void handleKey() {
        // In MIDP, Canvas.FIRE is 8, LEFT is 2 and RIGHT is 5, so either arrow key toggles between
        // the two buttons.
        if (8 == GameScreen.gameAction) {
            exit();
        } else if (5 == GameScreen.gameAction || 2 == GameScreen.gameAction) {
            selected = 0 == selected ? 1 : 0;
        }
    }

    public int getSelected() {
        return selected;
    }

    /**
     * true chooses button 0 and false chooses button 1.
     */
    public void setSelected(boolean flag) {
        if (flag) {
            selected = 0;
        } else {
            selected = 1;
        }
    }
}
