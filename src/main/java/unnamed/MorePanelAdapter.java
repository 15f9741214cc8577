/*
 * A RecyclerView adapter that shows the "more" panel entries, one MorePanelViewHolder per item
 * using a single layout.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MorePanelAdapter extends RecyclerView.Adapter {
    private List<MorePanelViewHolder.MorePanelItem> items;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((MorePanelViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items.
        return !CollectionUtils.isEmpty(items) ? items.size() : 0;
    }

    /**
     * Only swaps the list; the RecyclerView shows the change only after the adapter is notified.
     */
    public void setItems(List<MorePanelViewHolder.MorePanelItem> items) {
        this.items = items;
    }

    /**
     * viewType is ignored, since every row uses the same holder.
     */
    public MorePanelViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MorePanelViewHolder(parent);
    }

    public void bindItemHolder(MorePanelViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
