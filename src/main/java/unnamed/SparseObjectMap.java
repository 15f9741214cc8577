package unnamed;

/**
 * SparseObjectMap maps integers to Objects. Unlike a normal array of Objects,
 * there can be gaps in the indices.
 * 使用2个数组，一个存放int类型的key，一个存放Object类型的value，一一对应。且使用二分法查找key；
 * 删除时，只是将value置为DELETED，但实际上这个key的位置还是占着的；在后续数组已满需要插入时，会
 * 先压缩掉被删除的元素；
 * value为Object类型, 在存入基本类型int 的时候, 还是会自动装箱的;
 */
public class SparseObjectMap<E> implements Cloneable {
    /**
     * The mappings, represented as two parallel arrays.
     */
    private int[] keys;
    /**
     * Parallel to keys. Only the first count slots are used, and keys are kept in ascending order.
     */
    private Object[] values;

    /**
     * The number of mappings in this object.
     */
    private int count;

    /**
     * Indicates whether the array has one or more "deleted" mappings.
     */
    private boolean needsCompaction = false;

    /**
     * Creates a new SparseObjectMap containing no mappings.
     */
    public SparseObjectMap() {
        // Default capacity 10, sized through idealArraySize.
        this(10);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Creates a new SparseObjectMap containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse object map will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseObjectMap(int initialCapacity) {
        // Zero capacity uses the shared empty arrays. The first insert allocates new ones, so the
        // shared arrays are never written.
        if (initialCapacity == 0) {
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            int size = ArrayUtils.idealArraySize(initialCapacity);
            keys = new int[size];
            values = new Object[size];
        }
    }

    public SparseObjectMap<E> copy() {
        try {
            @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
            SparseObjectMap<E> sparseObjectMap = (SparseObjectMap<E>) super.clone();
            // Arrays are cloned so puts on the copy leave the original intact. The stored values
            // themselves are shared.
            sparseObjectMap.keys = keys.clone();
            sparseObjectMap.values = values.clone();
            return sparseObjectMap;
        } catch (CloneNotSupportedException cnse) {
            // Cannot happen, because this class implements Cloneable.
            throw new AssertionError(cnse);
        }
    }

    /**
     * Gets the Object mapped from the specified key, or null
     * if no such mapping has been made.
     */
    public E get(int key) {
        return getOrDefault(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E getOrDefault(int key, E valueIfKeyNotFound) {
        // 通过二分法查找key
        int i = ArrayUtils.binarySearch(keys, count, key);
        // 没找到或者已被删除则返回默认值
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(int key) {
        int i = ArrayUtils.binarySearch(keys, count, key);

        // DELETED是一个空object；
        if (i >= 0) {
            if (values[i] != DELETED) {
                // Only marks the slot. count is unchanged and the key stays in place, so binary
                // search still works and put can reuse the slot.
                values[i] = DELETED;
                needsCompaction = true;
            }
        }
    }

    /**
     * 实际的删除操作是在compact()函数中；将values[i] != DELETED的项重新放到数组中
     */
    private void compact() {
        // Stable compaction that keeps key order. E.g. keys [1,3,5] with 3 deleted become [1,5]
        // and count 2. Vacated value slots are nulled.
        int n = count;
        int[] keys = this.keys;
        Object[] values = this.values;
        int o = 0;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }

        needsCompaction = false;
        count = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        int i = ArrayUtils.binarySearch(keys, count, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // A negative search result encodes the insertion point. E.g. keys [2,4] and key 3 give
            // insertion point 1.
            i = ~i;

            // A deleted slot at the insertion point can take the key directly, because order is
            // still preserved.
            if (i < count && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacts only when the arrays are full. Reclaiming slots may avoid growing.
            if (needsCompaction && count >= keys.length) {
                compact();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearch(keys, count, key);
            }

            // Grows to idealArraySize(count + 1) and copies the old contents.
            if (count >= keys.length) {
                int n = count + 1;
                int[] nkeys = new int[ArrayUtils.idealArraySize(n)];
                Object[] nvalues = new Object[ArrayUtils.idealArraySize(n)];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts entries from i one place right to open slot i. E.g. count 5 and i 2 move 3
            // entries.
            if (count - i != 0) {
                // 把i位置起的元素顺移一位
                System.arraycopy(keys, i, keys, i+1, count - i);
                System.arraycopy(values, i, values, i+1, count - i);
            }

            keys[i] = key;
            values[i] = value;
            count++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseObjectMap
     * currently stores.
     */
    public int size() {
        // size, keyAt, valueAt and indexOfValue compact first, so indices 0..size()-1 skip deleted
        // entries.
        if (needsCompaction) {
            compact();
        }

        return count;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseObjectMap stores.
     *
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public int keyAt(int index) {
        if (needsCompaction) {
            compact();
        }

        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseObjectMap stores.
     *
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    public E valueAt(int index) {
        if (needsCompaction) {
            compact();
        }

        return (E) values[index];
    }

    /**
     * Returns the first index for which {@link #valueAt} would return the
     * specified value (compared by identity), or -1 if no key maps to it.
     */
    public int indexOfValue(E value) {
        if (needsCompaction) {
            compact();
        }

        for (int i = 0; i < count; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes all key-value mappings from this SparseObjectMap.
     */
    public void clear() {
        // Clears only the used slots and keeps the capacity.
        int n = count;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        count = 0;
        needsCompaction = false;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void append(int key, E value) {
        // Falls back to put when the key is not above the last key, so ascending order holds.
        if (count != 0 && key <= keys[count - 1]) {
            put(key, value);
            return;
        }

        // After compaction count may drop, so pos below is taken afterwards.
        if (needsCompaction && count >= keys.length) {
            compact();
        }

        int pos = count;
        if (pos >= keys.length) {
            int n = count + 1;
            int[] nkeys = new int[ArrayUtils.idealArraySize(n)];
            Object[] nvalues = new Object[ArrayUtils.idealArraySize(n)];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        count = pos + 1;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This implementation composes a string by iterating over its mappings.
     */
    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }

        // Initial capacity estimate of 28 characters per entry.
        StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        for (int i=0; i<count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A map stored inside itself prints as text to avoid endless recursion.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Sentinel compared by identity, so null is still a valid stored value.
     */
    private static final Object DELETED = new Object();
}
