/**
 * Holds up to a fixed capacity of MenuModel entries in insertion order. add gives each entry its
 * 1-based position through setSelectedIndex and ignores entries once the list is full. getItem
 * returns the first slot for any index at or past capacity.
 */
public class ItemList {
    private MenuModel[] items;

    private int currentIndex;

    private int count;

    public MenuModel getItem(int index) {
        if (index >= items.length) {
            return items[0];
        }

        return items[index];
    }

    public void add(MenuModel item) {
        if (count >= items.length) {
            return;
        }

        item.setSelectedIndex(count + 1);

        items[count] = item;
        count++;
    }

    public void setCurrentIndex(int index) {
        if (index >= items.length) {
        }

        currentIndex = index;
    }

    public MenuModel getCurrent() {
        return items[currentIndex];
    }

    public int getCapacity() {
        return items.length;
    }

    public ItemList(int capacity) {
        items = new MenuModel[capacity];
    }
}
