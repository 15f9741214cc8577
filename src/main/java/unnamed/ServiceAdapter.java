/*
 * Lists the user's in-progress prime services in a RecyclerView, inflating the same item layout
 * for every view type and binding each position to its service. A null or empty list shows no
 * rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.prime_entrance.data.UserProceedPrimeService;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so the owner must notify the adapter after changing the list.
     */
    private List<UserProceedPrimeService.Service> services;

    public ServiceAdapter(List<UserProceedPrimeService.Service> services) {
        this.services = services;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a ServiceViewHolder.
        bindServiceViewHolder((ServiceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createServiceViewHolder(parent, viewType);
    }

    public ServiceViewHolder createServiceViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.prime_entrance_my_service_item, parent, false);
        return new ServiceViewHolder(v);
    }

    public void bindServiceViewHolder(ServiceViewHolder holder, int position) {
        holder.bind(services.get(position));
    }

    @Override
    public int getItemCount() {
        return !CollectionUtils.isEmpty(services) ? services.size() : 0;
    }
}
