/*
 * Builds a row view for the exercise capacity tree: it inflates that row layout into itself, then
 * lets ButterKnife fill the title, description and tree level indicator fields by id.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.treeview.TreeLevelIndicator;

public class ExerciseCapacityItemView extends FbLinearLayout {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_desc)
    TextView textDesc;
    @BindView(R.id.tree_level_indicator)
    TreeLevelIndicator indicator;

    public ExerciseCapacityItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_exercise_capacity_tree, this);
        ButterKnife.bind(this, this);
        // The fixed id is assigned only after inflation and binding, so the lookups above use the
        // inflated children's ids.
        setId(R.id.adapter_exercise_capacity_tree);
    }
}
