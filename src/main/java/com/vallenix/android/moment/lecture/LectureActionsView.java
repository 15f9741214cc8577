/*
 * Shows a lecture's read, forward and like counts in an inflated row and handles taps on the
 * forward and like counts. Construction inflates the layout and binds the views, which bind then
 * fills. Each tap hands the lecture to one of the filter's two callbacks, if that callback is set,
 * and then reports the click to the analytics helper.
 */
package com.vallenix.android.moment.lecture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.LikeAnimator;
import unnamed.LectureFilter;

public class LectureActionsView extends LinearLayout {
    @BindView(R.id.read_count_view)
    TextView readCountView;
    @BindView(R.id.forward_count_view)
    TextView forwardCountView;
    @BindView(R.id.like_count_view)
    TextView likeCountView;
    @BindView(R.id.like_anim_view)
    ImageView likeAnimView;

    public LectureActionsView(Context context) {
        this(context, null);
    }

    public LectureActionsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LectureActionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated into this view before ButterKnife.bind runs, or the
        // annotated fields would find no child views.
        LayoutInflater.from(context).inflate(R.layout.moment_lecture_item_actions_view, this);

        ButterKnife.bind(this);
    }

    public void bind(Lecture lecture, LectureFilter filter) {
        readCountView.setText(String.valueOf(lecture.readNum));

        forwardCountView.setText(String.valueOf(lecture.forwardNum));
        // The listeners capture the lecture and filter from the latest bind call, so rebinding a
        // recycled view replaces them.
        forwardCountView.setOnClickListener(v -> onForwardClick(filter, lecture, v));

        likeCountView.setText(String.valueOf(lecture.likeNum));
        likeCountView.setSelected(lecture.getLiked());
        likeCountView.setOnClickListener(v -> onLikeClick(lecture, filter, v));
    }

    private static void onForwardClick(LectureFilter filter, Lecture lecture, View view) {
        if (filter.secondaryFilter != null) {
            filter.secondaryFilter.apply(lecture);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLikeClick(Lecture lecture, LectureFilter filter, View view) {
        // The animation plays only when the lecture goes from not liked to liked, not when a like
        // is removed.
        if (!lecture.getLiked()) {
            LikeAnimator.playLikeAnimation(likeAnimView, likeCountView);
        }
        // Selection and count are updated from the current liked state before the callback runs.
        // For example, likeNum 10 shows 11 when not yet liked and 9 when already liked. Neither
        // likeNum nor the liked flag of the lecture is changed here.
        likeCountView.setSelected(!lecture.getLiked());
        likeCountView.setText(String.valueOf(lecture.likeNum + (lecture.getLiked() ? -1 : 1)));

        if (filter.primaryFilter != null) {
            filter.primaryFilter.apply(lecture);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
