/*
 * RecyclerView adapter that lists NamedItem values as single text rows. setItems replaces the list
 * and refreshes every row. onCreateViewHolder builds a SpinnerItemHolder wired to the listener
 * from the constructor. Binding stores the item in its holder, so a row click reports the item
 * that row currently shows. A null list counts as zero rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.notification_center.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SpinnerItemAdapter<D extends NamedItem> extends RecyclerView.Adapter {
    /**
     * Held by reference rather than copied, so later changes to the caller's list appear only
     * after another notify.
     */
    private List<D> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come from createItemHolder, which is why this cast matches.
        bindItem((SpinnerItemHolder<D>)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same holder.
        return createItemHolder(parent, viewType);
    }

    private SpinnerView.SpinnerListener<D> listener = null;

    public SpinnerItemAdapter(SpinnerView.SpinnerListener<D> listener) {
        this.listener = listener;
    }

    public SpinnerItemHolder<D> createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpinnerItemHolder<>(parent, listener);
    }

    public void bindItem(SpinnerItemHolder<D> itemHolder, int position) {
        // A null element is allowed: bind then clears the holder's item but keeps the row's
        // previous text.
        D d = items.get(position);
        itemHolder.bind(d);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<D> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class SpinnerItemHolder<D extends NamedItem> extends RecyclerView.ViewHolder {
        /**
         * itemView is the inflated layout root, so nc_spinner_item's root must be a TextView or
         * holder creation fails with a ClassCastException.
         */
        TextView textView = (TextView) itemView;
        D item;

        public SpinnerItemHolder(@NonNull ViewGroup parent,
                                 SpinnerView.SpinnerListener<D> listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.nc_spinner_item, parent, false));
            // The listener is captured at creation, but the item is read at click time, so a
            // recycled holder reports its latest bound item.
            itemView.setOnClickListener(v -> notifyClicked(listener, v));
        }

        private void notifyClicked(SpinnerView.SpinnerListener<D> listener, View v) {
            if (listener != null) {
                // The listener is called before the analytics call; a null listener skips straight
                // to it.
                listener.onSelected(item);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(D d) {
            this.item = d;
            if (d != null) {
                textView.setText(d.getName());
            }
        }
    }
}
