/*
 * Lists prime service sale entrances in a RecyclerView, inflating the same item layout for every
 * view type and binding each position to its entrance. A null or empty list shows no rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.prime_entrance.data.PrimeServiceSaleEntrance;

import java.util.List;

public class ServiceSaleAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so the owner must notify the adapter after changing the list.
     */
    private List<PrimeServiceSaleEntrance.Entrance> entrances;

    public ServiceSaleAdapter(List<PrimeServiceSaleEntrance.Entrance> entrances) {
        this.entrances = entrances;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a ServiceSaleViewHolder.
        bindSaleViewHolder((ServiceSaleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSaleViewHolder(parent, viewType);
    }

    public ServiceSaleViewHolder createSaleViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.prime_entrance_service_item, parent, false);
        return new ServiceSaleViewHolder(v);
    }

    public void bindSaleViewHolder(ServiceSaleViewHolder holder, int position) {
        holder.bind(entrances.get(position));
    }

    @Override
    public int getItemCount() {
        return !CollectionUtils.isEmpty(entrances) ? entrances.size() : 0;
    }
}
