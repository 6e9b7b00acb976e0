/*
 * Paints a 30 by 2 pixel health bar for the actor held as the game object's user data, with x and
 * y as its top left corner. It fills the background, draws the filled share, outlines the bar and
 * adds one-pixel lines above, to the sides and below. update does nothing, and the anchor argument
 * and the owner field are not read.
 */
import javax.microedition.lcdui.Graphics;

public class HpBarRenderer implements Component
{
    private final Actor owner;
    
    public HpBarRenderer(final Actor owner) {
        this.owner = owner;
    }
    
    @Override
    public void update(final GameObject gameObject) {
    }
    
    @Override
    public void paint(final Graphics graphics, final int x, final int y, final int anchor, final GameObject gameObject) {
        // The user data must be an Actor with a nonzero maxHp, since the fill width divides by it.
        final Actor actor = (Actor)gameObject.getUserData();
        GameScreen.setColor(graphics, 7996942);
        graphics.fillRect(x, y, 30, 2);
        // The fill width is hp * 30 / maxHp, rounded down. For example, 45 of 90
        // fills 15 pixels.
        GameScreen.setColor(graphics, 16766208);
        // filled part of the 30 pixel wide bar
        graphics.fillRect(x, y, actor.hp * 6 * 5 / actor.maxHp, 2);
        GameScreen.setColor(graphics, 0);
        graphics.drawRect(x, y, 30, 2);
        GameScreen.setColor(graphics, 13684433);
        graphics.drawLine(x - 1, y - 1, x + 30 + 1, y - 1);
        GameScreen.setColor(graphics, 6645093);
        graphics.drawLine(x - 1, y - 1, x - 1, y + 3);
        graphics.drawLine(x + 30 + 1, y - 1, x + 30 + 1, y + 3);
        GameScreen.setColor(graphics, 4279616);
        graphics.drawLine(x - 1, y + 3, x + 30 + 1, y + 3);
    }
}
