/*
 * Shows each ability as a vertical bar whose height is the user's share of the total score, with
 * one bar highlighted as selected. Holders keep a reference to their adapter and read its
 * selectedPosition while binding, so the selection lives only in the adapter. A tap goes from the
 * holder to selectPosition, which rebinds the old and new bars and then reports the newly selected
 * ability to the listener. setAbilities replaces the list and redraws every bar.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.report.data.AbilityData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class AbilityHistogramAdapter extends RecyclerView.Adapter {

    private List<AbilityData.Ability> abilities;
    /**
     * Selection of this adapter. Bind reads it through the holder's adapter.
     */
    private int selectedPosition = 0;
    /**
     * May be null; the selection still changes and the bars still redraw, and only the callback is
     * skipped.
     */
    private OnAbilitySelectListener listener;

    public AbilityHistogramAdapter(OnAbilitySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((HistogramViewHolder) holder, position);
    }

    public HistogramViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HistogramViewHolder(parent, this);
    }

    public void bindItemViewHolder(HistogramViewHolder holder, int position) {
        // Assumes abilities is set, since getItemCount returns 0 while it is null and no bind
        // happens then.
        holder.bind(abilities.get(position), position);
    }

    @Override
    public int getItemCount() {
        return abilities == null ? 0 : abilities.size();
    }

    /**
     * Rebinds all columns. The selection returns to the first column.
     */
    public void setAbilities(List<AbilityData.Ability> abilities) {
        this.abilities = abilities;
        // Resetting here keeps the selection from pointing past the end of a shorter new list; the
        // listener is not told about this reset.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    private void selectPosition(int pos) {
        // Tapping the bar that is already selected does nothing, so the listener only hears of
        // real changes.
        if (selectedPosition != pos) {
            int oldPos = selectedPosition;
            selectedPosition = pos;
            // Both rows are rebound: the new one gains the selected look and the old one loses it.
            notifyItemChanged(pos);
            notifyItemChanged(oldPos);
            if (listener != null) {
                listener.onSelect(abilities.get(pos));
            }
        }
    }

    public static class HistogramViewHolder extends RecyclerView.ViewHolder {
        private AbilityHistogramAdapter adapter;
        private TextView nameView;
        private View columnView;

        public HistogramViewHolder(ViewGroup parent, AbilityHistogramAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_report_histogram_item, parent, false));
            this.adapter = adapter;
            nameView = itemView.findViewById(R.id.name);
            columnView = itemView.findViewById(R.id.column);
            itemView.setOnClickListener(v -> {
                onItemClick(adapter, v);
            });
        }

        private void onItemClick(AbilityHistogramAdapter adapter, View v) {
            // The adapter position is used as the index into abilities.
            int pos = getAdapterPosition();
            // NO_POSITION comes back while the item is being removed or the data waits for a
            // layout; the tap is then ignored, but it is still tracked below.
            if (pos != RecyclerView.NO_POSITION) {
                adapter.selectPosition(pos);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(AbilityData.Ability ability, int position) {
            // A null entry returns early, so the recycled view keeps whatever it showed last.
            if (ability == null) {
                return;
            }
            // Both branches set the same four properties, so a recycled view never keeps the other
            // state's look.
            if (adapter.selectedPosition != position) {
                Drawable icon = itemView.getResources().getDrawable(R.drawable.interview_jams_histogram_unselect_icon);
                // setCompoundDrawables needs bounds, so the drawable's own minimum size is used.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                nameView.setCompoundDrawables(null, null, null, icon);
                nameView.setTextColor(0XFF8A9095);
                nameView.getPaint().setFakeBoldText(false);
                columnView.setBackgroundResource(R.drawable.interview_jams_histogram_unselect_bg);
            } else {
                Drawable icon = itemView.getResources().getDrawable(R.drawable.interview_jams_histogram_select_icon);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                nameView.setCompoundDrawables(null, null, null, icon);
                nameView.setTextColor(0XFF3C464F);
                nameView.getPaint().setFakeBoldText(true);
                columnView.setBackgroundResource(R.drawable.interview_jams_histogram_select_bg);
            }
            nameView.setText(ability.getName());

            // A total within 0.00001 of zero gives a ratio of 0, which avoids dividing by it.
            float ratio = Math.abs(ability.getTotalScore()) > 0.00001 ? ability.getUserScore() / ability.getTotalScore() : 0;
            // The cap keeps a score above the total from growing the bar past full height.
            if (ratio > 1.0) {
                ratio = 1.0f;
            }
            ViewGroup.LayoutParams layoutParams = columnView.getLayoutParams();
            // Full height is 180dp; for example, a ratio of 0.75 gives 135dp, cast down to whole
            // pixels.
            layoutParams.height = (int) (ratio * DimenUtils.dp(180));
            columnView.setLayoutParams(layoutParams);
        }
    }

    public interface OnAbilitySelectListener {
        void onSelect(AbilityData.Ability ability);
    }
}
