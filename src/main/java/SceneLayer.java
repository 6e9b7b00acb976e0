import javax.microedition.lcdui.Graphics;

/**
 * Holds a fixed number of Scene slots and paints the active ones each frame. Only the first activeCount
 * slots are walked.
 */
public class SceneLayer extends CameraLayer {
    private Scene[] items;
    /**
     * One vector shared by all SceneLayers; paintView resets it for each entry.
     */
    private static final Vec3 scratch = new Vec3();
    private int activeCount; // number of active entries

    /**
     * Defaults to one camera-layer slot and room for 100 scenes.
     */
    public SceneLayer() {
        this(1);
    }

    public SceneLayer(int capacity) {
        this(capacity, 100);
    }

    public SceneLayer(int capacity, int itemCapacity) {
        super(capacity);
        items = new Scene[itemCapacity];
    }

    /**
     * Nulls every slot but leaves activeCount as it is; paintView skips the null slots until the
     * next insert.
     */
    public void clear() {
        int n = items.length;
        for (int i = 0; i < n; i++) {
            items[i] = null;
        }
    }

    public void insert(Scene root) {
        // collectNodes returns the new active count. Every slot from that count onward is cleared,
        // so paintView never reaches a stale entry.
        activeCount = EngineState.collectNodes(root, items, 0, true);
        int n = items.length;
        for (int i = activeCount; i < n; i++) {
            items[i] = null;
        }
        // Sorting and then reversing leaves the entries in the opposite order to the one sortRange
        // produces.
        EngineState.sortRange(items, 0, activeCount);
        EngineState.reverseRange(items, 0, activeCount - 1);
    }

    public void paintView(Graphics g, Camera view) {
        for (int i = 0; i < activeCount; i++) {
            if (items[i] != null && items[i].isActive() && items[i].isVisible()) {
                // scratch is static and shared by every entry, so it is reset before each one.
                // Otherwise the previous entry's position would carry over.
                scratch.copyFrom(Vec3.ZERO);
                // Entries without a target or a root are skipped rather than painted at the
                // origin.
                if (items[i].getTarget() != null) {
                    view.toScreen(items[i].getTarget(), scratch);
                    if (items[i].getRoot() != null) {
                        // The depth passed is the view's base layer plus the entry's own layer.
                        items[i].getRoot().paint(
                                g,
                                MathUtil.round(scratch.x),
                                MathUtil.round(scratch.y),
                                view.getBaseLayer() + items[i].getLayer(),
                                items[i]
                        );
                    }
                }
            }
        }
    }
}
