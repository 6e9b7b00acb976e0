/*
 * A menu node whose children are MenuItems, with index marking the selected child. next and
 * previous move that index, wrapping around or stopping at the ends. selectById and findById
 * search the children by id, and painting is handed to an attached ItemRenderer. Lookups return -1
 * or null while there are no children, so an empty menu never indexes into its children.
 */
import javax.microedition.lcdui.Graphics;

public class MenuItem extends Widget {
    public ItemRenderer renderer;
    public String label;
    public int id;
    public int index;

    /**
     * Both public constructors pass a null label, and the no-argument one uses id -1.
     */
    private MenuItem(String s, int i) {
        super();
        this.index = 0;
        this.label = s;
        this.id = i;
    }

    public MenuItem() {
        this(null, -1);
    }

    public MenuItem(int i) {
        this(null, i);
    }

    public void setRenderer(ItemRenderer r) {
        this.renderer = r;
    }

    /**
     * With 3 children and index 2, next(true) raises index to 3, which is at least 3, so it wraps
     * to 0; next(false) clamps it back to 2, the last child.
     */
    public void next(boolean wrap) {
        if (getChildCount() == 0) {
            return;
        }
        this.index++;
        if (this.index >= getChildCount()) {
            if (wrap) {
                this.index = 0;
            } else {
                this.index = getChildCount() - 1;
            }
        }
    }

    /**
     * Mirror of next: from index 0, previous(true) goes to the last child and previous(false)
     * stays at 0.
     */
    public void previous(boolean wrap) {
        if (getChildCount() == 0) {
            return;
        }
        this.index--;
        if (this.index < 0) {
            if (wrap) {
                this.index = getChildCount() - 1;
            } else {
                this.index = 0;
            }
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * The value is stored unchecked, and getSelected uses it directly, so callers must pass a
     * valid child position.
     */
    public void setIndex(int index) { this.index = index; }
    /**
     * The first child with a matching id wins; if none matches, index keeps its old value.
     */
    public void selectById(int wanted) {
        for (int i = 0; i < getChildCount(); i++) {
            int id = getItem(i).getId();
            if (wanted == id) {
                this.index = i;
                break;
            }
        }
    }

    public int getIndex() {
        if (getChildCount() == 0) return -1;
        return this.index;
    }
    public int getSelectedId() {
        if (getChildCount() == 0) return -1;
        return getSelected().getId();
    }
    /**
     * The cast relies on every child being a MenuItem.
     */
    public MenuItem getSelected() {
        if (getChildCount() == 0) return null;
        return (MenuItem) this.getChild(this.index);
    }
    public MenuItem getItem(int i) {
        if (this.getChildCount() == 0)
            return null;
        return (MenuItem) this.getChild(i);
    }

    /**
     * Returns the first child whose id equals the argument, or null when none does.
     */
    public MenuItem findById(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            int id2 = getItem(i).getId();
            if (id == id2) return getItem(i);
        }
        return null;
    }

    /**
     * Only x and y reach the renderer; w and h are not used here.
     */
    public void paintContent(Graphics g, int x, int y, int w, int h) {
        if (this.renderer != null) {
            this.renderer.paintItem(g, this, x, y);
        }
    }
}
