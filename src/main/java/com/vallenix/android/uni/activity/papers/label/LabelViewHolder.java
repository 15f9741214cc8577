/*
 * RecyclerView row for one paper label. It shows the label's name, its average difficulty and its
 * paper count, and passes the label to a callback when the row is tapped.
 */
package com.vallenix.android.uni.activity.papers.label;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.Callback2;

public class LabelViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.difficulty)
    TextView difficultyView;
    @BindView(R.id.count)
    TextView countView;

    public LabelViewHolder(ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself; the views are bound right after.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.papers_label_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bindLabel(Label label, Callback2<Label, Label> callback) {
        titleView.setText(label.getName());
        // Assumes getLabelMeta() is non-null. Difficulty gets one decimal, so 3.14 shows 平均难度3.1,
        // and a count of 12 shows 12套.
        String difficulty = String.format(Locale.CHINESE, "平均难度%.1f", label.getLabelMeta().getDifficulty());
        difficultyView.setText(difficulty);
        String countText = String.format(Locale.CHINESE, "%d套", label.getLabelMeta().getPaperCount());
        countView.setText(countText);
        // Set on every bind, so a recycled row calls back with the label it now shows.
        itemView.setOnClickListener(v -> onItemClick(callback, label, v));
    }

    private static void onItemClick(Callback2 callback, Label label, View view) {
        // The callback's return value is ignored, and the click is reported to SensorsData after
        // the callback runs.
        callback.apply(label);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
