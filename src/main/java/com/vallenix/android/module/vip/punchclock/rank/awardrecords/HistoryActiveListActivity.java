/*
 * Shows a paged list of past punch-clock activities and opens an activity's award records when its
 * row is tapped. onCreate wires a LoadListController to a HistoryActiveListViewModel and a
 * PunchActiveAdapter, whose holders show each activity's title and date range.
 */
package com.vallenix.android.module.vip.punchclock.rank.awardrecords;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.data.PunchActive;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.HistoryActiveListViewModel;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.LoadListController;
import unnamed.DateRangeFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewUtils;
import java.util.Locale;

public class HistoryActiveListActivity extends BaseActivity {
    LoadListController<PunchActive, Integer, RecyclerView.ViewHolder> listHelper = new LoadListController<>();

    @Override
    public int getLayoutId() {
        return R.layout.punch_history_active_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listHelper.initViews(findViewById(R.id.content));
        PagingViewModel viewModel = new HistoryActiveListViewModel();
        LoadListController<PunchActive, Integer, RecyclerView.ViewHolder> loadListController = this.listHelper;
        // The adapter's config is the view model's setAutoRefresh method reference, so the adapter
        // can call back into this same view model instance.
        loadListController.bindData(this, viewModel, new PunchActiveAdapter(viewModel::setAutoRefresh));
    }

    /**
     * Static, so rows hold no reference to the activity, and the click handler takes its Context
     * from itemView instead.
     */
    static class PunchTaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.title)
        TextView title;

        public PunchTaskViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.punch_history_active_list_item, false));
            ButterKnife.bind(this, this.itemView);
        }

        public void bind(final PunchActive activity) {
            this.title.setText(activity.title);
            this.time.setText(DateRangeFormatter.format(activity.startTime, activity.endTime));
            // The listener is replaced on every bind, so a recycled row always opens the activity
            // it currently shows.
            this.itemView.setOnClickListener(v -> onItemClick(activity, v));
        }

        private void onItemClick(PunchActive activity, View v) {
            // Locale.US keeps the id in ASCII digits whatever the device locale: id 42 gives
            // /member/punch_clock/rank_award_records/42. The title is sent as the "title" param,
            // the name RankAwardRecordsActivity reads with @RequestParam.
            Router.getInstance().open(this.itemView.getContext(), new RouteRequest.Builder()
                    .setUrl(String.format(Locale.US, "/member/punch_clock/rank_award_records/%d", new Object[]{Integer.valueOf(activity.id)}))
                    .putParam("title", activity.title).build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    static class PunchActiveAdapter extends PagingAdapter<PunchActive, RecyclerView.ViewHolder> {
        public PunchActiveAdapter(PagingAdapter.AdapterConfig config) {
            super(config);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new PunchTaskViewHolder(parent);
        }

        /**
         * createItemViewHolder only returns PunchTaskViewHolder, so the cast holds for the holders
         * this adapter made.
         */
        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((PunchTaskViewHolder) holder).bind(getItem(position));
        }
    }
}
