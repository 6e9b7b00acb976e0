/*
 * Presents a WindEffect as a GridCellRenderer. drawCell resets the effect when index 1 is drawn,
 * and passes indices below 8 on to it, raised 18 pixels.
 */
import javax.microedition.lcdui.Graphics;

public class EffectSprite implements GridCellRenderer {
    
    private WindEffect wind;
    
    public EffectSprite(int mode) {
        wind = new WindEffect(mode);
    }

    public int getItemCount() {
        return 20;
    }
    
    public int getItemHeight(int index) {
        switch(index) {
        default:
            return 0;
        }
    }
    
    public int getItemWidth(int index) {
        switch(index) {
        default:
            return 0;
        }
    }

    public void drawCell(Graphics g, int index, int x, int y, int type) {

        // Indices above 26 first get a dark ellipse around (x, y), 150 wide and 30 high.
        if (index > 26) {
            g.setColor(0x101010);
            g.fillArc(x - 72, y - 12, 150, 30, 0, 360);
        }
       
        switch(index) {
        case 1:
            wind.reset(type);
            break;
        }
    
        if (index < 8) {
            wind.drawCell(g, index, x, y - 18, type);
        }

    }

}
