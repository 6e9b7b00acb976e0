/**
 * Holds up to rows scenes. Row i of cells receives the children collected from entry i.
 */
public class GravityField extends GameEntity
{
    private SceneNode[][] cells;
    private Scene[] entries;
    private int count;
    private Vec3 gravity;
    private int groundY;

    /**
     * Empties every entry and cell and restores gravity to 4 in y, keeping the row and column
     * capacity set by the constructor.
     */
    @Override
	public void clear() {
        super.clear();
        for (int length = this.entries.length, i = 0; i < length; ++i) {
            this.entries[i] = null;
        }
        this.count = 0;
        for (int length2 = this.cells.length, j = 0; j < length2; ++j) {
            for (int length3 = this.cells[j].length, k = 0; k < length3; ++k) {
                this.cells[j][k] = null;
            }
        }
        this.gravity = new Vec3(0, MathUtil.parse("4"), 0);
    }
    
    public GravityField(final String name, final int rows, final int columns, final int groundY) {
        super(name);
        this.cells = new SceneNode[rows][columns];
        this.entries = new Scene[rows];
        // Gravity added to the velocity on each pass: 4 in y, in fixed point.
        this.gravity = new Vec3(0, MathUtil.parse("4"), 0);
        this.groundY = groundY;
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
        // Only the first count rows are refreshed; rows past count are never read here.
        for (int i = 0; i < this.count; ++i) {
            // collectNodes fills cells[i] from index 0 and returns how many it stored. Each
            // pass adds the gravity to a node above the ground again, so its fall speeds up.
            for (int childCount = EngineState.collectNodes(this.entries[i], this.cells[i], 0, false), j = 0; j < childCount; ++j) {
                // Gravity goes only to physics-active nodes whose y, as converted by toInt, is
                // less than groundY; a node at groundY or greater gets none.
                if (this.cells[i][j].isPhysicsActive() && this.cells[i][j] != null && MathUtil.toInt(this.cells[i][j].getPosition().y) < this.groundY) {
                    this.cells[i][j].getMotion().add(this.gravity);
                }
            }
        }
    }
}
