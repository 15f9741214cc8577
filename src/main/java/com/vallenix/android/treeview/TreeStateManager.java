package com.vallenix.android.treeview;

import android.database.DataSetObserver;

import java.util.List;

import unnamed.TreeNodeInfo;

/**
 * The shape and expand state of a tree whose visible nodes make the rows of a list. A null id
 * stands for the invisible root above the top-level nodes.
 */
public interface TreeStateManager<T> {

    TreeNodeInfo<T> getNodeInfo(T id);

    List<T> getChildren(T id);

    /** The visible node after id in the list, or null when id is the last one. */
    T getNextVisible(T id);

    /** Adds newChild under parent, right after afterChild, or as the last child when afterChild is null. */
    void addAfterChild(T parent, T newChild, T afterChild);

    /** Makes the direct children of id visible. */
    void expandDirectChildren(T id);

    /** Hides everything below id; a null id collapses the whole tree to its top level. */
    void collapseChildren(T id);

    List<T> getVisibleList();

    int getVisibleCount();

    /** Removes every node. */
    void clear();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
