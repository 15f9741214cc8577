/*
 * Shows the keypoint tree as bare text rows whose left padding grows with depth. The base adapter
 * asks newView for an empty text view and bindView to fill it. The name comes from keypointMap,
 * which the base adapter fills as it adds each node.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;

/**
 * Three-level tree of extension keypoints; each row is the keypoint's name, indented by its level.
 */
public class KeypointExtensionTreeAdapter extends BaseKeypointTreeAdapter<Keypoint> {

    /**
     * The tree's depth, given to the base adapter as its number of levels.
     */
    private static final int NUMBER_OF_TREE_LEVELS = 3;

    public KeypointExtensionTreeAdapter(Context context) {
        super(context, NUMBER_OF_TREE_LEVELS);
    }

    @Override
    protected int getAdapterViewId() {
        return R.id.adapter_keypoint_extension;
    }

    @Override
    protected View newView(Context context, ViewGroup parent, int level) {
        TextView view = new TextView(context);
        view.setTextSize(15);
        return view;
    }

    @Override
    protected View bindView(View view, Integer id, int level, boolean hasChildren, boolean isExpanded) {
        TextView textView = (TextView) view;
        int padding = UIUtils.dip2pix(15);
        // With 15 dp steps, level 0 gets 15 dp on the left and level 2 gets 45 dp. The other sides
        // stay at 15 dp.
        textView.setPadding(padding * (level + 1), padding, padding, padding);
        // The base adapter adds each node to the tree and to keypointMap together, so a shown id
        // has its keypoint there.
        textView.setText(keypointMap.get(id).getName());
        return textView;
    }
}
