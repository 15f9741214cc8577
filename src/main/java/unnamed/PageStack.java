/*
 * Minimal stack over a list: push appends, peek reads the last element, and the remaining methods
 * expose indexed reads, removal by equals and sublist ranges, which PageTracker uses to trim
 * everything above an index.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class PageStack<E> {

    /**
     * Copy-on-write list, so iterators see a snapshot that concurrent push or remove calls do not
     * disturb.
     */
    private CopyOnWriteArrayList<E> items;

    public PageStack() {
        items = new CopyOnWriteArrayList<>();
    }

    public void push(E page) {
        items.add(page);
    }

    public E get(int index) {
        return items.get(index);
    }

    public boolean remove(E e) {
        return items.remove(e);
    }

    /**
     * Returns null on an empty stack instead of throwing.
     */
    public E peek() {
        if (items.size() == 0) {

            return null;
        }
        return get(size() - 1);
    }

    public void removeAll(Collection<E> sub) {
        items.removeAll(sub);
    }

    /**
     * The returned view is backed by this list; PageTracker passes it straight to removeAll to
     * drop every element above a given index.
     */
    public List<E> subList(int start, int end) {
        return items.subList(start, end);
    }

    public int size() {
        return items.size();
    }
}
