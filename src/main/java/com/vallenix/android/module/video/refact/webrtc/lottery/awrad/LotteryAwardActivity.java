/*
 * Lists the lottery prizes the user has won. onCreate fetches one page of awards from KeApi on the
 * IO scheduler and hands the result to AwardAdapter on the main thread. It then shows the empty
 * text when the list is null or empty. The adapter keeps its own copy of the awards and binds each
 * row's title and formatted win time.
 */
package com.vallenix.android.module.video.refact.webrtc.lottery.awrad;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.LotteryRsp;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.TimeFormatter5;
import unnamed.ViewUtils;

/**
 * My lottery prizes (/lottery/awards): the prizes won in live classes, newest first as the server
 * lists them, each with when it was won.
 */
public class LotteryAwardActivity extends BaseActivity {
    /**
     * Size of the only request made, so the list shows no more than that one reply holds.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Created with the activity and set on the list before the request starts, so the reply only
     * swaps the adapter's data.
     */
    private final AwardAdapter adapter = new AwardAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.video_lottery_award_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView listView = findViewById(R.id.lottery_award_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        TextView emptyView = findViewById(R.id.lottery_award_empty);
        // Requested once in each onCreate, with a first argument of 0; the reply drives both the
        // list and the empty view.
        KeApi.create().getMyLotteryAwardList(0, PAGE_SIZE)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<List<LotteryRsp.UserAwardDetail>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<LotteryRsp.UserAwardDetail>> rsp) {
                        List<LotteryRsp.UserAwardDetail> awards = rsp.getData();
                        adapter.setAwards(awards);
                        // A null list and an empty list both count as no awards.
                        emptyView.setVisibility(awards == null || awards.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    static class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<LotteryRsp.UserAwardDetail> awards = new ArrayList<>();

        /**
         * Copies the reply into the adapter's own list, so later changes to the reply list do not
         * reach the adapter; null just clears it.
         */
        void setAwards(List<LotteryRsp.UserAwardDetail> list) {
            awards.clear();
            if (list != null) {
                awards.addAll(list);
            }
            // Refreshes the whole list, because every row may have changed.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. Rows cache no child
            // views, so each bind looks them up again.
            return new RecyclerView.ViewHolder(ViewUtils.inflateView(parent, R.layout.video_lottery_award_item, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each row shows the award title, then "中奖时间：" followed by the created time as
            // TimeFormatter5.formatDate renders it.
            LotteryRsp.UserAwardDetail award = awards.get(position);
            ((TextView) holder.itemView.findViewById(R.id.lottery_award_title)).setText(award.title);
            ((TextView) holder.itemView.findViewById(R.id.lottery_award_time)).setText(
                    String.format("中奖时间：%s", TimeFormatter5.formatDate(award.createdTime)));
        }

        @Override
        public int getItemCount() {
            return awards.size();
        }
    }
}
