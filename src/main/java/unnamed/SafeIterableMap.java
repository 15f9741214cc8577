/*
 * Keeps key-value pairs in a doubly linked list in insertion order, looks keys up by a linear
 * scan, and lets iteration carry on through removals. Each iterator it hands out is stored as a
 * weak key in a listener map. remove notifies every live listener before it unlinks the node,
 * while the node's prev and next links still point into the list, so an iterator standing on that
 * node can step past it. Forward and descending iterators track a cursor and a fixed end node,
 * while the safe iterator walks from the head to whatever node is last at the time. Entries cannot
 * be changed in place, and put never replaces an existing value.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Linked map whose iterators are registered as removal listeners, so removing an entry
 * while iterating does not break them.
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * First node in insertion order, or null when the map is empty; SafeIterator reads it directly
     * to start its walk.
     */
    Node<K, V> head;
    /**
     * Holds every iterator created by iterator, reverseIterator and safeIterator as a weak key, so
     * an iterator that is no longer referenced drops out and stops getting removal calls; the
     * Boolean values are unused placeholders.
     */
    private WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    /**
     * Kept in step by addLast and remove, so size needs no walk of the list.
     */
    private int count = 0;
    private Node<K, V> tail;

    /**
     * Key and value are final and setValue throws, so an entry never changes; only the prev and
     * next links are rewritten, by addLast and remove.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        Node<K, V> next;
        Node<K, V> prev;
        final V value;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return this.key;
        }

        public V getValue() {
            return this.value;
        }

        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return this.key + "=" + this.value;
        }

        /**
         * Two nodes are equal when their keys and values are equal by equals; their links are not
         * compared.
         */
        public boolean equals(Object obj) {
            boolean equal = true;
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            if (!this.key.equals(node.key) || !this.value.equals(node.value)) {
                equal = false;
            }
            return equal;
        }

        /**
         * Matches equals by combining only key and value, e.g. a key hash of 6 and a value hash of
         * 3 give 6 ^ 3 = 5.
         */
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }
    }

    interface RemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Walks from cursor to end, both inclusive, in the direction set by the two abstract methods,
     * so the same removal handling serves both forward and descending order.
     */
    static abstract class NodeIterator<K, V> implements RemovalListener<K, V>, Iterator {
        Node<K, V> cursor;
        Node<K, V> end;

        public Object next() {
            return nextEntry();
        }

        abstract Node<K, V> nextInDirection(Node<K, V> node);

        abstract Node<K, V> previousInDirection(Node<K, V> node);

        NodeIterator(Node<K, V> node, Node<K, V> node2) {
            this.end = node2;
            this.cursor = node;
        }

        public boolean hasNext() {
            return this.cursor != null;
        }

        /**
         * Runs before the removed node is unlinked. If that node is both end and cursor, nothing
         * is left to visit and both are cleared. If only end is removed, end moves one step back
         * toward the cursor. If cursor is removed, it advances along the links that are still
         * intact, e.g. iterating a, b, c with the cursor on b, removing b moves the cursor to c.
         */
        public void onNodeRemoved(Node<K, V> node) {
            Node node2 = this.end;
            if (node2 == node && node == this.cursor) {
                this.cursor = null;
                this.end = null;
            }
            Node node3 = this.end;
            if (node3 == node) {
                this.end = previousInDirection(node3);
            }
            if (this.cursor == node) {
                this.cursor = advance();
            }
        }

        /**
         * Returns null once the cursor has reached end, or when end was cleared, which is how
         * hasNext turns false after the last node.
         */
        private Node<K, V> advance() {
            Node<K, V> node = this.cursor;
            Node node2 = this.end;
            if (node == node2 || node2 == null) {
                return null;
            }
            return nextInDirection(node);
        }

        /**
         * Returns the node under the cursor and then moves on; past the end this returns null
         * instead of throwing.
         */
        public Map.Entry<K, V> nextEntry() {
            Node<K, V> node = this.cursor;
            this.cursor = advance();
            return node;
        }
    }

    static class ForwardIterator<K, V> extends NodeIterator<K, V> {
        ForwardIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        Node<K, V> nextInDirection(Node<K, V> node) {
            return node.next;
        }

        Node<K, V> previousInDirection(Node<K, V> node) {
            return node.prev;
        }
    }

    static class DescendingIterator<K, V> extends NodeIterator<K, V> {
        DescendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        Node<K, V> nextInDirection(Node<K, V> node) {
            return node.prev;
        }

        Node<K, V> previousInDirection(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Has no fixed end: cursor is the last node returned, and hasNext reads that node's current
     * next link, so entries added later are still visited.
     */
    public class SafeIterator implements RemovalListener<K, V>, Iterator {
        private Node<K, V> cursor;
        private boolean notStarted = true;

        public Object next() {
            return nextEntry();
        }

        SafeIterator() {
        }

        /**
         * Steps the cursor back so the next nextEntry lands on the node after the removed one; if
         * the removed node was the head, prev is null and notStarted is set again, so the walk
         * restarts from the new head.
         */
        public void onNodeRemoved(Node<K, V> node) {
            Node node2 = this.cursor;
            if (node == node2) {
                node2 = node2.prev;
                this.cursor = node2;
                this.notStarted = node2 == null;
            }
        }

        public boolean hasNext() {
            if (this.notStarted) {
                return SafeIterableMap.this.head != null;
            } else {
                Node node = this.cursor;
                return (node == null || node.next == null) ? false : true;
            }
        }

        /**
         * The first call starts at head; later calls follow next from the last node returned and
         * give null when there is none.
         */
        public Map.Entry<K, V> nextEntry() {
            if (this.notStarted) {
                this.notStarted = false;
                this.cursor = SafeIterableMap.this.head;
            } else {
                Node node = this.cursor;
                this.cursor = node != null ? node.next : null;
            }
            return this.cursor;
        }
    }

    /**
     * Scans from the head using the stored key's equals, so lookup time grows with size; returns
     * null when no key matches.
     */
    protected Node<K, V> findNode(K key) {
        Node<K, V> node = this.head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /**
     * An existing key keeps its old value, which is returned; a new key is appended at the tail
     * and null is returned.
     */
    public V put(K key, V value) {
        Node<K, V> findNode = findNode(key);
        if (findNode != null) {
            return findNode.value;
        }
        addLast(key, value);
        return null;
    }

    /**
     * The first node becomes both head and tail; any later node is linked after the old tail.
     */
    protected Node<K, V> addLast(K key, V value) {
        Node node = new Node(key, value);
        this.count++;
        Node node2 = this.tail;
        if (node2 == null) {
            this.head = node;
            this.tail = node;
            return node;
        }
        node2.next = node;
        node.prev = this.tail;
        this.tail = node;
        return node;
    }

    /**
     * Returns null when the key is absent, otherwise the value that was removed.
     */
    public V remove(K key) {
        Node<K, V> findNode = findNode(key);
        if (findNode == null) {
            return null;
        }
        this.count--;
        // Listeners must run before the links below are rewritten, because they use the removed
        // node's prev and next to reposition themselves.
        if (!this.listeners.isEmpty()) {
            for (RemovalListener onNodeRemoved : this.listeners.keySet()) {
                onNodeRemoved.onNodeRemoved(findNode);
            }
        }
        Node node = findNode.prev;
        if (node != null) {
            node.next = findNode.next;
        } else {
            this.head = findNode.next;
        }
        node = findNode.next;
        if (node != null) {
            node.prev = findNode.prev;
        } else {
            this.tail = findNode.prev;
        }
        // Clearing the removed node's own links stops it from pointing back into the list.
        findNode.next = null;
        findNode.prev = null;
        return findNode.value;
    }

    public int size() {
        return this.count;
    }

    /**
     * On an empty map head is null, so hasNext is false at once; the iterator is registered so
     * that later removals adjust it.
     */
    public Iterator<Map.Entry<K, V>> iterator() {
        ForwardIterator forwardIterator = new ForwardIterator(this.head, this.tail);
        this.listeners.put(forwardIterator, Boolean.valueOf(false));
        return forwardIterator;
    }

    /**
     * Starts at the tail and ends at the head, following prev links.
     */
    public Iterator<Map.Entry<K, V>> reverseIterator() {
        DescendingIterator descendingIterator = new DescendingIterator(this.tail, this.head);
        this.listeners.put(descendingIterator, Boolean.valueOf(false));
        return descendingIterator;
    }

    public SafeIterator safeIterator() {
        SafeIterator safeIterator = new SafeIterator();
        this.listeners.put(safeIterator, Boolean.valueOf(false));
        return safeIterator;
    }

    public Map.Entry<K, V> firstEntry() {
        return this.head;
    }

    public Map.Entry<K, V> lastEntry() {
        return this.tail;
    }

    /**
     * Two maps are equal when they have the same size and equal entries in the same insertion
     * order; the iterators used here are registered as listeners like any others.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) obj;
        if (size() != safeIterableMap.size()) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Object next = it.next();
            Object next2 = it2.next();
            if ((next == null && next2 != null) || (next != null && !next.equals(next2))) {
                return false;
            }
        }
        if (it.hasNext() || it2.hasNext()) {
            return false;
        }
        return true;
    }

    /**
     * Sums the entry hashes, so the result does not depend on order, e.g. entries with hashes 5
     * and 7 give 12.
     */
    public int hashCode() {
        int i = 0;
        for (Map.Entry entry : this) {
            i += entry.hashCode();
        }
        return i;
    }

    /**
     * Produces text such as "[a=1, b=2]", or "[]" when the map is empty.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            stringBuilder.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
