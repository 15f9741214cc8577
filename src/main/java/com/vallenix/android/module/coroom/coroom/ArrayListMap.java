/*
 * Insertion-ordered map kept as two parallel ArrayLists, where the key at index i pairs with the
 * value at index i. Every lookup is a linear equals scan, so operations cost O(n). Because put
 * replaces a value in place, the order stays that of each key's first insertion.
 */
package com.vallenix.android.module.coroom.coroom;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrayListMap<K, V> implements Serializable {
    private ArrayList<K> mKeyList;
    private ArrayList<V> mValueList;
    public ArrayListMap() {
        mKeyList = new ArrayList<>();
        mValueList = new ArrayList<>();
    }
    /**
     * Stores the caller's lists as they are, so both stay shared with the caller and must have
     * matching lengths. keyAt, hasKey, valueAt, get and size tolerate null lists; put, keyIndex
     * and clear do not.
     */
    public ArrayListMap(ArrayList<K> keys, ArrayList<V> values) {
        mKeyList = keys;
        mValueList = values;
    }
    public ArrayList<K> getKeyList() {
        return mKeyList;
    }
    public ArrayList<V> getValueList() {
        return mValueList;
    }
    /**
     * Scans twice, once with contains and once with indexOf. A null key is allowed, since
     * ArrayList handles null. Example: put("a",1), put("b",2), put("a",3) gives keys [a,b] and
     * values [3,2].
     */
    public  ArrayListMap put(K key, V value) {
        if (mKeyList.contains(key)) {
            mValueList.set(mKeyList.indexOf(key), value);
        } else {
            mKeyList.add(key);
            mValueList.add(value);
        }
        return this;
    }
    /**
     * Only the upper bound is checked. An index at or past size gives null, while a negative index
     * still throws from ArrayList.get.
     */
    public K keyAt(int index) {
        if (mKeyList != null && index < mKeyList.size()) {
            return mKeyList.get(index);
        }
        return null;
    }
    public int keyIndex(K key) {
        if (mKeyList.contains(key)) {
            return mKeyList.indexOf(key);
        }
        return -1;
    }
    public boolean hasKey(K key) {
        if (mKeyList != null) {
            return mKeyList.contains(key);
        }
        return false;
    }

    public V valueAt(int index) {
        if (mValueList != null && index < mValueList.size()) {
            return mValueList.get(index);
        }
        return null;
    }
    public V get (K key) {
        if (mKeyList != null && mValueList != null && mKeyList.contains(key)) {
            return mValueList.get(mKeyList.indexOf(key));
        }
        return null;
    }

    public void clear() {
        mKeyList.clear();
        mValueList.clear();
    }

    public int size() {
        return mKeyList == null ? 0 : mKeyList.size();
    }
}
