/*
 * Shows one label as a list row, with its name and its paper count. A click hands the label to the
 * callback and then reports the click to the analytics helper.
 */
package com.vallenix.android.module.shenlun.papers.label;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.module.shenlun.R;

import java.util.Locale;

import unnamed.Function;

public class LabelViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.count)
    TextView count;

    public LabelViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Label label, final Function<Label, Label> callback) {
        title.setText(label.getName());
        // The count comes from the label's meta, and Locale.CHINA fixes the number format, so a
        // count of 12 renders as 12 followed by the fixed suffix.
        count.setText(String.format(Locale.CHINA, "%d套",
                label.getLabelMeta().getPaperCount()));
        itemView.setOnClickListener(v -> {
            callback.apply(label);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
