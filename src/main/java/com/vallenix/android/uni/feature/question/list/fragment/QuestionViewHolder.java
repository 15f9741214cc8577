/*
 * Renders one question row: a title prefixed with a video icon when the question has video, the
 * source line, a completion count and a finished or unfinished tag. bind fills every view from a
 * Question and routes row clicks to ItemListener.onItemClick. ExpandHelper ties the expandable
 * title to its flag view, and each expand-state change is reported through onSelectChanged, so the
 * expanded state doubles as the row's selection. ButterKnife.bind in the constructor must inject
 * the views before ExpandHelper is built from them.
 */
package com.vallenix.android.uni.feature.question.list.fragment;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.question.list.data.Question;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.CenteredImageSpan;
import unnamed.ExpandHelper;

public class QuestionViewHolder extends RecyclerView.ViewHolder {

    private final ExpandHelper expandHelper;

    @BindView(R.id.title)
    ExpandableTextView title;
    @BindView(R.id.subtitle)
    TextView subtitle;
    @BindView(R.id.finish_count)
    TextView finishCount;
    @BindView(R.id.finish_status)
    TextView finishStatus;
    @BindView(R.id.title_expand_flag)
    View expandableFlagView;

    public QuestionViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_list_item, parent, false));
        ButterKnife.bind(this, this.itemView);
        this.expandHelper = new ExpandHelper(this.title, this.expandableFlagView);
    }

    public void bind(Question data,
                     ItemListener listener,
                     boolean canExpanded) {
        title.setText(buildTitle(data));
        subtitle.setText(data.getSource());

        // Count falls back to 0 without sheet meta and is formatted in the CHINA locale, so 15
        // gives "15人完成".
        final int count = data.getSheetMeta() != null ? data.getSheetMeta().getExerciseCount() : 0;
        finishCount.setText(String.format(Locale.CHINA, "%d人完成", count));

        // No exercise (id 0) hides the tag but keeps its space; status 1 shows finished in
        // selected state, status 0 shows unfinished unselected, and any other status also hides
        // it.
        if (data.getExerciseId() == 0) {
            finishStatus.setVisibility(View.INVISIBLE);
        } else if (data.getStatus() == 1) {
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("已完成");
            finishStatus.setSelected(true);
        } else if (data.getStatus() == 0) {
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("未完成");
            finishStatus.setSelected(false);
        } else {
            finishStatus.setVisibility(View.INVISIBLE);
        }

        // Listeners are reassigned on every bind so a recycled holder acts on its current
        // Question.
        itemView.setOnClickListener(v -> onItemClicked(listener, data, v));

        expandHelper.setOnExpandStateChangeListener((canCollapsed, isChecked) -> onExpandChanged(listener, data, canCollapsed, isChecked));
        expandHelper.setExpanded(canExpanded);
    }

    private static void onItemClicked(ItemListener listener, Question data, View v) {
        listener.onItemClick(data);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExpandChanged(ItemListener listener, Question data, boolean canCollapsed, boolean isChecked) {
        // When the title cannot collapse its click handling is removed; otherwise a title tap acts
        // as a tap on the flag view.
        if (!canCollapsed) {
            title.setOnClickListener(null);
            title.setClickable(false);
        } else {
            title.setOnClickListener(this::onTitleClicked);
        }

        listener.onSelectChanged(data, isChecked);
    }

    private void onTitleClicked(View v) {
        expandableFlagView.performClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private CharSequence buildTitle(Question data) {
        if (!data.hasVideo()) {
            return data.getContent();
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder();
        // The leading space is the single character the image span covers (range 0 to 1); the next
        // space separates the icon from the content.
        builder.append(" ");
        Drawable videoIcon = itemView.getResources().getDrawable(R.drawable.vip_video_icon);
        videoIcon.setBounds(0, 0, videoIcon.getIntrinsicWidth(), videoIcon.getIntrinsicHeight());
        builder.setSpan(new CenteredImageSpan(videoIcon),
                0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        builder.append(data.getContent());
        return builder;
    }

    public interface ItemListener {
        void onItemClick(Question question);

        void onSelectChanged(Question question, boolean isChecked);
    }
}
