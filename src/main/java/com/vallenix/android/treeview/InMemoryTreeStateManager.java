/*
 * Keeps a whole tree in memory: each node is indexed by id in a map, and a hidden root at level -1
 * stands for the null id. Every change (adding, expanding, collapsing, clearing) ends in
 * changed(), which drops the cached visible list and notifies each registered observer.
 * getVisibleList rebuilds that list lazily by a depth-first walk that descends only through
 * visible nodes. Every public method is synchronized on the manager.
 */
package com.vallenix.android.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.TreeNodeInfo;

/**
 * A TreeStateManager holding the whole tree in memory. A new node is visible when its parent is
 * the root or is visible itself; a node counts as expanded when its first child is visible.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private static class Node<T> {
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<>();
        boolean visible;

        Node(T id, Node<T> parent, int level, boolean visible) {
            this.id = id;
            this.parent = parent;
            this.level = level;
            this.visible = visible;
        }

        boolean isExpanded() {
            return !children.isEmpty() && children.get(0).visible;
        }
    }

    /**
     * Level -1 gives top-level nodes level 0, since a child's level is its parent's plus one;
     * being visible, the root makes its new children visible too.
     */
    private final Node<T> root = new Node<>(null, null, -1, true);
    private final Map<T, Node<T>> nodes = new HashMap<>();
    private final Set<DataSetObserver> observers = new LinkedHashSet<>();
    /**
     * Null means stale; it is rebuilt on the next getVisibleList call.
     */
    private List<T> visibleCache;

    /**
     * A null id maps to the root, and an unknown id throws rather than returning null.
     */
    private Node<T> getNode(T id) {
        if (id == null) {
            return root;
        }
        Node<T> node = nodes.get(id);
        if (node == null) {
            throw new IllegalArgumentException("The tree has no node " + id);
        }
        return node;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> node = getNode(id);
        return new TreeNodeInfo<>(id, node.level, !node.children.isEmpty(), node.visible, node.isExpanded());
    }

    @Override
    public synchronized List<T> getChildren(T id) {
        List<T> result = new ArrayList<>();
        for (Node<T> child : getNode(id).children) {
            result.add(child.id);
        }
        return result;
    }

    @Override
    public synchronized T getNextVisible(T id) {
        List<T> visible = getVisibleList();
        // The lookup is a linear search; an id that is hidden, unknown or last in the list yields
        // null.
        int index = visible.indexOf(id);
        return index >= 0 && index + 1 < visible.size() ? visible.get(index + 1) : null;
    }

    @Override
    public synchronized void addAfterChild(T parent, T newChild, T afterChild) {
        // A duplicate is rejected before the tree is touched, so a failed add changes nothing.
        if (nodes.containsKey(newChild)) {
            throw new IllegalArgumentException("The tree already has node " + newChild);
        }
        Node<T> parentNode = getNode(parent);
        Node<T> node = new Node<>(newChild, parentNode, parentNode.level + 1, parentNode.visible);
        // With children [a, b, c] and afterChild b, indexOf gives 1 and the new node goes in at 2,
        // between b and c; an afterChild not under this parent gives -1 + 1 = 0, the first slot.
        int index = afterChild == null ? parentNode.children.size()
                : parentNode.children.indexOf(getNode(afterChild)) + 1;
        parentNode.children.add(index, node);
        nodes.put(newChild, node);
        changed();
    }

    @Override
    public synchronized void expandDirectChildren(T id) {
        // Only direct children change, and grandchildren keep their own flags.
        for (Node<T> child : getNode(id).children) {
            child.visible = true;
        }
        changed();
    }

    @Override
    public synchronized void collapseChildren(T id) {
        Node<T> node = getNode(id);
        // For the root, only what lies below each top-level node is hidden, so the top level stays
        // in the list.
        if (node == root) {
            for (Node<T> child : root.children) {
                hideDescendants(child);
            }
        } else {
            hideDescendants(node);
        }
        changed();
    }

    private void hideDescendants(Node<T> node) {
        for (Node<T> child : node.children) {
            child.visible = false;
            hideDescendants(child);
        }
    }

    @Override
    public synchronized List<T> getVisibleList() {
        if (visibleCache == null) {
            List<T> list = new ArrayList<>();
            addVisible(root, list);
            // The read-only wrapper keeps callers from altering the shared cache.
            visibleCache = Collections.unmodifiableList(list);
        }
        return visibleCache;
    }

    private void addVisible(Node<T> node, List<T> out) {
        for (Node<T> child : node.children) {
            // A hidden node's whole subtree is skipped, even children still flagged visible.
            if (child.visible) {
                out.add(child.id);
                addVisible(child, out);
            }
        }
    }

    @Override
    public synchronized int getVisibleCount() {
        return getVisibleList().size();
    }

    @Override
    public synchronized void clear() {
        root.children.clear();
        nodes.clear();
        changed();
    }

    @Override
    public synchronized void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private void changed() {
        visibleCache = null;
        // Iterating a copy lets an observer unregister from inside onChanged.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
