/*
 * Provides the shared list screen for punch tasks, where each subclass supplies its own paging
 * source through createSource. The list controller first creates the view from the history layout,
 * then binds the fragment, the source and an adapter. The adapter's load-more callback calls
 * setAutoRefresh on that same source. Each row shows the task title, a formatted day and a
 * two-color punch count, and tapping a row opens the punch report for that task.
 */
package com.vallenix.android.module.vip.punchclock.punchhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.data.PunchTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.PunchClockRouter;
import unnamed.TimeFormatter5;
import unnamed.ViewUtils;

abstract class BasePeriodFragment extends FbFragment {
    /**
     * Creates the list view in createContentView and receives its data in onActivityCreated, which
     * runs after the view exists.
     */
    LoadListController<PunchTask, Integer, RecyclerView.ViewHolder> listHelper = new LoadListController<>();

    static class PunchTaskAdapter extends PagingAdapter<PunchTask, RecyclerView.ViewHolder> {
        public PunchTaskAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback) {
            super(loadMoreCallback);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
            ((PunchTaskViewHolder) viewHolder).bind(getItem(i));
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
            // The view type argument is ignored, so every item row uses the same holder and
            // layout.
            return new PunchTaskViewHolder(viewGroup);
        }
    }

    static class PunchTaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.num)
        TextView num;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.title)
        TextView title;

        public PunchTaskViewHolder(ViewGroup viewGroup) {
            // Inflates without attaching to the parent, which lets the RecyclerView add the row
            // itself.
            super(ViewUtils.inflateView(viewGroup, R.layout.punch_history_item, false));
            ButterKnife.bind(this, this.itemView);
        }

        private void openExercise(PunchTask punchTask, View view) {
            // Reads payload.content directly, so the task must carry a payload with content to
            // open. The last argument passed to openPunchReport is false.
            PunchClockRouter.openPunchReport(this.itemView.getContext(), punchTask.payload.content.tikuPrefix, punchTask.payload.content.tikuExerciseId, punchTask.activityId, punchTask.taskId, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void bind(final PunchTask punchTask) {
            this.title.setText(punchTask.title);
            this.time.setText(TimeFormatter5.formatDay(punchTask.dayTime));
            SpanUtils spanUtils = new SpanUtils();
            // The count and the suffix get separate colors. For example, punchClockCount 25
            // renders "25" in the first color, followed by the suffix in the second.
            SpanUtils countSpan = spanUtils.append(String.valueOf(punchTask.punchClockCount)).setForegroundColor(this.itemView.getContext().getResources().getColor(R.color.punch_3c7cfc));
            countSpan.append(" \u4eba打卡").setForegroundColor(this.itemView.getContext().getResources().getColor(R.color.punch_aeb6c2));
            this.num.setText(spanUtils.create());
            // The listener is reset on every bind so that a recycled row opens the task it now
            // shows.
            this.itemView.setOnClickListener(view -> openExercise(punchTask, view));
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return this.listHelper.createView(layoutInflater, viewGroup, R.layout.punch_history_fragment);
    }

    /**
     * Called once per onActivityCreated to supply the paging source for the list.
     */
    abstract PagingViewModel<PunchTask, Integer> createSource();

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        PagingViewModel<PunchTask, Integer> createSource = createSource();
        // The method reference makes the adapter's load-more request call setAutoRefresh on the
        // same source.
        this.listHelper.bindData(this, createSource, new PunchTaskAdapter(createSource::setAutoRefresh));
    }
}
