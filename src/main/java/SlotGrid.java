/**
 * Holds up to rows scenes. Row i of cells receives the children collected from entry i.
 */
public class SlotGrid extends Entity2
{
    private SceneNode[][] cells;
    private Scene[] entries;
    private int count;
    private Vec3 marker;
    private int maxDistance;

    @Override
	public void reset() {
        super.reset();
        for (int length = this.entries.length, i = 0; i < length; ++i) {
            this.entries[i] = null;
        }
        this.count = 0;
        for (int length2 = this.cells.length, j = 0; j < length2; ++j) {
            for (int length3 = this.cells[j].length, k = 0; k < length3; ++k) {
                this.cells[j][k] = null;
            }
        }
        this.marker = null;
    }
    
    public SlotGrid(final String name, final int rows, final int columns, final int maxDistance) {
        super(name);
        this.cells = new SceneNode[rows][columns];
        this.entries = new Scene[rows];
        // Offset added on each pass: 4 in y, in fixed point.
        this.marker = new Vec3(0, FixedPoint.parse("4"), 0);
        this.maxDistance = maxDistance;
    }
    
    public void add(final Scene scene) {
        // Scenes beyond the row capacity are dropped without notice.
        if (this.count == this.entries.length) {
            return;
        }
        this.entries[this.count] = scene;
        ++this.count;
    }
    
    public void applyToNearby() {
        for (int i = 0; i < this.count; ++i) {
            // collectChildren fills cells[i] from index 0 and returns how many it stored. Each
            // call adds the marker again, so offsets grow with every call.
            for (int childCount = ColorState.collectChildren(this.entries[i], this.cells[i], 0), j = 0; j < childCount; ++j) {
                if (this.cells[i][j].isActive2() && this.cells[i][j] != null && FixedPoint.toInt(this.cells[i][j].getPosition().y) < this.maxDistance) {
                    this.cells[i][j].getOffset().add(this.marker);
                }
            }
        }
    }
}
