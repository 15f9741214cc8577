/*
 * Lists check-in calendar rewards in a RecyclerView, one CheckInCalendarViewHolder per reward,
 * with each tap passed to the listener.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;

import java.util.List;

public class CheckInCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CheckInData.CheckInReward> rewards;
    private ValueConsumer<CheckInData.CheckInReward> listener;

    /**
     * Replaces the list and the listener and redraws every row. It must run before the list is
     * laid out, since getItemCount reads the list.
     */
    public void setData(List<CheckInData.CheckInReward> rewards, ValueConsumer<CheckInData.CheckInReward> listener) {
        this.rewards = rewards;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckInCalendarViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CheckInCalendarViewHolder) {
            ((CheckInCalendarViewHolder) holder).bind(rewards.get(position), listener);
        }
    }

    /**
     * Returns the default type, so all rows share one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }
}
