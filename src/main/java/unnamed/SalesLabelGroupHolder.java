/*
 * Shows one label group as a flow of tappable labels and keeps the group's choice in a map owned
 * by the caller. Groups of up to 15 labels show every label. Larger groups show three labels,
 * always including the current choice, plus a button that opens LabelExpandDialog with the full
 * list. Every path ends in toggleLabel, which sets or clears the group's entry in the shared map
 * and reports all current selections to onLabelsChanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.SPULabel;
import com.vallenix.android.business.salecenter.data.SPULabelGroup;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class SalesLabelGroupHolder extends RecyclerView.ViewHolder {

    public SalesLabelGroupHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sales_label_group, parent, false));
    }

    /**
     * The previous labels are removed at the start of each bind, so a recycled holder never keeps
     * labels from an earlier group.
     */
    public void bind(
        SPULabelGroup group, HashMap<SPULabelGroup, SPULabel> selectedValues,
        ValueConsumer<Collection<SPULabel>> onLabelsChanged) {
        TextView tv = itemView.findViewById(R.id.label_group_title);
        tv.setText(group.getLabelTitle());
        FbFlowLayout labelsContainer = itemView.findViewById(R.id.label_group_items);
        labelsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        if (group.getLabelValues().size() <= 15) {
            for (SPULabel label : group.getLabelValues()) {
                View labelView = createLabelView(inflater, label, labelsContainer,
                        label == selectedValues.get(group));
                // Disabled labels get no listener. An enabled selected label stays tappable here,
                // and tapping it clears the selection.
                if (!label.isDisabled()) {
                    final SPULabel labelToSelect = label;
                    labelView.setOnClickListener(
                            (v) -> onLabelTap(group, selectedValues,
                                    onLabelsChanged, labelToSelect, labelView));
                }
                labelsContainer.addView(labelView);
            }
        } else {
            // 标签过多时只展示前几个，当前选中项始终展示，其余通过"更多"弹窗选择
            SPULabel selected = selectedValues.get(group);
            // The first three labels are copied into a new list, so the inserts and removals below
            // leave the group's own list unchanged.
            List<SPULabel> labelsToShow = new LinkedList<>(group.getLabelValues().subList(0, 3));
            // A selection outside the first three is moved to the front and the last label is
            // dropped, keeping three shown. For example, with 16 labels and the eighth one
            // selected, the row shows the eighth, then the first and second.
            if (selected != null && !labelsToShow.contains(selected)) {
                labelsToShow.add(0, selected);
                labelsToShow.remove(labelsToShow.size() - 1);
            }
            for (SPULabel label : labelsToShow) {
                View labelView = createLabelView(inflater, label,
                        labelsContainer, label == selected);
                labelsContainer.addView(labelView);
                // In the compact row the selected label cannot be tapped, so it can only be
                // changed by picking another label or by using the dialog.
                if (label.isDisabled() || label == selected) {
                    continue;
                }
                final SPULabel labelToSelect = label;
                labelView.setOnClickListener((view) ->
                        onLabelClick(group, selectedValues,
                                onLabelsChanged, labelToSelect, view));
            }
            final ImageView moreButton = new ImageView(itemView.getContext());
            moreButton.setBackgroundResource(R.drawable.sales_label_item);
            moreButton.setImageResource(R.drawable.product_item_more_normal);
            moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            FbFlowLayout.LayoutParams params = new FbFlowLayout.LayoutParams(DimenUtils.dpToPx(75),
                    DimenUtils.dpToPx(33));
            moreButton.setLayoutParams(params);
            labelsContainer.addView(moreButton);
            moreButton.setOnClickListener(
                    (view) -> onMoreClick(group, selected, selectedValues, onLabelsChanged, view));
        }
    }

    private void onLabelTap(
            SPULabelGroup group, HashMap selectedValues,
            ValueConsumer onLabelsChanged, SPULabel labelToSelect, View view) {
        toggleLabel(group, selectedValues, onLabelsChanged, labelToSelect);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLabelClick(
            SPULabelGroup group, HashMap selectedValues, ValueConsumer onLabelsChanged,
            SPULabel labelToSelect, View view) {
        toggleLabel(group, selectedValues, onLabelsChanged, labelToSelect);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreClick(
            SPULabelGroup group, SPULabel selected, HashMap selectedValues,
            ValueConsumer onLabelsChanged, View view) {
        // The dialog calls back only for a label other than selected, so while the map still holds
        // selected, the toggle sets a new choice rather than clearing it.
        new LabelExpandDialog(ContextUtils2.getContext(itemView))
                .showLabels(group, selected,
                        (labelToSelect) -> toggleLabelSilently(group,
                                selectedValues, onLabelsChanged, labelToSelect));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void toggleLabelSilently(SPULabelGroup group, HashMap selectedValues,
                                     ValueConsumer onLabelsChanged, SPULabel labelToToggle) {
        toggleLabel(group, selectedValues, onLabelsChanged, labelToToggle);
    }

    public View createLabelView(
            LayoutInflater inflater, SPULabel label,
            FbFlowLayout labelsContainer, boolean isSelected) {
        // The label view is inflated without being attached; the caller adds it to the container.
        TextView labelView = (TextView) inflater.inflate(R.layout.sales_label_item,
                labelsContainer, false);
        labelView.setText(label.getLabelValue());
        labelView.setActivated(isSelected);
        labelView.setEnabled(!label.isDisabled());
        return labelView;
    }

    public void toggleLabel(
            SPULabelGroup group, HashMap<SPULabelGroup, SPULabel> selectedValues,
            ValueConsumer<Collection<SPULabel>> onLabelsChanged, SPULabel labelToToggle) {
        // Labels are compared by reference. Tapping the current choice removes the group's entry,
        // and any other label replaces it.
        if (selectedValues.get(group) == labelToToggle) {
            selectedValues.remove(group);
        } else {
            selectedValues.put(group, labelToToggle);
        }
        // values() is a live view of the shared map rather than a snapshot, so it reflects later
        // changes.
        onLabelsChanged.accept(selectedValues.values());
    }
}
