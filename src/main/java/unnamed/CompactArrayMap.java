package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * Map that keeps the hash codes of its keys in a sorted int array and its keys and
 * values interleaved in an Object array, so no object is allocated per mapping.
 * Arrays of capacity 4 and 8 are pooled and reused internally, so in some situations
 * there won't even be new objects allocated for them.
 * <p>
 * Note that this implementation is not intended to be appropriate for data
 * structures that may contain large numbers of items, since lookup
 * operations and adding mappings are O(log(size)) time plus the cost of
 * moving array entries.
 */
public class CompactArrayMap<K, V> {
    /**
     * Caches of small array objects to avoid spamming garbage.  A cached
     * Object[] holds the next cached array at index 0 and its hash array at index 1.
     */
    static Object[] smallArrayCache;
    /**
     * Each pool is a singly linked list threaded through the pooled arrays themselves, and its
     * size field stops freeArrays from adding more than 10 arrays. Both pools are read and written
     * only under the class lock.
     */
    static int smallArrayCacheSize;
    static Object[] bigArrayCache;
    static int bigArrayCacheSize;
    /**
     * The hashes array contains an entry for each key in this map,
     * sorted from lowest to highest hash.
     */
    int[] hashes;
    /**
     * The key values of this map.
     */
    Object[] keyValues;
    /**
     * The number of key value pairs in this map.
     */
    int count;

