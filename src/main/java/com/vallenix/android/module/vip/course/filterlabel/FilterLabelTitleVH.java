/*
 * Holds a filter group's title row with a more/collapse control. bind shows the control only for
 * items with enabled set and picks its text from the item's selected flag.
 */
package com.vallenix.android.module.vip.course.filterlabel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.vip.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.FilterLabelItem;

public class FilterLabelTitleVH extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.more)
    TextView more;

    public FilterLabelTitleVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(FilterLabelItem item, MoreClickListener moreClickListener) {
        title.setText(item.title);
        more.setVisibility(item.enabled ? View.VISIBLE : View.GONE);
        // selected means the group is expanded, so the text offers to collapse; otherwise it
        // offers more.
        more.setText(item.selected ? R.string.vip_collapse : R.string.vip_more);
        // Each bind installs a new listener that replaces the old one, so a recycled row always
        // reports its current item.
        more.setOnClickListener((view) -> {
            moreClickListener.onMoreClick(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public interface MoreClickListener {
        void onMoreClick(FilterLabelItem item);
    }
}
