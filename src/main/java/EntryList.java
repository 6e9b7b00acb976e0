import javax.microedition.lcdui.Graphics;

/**
 * Holds a fixed number of Scene slots and paints the active ones each frame. Only the first count3
 * slots are walked.
 */
public class EntryList extends SpriteLayer {
    private Scene[] items;
    private static final Vec3 scratch = new Vec3();
    private int count3; // number of active entries

    public EntryList() {
        this(1);
    }

    public EntryList(int s) {
        this(s, 100);
    }

    public EntryList(int s, int i) {
        super(s);
        items = new Scene[i];
    }

    public void clear() {
        int n = items.length;
        for (int i = 0; i < n; i++) {
            items[i] = null;
        }
    }

    public void insert(Scene e) {
        // collectNodes returns the new active count. Every slot from that count onward is cleared,
        // so paintSprite never reaches a stale entry.
        count3 = EngineState.collectNodes(e, items, 0, true);
        int n = items.length;
        for (int i = count3; i < n; i++) {
            items[i] = null;
        }
        // Sorting and then reversing leaves the entries in the opposite order to the one sortRange
        // produces.
        EngineState.sortRange(items, 0, count3);
        EngineState.reverseRange(items, 0, count3 - 1);
    }

    public void paintSprite(Graphics g, Playfield bs) {
        for (int i = 0; i < count3; i++) {
            if (items[i] != null && items[i].isActive() && items[i].isVisible()) {
                // scratch is static and shared by every entry, so it is reset before each one.
                // Otherwise the previous entry's position would carry over.
                scratch.copyFrom(Vec3.ZERO);
                if (items[i].getTarget() != null) {
                    bs.swapTiles(items[i].getTarget(), scratch);
                    if (items[i].getRoot() != null) {
                        items[i].getRoot().paint(
                                g,
                                MathUtil.round(scratch.x),
                                MathUtil.round(scratch.y),
                                bs.getLives() + items[i].getLayer(),
                                items[i]
                        );
                    }
                }
            }
        }
    }
}
