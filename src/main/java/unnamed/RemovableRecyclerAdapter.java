/*
 * Paging adapter that keeps the last PagingResult it was given. Items can then be counted and
 * removed from that list in place, with a removal notice for each row taken out.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

public abstract class RemovableRecyclerAdapter<V, VH extends RecyclerView.ViewHolder> extends PagingAdapter<V, VH> {
    private PagingResult<V> dataSource;

    public RemovableRecyclerAdapter(PagingAdapter.AdapterConfig adapterConfig) {
        super(adapterConfig);
    }

    @Override
    public void setResult(PagingResult<V> result) {
        super.setResult(result);
        dataSource = result;
    }

    public int getItemCount2() {
        // With no result yet, or no item list, the count is 0.
        if (dataSource == null || dataSource.items == null) {
            return 0;
        }
        return dataSource.items.size();
    }

    public void removeItems(Collection<V> items) {
        if (dataSource == null || CollectionUtils2.isEmpty(dataSource.items)) {
            return;
        }
        for (V item : items) {
            // Items are matched by equals, only the first match is removed, and items not in the
            // list are skipped.
            int index = dataSource.items.indexOf(item);
            if(index < 0){
                continue;
            }
            // The item is removed before notifying, so the adapter's count already reflects the
            // removal.
            dataSource.items.remove(index);
            if(CollectionUtils2.isNotEmpty(dataSource.items)){
                notifyItemRemoved(index);
            }else{
                // the list is now empty: notify the first two positions instead
                notifyItemRemoved(0);
                notifyItemRemoved(1);
            }
        }
    }

}
