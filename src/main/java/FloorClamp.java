/**
 * Keeps scene nodes from sinking below a fixed floor height. Scenes are registered with add, up to
 * the entry count given at construction. On each applyToNearby call, the nodes of each scene are
 * gathered into that scene's own row of slots. Any physics-active node found below the floor is
 * moved back onto it and stopped. clear empties both the scene list and every slot.
 */
public class FloorClamp extends GameEntity {

    /**
     * Kept as a whole number, so comparisons are done after MathUtil.toInt and the write-back
     * converts again with MathUtil.toFixed.
     */
    private final int floorY;
    /**
     * Row i holds the nodes gathered for entries[i]; its length caps how many nodes one scene can
     * supply.
     */
    private SceneNode[][] slots;
    private Scene[] entries;
    private int count;

    @Override
    public void clear() {
        super.clear();
        for (int i = 0, numEntries = entries.length; i < numEntries; i++) {
            entries[i] = null;
        }
        count = 0;
        for (int i = 0, numEntries = slots.length; i < numEntries; i++) {
            for (int slotNum = 0, count = slots[i].length; slotNum < count; slotNum++) {
                slots[i][slotNum] = null;
            }
        }
    }

    /**
     * The floorY argument is fixed point and is stored here as a whole number.
     */
    public FloorClamp(String name, int entryCount, int slotCount, int floorY) {
        super(name);
        slots = new SceneNode[entryCount][slotCount];
        entries = new Scene[entryCount];
        this.floorY = MathUtil.toInt(floorY);
    }

    public void add(Scene scene) {
        // Scenes added once the array is full are dropped with no error.
        if (count == entries.length) {
            return;
        }
        entries[count] = scene;
        count++;
    }

    public void applyToNearby() {
        for (int i = 0; i < count; i++) {
            // Fills slots[i] from index 0; the returned count bounds the loop, so stale slots past
            // it are not read.
            int nodeCount = EngineState.collectNodes(entries[i], slots[i], 0, false);

            for (int slot = 0; slot < nodeCount; slot++) {
                SceneNode slotElem = slots[i][slot];

                if (slots[i][slot].isPhysicsActive() && slotElem != null) {
                    // A node below the floor (y above floorY) is put back on it, and its
                    // velocity is set to (0, 0, 0).
                    if (MathUtil.toInt(slotElem.getPosition().y) > floorY) {
                        slotElem.getPosition().y = MathUtil.toFixed(floorY);
                        slotElem.getMotion().set(0, 0, 0);
                    }
                }
            }
        }
    }
}
