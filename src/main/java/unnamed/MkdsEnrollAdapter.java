/*
 * Shows enrollment entries in a RecyclerView followed by one closing description row. Every
 * position but the last binds an EnrollItemView to the entry at the same index of the enroll list,
 * and the last shows the jam description text. The subject and both callbacks are handed unchanged
 * to each item view's bindWithActions call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.mkds.data.JamEnrollInfo;
import com.vallenix.android.gwy.mkds.data.JamEnrollItem;
import com.vallenix.android.gwy.mkds.enroll.EnrollItemView;

import java.util.ArrayList;
import java.util.List;

public class MkdsEnrollAdapter extends RecyclerView.Adapter {
    private String subject;
    private JamEnrollInfo enrollInfo;
    private ValueConsumer<JamEnrollItem> enrollCallback;
    private ValueConsumer<JamEnrollItem> cancelCallback;

    public MkdsEnrollAdapter(String subject, JamEnrollInfo enrollInfo,
                             ValueConsumer<JamEnrollItem> enrollCallback,
                             ValueConsumer<JamEnrollItem> cancelCallback) {
        this.subject = subject;
        this.enrollInfo = enrollInfo;
        this.enrollCallback = enrollCallback;
        this.cancelCallback = cancelCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (VIEW_TYPE_JAM == viewType) {
            EnrollItemView enrollItemView = new EnrollItemView(parent.getContext());
            // Full width with content height, so each entry stretches across the list.
            enrollItemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(enrollItemView) {
            };
        }
        if (VIEW_TYPE_DESC == viewType) {
            return new MkdsEnrollAdapter.EnrollDescViewHolder(parent);
        }
        // Any view type other than the two known ones gets an empty plain View.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // Positions line up with the enroll list because the description row is always last; with
        // 3 entries, positions 0 to 2 bind entries and position 3 binds the description.
        if (VIEW_TYPE_JAM == type) {
            ((EnrollItemView) holder.itemView).bindWithActions(subject, enrollInfo.getEnrollList().get(position), enrollCallback, cancelCallback);
        } else if (VIEW_TYPE_DESC == type) {
            ((EnrollDescViewHolder) holder).bindDesc(enrollInfo.getJamDesc());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the description row, so with an empty enroll list the only
        // row, position 0, is the description.
        return position == (getItemCount() - 1) ? VIEW_TYPE_DESC : VIEW_TYPE_JAM;
    }

    @Override
    public int getItemCount() {
        // One more than the entry count, for the trailing description row.
        return enrollInfo.getEnrollList().size() + 1;
    }

    public List<JamEnrollItem> getEnrollItems() {
        // Returns a new empty list when no info is set, so callers can iterate without a null
        // check.
        if (enrollInfo == null) {
            return new ArrayList<>();
        } else {
            return enrollInfo.getEnrollList();
        }
    }


    private static final int VIEW_TYPE_JAM = 1;
    private static final int VIEW_TYPE_DESC = 2;

    public static class EnrollDescViewHolder extends RecyclerView.ViewHolder {

        public EnrollDescViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.mkds_enroll_desc, parent, false));
        }

        public void bindDesc(String jamDesc) {
            ((TextView) itemView.findViewById(R.id.mkds_desc)).setText(jamDesc);
        }
    }

}
