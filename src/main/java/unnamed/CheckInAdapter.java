/*
 * Feeds a RecyclerView with a check-in summary built from one CheckInData. Position 0 is a head
 * row showing the check-in day count and the fill-card count. One row per reward follows, in list
 * order. A tail row for the final award comes last, but only when one exists. Both callbacks are
 * passed unchanged to every day holder and to the tail holder. getItemCount reads checkInData
 * directly, so setData has to run before the list asks for items.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;

public class CheckInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = -1;
    private static final int TYPE_TAIL = -2;
    private static final int TYPE_REWARD = -3;

    private CheckInData checkInData;

    private ValueConsumer<CheckInData.CheckInReward> rewardCallback;
    private ValueConsumer<CheckInData.CheckInReward> finalCallback;

    public void setData(CheckInData checkInData, ValueConsumer<CheckInData.CheckInReward> rewardCallback, ValueConsumer<CheckInData.CheckInReward> callback) {
        this.checkInData = checkInData;
        this.rewardCallback = rewardCallback;
        this.finalCallback = callback;
        // Does a full refresh because the head counts, the reward rows and the tail can all change
        // together.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_HEAD:
                viewHolder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_check_in_head, parent, false)) {
                };
                break;
            case TYPE_TAIL:
                viewHolder = new CheckInFinalRewardViewHolder(parent);
                break;
            default:
                // Every type other than head and tail, in practice TYPE_REWARD, gets a day holder.
                viewHolder = new CheckInDayViewHolder(parent);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                new ViewBinder(holder.itemView)
                        .setText(R.id.check_in_fin_days, String.valueOf(checkInData.getCheckInDays()))
                        .setText(R.id.regret_card_count, String.valueOf(checkInData.getFillCard()));
                break;
            case TYPE_TAIL:
                ((CheckInFinalRewardViewHolder) holder).bind(checkInData.getFinalAward(), rewardCallback, finalCallback);
                break;
            case TYPE_REWARD:
            default:
                // Subtracts one because the head occupies position 0. With 3 rewards and a final
                // award, positions 1 to 3 are rewards and position 4 is the tail.
                CheckInData.CheckInReward checkInReward = checkInData.getCheckInRewardDatas().get(position - 1);
                // Writes the row position into the reward as its day number, so the first reward
                // becomes day 1. This changes the shared data object on every bind.
                checkInReward.setDay(position);
                ((CheckInDayViewHolder) holder).bind(checkInReward, rewardCallback, finalCallback);
                new ViewBinder(holder.itemView)
                        .setVisibility(R.id.dash, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Starts at 1 for the head row, which is always present. For example, no final award and 7
        // rewards gives a count of 8.
        int size = 1;
        if (checkInData.getFinalAward() != null) {
            size++;
        }
        if (CollectionUtils2.isNotEmpty(checkInData.getCheckInRewardDatas())) {
            size += checkInData.getCheckInRewardDatas().size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        // The last position is the tail only when a final award exists; otherwise it is an
        // ordinary reward row.
        if (position == getItemCount() - 1 && checkInData.getFinalAward() != null) {
            return TYPE_TAIL;
        }
        return TYPE_REWARD;
    }
}
