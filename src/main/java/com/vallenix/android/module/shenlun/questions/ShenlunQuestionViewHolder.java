/*
 * Binds one question row: the title, with a video icon when the question has video, the source,
 * the completion count and a finished or unfinished badge. It also wires taps and title expansion
 * to the listener given by the list. Row clicks go to onQuestionClick. Expand-state changes switch
 * whether tapping the title forwards to the expand flag, and they are reported through
 * onQuestionExpand.
 */
package com.vallenix.android.module.shenlun.questions;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.CenteredImageSpan;
import unnamed.ExpandHelper;
import unnamed.StringUtils2;

public class ShenlunQuestionViewHolder extends RecyclerView.ViewHolder {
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

    /**
     * Ties the expandable title to the flag view that toggles it.
     */
    private final ExpandHelper expandHelper;
    private final ItemListener listener;

    public interface ItemListener {
        void onQuestionClick(ShenlunQuestion question);

        void onQuestionExpand(ShenlunQuestion question, boolean isExpandClick);
    }

    public ShenlunQuestionViewHolder(View itemView, ItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        expandHelper = new ExpandHelper(title, expandableFlagView);
    }

    /**
     * Listeners are set again on every bind, because recycled holders would otherwise keep
     * handlers for an earlier question.
     */
    public void bind(final ShenlunQuestion question, boolean expanded) {
        title.setText(buildTitle(question));
        subtitle.setText(question.getSource());

        // With no sheet meta the count shows 0, for example "0人完成".
        int count = question.getSheetMeta() != null ? question.getSheetMeta().getExerciseCount() : 0;
        finishCount.setText(String.format(Locale.CHINA, "%d人完成", count));

        // With no exercise there is no badge. Status 1 selects the badge and status 0 unselects
        // it. Any other status hides it.
        if (question.getExerciseId() == 0 ) {
            // INVISIBLE rather than GONE keeps the row layout steady across recycled items.
            finishStatus.setVisibility(View.INVISIBLE);
        } else if (question.getStatus() == 1) {
            // 已完成
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("已完成");
            finishStatus.setSelected(true);
        } else if ( question.getStatus() == 0) {
            // 未完成
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("未完成");
            finishStatus.setSelected(false);
        } else {
            finishStatus.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(((View v) -> {
            onItemClick(question, v);
        }));

        expandHelper.setOnExpandStateChangeListener((expanded1, last) ->onExpandChanged(question, expanded1, last) );
        // Restores the expand state the list keeps for this question. A recycled holder would
        // otherwise show the last item's state.
        expandHelper.setExpanded(expanded);

    }

    private void onItemClick(ShenlunQuestion question, View view) {
        listener.onQuestionClick(question);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onExpandChanged(ShenlunQuestion question, boolean expanded, boolean isExpandClick) {
        // When collapsed the title is not clickable. When expanded, tapping the title forwards to
        // the flag view.
        if (!expanded){
            title.setOnClickListener(null);
            title.setClickable(false);
        }else {
            title.setOnClickListener(this::onTitleClick);
        }

        this.listener.onQuestionExpand(question, isExpandClick);
    }

    private void onTitleClick(View view) {
        if (this.expandableFlagView != null) {
            this.expandableFlagView.performClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Without video the plain content is returned. With video the result is a single space covered
     * by a centred icon span, then a space and the content. For example, content "X" gives icon,
     * space, "X".
     */
    private CharSequence buildTitle(ShenlunQuestion question) {
        if (!question.hasVideo()) return question.getContent();
        // 有视频的题目在标题前加视频图标
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(" ");


        Drawable drawable = itemView.getResources().getDrawable(R.drawable.vip_video_icon);
        // The image span needs bounds, and the drawable's own size is used.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());


        spannableStringBuilder.setSpan(
                new CenteredImageSpan(drawable),
                0,
                spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

        // Empty content leaves just the icon, with no trailing space.
        if (!StringUtils2.isEmpty((CharSequence) question.getContent())) {
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(question.getContent());
        }

        return spannableStringBuilder;
    }

}
