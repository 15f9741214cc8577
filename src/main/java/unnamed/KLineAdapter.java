/*
 * Keeps its own copy of the entry list plus the y-axis range shared by every bar. Which bar is
 * selected is not held here; it lives in each entity's selected flag. Each bound row gets a
 * callback that first rewrites the flags of all entries and redraws every row, then tells the
 * listener.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.ui.kline.KLineItemViewHolder;
import com.vallenix.android.one_to_one.ui.kline.KLineView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of a K-line chart on one axis (maxY..minY); one entry is selected at a time, and a tap
 * on another selects it and tells the listener its position.
 */
public class KLineAdapter extends RecyclerView.Adapter<KLineItemViewHolder> {

    public interface OnSelectedChangeListener {
        void onSelectedChange(int position);
    }

    private double maxY;
    private double minY;
    private final List<KLineView.Entity> entities = new ArrayList<>();
    private OnSelectedChangeListener listener;

    public void setData(double maxY, double minY, List<KLineView.Entity> entities) {
        this.maxY = maxY;
        this.minY = minY;
        this.entities.clear();
        // A null list leaves the adapter empty. The list is copied but the entities are shared, so
        // selecting here changes the flags on the caller's objects.
        if (entities != null) {
            this.entities.addAll(entities);
        }
        notifyDataSetChanged();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    /** The selected entry's position, -1 when none is. */
    public int getSelectedPosition() {
        // When more than one flag is set, the lowest position wins.
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedPosition(int position) {
        for (int i = 0; i < entities.size(); i++) {
            // A position outside the list, e.g. -1, clears every selection.
            entities.get(i).setSelected(i == position);
        }
        // A full refresh is used because both the old and the new selected rows change.
        notifyDataSetChanged();
    }

    @Override
    public KLineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KLineItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(KLineItemViewHolder holder, int position) {
        // The selection is updated before the listener runs, so getSelectedPosition inside the
        // listener already returns the tapped position.
        holder.bind(maxY, minY, entities.get(position), position, selected -> {
            setSelectedPosition(selected);
            if (listener != null) {
                listener.onSelectedChange(selected);
            }
        }, entities.size());
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
