public class SlotGrid2 extends GameEntity {

    private final int capacity;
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
     * The capacity argument is fixed point and is stored here as a whole number.
     */
    public SlotGrid2(String string, int entryCount, int slotCount, int capacity) {
        super(string);
        slots = new SceneNode[entryCount][slotCount];
        entries = new Scene[entryCount];
        this.capacity = MathUtil.toInt(capacity);
    }

    public void add(Scene scene) {
        // Scenes added after the table is full are dropped silently.
        if (count == entries.length) {
            return;
        }
        entries[count] = scene;
        count++;
    }

    public void applyToNearby() {
        for (int i = 0; i < count; i++) {
            // Refills this entry's slot row and uses only the count returned.
            int processSlots = ColorState.collectNodes(entries[i], slots[i], 0, false);

            for (int slot = 0; slot < processSlots; slot++) {
                SceneNode slotElem = slots[i][slot];

                if (slots[i][slot].isActive2() && slotElem != null) {
                    // A node below the floor (y above capacity) is put back on it, and its
                    // velocity is set to (0, 0, 0).
                    if (MathUtil.toInt(slotElem.getPosition().y) > capacity) {
                        slotElem.getPosition().y = MathUtil.toFixed(capacity);
                        slotElem.getScene().set(0, 0, 0);
                    }
                }
            }
        }
    }
}
