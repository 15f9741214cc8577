/*
 * Shows a course's past group-buy records as a vertical list, with a link on each row to that
 * group's delivery details. onCreate gives the adapter a callback into openLogisticsDetail, shows
 * a loading dialog and subscribes to the group history request for tiCourse. A response replaces
 * the adapter's list. An empty list or a failed request shows the retry text with the empty-state
 * message instead. The rows reach the activity only through the LogisticsDetailListener, which
 * carries a row's activity and group ids to delivery navigation together with the course prefix.
 */
package com.vallenix.android.module.kaoyan.groupbuy.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.groupbuy.GroupBuyApis;
import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.LogisticsNavigator;

public class GroupBuyHistoryActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.retry)
    TextView retry;

    /**
     * Course prefix taken from the route path; it builds both the API client and the
     * delivery-detail navigation.
     */
    @PathVariable
    private String tiCourse;

    @Override
    public int getLayoutResId() {
        return R.layout.kygroup_buy_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The method reference turns a tap on a row's detail link into openLogisticsDetail,
        // passing that row's activity and group ids.
        final HistoryAdapter adapter = new HistoryAdapter(this::openLogisticsDetail);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Both the data and error callbacks hide the loading dialog, so every outcome of the
        // request dismisses it.
        getDialogManager().showLoading(this, null);
        GroupBuyApis.create(tiCourse).groupHistory()
                .subscribe(new ApiObserver<BaseRsp<List<GroupBuyHistoryData>>>() {
                    @Override
                    public void onData(BaseRsp<List<GroupBuyHistoryData>> rsp) {
                        getDialogManager().hideLoading();
                        // A null response leaves the list and the retry text untouched, although
                        // the dialog is already hidden.
                        if (rsp != null) {
                            adapter.setItems(rsp.getData());
                            // Null or empty data shows the empty-state text; setItems ignores
                            // null, so the list that was already shown stays.
                            if (CollectionUtils2.isEmpty(rsp.getData())) {
                                retry.setVisibility(View.VISIBLE);
                                retry.setText("暂无数据");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows the same empty-state text as an empty list, so the
                        // screen looks the same in both cases.
                        super.onError(e);
                        getDialogManager().hideLoading();
                        retry.setVisibility(View.VISIBLE);
                        retry.setText("暂无数据");
                    }
                });
    }

    private void openLogisticsDetail(int activityId, int groupId) {
        LogisticsNavigator.openDeliveryDetail(getSelf(), tiCourse, activityId, groupId);
    }

    /**
     * Callback from a row's detail link to the activity, carrying the ids that identify the
     * delivery.
     */
    interface LogisticsDetailListener {
        void onClickLogisticsDetail(int activityId, int groupId);
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView logisticsDetailView;
        private TextView titleView;

        HistoryViewHolder(View itemView) {
            super(itemView);

            logisticsDetailView = itemView.findViewById(R.id.logisticsDetail);
            titleView = itemView.findViewById(R.id.title);
        }

        /**
         * Each bind installs a new click listener, so a recycled holder opens details for the row
         * it now shows.
         */
        void bind(GroupBuyHistoryData data, LogisticsDetailListener listener) {
            if (data == null) {
                return;
            }
            logisticsDetailView.setOnClickListener(v -> {
                onDetailClick(listener, data, v);
            });
            titleView.setText(data.getTitle());
        }

        /**
         * Forwards the ids first and then records the click with the analytics helper; a null
         * listener skips navigation but the click is still recorded.
         */
        private static void onDetailClick(LogisticsDetailListener listener, GroupBuyHistoryData data, View v) {
            if (listener != null) {
                listener.onClickLogisticsDetail(data.getActivityId(), data.getGroupId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    static class HistoryAdapter extends RecyclerView.Adapter {

        private List<GroupBuyHistoryData> items = new ArrayList<>();
        private LogisticsDetailListener listener;

        HistoryAdapter(LogisticsDetailListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kygroup_buy_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates HistoryViewHolder, so this check guards the raw
            // adapter type and never filters a real row.
            if (holder instanceof HistoryViewHolder) {
                ((HistoryViewHolder) holder).bind(items.get(position), listener);
            }
        }

        /**
         * Keeps the list reference it is given; null keeps the current list, but the view is
         * refreshed either way.
         */
        void setItems(List<GroupBuyHistoryData> items) {
            if (items != null) {
                this.items = items;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
