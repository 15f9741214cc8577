/*
 * Shows comment factors as labels, highlights one of them, and reports the chosen factor when a
 * different label is tapped. The selected position is a static field, so every instance of this
 * adapter shares it, and it is kept when setFactors swaps the list. Holders read it directly while
 * binding. A tap goes to selectPosition, which rebinds the new and old labels and then calls the
 * listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.report.data.TeacherComment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class TeacherCommentTypeAdapter extends RecyclerView.Adapter {

    private List<TeacherComment.Factor> factors;
    private OnFactorSelectListener listener;
    /**
     * Starts at 0 only when the class is loaded; any later adapter begins with the last selection
     * made.
     */
    private static int selectedPosition = 0;

    public TeacherCommentTypeAdapter(OnFactorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((FactorViewHolder) holder, position);
    }

    public FactorViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new FactorViewHolder(parent, this);
    }

    public void bindItemViewHolder(FactorViewHolder holder, int position) {
        // Assumes factors is set, since rows exist only while getItemCount is above 0.
        holder.bind(factors.get(position), position);
    }

    @Override
    public int getItemCount() {
        return factors == null ? 0 : factors.size();
    }

    public void setFactors(List<TeacherComment.Factor> factors) {
        this.factors = factors;
        notifyDataSetChanged();
    }

    private void selectPosition(int pos) {
        // Tapping the current label does nothing and does not call the listener.
        if (selectedPosition != pos) {
            int oldPos = selectedPosition;
            selectedPosition = pos;
            // Both labels rebind so the highlight moves, and the listener then gets the factor at
            // the new position.
            notifyItemChanged(pos);
            notifyItemChanged(oldPos);
            if (listener != null) {
                listener.onSelect(factors.get(pos));
            }
        }
    }

    static class FactorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public FactorViewHolder(ViewGroup parent, TeacherCommentTypeAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_report_comment_type_item, parent, false));
            nameView = (TextView) itemView;
            // The adapter is captured by the lambda rather than kept in a field.
            itemView.setOnClickListener(v -> {
                onItemClick(adapter, v);
            });
        }

        private void onItemClick(TeacherCommentTypeAdapter adapter, View v) {
            // The layout position is used as the index into factors.
            int pos = getLayoutPosition();
            adapter.selectPosition(pos);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(TeacherComment.Factor factor, int position) {
            nameView.setText(factor.getName());
            // Orange border and text mark the selected label, and gray marks the others; both
            // branches set both, so recycled views are fully redrawn.
            if (selectedPosition == position) {
                nameView.setBackgroundResource(R.drawable.interview_jams_rounded_orange_border_bg);
                nameView.setTextColor(0xFFFF7D0D);
            } else {
                nameView.setBackgroundResource(R.drawable.interview_jams_rounded_gray_border_bg);
                nameView.setTextColor(0xFF8A9095);
            }
        }
    }

    public interface OnFactorSelectListener {
        void onSelect(TeacherComment.Factor factor);
    }
}
