package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.BaseKeypoint;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.ui.treeview.BaseTreeViewAdapter;
import com.vallenix.android.treeview.InMemoryTreeStateManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.TreeNodeInfo;

/**
 * A keypoint tree, keyed by keypoint id. It opens with only the top keypoints showing; a tap on a
 * row opens or closes it and goes to the delegate, which is told whether the keypoint is a leaf.
 */
public abstract class BaseKeypointTreeAdapter<K extends BaseKeypoint<K>> extends BaseTreeViewAdapter<Integer> {

    protected final Map<Integer, K> keypointMap = new HashMap<Integer, K>();
    private BaseKeypointTreeAdapterDelegate<K> delegate;

    public BaseKeypointTreeAdapter(Context context, int numberOfLevels) {
        super(context, new InMemoryTreeStateManager<Integer>(), numberOfLevels);
    }

    public void setDelegate(BaseKeypointTreeAdapterDelegate<K> delegate) {
        this.delegate = delegate;
    }

    /** Replaces the tree with these keypoints and their children, all closed. */
    public void renderTreeView(List<K> keypoints) {
        getManager().clear();
        keypointMap.clear();
        if (keypoints != null) {
            for (K keypoint : keypoints) {
                addNode(null, keypoint);
            }
        }
        getManager().collapseChildren(null);
    }

    /** As renderTreeView, with the keypoints that were open under key opened again. */
    public void renderTreeViewAndRestoreTreeExpansion(List<K> keypoints, String key) {
        renderTreeView(keypoints);
        expand(KeypointLogic.getInstance().getTreeExpansion(key));
    }

    private void addNode(Integer parentId, K keypoint) {
        getManager().addAfterChild(parentId, keypoint.getId(), null);
        keypointMap.put(keypoint.getId(), keypoint);
        K[] children = keypoint.getChildren();
        if (children != null) {
            for (K child : children) {
                addNode(keypoint.getId(), child);
            }
        }
    }

    /** The keypoint of a row id, null when the tree holds none. */
    public K getKeypoint(int id) {
        return keypointMap.get(id);
    }

    /** The ids of the open keypoints. */
    public Set<Integer> getExpandedIds() {
        Set<Integer> ids = new HashSet<Integer>();
        for (Integer id : keypointMap.keySet()) {
            TreeNodeInfo<Integer> info = getManager().getNodeInfo(id);
            if (info.isExpanded()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Opens these keypoints (parents first, so that each shows). */
    public void expand(Collection<Integer> ids) {
        if (ids == null) {
            return;
        }
        for (int level = 0; level < getViewTypeCount(); level++) {
            for (Integer id : ids) {
                if (keypointMap.containsKey(id) && getManager().getNodeInfo(id).getLevel() == level) {
                    getManager().expandDirectChildren(id);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final TreeNodeInfo<Integer> info = getNodeInfo2(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNodeInfo(info);
                if (delegate != null) {
                    delegate.onItemClick(info.getId(), keypointMap.get(info.getId()), !info.hasChildrenFlag());
                }
            }
        });
        return view;
    }

    @Override
    public long getItemId(int position) {
        return getNode(position);
    }

    public static abstract class BaseKeypointTreeAdapterDelegate<K> {
        public abstract void onItemClick(Integer key, K data, boolean isLeaf);
    }
}
