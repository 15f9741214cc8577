/*
 * Adapts a three-level keypoint tree into SubjectItemView rows and works out the bottom-line flag
 * the same way GiantTreeAdapter does, but leaves every row enabled. newView passes the stored
 * delegate into each new row, and bindView renders the keypoint found in keypointMap under the row
 * id.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;

public class SubjectAdapter extends BaseKeypointTreeAdapter<Keypoint> {

    /**
     * Handed to rows only in newView, so a later setDelegate does not update rows that already
     * exist.
     */
    private SubjectItemView.SubjectItemViewDelegate delegate;

    private static final int NUMBER_OF_TREE_LEVELS = 3;

    public SubjectAdapter(Context context, SubjectItemView.SubjectItemViewDelegate delegate) {
        super(context, NUMBER_OF_TREE_LEVELS);
        this.delegate = delegate;
    }

    @Override
    protected View newView(Context context, ViewGroup parent, int level) {
        SubjectItemView view = new SubjectItemView(context);
        view.setDelegate(delegate);

        return view;
    }

    @Override
    protected View bindView(View view, Integer id, int level, boolean hasChildren, boolean isExpanded) {
        Keypoint keypoint = keypointMap.get(id);
        SubjectItemView currentView = (SubjectItemView) view;

        boolean btmVisible = hasChildren && isExpanded;

        if (!btmVisible && level != 0) {
            // 展开状态，children 可见，需要画 btm
            // 非展开状态，需要寻找 next 可见，看是否需要画 btm
            Integer nextId = getManager().getNextVisible(id);
            // If nextId has no entry in keypointMap, nextLevel stays null and no bottom line is
            // drawn.
            Integer nextLevel = nextId == null ? null :
                    (keypointMap.get(nextId) == null ? null : keypointMap.get(nextId).getLevel());
            // For a collapsed level 2 row, a next visible row at level 1 or 2 turns the line on,
            // while a next row at level 0, or no next row, leaves it off.
            btmVisible = btmVisible || nextLevel != null && nextLevel != 0 && nextLevel <= level;
        }
        currentView.render(keypoint, level, hasChildren, isExpanded, btmVisible);
        return currentView;
    }

    @Override
    protected int getAdapterViewId() {
        return R.id.adapter_subject_item;
    }

    public void setDelegate(SubjectItemView.SubjectItemViewDelegate delegate) {
        this.delegate = delegate;
    }
}
