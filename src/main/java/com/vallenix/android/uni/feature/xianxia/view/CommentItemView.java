/*
 * Shows one comment row. init inflates the item layout into this vertical layout and keeps the
 * score, time and content views. bind fills those views, so it needs init to have run first.
 */
package com.vallenix.android.uni.feature.xianxia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.uni.feature.xianxia.data.LectureComment;

import unnamed.TimeUtils;

/**
 * One of the user's comments on an offline lecture: its text and time, with the lecture's score
 * (sent doubled, shown in stars) when one is given.
 */
public class CommentItemView extends FbLinearLayout {

    private RatingBar scoreBar;
    private TextView timeView;
    private TextView contentView;

    public CommentItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.xianxia_comment_item_view, this, true);
        scoreBar = findViewById(R.id.comment_score);
        timeView = findViewById(R.id.comment_time);
        contentView = findViewById(R.id.comment_content);
    }

    public void bind(LectureComment comment, float score) {
        // A score of 0 or below hides the bar.
        scoreBar.setVisibility(score > 0 ? View.VISIBLE : View.GONE);
        // Halves the value, so a score of 7 shows as 3.5 on the bar. The value is set even when
        // the bar is hidden.
        scoreBar.setScore(score / 2);
        // createdTime is passed to TimeUtils.formatDate unchanged.
        timeView.setText(TimeUtils.formatDate(comment.getCreatedTime()));
        contentView.setText(comment.getContent());
    }
}
