/*
 * Draws a row of small dots, one per page, with one marked as selected. selectedPosition starts at
 * 0, and setSelectedPosition rebinds only the old dot and the new one.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenix.android.ui.RoundCornerButton;

public class IndicatorAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    private final int itemCount;
    private int selectedPosition;

    public IndicatorAdapter(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setSelectedPosition(int selectedPosition) {
        int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both positions are notified so the old dot loses its highlight and the new one gains it;
        // if they are equal, the same dot is simply rebound twice.
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    @NonNull
    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new androidx.recyclerview.widget.RecyclerView.ViewHolder(new RoundCornerButton(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        RoundCornerButton button = (RoundCornerButton) holder.itemView;
        // Each dot is 6dp square with a 3dp radius, half its side, so it is drawn round. Dots
        // after the first sit 7dp apart.
        androidx.recyclerview.widget.RecyclerView.LayoutParams lp = new androidx.recyclerview.widget.RecyclerView.LayoutParams(DimenUtils.dp2px(6), DimenUtils.dp2px(6));
        lp.leftMargin = position == 0 ? 0 : DimenUtils.dp2px(7);
        button.setLayoutParams(lp);
        button.withBackgroundColor(position == selectedPosition ? 0xff9ea5bb : 0x429ea5bb);
        button.withRadius(DimenUtils.dp2px(3));
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
