/*
 * Binds each PlanItem to an inflated cell that shows its index and title, and marks the row view
 * selected from the item's own flag. Tapping a row runs select, which moves the flag to the tapped
 * item, redraws the list and then hands the item to the mapper, whose returned Boolean is ignored.
 * The selection lives in the PlanItem objects of the list passed in.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.detail.PlanItem;

import java.util.List;

/** A lecture plan's items, one cell each (its order and title); tapping one selects it and hands it to the listener. */
class PlanItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<PlanItem> planItems;
    private final ValueMapper<PlanItem, Boolean> itemSelectListener;

    PlanItemAdapter(List<PlanItem> planItems, ValueMapper<PlanItem, Boolean> itemSelectListener) {
        this.planItems = planItems;
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_plan_item, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to wrap
        // the inflated view.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlanItem item = planItems.get(position);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.order)).setText(String.valueOf(item.getIndex()));
        holder.itemView.setSelected(item.isSelected());
        // The listener is set again on each bind, so a recycled row always reports the item now at
        // its position.
        holder.itemView.setOnClickListener(v -> select(item));
    }

    private void select(PlanItem item) {
        for (PlanItem planItem : planItems) {
            // Items are compared by identity, so only the tapped object stays selected.
            planItem.setSelected(planItem == item);
        }
        // Every row is rebound so that the previously selected one loses its highlight.
        notifyDataSetChanged();
        if (itemSelectListener != null) {
            itemSelectListener.apply(item);
        }
    }

    @Override
    public int getItemCount() {
        return planItems == null ? 0 : planItems.size();
    }
}