    /**
     * Binary search.
     */
    private static int binarySearch(int[] array, int size, int value) {
        // An out-of-bounds index here means the arrays changed size during the search, so it is
        // reported as a concurrent modification rather than an index error.
        try {
            return ArrayUtils.binarySearch(array, size, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Returns an index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    int indexOfKeyWithHash(Object key, int hash) {
        // Count is read once so all scans below use the same bound. 0xffffffff is -1, which is ~0,
        // so an empty map tells put to insert at index 0.
        final int N = count;
        if (N == 0) {
            return 0xffffffff;
        }

        // The search may land anywhere inside a run of equal hashes, so the run is scanned in both
        // directions below.
        int index = binarySearch(hashes, N, hash);

        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }

        // If the key at the returned index matches, that's what we want.
        if (key.equals(keyValues[index << 1])) {
            return index;
        }

        // Search for a matching key after the index.
        int end;

        // When no key matches, end is left one past the run of equal hashes. For hashes
        // [3,5,5,5,9] and a missing key with hash 5, the search can hit 2, end stops at 4 and the
        // result is ~4 = -5.
        for (end = index + 1; end < N && hashes[end] == hash; end++) {
            if (key.equals(keyValues[end << 1])) {
                return end;
            }
        }

        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (key.equals(keyValues[i << 1])) {
                return i;
            }
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go.  We use the end of the
        // hash chain to reduce the number of array entries that will
        // need to be copied when inserting.
        return ~end;
    }

    /**
     * Returns an index for which {@link #keyAt} would return the
     * null key, or a negative number if the null
     * key is not mapped.
     */
    int indexOfNullKey() {
        // The null key is stored with hash 0, the same hash put uses for it. Non-null keys whose
        // hashCode is 0 share that run, so each slot is compared by identity with null.
        final int N = count;
        if (N == 0) {
            return 0xffffffff;
        }

        int index = binarySearch(hashes, N, 0);

        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }

        // If the key at the returned index matches, that's what we want.
        if (null == keyValues[index << 1]) {
            return index;
        }

        // Search for a matching key after the index.
        int end;

        for (end = index + 1; end < N && hashes[end] == 0; end++) {
            if (null == keyValues[end << 1]) {
                return end;
            }
        }

        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
            if (null == keyValues[i << 1]) {
                return i;
            }
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go.  We use the end of the
        // hash chain to reduce the number of array entries that will
        // need to be copied when inserting.
        return ~end;
    }

    /**
     * Only sizes 4 and 8 are taken from the pools; any other size gets fresh arrays, with
     * keyValues twice the length of hashes. Contents are not copied here, so callers copy the old
     * entries themselves.
     */
    private void allocateArrays(final int size) {
        final Class<CompactArrayMap> clazz = CompactArrayMap.class;
        if (size == 8) {
            synchronized (clazz) {
                if (CompactArrayMap.bigArrayCache != null) {
                    final Object[] array = CompactArrayMap.bigArrayCache;
                    keyValues = array;
                    CompactArrayMap.bigArrayCache = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    // Slots 0 and 1 held the pool link and the hashes array, so they are cleared
                    // before the array serves as entry storage again.
                    array[1] = array[0] = null;
                    CompactArrayMap.bigArrayCacheSize--;
                    return;
                }
            }
        } else if (size == 4) {
            synchronized (clazz) {
                if (CompactArrayMap.smallArrayCache != null) {
                    final Object[] array = CompactArrayMap.smallArrayCache;
                    keyValues = array;
                    CompactArrayMap.smallArrayCache = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[1] = array[0] = null;
                    CompactArrayMap.smallArrayCacheSize--;
                    return;
                }
            }
        }
        hashes = new int[size];
        keyValues = new Object[size << 1];
    }

    /**
     * Arrays are pooled only when hashes has length 4 or 8 and that pool holds fewer than 10;
     * otherwise they are simply dropped. The caller must not touch either array afterwards,
     * because slots 0 and 1 are overwritten with pool links. size must be the number of entries
     * used; slots past 2*size are expected to be null already.
     */
    private static void freeArrays(final int[] hashes, final Object[] keyValues, final int size) {
        final Class<CompactArrayMap> clazz = CompactArrayMap.class;
        if (hashes.length == 8) {
            synchronized (clazz) {
                if (CompactArrayMap.bigArrayCacheSize < 10) {
                    keyValues[0] = CompactArrayMap.bigArrayCache;
                    keyValues[1] = hashes;
                    // For size 3 this clears slots 5 down to 2; slots 0 and 1 now hold the links.
                    for (int i = (size << 1) - 1; i >= 2; --i) {
                        keyValues[i] = null;
                    }
                    CompactArrayMap.bigArrayCache = keyValues;
                    CompactArrayMap.bigArrayCacheSize++;
                }
            }
        } else if (hashes.length == 4) {
            synchronized (clazz) {
                if (CompactArrayMap.smallArrayCacheSize < 10) {
                    keyValues[0] = CompactArrayMap.smallArrayCache;
                    keyValues[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; --i) {
                        keyValues[i] = null;
                    }
                    CompactArrayMap.smallArrayCache = keyValues;
                    CompactArrayMap.smallArrayCacheSize++;
                }
            }
        }
    }

    /**
     * Create a new empty ArrayMap.  The default capacity of an array map is 0, and
     * will grow once items are added to it.
     */
    public CompactArrayMap() {
        // Zero-length shared arrays make the first put allocate real storage, taken from the
        // 4-slot pool when available.
        hashes = ArrayUtils.EMPTY_INTS;
        keyValues = ArrayUtils.EMPTY_OBJECTS;
        count = 0;
    }

    /**
     * Create a new ArrayMap with a given initial capacity.
     */
    public CompactArrayMap(int capacity) {
        // A capacity of 4 or 8 can reuse pooled arrays; other values allocate new ones.
        if (capacity == 0) {
            hashes = ArrayUtils.EMPTY_INTS;
            keyValues = ArrayUtils.EMPTY_OBJECTS;
        } else {
            allocateArrays(capacity);
        }
        count = 0;
    }

    /**
     * Create a new ArrayMap with the mappings from the given ArrayMap.
     */
    public CompactArrayMap(CompactArrayMap<K, V> map) {
        // A null source leaves the map empty.
        this();
        if (map != null) {
            putAll(map);
        }
    }

    /**
     * Make the array map empty.  All storage is released.
     */
    public void clear() {
        // The fields are switched to the empty arrays before the old ones go to the pool, so this
        // map never keeps a reference to pooled arrays.
        if (count > 0) {
            final int[] ohashes = hashes;
            final Object[] okeyValues = keyValues;
            final int osize = count;
            hashes = ArrayUtils.EMPTY_INTS;
            keyValues = ArrayUtils.EMPTY_OBJECTS;
            count = 0;
            freeArrays(ohashes, okeyValues, osize);
        }
        // A nonzero count here can only come from a put made after the reset above, which may have
        // written into arrays now in the pool.
        if (count > 0) {
            // Whoops!  Someone trampled the array (probably due to not protecting
            // their access with a lock).  Our cache is now in a bad state.
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Make sure the array map has enough capacity for at least the given number
     * of items.  This is useful for reducing the number of array reallocations
     * that are required to grow to a given size.
     */
    public void ensureCapacity(int minimumCapacity) {

        // Capacity only grows here, never shrinks. Replaced arrays are returned to the pool after
        // their entries are copied.
        final int osize = count;
        if (hashes.length < minimumCapacity) {
            final int[] ohashes = hashes;
            final Object[] okeyValues = keyValues;
            allocateArrays(minimumCapacity);
            if (count > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, osize);
                System.arraycopy(okeyValues, 0, keyValues, 0, osize << 1);
            }
            freeArrays(ohashes, okeyValues, osize);
        }
        // The count must not change while entries are copied.
        if (count != osize) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Check whether a key exists in the array.
     *
     * @param key The key to search for.
     * @return Returns true if the key exists, else false.
     */
    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    /**
     * Returns the index of a key in the set.
     *
     * @param key The key to search for.
     * @return Returns the index of the key if it exists, else a negative integer.
     */
    public int indexOfKey(Object key) {
        // A null key takes the hash-0 path that put uses for it.
        return key == null ? indexOfNullKey() : indexOfKeyWithHash(key, key.hashCode());
    }

    /**
     * Linear scan of the odd value slots; i >> 1 turns a slot into an entry index, so slot 5 is
     * entry 2. Returns -1 when no value matches.
     */
    int indexOfValue(Object value) {
        final int N = count * 2;
        final Object[] array = keyValues;
        if (value == null) {
            for (int i = 1; i < N; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (int i = 1; i < N; i += 2) {
                if (value.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return 0xffffffff;
    }

    /**
     * Check whether a value exists in the array.  This requires a linear search
     * through the entire array.
     *
     * @param value The value to search for.
     * @return Returns true if the value exists, else false.
     */
    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * Retrieve a value from the array.
     *
     * @param key The key of the value to retrieve.
     * @return Returns the value associated with the given key,
     * or null if there is no such key.
     */
    public V get(Object key) {
        // A null result cannot tell a missing key from a key mapped to null; use containsKey for
        // that.
        return getOrDefault(key, null);
    }

    /**
     * Returns the value mapped to the key, or defaultValue if the key is not mapped.
     */
    public V getOrDefault(Object key, V defaultValue) {
        final int index = indexOfKey(key);
        return index < 0 ? defaultValue : (V) keyValues[(index << 1) + 1];
    }

    /**
     * Return the key at the given index in the array.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the key stored at the given index.
     */
    public K keyAt(int index) {
        // The index is not checked against size().
        return (K) keyValues[index << 1];
    }

    /**
     * Return the value at the given index in the array.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the value stored at the given index.
     */
    public V valueAt(int index) {
        return (V) keyValues[(index << 1) + 1];
    }

    /**
     * Set the value at a given index in the array.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @param value The new value to store at this index.
     * @return Returns the previous value at the given index.
     */
    public V setValueAt(int index, V value) {
        // Turns the entry index into its value slot, so index 2 becomes slot 5.
        index = (index << 1) + 1;
        Object[] array = keyValues;
        V old = (V) array[index];
        array[index] = value;
        return old;
    }

    /**
     * Return true if the array map contains no items.
     */
    public boolean isEmpty() {
        return count <= 0;
    }

    /**
     * Add a new value to the array map.
     *
     * @param key   The key under which to store the value.  If
     *              this key already exists in the array, its value will be replaced.
     * @param value The value to store for the given key.
     * @return Returns the old value that was stored for the given key, or null if there
     * was no such key.
     */
    public V put(K key, V value) {
        // osize is kept to detect changes made by another thread during reallocation and shifting.
        final int osize = count;
        final int hash;
        int index;
        if (key == null) {
            hash = 0;
            index = indexOfNullKey();
        } else {
            hash = key.hashCode();
            index = indexOfKeyWithHash(key, hash);
        }
        // For an existing key only the value is replaced, so the hash order stays unchanged.
        if (index >= 0) {
            index = (index << 1) + 1;
            final Object[] array = keyValues;
            final V old = (V) array[index];
            array[index] = value;
            return old;
        }

        // Decodes the insertion point from the negative search result, e.g. -5 becomes 4.
        index = ~index;
        // Growth happens only when the map is full. Sizes 0–3 grow to 4, sizes 4–7 grow to 8, and
        // larger sizes grow by half, so 8 becomes 12 and 12 becomes 18.
        if (osize >= hashes.length) {
            int n = 4;
            if (osize >= 8) {
                n = osize + (osize >> 1);
            } else if (osize >= 4) {
                n = 8;
            }

            final int[] ohashes = hashes;
            final Object[] okeyValues = keyValues;
            allocateArrays(n);

            if (osize != count) {
                throw new ConcurrentModificationException();
            }

            if (hashes.length > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, ohashes.length);
                System.arraycopy(okeyValues, 0, keyValues, 0, okeyValues.length);
            }

            // The old arrays go back to the pool only after their contents are copied out.
            freeArrays(ohashes, okeyValues, osize);
        }

        // Shifts the tail right by one entry to open the slot. With osize 5 and index 2, three
        // hashes and six key/value slots move.
        if (index < osize) {
            System.arraycopy(hashes, index, hashes, index + 1, osize - index);
            System.arraycopy(keyValues, index << 1, keyValues, (index + 1) << 1, (count - index) << 1);
        }

        if (osize != count || index >= hashes.length) {
            throw new ConcurrentModificationException();
        }

        // hashes stays sorted because index is the insertion point returned by the search.
        hashes[index] = hash;
        keyValues[index << 1] = key;
        keyValues[(index << 1) + 1] = value;
        count++;
        return null;
    }

    /**
     * Perform a {@link #put} of all key/value pairs in <var>array</var>
     *
     * @param array The array whose contents are to be retrieved.
     */
    public void putAll(CompactArrayMap<? extends K, ? extends V> array) {
        // Capacity is reserved first so at most one reallocation happens. An empty target takes a
        // raw copy because the source arrays are already sorted and hold no duplicate keys.
        // Otherwise each entry goes through put.
        final int N = array.count;

        ensureCapacity(count + N);
        if (count == 0) {
            if (N > 0) {
                System.arraycopy(array.hashes, 0, hashes, 0, N);
                System.arraycopy(array.keyValues, 0, keyValues, 0, N << 1);
                count = N;
            }
        } else {
            for (int i = 0; i < N; i++) {
                put(array.keyAt(i), array.valueAt(i));
            }
        }
    }

    /**
     * Puts the value only if the key currently maps to no value or to null.
     */
    public V putIfAbsent(K key, V value) {
        // A key mapped to null counts as absent and is overwritten. The result is the existing
        // non-null value, or what put returns.
        V mapValue = get(key);
        if (mapValue == null) {
            mapValue = put(key, value);
        }
        return mapValue;
    }

    /**
     * Remove an existing key from the array map.
     *
     * @param key The key of the mapping to remove.
     * @return Returns the value that was stored under the key, or null if there
     * was no such key.
     */
    public V remove(Object key) {
        final int index = indexOfKey(key);
        if (index >= 0) {
            return removeAt(index);
        }
        return null;
    }

    /**
     * Removes the mapping only if the key currently maps to the given value.
     */
    public boolean remove(Object key, Object value) {
        final int index = indexOfKey(key);
        if (index >= 0) {
            Object mapValue = valueAt(index);
            // A null value matches only a mapping to null; any other value is compared with
            // equals.
            if (value == mapValue || (value != null && value.equals(mapValue))) {
                removeAt(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Remove the key/value mapping at the given index.
     *
     * @param index The desired index, must be between 0 and {@link #size()}-1.
     * @return Returns the value that was stored at this index.
     */
    public V removeAt(int index) {
        // The index is not checked against size().
        final Object old = keyValues[(index << 1) + 1];
        final int osize = count;
        final int nsize;
        // Removing the last entry returns the arrays to the pool and switches back to the shared
        // empty arrays.
        if (osize <= 1) {
            // Now empty.
            freeArrays(hashes, keyValues, osize);
            hashes = ArrayUtils.EMPTY_INTS;
            keyValues = ArrayUtils.EMPTY_OBJECTS;
            nsize = 0;
        } else {
            nsize = osize - 1;
            // Shrinks only when capacity exceeds 8 and fewer than a third of the slots are used.
            // With capacity 30 and count 9, the new capacity is 9 + 4 = 13.
            if (hashes.length > 8 && count < hashes.length / 3) {
                // Shrunk enough to reduce size of arrays.  We don't allow it to
                // shrink smaller than 8 to avoid flapping between
                // that and 4.
                int n = osize > 8 ? (osize + (osize >> 1)) : 8;

                final int[] ohashes = hashes;
                final Object[] okeyValues = keyValues;
                allocateArrays(n);

                if (osize != count) {
                    throw new ConcurrentModificationException();
                }

                // Entries before and after the removed index are copied into the new arrays,
                // skipping that one entry.
                if (index > 0) {
                    System.arraycopy(ohashes, 0, hashes, 0, index);
                    System.arraycopy(okeyValues, 0, keyValues, 0, index << 1);
                }
                if (index < nsize) {
                    System.arraycopy(ohashes, index + 1, hashes, index, nsize - index);
                    System.arraycopy(okeyValues, (index + 1) << 1, keyValues, index << 1, (nsize - index) << 1);
                }
            } else {
                // An in-place shift left, then the vacated last pair is nulled so no reference is
                // kept and freeArrays can rely on slots past the size being null.
                if (index < nsize) {
                    System.arraycopy(hashes, index + 1, hashes, index, nsize - index);
                    System.arraycopy(keyValues, (index + 1) << 1, keyValues, index << 1, (nsize - index) << 1);
                }
                keyValues[nsize << 1] = null;
                keyValues[(nsize << 1) + 1] = null;
            }
        }
        // count changes only at the end, after the check that no other thread changed it
        // meanwhile.
        if (osize != count) {
            throw new ConcurrentModificationException();
        }
        count = nsize;
        return (V) old;
    }

    /**
     * Replaces the value of a mapped key; returns the previous value, or null if the key is not mapped.
     */
    public V replace(K key, V value) {
        // An unmapped key leaves the map unchanged.
        final int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }

        return null;
    }

    /**
     * Replaces the value only if the key currently maps to oldValue.
     */
    public boolean replace(K key, V oldValue, V newValue) {
        final int index = indexOfKey(key);
        if (index < 0) {
            return false;
        }
        V mapValue = valueAt(index);
        if (mapValue == oldValue || (oldValue != null && oldValue.equals(mapValue))) {
            setValueAt(index, newValue);
            return true;
        }

        return false;
    }

    /**
     * Returns the number of key/value mappings in this map.
     *
     * @return The number of key/value mappings in this map.
     */
    public int size() {
        return count;
    }

    /**
     * This implementation returns false if the object is not a map, or
     * if the maps have different sizes. Otherwise, for each key in this map,
     * values of both maps are compared. If the values for any key are not
     * equal, the method returns false, otherwise it returns true.
     */
    @Override
    public boolean equals(Object object) {
        // Equality checks sizes and then looks up each key here in the other map. A null value
        // needs containsKey to tell it apart from a missing key. A NullPointerException or
        // ClassCastException from the other map's lookups counts as not equal.
        if (this == object) {
            return true;
        }
        if (object instanceof CompactArrayMap) {
            CompactArrayMap map = (CompactArrayMap) object;
            if (size() != map.size()) {
                return false;
            }

            try {
                for (int i = 0; i < count; i++) {
                    K key = keyAt(i);
                    V mine = valueAt(i);
                    V theirs = (V) map.get(key);
                    if (mine == null) {
                        if (theirs != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!mine.equals(theirs)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        }
        if (object instanceof Map) {
            Map map = (Map) object;
            if (size() != map.size()) {
                return false;
            }

            try {
                for (int i = 0; i < count; i++) {
                    K key = keyAt(i);
                    V mine = valueAt(i);
                    V theirs = (V) map.get(key);
                    if (mine == null) {
                        if (theirs != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!mine.equals(theirs)) {
                        return false;
                    }
                }
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Sums key hash XOR value hash over all mappings, like {@link java.util.AbstractMap#hashCode()}.
     */
    @Override
    public int hashCode() {
        // Stored hashes are the keys' hashCode values (0 for null), so summing hash XOR value hash
        // gives the AbstractMap result regardless of entry order.
        final int[] hashes = this.hashes;
        final Object[] array = keyValues;
        int result = 0;
        Object value;
        for (int i = 0, v = 1, s = count; i < s; i++, v += 2) {
            value = array[v];
            result += hashes[i] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    /**
     * Formats the mappings like {@link java.util.AbstractMap#toString()}.
     */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }

        // 28 characters per mapping is only an initial sizing hint for the buffer.
        StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        K key;
        V value;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            key = keyAt(i);
            // A map that contains itself prints "(this Map)" instead of calling its own toString
            // again.
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');

            value = valueAt(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
