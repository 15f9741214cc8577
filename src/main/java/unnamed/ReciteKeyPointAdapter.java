/*
 * Feeds a recycler list of key-point cards, showing each as loading and handing real binding to
 * the callback only for one requested position. Bound holders are tracked by adapter position, so
 * onPositionReady binds at once if that holder is attached, or else stores the index as pending
 * for the next bind there.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class ReciteKeyPointAdapter extends RecyclerView.Adapter {
    private final ReciteBindCallback listener;
    private final Map<Integer, ReciteKeyPointHolder> holders = new HashMap<>();
    /**
     * Starts at 0 so the first card is bound through the callback; -1 means nothing is pending.
     */
    private int pendingPosition = 0;
    /**
     * A fixed count of one million is reported whatever the store has loaded.
     */
    private int itemCount = 1000000;

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReciteKeyPointHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((ReciteKeyPointHolder) holder);
    }

    public ReciteKeyPointAdapter(ReciteBindCallback listener) {
        this.listener = listener;
    }

    public ReciteKeyPointHolder createHolder(ViewGroup parent, int viewType) {
        return new ReciteKeyPointHolder(parent);
    }

    public void bindHolder(ReciteKeyPointHolder holder, int position) {
        holder.bind(null);
        holders.put(holder.getAdapterPosition(), holder);
        if (position == pendingPosition) {
            listener.bindHolder(holder, position);
            pendingPosition = -1;
        }
    }

    public void recycleHolder(ReciteKeyPointHolder holder) {
        super.onViewRecycled(holder);
        int position = -1;
        // Finds the holder's key by identity so a recycled holder is not bound later through
        // onPositionReady.
        for (Map.Entry<Integer, ReciteKeyPointHolder> entry : holders.entrySet()) {
            if (entry.getValue() == holder) {
                position = entry.getKey();
                break;
            }
        }
        if (position >= 0) {
            holders.remove(position);
        }
    }

    public void onPositionReady(int targetIndex) {
        if (holders.containsKey(targetIndex)) {
            listener.bindHolder(holders.get(targetIndex), targetIndex);
        } else {
            // Only one index can be pending; a later call replaces it.
            pendingPosition = targetIndex;
        }
    }
}
