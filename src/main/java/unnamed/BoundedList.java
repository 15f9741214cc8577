/*
 * Keeps items in a copy-on-write list. Once a caller sets trimEnabled, any add that brings the
 * size to the limit also drops the oldest items.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoundedList<E> {
    private int maxSize;
    public boolean trimEnabled;
    private List<E> items;
    private float trimRatio;

    public BoundedList(int listMaxSize) {
        this.trimRatio = 0.2F;
        this.maxSize = listMaxSize;
        this.items = new CopyOnWriteArrayList<>();
    }

    public void add(E option) {
        this.items.add(option);
        this.trimToLimit();
    }

    public void clear() {
        this.items.clear();
    }

    public List<E> getItems() {
        return this.items;
    }

    /**
     * Keeps the newest maxSize minus floor(maxSize * trimRatio) items. Example: with maxSize 10
     * and size 10, lastIndex is 9 and fromIndex is 9 - 10 + 2 = 1, so subList(2, 10) keeps 8
     * items.
     */
    private void trimToLimit() {
        if (this.trimEnabled) {
            if (this.items.size() >= this.maxSize) {
                int lastIndex = this.items.size() - 1;
                int fromIndex = lastIndex - this.maxSize + (int)((float)this.maxSize * this.trimRatio);
                this.items = this.items.subList(fromIndex + 1, lastIndex + 1);
            }
        }
    }
}
