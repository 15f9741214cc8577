/*
 * Lists the rank award records of one punch-clock activity and lets the user claim an award that
 * is ready. The activity id comes from the route path and the page title from the "title" request
 * parameter. Each row shows a status badge in one of three states: claimed, claimable or not
 * claimable. Tapping a claimable badge calls receiveAward; on success it opens a gift dialog and
 * redraws the row as claimed.
 */
package com.vallenix.android.module.vip.punchclock.rank.awardrecords;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchAward;
import com.vallenix.android.module.vip.punchclock.data.PunchAwardRecord;
import com.vallenix.android.module.vip.punchclock.data.PunchAwardsReceive;
import com.vallenix.android.module.vip.punchclock.giftbox.PunchGiftOpenObtainDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.RankAwardRecordsViewModel;
import unnamed.ViewUtils;

public class RankAwardRecordsActivity extends BaseActivity {
    /**
     * Filled from the route path; it selects the records the view model loads, and it is sent with
     * every claim and passed to the dialog.
     */
    @PathVariable
    private int activityId;
    LoadListController<PunchAwardRecord, Integer, RecyclerView.ViewHolder> listHelper = new LoadListController<>();
    @RequestParam("title")
    private String title;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.punch_rank_award_records_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar and title are read only after super.onCreate returns, so both must be set by
        // then, or setTitle fails.
        this.titleBar.setTitle(this.title);
        this.listHelper.initViews(findViewById(R.id.content));
        PagingViewModel viewModel = new RankAwardRecordsViewModel(this.activityId);
        LoadListController<PunchAwardRecord, Integer, RecyclerView.ViewHolder> loadListController = this.listHelper;
        loadListController.bindData(this, viewModel, new RankAwardRecordsAdapter(viewModel::setAutoRefresh));
    }

    /**
     * Not static, because constructing the inner RankAwardRecordsViewHolder needs an enclosing
     * activity instance.
     */
    class RankAwardRecordsAdapter extends PagingAdapter<PunchAwardRecord, RecyclerView.ViewHolder> {
        public RankAwardRecordsAdapter(PagingAdapter.AdapterConfig config) {
            super(config);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new RankAwardRecordsViewHolder(parent);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((RankAwardRecordsViewHolder) holder).bind(getItem(position));
        }
    }

    /**
     * An inner class, so that onAwardClick can use RankAwardRecordsActivity.this for activityId,
     * getSelf and showAwardDialog.
     */
    class RankAwardRecordsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.award_status)
        TextView awardStatus;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.title)
        TextView title;

        public RankAwardRecordsViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.punch_rank_award_records_item, false));
            ButterKnife.bind(this, this.itemView);
        }

        public void bind(final PunchAwardRecord record) {
            this.title.setText(record.title);
            this.time.setText(record.subTitle);
            // received is checked before canReceived, so a record flagged both ways shows as
            // claimed and has no click handler.
            if (record.received) {
                this.awardStatus.setBackgroundResource(R.drawable.punch_draw_already);
                this.awardStatus.setText(R.string.punch_has_draw);
                this.awardStatus.setTextColor(this.itemView.getResources().getColor(R.color.punch_ff8700));
                // a recycled view may still hold the listener of another record
                this.awardStatus.setOnClickListener(null);
            } else if (record.canReceived) {
                this.awardStatus.setBackgroundResource(R.drawable.punch_draw_enable);
                this.awardStatus.setText(R.string.punch_draw_enable);
                this.awardStatus.setTextColor(this.itemView.getResources().getColor(R.color.white));
                // Only this branch attaches a handler, and a tap sends the claim request for this
                // record.
                this.awardStatus.setOnClickListener(v -> onAwardClick(record, v));
            } else {
                this.awardStatus.setBackgroundResource(R.drawable.punch_draw_disable);
                this.awardStatus.setText(R.string.punch_draw_disable);
                this.awardStatus.setTextColor(this.itemView.getResources().getColor(R.color.punch_8a9095));
                this.awardStatus.setOnClickListener(null);
            }
        }

        /**
         * The received guard returns before any request, so a record already marked received is
         * never claimed again through this handler.
         */
        private void onAwardClick(final PunchAwardRecord record, View v) {
            if (record.received) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            PunchApis.create().receiveAward(RankAwardRecordsActivity.this.activityId, record.id).subscribe(new ApiObserverNew<BaseRsp<PunchAwardsReceive>>(RankAwardRecordsActivity.this.getSelf()) {
                @Override
                public void onData(BaseRsp<PunchAwardsReceive> rsp) {
                    // The dialog shows the first award in the response list. The record is then
                    // flipped to received in place and rebound, so the badge takes the claimed
                    // style and loses its listener without reloading the list.
                    RankAwardRecordsActivity.this.showAwardDialog(rsp.getData().userPunchClockAwardRecords.get(0));
                    record.received = true;
                    RankAwardRecordsViewHolder.this.bind(record);
                }
            });
            // The click is tracked right after the request is started, whatever its later outcome.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * The award is stored under PunchAward's class name and the id under "activity_id", and this
     * bundle is handed to the dialog opened through the lifecycle delegate.
     */
    private void showAwardDialog(PunchAward award) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PunchAward.class.getName(), award);
        bundle.putInt("activity_id", this.activityId);
        getSelf().getLifecycleDelegate().showDialog(PunchGiftOpenObtainDialog.class, bundle);
    }
}
