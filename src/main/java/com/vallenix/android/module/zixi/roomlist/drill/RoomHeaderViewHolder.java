/*
 * Builds the header row of the study-room list. The constructor inflates the header layout, binds
 * its views and sends taps on four entry views to the adapter's listener. bind() then refreshes
 * the subtitle and the quick-study entry from the current room data. Click wiring happens once per
 * holder, so bind() can run on every rebind.
 */
package com.vallenix.android.module.zixi.roomlist.drill;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.roomlist.RoomsData;

import unnamed.CollectionUtils2;
import unnamed.RoomListAdapter;

public class RoomHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.room_list_toolbar)
    TitleBar titleBar;
    @BindView(R.id.study_history_entry)
    View zixiHistoryEntry;
    @BindView(R.id.convention_entry)
    View zixiConventionEntry;
    @BindView(R.id.rank_entry)
    View zixiRankEntry;
    @BindView(R.id.room_list_header_subtitle)
    TextView subTitle;
    @BindView(R.id.quickly_study_entry)
    View quicklyStudyEntry;

    private RoomListAdapter.RoomListListener listener;

    public RoomHeaderViewHolder(ViewGroup parent, RoomListAdapter.RoomListListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_room_list_header, parent, false));
        this.listener = listener;
        // This must come before the setOnClickListener calls, because the annotated fields stay
        // null until this call assigns them.
        ButterKnife.bind(this, itemView);
        zixiRankEntry.setOnClickListener(this);
        zixiHistoryEntry.setOnClickListener(this);
        zixiConventionEntry.setOnClickListener(this);
        quicklyStudyEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tracking call runs on both paths, so a tap is reported even when no listener is
        // attached.
        if (listener == null) {
            com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // Each entry is matched by view id to one of the listener's callbacks. The title bar never
        // gets this click listener, so its taps never arrive here.
        if (id == R.id.study_history_entry) {
            listener.onLoadMore();
        } else if (id == R.id.convention_entry) {
            listener.onEmptyAction();
        } else if (id == R.id.rank_entry) {
            listener.onRefresh();
        } else if (id == R.id.quickly_study_entry) {
            listener.onMoreClick();
        }
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bind(RoomsData data) {
        // The time is read once for the open check. While closed, the subtitle shows the opening
        // time; while open, it shows the user count. Both are string resources parsed as HTML.
        long now = System.currentTimeMillis();
        if (!data.isOpen(now)) {
            subTitle.setText(Html.fromHtml(itemView.getContext()
                    .getString(R.string.zixi_open_time, data.getOpenTime())));
        } else {
            subTitle.setText(Html.fromHtml(itemView.getContext()
                    .getString(R.string.zixi_on_study_number, data.getUserCount())));
        }
        subTitle.setVisibility(View.VISIBLE);

        // The entry is set to GONE rather than INVISIBLE, so it takes no header space when the
        // lesson check fails.
        if (CollectionUtils2.isNotEmpty(data.getLessons())) {
            quicklyStudyEntry.setVisibility(View.VISIBLE);
        } else {
            quicklyStudyEntry.setVisibility(View.GONE);
        }
    }
}
