/*
 * Lists a user's interview jams by title and marks the one whose id matches a fixed selected id.
 * The list, the selected id and the listener are all final, so the adapter stays tied to the data
 * it was built with. Each holder gets the listener directly, and every bind sets a fresh click
 * listener that hands the bound jam to it, so a tap needs no position lookup.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.prepare.data.UserJam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class UserJamListAdapter extends RecyclerView.Adapter {

    private final List<UserJam> jams;
    /**
     * Selection is by interview jam id, not by position, so the same jam stays marked wherever it
     * sits in the list.
     */
    private final long selectedJamId;
    private final OnJamSelectListener listener;

    public UserJamListAdapter(List<UserJam> jams, long selectedJamId, OnJamSelectListener listener) {
        this.jams = jams;
        this.selectedJamId = selectedJamId;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((JamViewHolder2) holder, position);
    }

    public JamViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        return new JamViewHolder2(parent, listener);
    }

    public void bindItemViewHolder(JamViewHolder2 holder, int position) {
        holder.bind(jams.get(position), selectedJamId);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return jams == null ? 0 : jams.size();
    }

    public interface OnJamSelectListener {
        void onSelect(UserJam item);
    }

    static class JamViewHolder2 extends RecyclerView.ViewHolder {

        private final OnJamSelectListener listener;

        public JamViewHolder2(ViewGroup parent, OnJamSelectListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_interview_history_item, parent, false));
            this.listener = listener;
        }

        public void bind(UserJam jam, long selectedJamId) {
            // A missing jam or interview jam clears the row and returns. Nothing from an earlier
            // binding stays.
            if (jam == null || jam.getInterviewJam() == null) {
                ((TextView) itemView).setText("");
                itemView.setSelected(false);
                itemView.setOnClickListener(null);
                return;
            }
            TextView textView = (TextView) itemView;
            textView.setText(jam.getInterviewJam().getTitle());
            // Marks the row through the view's selected state instead of setting colors here.
            textView.setSelected(jam.getInterviewJam().getId() == selectedJamId);
            // The lambda captures this jam, so a tap reports the jam shown at bind time.
            textView.setOnClickListener(v -> onItemClick(jam, v));
        }

        private void onItemClick(UserJam jam, View v) {
            // With a null listener, the tap is still tracked.
            if (listener != null) {
                listener.onSelect(jam);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
