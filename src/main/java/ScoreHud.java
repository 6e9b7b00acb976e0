/*
 * Panel element that shows the current hero's bonus counter as two digits, over a background
 * alternating between two frames. Animations 134 and 135 play as it enters and exits.
 */
import javax.microedition.lcdui.Graphics;

public class ScoreHud extends Widget implements PanelElement
{
    private final int[] digitIds;
    private int tick;
    private final GameState owner;

    public ScoreHud(GameState owner)
    {
        this.owner = owner;
        digitIds = new int[]
                {
                        11, 2, 3, 4, 5, 6, 7, 8, 9, 10
                };
        setSkin(this);
    }

    public void onTick()
    {
        tick++;
    }

    public void paintContent(Graphics g, int x, int y, int width, int height)
    {
        Actor hero = GameController.getInstance().getGame().getHero();
        // Hero 500 selects the first counter; the display is capped at two
        // digits.
        int value = GameState.statBonus[(hero.getId() == 500 ? 0 : 1)];
        if (value > 99)
        {
            value = 99;
        }
        GameLogic.drawNumberRow(g, ResourceManager.getLayer(68), digitIds, 1, 2, value, x + 18, y);
    }

    public int getEnterTicks()
    {
        return ResourceManager.getAnimation(134).getFrameCount();
    }

    public int getExitTicks()
    {
        return ResourceManager.getAnimation(135).getFrameCount();
    }

    public void paintEntering(Graphics g, int index, int x, int y, int width, int height)
    {
        // Past its last frame, the entry animation holds on that frame rather than running off the
        // end.
        if (index >= getEnterTicks())
        {
            index = getEnterTicks() - 1;
        }
        ResourceManager.getAnimation(134).drawFrame(g, index, x, y);
    }

    public void paintExiting(Graphics g, int index, int x, int y, int size, int mask)
    {
        if (index >= getExitTicks())
        {
            index = getExitTicks() - 1;
        }
        ResourceManager.getAnimation(135).drawFrame(g, index, x, y);
    }

    public void paintBackground(Graphics g, int x, int y, int width, int height)
    {
        // tick / 4 % 2 switches the background every four ticks: ticks 0 to 3 show frame 0, and
        // ticks 4 to 7 show frame 1.
        ResourceManager.getAnimation(133).drawFrame(g, tick / 4 % 2, x, y);
    }
}
