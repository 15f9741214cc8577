/*
 * Lists check-in rewards in a RecyclerView, one CheckInRewardViewHolder per reward, with each tap
 * passed to the listener.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.kyyycheckin.CheckInRewardData;

import java.util.List;

public class CheckInRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CheckInRewardData> rewards;
    private ValueConsumer<CheckInRewardData> listener;

    /**
     * Swaps in the new list and listener and redraws all rows. It must be called before the list
     * is laid out, because getItemCount reads the list.
     */
    public void setData(List<CheckInRewardData> rewards, ValueConsumer<CheckInRewardData> listener) {
        this.rewards = rewards;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckInRewardViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CheckInRewardViewHolder) {
            ((CheckInRewardViewHolder) holder).bind(rewards.get(position), listener);
        }
    }

    /**
     * Returns the default type, so every row uses one view type.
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
