/*
 * Shows all labels of one label group in a dialog so the user can pick one. The caller uses
 * showLabels to open it: the dialog is shown first, and once onCreate has built the view binder
 * the group title is filled in, the back button is wired to dismiss, and one view is laid out per
 * label with the current choice marked. Picking a different label reports it through the callback.
 * Any pick or back press dismisses the dialog and records the click for analytics.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.SPULabel;
import com.vallenix.android.business.salecenter.data.SPULabelGroup;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class LabelExpandDialog extends BaseDialog {

    /**
     * Stays null until onCreate has inflated the layout, which is why showLabels checks it before
     * binding.
     */
    private ViewBinder viewHolder;

    public LabelExpandDialog(Context context) {
        // The dialog manager is passed only when the context is an FbActivity; any other context
        // passes null for it.
        super(context, context instanceof FbActivity ? ((FbActivity) context).getDialogManager() :
                null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.pay_label_expand_dialog, null, false);
        setContentView(rootView);
        viewHolder = new ViewBinder(rootView);
    }

    /**
     * The dialog is shown before any binding because viewHolder is only assigned in onCreate; if
     * it is still null afterwards the dialog stays empty. The container is cleared first, so
     * calling this again does not stack old label views.
     */
    public void showLabels(SPULabelGroup labelGroup, SPULabel selected, ValueConsumer<SPULabel> callback) {
        super.show();
        if (viewHolder == null) {
            return;
        }
        viewHolder.setText(R.id.label_group_name, (CharSequence) labelGroup.getLabelTitle())
                .setOnClickListener(R.id.back, (view) -> onCloseClick(view));
        FbFlowLayout labelsContainer = (FbFlowLayout) viewHolder.getView(R.id.labels);
        labelsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (SPULabel label : labelGroup.getLabelValues()) {
            TextView labelView = (TextView) inflater.inflate(R.layout.sales_label_item,
                    labelsContainer, false);
            labelView.setText(label.getLabelValue());
            // Selection is matched by reference, so a label with the same content but a different
            // object is not marked as chosen.
            labelView.setActivated(label == selected);
            labelView.setEnabled(!label.isDisabled());
            labelsContainer.addView(labelView);
            labelView.setOnClickListener((view) -> onLabelSelected(label, selected, callback, view));
        }
    }

    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLabelSelected(
            SPULabel label, SPULabel selected, ValueConsumer callback, View view) {
        // Tapping the label that was already selected only closes the dialog, so the callback
        // fires only for a real change of choice.
        if (label != selected) {
            callback.accept(label);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
