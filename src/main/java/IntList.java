/**
 * Keeps a growable list of ints in an array whose first size slots hold the elements in insertion
 * order. add stores a value and then calls grow, which raises size and doubles the array once size
 * reaches its length; for example, the fifth add on the initial five-slot array makes it ten
 * slots. removeAt and remove shift later elements down one slot with shiftFrom, then call shrink,
 * which lowers size, never below zero, and halves the array once size drops under a quarter of its
 * length. get and removeAt return -1 for an index outside 0..size-1, and indexOf returns -1 for an
 * absent value.
 */
public class IntList {
  public int[] items;
  public int size;

  public IntList() {
    init();
  }

  public int[] toArray() {
    int[] copy = new int[size];
    for(int i = 0; i < copy.length; i++) {
      copy[i] = items[i];
    }
    return copy;
  }

  public void add(int value) {
    if(size >= items.length) {
      grow();
      items[size - 1] = value;
    }
    else {
      items[size] = value;
      grow();
    }
  }

  public int removeAt(int i) {
    if(i >= 0 && i < size) {
      int v = items[i];
      shiftFrom(i + 1);
      shrink();
      return v;
    }
    return -1;
  }

  public boolean remove(int value) {
    for(int i = 0; i < size; i++) {
      if(value == items[i]) {
        shiftFrom(i + 1);
        shrink();
        return true;
      }
    }
    return false;
  }

  public int get(int index) {
    if(index >= 0 && index < size) {
      return items[index];
    }
    return -1;
  }

  public int indexOf(int value) {
    for(int i = 0; i < size; i++) {
      if(value == items[i]) {
        return i;
      }
    }
    return -1;
  }

  public boolean contains(int value) {
    for(int i = 0; i < size; i++) {
      if(items[i] == value) {
        return true;
      }
    }
    return false;
  }

  public int count() {
    return size;
  }

  public void init() {
    items = new int[5];
    size = 0;
  }

  public void grow() {
    size++;
    if(size >= items.length) {
      int[] tarray = new int[items.length * 2];

      for(int i = 0; i < items.length; i++) {
        tarray[i] = items[i];
      }
      items = tarray;
    }
  }

  public void shrink() {
    size--;
    if(size <= 0) {
      size = 0;
    }

    if(size < items.length / 4) {
      int[] tarray = new int[items.length / 2];

      for(int i = 0; i < tarray.length; i++) {
        tarray[i] = items[i];
      }
      items = tarray;
    }
  }

  public void shiftFrom(int start) {
    if(start <= 0 || start >= size) return;
    for(int i = start; i < size; i++) {
      items[i - 1] = items[i];
    }
  }
}
