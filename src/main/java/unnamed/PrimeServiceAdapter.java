/*
 * Shows a list of prime service stats in a RecyclerView, one row per stat. Each row is bound with
 * its stat and the user id given at construction, and every view type gets the same
 * PrimeServiceViewHolder.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.common.Overall;
import com.vallenix.android.module.jingpinban.overall.primeservice.PrimeServiceViewHolder;

import java.util.List;

public class PrimeServiceAdapter extends RecyclerView.Adapter {
    private List<Overall.UserPrimeServiceStat> stats;

    private long userId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a PrimeServiceViewHolder.
        bindPrimeServiceViewHolder((PrimeServiceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createPrimeServiceViewHolder(viewGroup, viewType);
    }

    public PrimeServiceAdapter(List<Overall.UserPrimeServiceStat> stats, long userId) {
        this.stats = stats;
        this.userId = userId;
    }

    /**
     * viewType is not used; every row has the same holder type.
     */
    public PrimeServiceViewHolder createPrimeServiceViewHolder(ViewGroup viewGroup, int viewType) {
        return new PrimeServiceViewHolder(viewGroup);
    }

    public void bindPrimeServiceViewHolder(PrimeServiceViewHolder holder, int position) {
        Overall.UserPrimeServiceStat stat = stats.get(position);
        holder.bind(stat, userId);
    }

    @Override
    public int getItemCount() {
        // Zero rows when CollectionUtils.isEmpty reports the list as empty, otherwise the list's
        // size.
        return !CollectionUtils.isEmpty(stats) ? stats.size() : 0;
    }
}
