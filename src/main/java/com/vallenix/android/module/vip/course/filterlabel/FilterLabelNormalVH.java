/*
 * Holds one selectable filter-label cell and shows an item's text and selection state.
 */
package com.vallenix.android.module.vip.course.filterlabel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.vallenix.android.module.vip.R;

import unnamed.FilterLabelItem;

public class FilterLabelNormalVH extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_container)
    View titleContainer;

    public FilterLabelNormalVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Selection is set on both the text and its container, so selected-state drawables on either
     * view follow item.selected.
     */
    public void bind(FilterLabelItem item) {
        title.setText(item.title);
        title.setSelected(item.selected);
        titleContainer.setSelected(item.selected);
    }
}
