import javax.microedition.lcdui.Graphics;

/**
 * Draws a 30 by 2 hit point gauge with a bevelled border one pixel outside it.
 */
public class HpBarRenderer implements Component
{
    private final Player2 battle;
    
    public HpBarRenderer(final Player2 battle) {
        this.battle = battle;
    }
    
    @Override
    public void update(final GameObject gameObject) {
    }
    
    @Override
    public void paint(final Graphics graphics, final int x, final int y, final int anchor, final GameObject gameObject) {
        final Player2 actor = (Player2)gameObject.getUserData();
        GameCanvas2.setColor(graphics, 7996942);
        graphics.fillRect(x, y, 30, 2);
        // The fill width is hp * 30 / maxHp, rounded down. For example, 45 of 90
        // fills 15 pixels.
        GameCanvas2.setColor(graphics, 16766208);
        // filled part of the 30 pixel wide bar
        graphics.fillRect(x, y, actor.hp * 6 * 5 / actor.maxHp, 2);
        GameCanvas2.setColor(graphics, 0);
        graphics.drawRect(x, y, 30, 2);
        GameCanvas2.setColor(graphics, 13684433);
        // Light top edge, mid-tone sides and dark bottom edge, spanning x - 1 to x + 31.
        graphics.drawLine(x - 1, y - 1, x + 30 + 1, y - 1);
        GameCanvas2.setColor(graphics, 6645093);
        graphics.drawLine(x - 1, y - 1, x - 1, y + 3);
        graphics.drawLine(x + 30 + 1, y - 1, x + 30 + 1, y + 3);
        GameCanvas2.setColor(graphics, 4279616);
        graphics.drawLine(x - 1, y + 3, x + 30 + 1, y + 3);
    }
}
