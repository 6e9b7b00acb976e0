/**
 * Holds a title, an id, a selected index and two per-slot arrays: positions (x, y) and bounds (x,
 * y, w, h). It also keeps an IntList of values added by select. setItem fills both arrays at the
 * same slot, and isSelected and getItemCount query the list. getItem finds a value's position in
 * the list and returns the position stored at that same slot in itemRects. The rects must
 * therefore follow the order in which select added values; getItem returns null when the value is
 * absent. The returned vector is shared, so callers copy it before the next call. release calls
 * init on the list, so it needs the list that reset drops.
 */
public class MenuModel {
   private int id;
   private int selectedIndex;
   private int[][] itemRects;
   private int[][] itemBounds;
   private String title;
   private IntList items;

   public void reset() {
      this.itemRects = null;
      this.itemBounds = null;
      this.items = null;
   }

   public void release() {
      this.items.init();
   }

   public MenuModel(String title, int rectCount, int boundCount, int id) {
      this.title = title;
      this.id = id;
      this.itemRects = new int[rectCount][2];
      this.itemBounds = new int[boundCount][4];
      this.items = new IntList();
   }

   public int getSelectedIndex() {
      return this.selectedIndex;
   }

   public void setSelectedIndex(int index) {
      this.selectedIndex = index;
   }

   public int getId() {
      return this.id;
   }

   public void setItemRect(int index, int x, int y) {
      this.itemRects[index][0] = x;
      this.itemRects[index][1] = y;
   }

   public void select(int index) {
      this.items.add(index);
   }

   public boolean isSelected(int index) {
      return this.items.contains(index);
   }

   public void setItemBounds(int index, int x, int y, int w, int h) {
      this.itemBounds[index][0] = x;
      this.itemBounds[index][1] = y;
      this.itemBounds[index][2] = w;
      this.itemBounds[index][3] = h;
   }

   public void setItem(int index, int x, int y, int w, int h) {
      this.setItemRect(index, x, y);
      this.setItemBounds(index, x, y, w, h);
   }

   public int getItemCount() {
      return this.items.count();
   }

   public Vec3 getItem(int item) {
      int index = this.items.indexOf(item);
      if (index == -1) {
         return null;
      } else {
         // reuses a shared scratch vector instead of allocating
         EngineState.scratch.x = this.itemRects[index][0];
         EngineState.scratch.z = this.itemRects[index][1];
         return EngineState.scratch;
      }
   }
}
