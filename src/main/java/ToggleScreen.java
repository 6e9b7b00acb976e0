import javax.microedition.lcdui.Graphics;

/**
 * Two-option chooser drawn as a pair of framed buttons; selected is 0 for the first button and 1
 * for the second, never any other value.
 */
public class ToggleScreen extends Widget {

    private int selected;

    private final StatusScreen owner;

    public ToggleScreen(StatusScreen statusScreen) {
        this.owner = statusScreen;
        // Starts on the second option, because setSelected(false) maps to 1.
        setSelected(false);
    }

    public void paintContent(Graphics graphics, int x, int y, int width, int height) {
        GameLogic.drawFrame(graphics, ResourceManager.getLayer(61), StatusScreen.iconIds, x, y, width, height);
        String atextinfo[][] = ResourceManager.getTextInfo("PUBLIC_CONTENT");
        BitmapFont cur1 = ResourceManager.getTextBox(1);
        BitmapFont cur2 = ResourceManager.getTextBox(4);
        BitmapFont cur2_sel = ResourceManager.getTextBox(5);
        BitmapFont cur3 = ResourceManager.getTextBox(11);
        cur1.drawAt(graphics, atextinfo[15][0], x + 120, y + 30, 12);
        cur3.draw(graphics, new StringBuffer().append(":").append(GameLogic.getHeavyCost(StatusScreen.getCharacter(owner), StatusScreen.getAttributeIds()[StatusScreen.getSelectedIndex(owner)])).toString(), x + 120, y + 30);
        // Each button's highlight frame and font follow selected, so only one of the pair is ever
        // drawn as chosen.
        cur1.drawAt(graphics, atextinfo[16][0], x + 60 + 42, y + 60, 10);
        if (StatusScreen.getMode(owner) == 0) {
            // Style 0 takes its button frames from tile set 119 and any other style from 120; both
            // branches place the button at the same spot.
            ResourceManager.getAnimation(119).drawFrame(graphics, selected == 0 ? 12 : 11, x + 6 * 2, y + 15 * 6);
        } else {
            ResourceManager.getAnimation(120).drawFrame(graphics, selected == 0 ? 31 : 30, x + 6 * 2, y + 15 * 6);
        }
        BitmapFont textBox2 = selected == 0 ? cur2_sel : cur2;
        textBox2.drawAt(graphics, atextinfo[17][0], x + 6 * 9 + 3, y + 16 * 6, 10);
        if (StatusScreen.getMode(owner) == 0) {
            ResourceManager.getAnimation(119).drawFrame(graphics, selected == 1 ? 12 : 11, x + 6 * 17, y + 15 * 6);
        } else {
            ResourceManager.getAnimation(120).drawFrame(graphics, selected == 1 ? 31 : 30, x + 6 * 17, y + 15 * 6);
        }
        (selected == 1 ? cur2_sel : cur2).drawAt(graphics, atextinfo[18][0], x + 6 * 24 + 3, y + 16 * 6, 10);
    }

    public void handleKey() {
        if (8 == GameScreen.gameAction) {
            exit();
        } else if (5 == GameScreen.gameAction || 2 == GameScreen.gameAction) {
            // Key actions 5 and 2 both flip between the two options, so either one toggles back
            // and forth rather than stepping in one direction.
            selected = 0 == selected ? 1 : 0;
        }
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Note the inversion: true selects option 0 and false selects option 1.
     */
    public void setSelected(boolean flag) {
        if (flag) {
            selected = 0;
        } else {
            selected = 1;
        }
    }
}
