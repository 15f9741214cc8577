/*
 * Feeds a three-level keypoint tree to GiantItemView rows. newView builds a row and hands it the
 * current delegate. bindView looks the keypoint up in keypointMap by id, decides whether the row's
 * indicator draws a bottom line, renders the row, and disables rows whose keypoint has no
 * questions.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;

public class GiantTreeAdapter extends BaseKeypointTreeAdapter<Keypoint> {

    private static final int NUMBER_OF_TREE_LEVELS = 3;
    /**
     * Copied into each row only in newView, so a later setDelegate reaches only rows created
     * afterwards.
     */
    private GiantItemView.GiantItemViewDelegate delegate;

    public GiantTreeAdapter(Context context, GiantItemView.GiantItemViewDelegate delegate) {
        super(context, NUMBER_OF_TREE_LEVELS);
        this.delegate = delegate;
    }

    @Override
    protected int getAdapterViewId() {
        return R.id.adapter_giant_item;
    }

    @Override
    protected View newView(Context context, ViewGroup parent, int level) {
        GiantItemView view = new GiantItemView(context);
        view.setDelegate(delegate);
        return view;
    }

    @Override
    protected View bindView(View view, Integer id, int level, boolean hasChildren, boolean isExpanded) {
        Keypoint keypoint = keypointMap.get(id);
        GiantItemView currentView = (GiantItemView) view;

        boolean btmVisible = hasChildren && isExpanded;

        if (!btmVisible && level != 0) {
            // 展开状态，children 可见，需要画 btm
            // 非展开状态，需要寻找 next 可见，看是否需要画 btm
            Integer nextId = getManager().getNextVisible(id);
            Integer nextLevel = nextId == null ? null :
                    (keypointMap.get(nextId) == null ? null : // nextId 找不到时，假定不用画
                            keypointMap.get(nextId).getLevel());
            // Example for a collapsed level 1 row: a next visible row at level 1 turns the line
            // on, while a next row at level 2 or 0, or no next row, leaves it off. Level 0 rows
            // skip this lookup and depend only on hasChildren and isExpanded.
            btmVisible = btmVisible || nextLevel != null && nextLevel != 0 && nextLevel <= level;
        }
        currentView.render(keypoint, level, hasChildren, isExpanded, btmVisible);
        // Disables the whole row, separately from the button state that render sets.
        currentView.setEnabled(keypoint.getCount() > 0);
        return currentView;
    }

    public void setDelegate(GiantItemView.GiantItemViewDelegate delegate) {
        this.delegate = delegate;
    }
}
