/*
 * Shows check-in data as a list of plain TextViews. setData copies the daily rewards, then the
 * final award, into one list; position 0 is the head row and position n shows reward n − 1. Each
 * click reads the reward's status at that moment: a checked reward goes to the reward callback, a
 * locked one does nothing, any other status goes to the share callback.
 */
package com.vallenix.android.training_camp.checkin;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.training_camp.checkin.CheckInData.CheckInReward;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ValueConsumer;

/**
 * The check-in page's list: a head row (days checked in, make-up cards left), one row a day and
 * the final reward last. A day that can be checked in (today, or a missed day) hands its reward to
 * the share callback, which checks in; a checked day hands it to the reward callback.
 */
public class CheckInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private CheckInData checkInData;
    private final List<CheckInReward> rewards = new ArrayList<>();
    private ValueConsumer<CheckInReward> shareCallback;
    private ValueConsumer<CheckInReward> rewardCallback;

    public void setData(CheckInData checkInData, ValueConsumer<CheckInReward> shareCallback,
                        ValueConsumer<CheckInReward> rewardCallback) {
        this.checkInData = checkInData;
        this.shareCallback = shareCallback;
        this.rewardCallback = rewardCallback;
        // The list is rebuilt from scratch, so setData may be called again with fresh data; a null
        // daily list or final award is skipped.
        rewards.clear();
        if (checkInData.getCheckInRewardDatas() != null) {
            rewards.addAll(checkInData.getCheckInRewardDatas());
        }
        if (checkInData.getFinalAward() != null) {
            rewards.add(checkInData.getFinalAward());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        // The head row takes no clicks; clearing the listener matters because a recycled holder
        // may still carry a reward's listener.
        if (position == 0) {
            view.setText(String.format(Locale.ROOT, "已打卡%d天 · 补签卡%d张",
                    checkInData.getCheckInDays(), checkInData.getComplementSignedCardCount()));
            view.setOnClickListener(null);
            return;
        }
        // Rewards are offset by one for the head row, so position 3 shows rewards.get(2).
        CheckInReward reward = rewards.get(position - 1);
        // The final award is recognised by its class and gets a fixed label instead of a day
        // number.
        String day = reward instanceof CheckInData.FinalCheckInReward
                ? "终极奖励" : String.format(Locale.ROOT, "第%d天", reward.getDay());
        view.setText(String.format("%s %s · %s", day, reward.getTitle(), statusText(reward.getStatus())));
        view.setOnClickListener(v -> {
            if (reward.getStatus() == CheckInReward.STATUS_CHECKED) {
                rewardCallback.accept(reward);
            } else if (reward.getStatus() != CheckInReward.STATUS_LOCKED) {
                shareCallback.accept(reward);
            }
        });
    }

    private static String statusText(int status) {
        switch (status) {
            case CheckInReward.STATUS_CHECKED:
                return "已打卡";
            case CheckInReward.STATUS_REGRET:
                return "补签";
            case CheckInReward.STATUS_UNLOCKED:
                return "打卡";
            default:
                // Every status not listed above, locked included, shows as not unlocked.
                return "未解锁";
        }
    }

    @Override
    public int getItemCount() {
        // Before setData the list is empty; afterwards it is the rewards plus the head row, so 7
        // days and a final award give 9 rows.
        return checkInData == null ? 0 : rewards.size() + 1;
    }
}
