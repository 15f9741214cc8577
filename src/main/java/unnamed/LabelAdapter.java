/*
 * Shows selectable labels and highlights the one whose id equals selectedLabelId: white text on
 * the select background, with the rest blue on the unselect background. setLabels and
 * setSelectedLabelId both redraw every row, so a selection change restyles the whole list. A tap
 * passes the label to the consumer given at construction and records the click with Sensors Data.
 * The adapter never changes selectedLabelId itself, so the highlight moves only when the caller
 * calls setSelectedLabelId.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder2> {
    private final List<LeadStudyLabel> labels = new ArrayList<>();
    /**
     * Defaults to 0 until set, so a label with id 0 shows as selected before any selection
     * arrives.
     */
    private int selectedLabelId;
    private final ValueConsumer<LeadStudyLabel> onLabelClick;

    public LabelAdapter(ValueConsumer<LeadStudyLabel> onLabelClick) {
        this.onLabelClick = onLabelClick;
    }

    /**
     * The adapter keeps its own list, so later changes to the passed list do not reach the adapter
     * until setLabels is called again.
     */
    public void setLabels(List<LeadStudyLabel> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        notifyDataSetChanged();
    }

    public void setSelectedLabelId(int labelId) {
        this.selectedLabelId = labelId;
        notifyDataSetChanged();
    }

    @Override
    public LabelViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LabelViewHolder2 holder, int position) {
        bindLabelViewHolder(holder, position);
    }

    /**
     * onCreateViewHolder and onBindViewHolder delegate to these public methods, so a subclass can
     * change row creation or binding in one place.
     */
    public LabelViewHolder2 createLabelViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder2(parent);
    }

    public void bindLabelViewHolder(LabelViewHolder2 holder, int position) {
        holder.bind(labels.get(position), selectedLabelId, onLabelClick);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public static class LabelViewHolder2 extends RecyclerView.ViewHolder {
        public LabelViewHolder2(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_leadstudy_home_label_item, parent, false));
        }

        public void bind(LeadStudyLabel label, int selectedLabelId, ValueConsumer<LeadStudyLabel> onLabelClick) {
            // Selection is matched by id, not by object identity, so a reloaded label list keeps
            // its highlight.
            boolean isSelect = label.getId() == selectedLabelId;
            new ViewBinder(itemView)
                    .setText(R.id.label, label.getName())
                    .setTextColor(R.id.label, isSelect ? 0XFFFFFFFF : 0xFF3C7CFC)
                    .setBackgroundResource(R.id.label, isSelect ? R.drawable.kaoyan_leadstudy_home_label_select_bg : R.drawable.kaoyan_leadstudy_home_label_unselect_bg)
                    .setOnClickListener(R.id.label, v -> {
                        onLabelClick.accept(label);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
        }
    }
}
