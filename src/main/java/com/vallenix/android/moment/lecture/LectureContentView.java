/*
 * Shows a lecture's title and a subtitle built from its start time, end time and brief. A tap on
 * the background opens the lecture's detail page. The click builds a route path from the lecture's
 * prefix and id, passes it to the router with this view's context, and then reports the click to
 * analytics.
 */
package com.vallenix.android.moment.lecture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DateRangeUtils;
import unnamed.Router;

public class LectureContentView extends LinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.bg)
    View bg;

    public LectureContentView(Context context) {
        this(context, null);
    }

    public LectureContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LectureContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.moment_lecture_item_content, this);

        ButterKnife.bind(this);
    }

    public void bind(Lecture lecture) {
        title.setText(lecture.title);
        subTitle.setText(DateRangeUtils.formatDateRangeWithSubtitle(lecture.classStartTime, lecture.classEndTime, lecture.brief));

        // The listener captures this lecture, so each bind call replaces the page that a later tap
        // will open.
        bg.setOnClickListener(v -> onItemClick(lecture, v));
    }

    private void onItemClick(Lecture lecture, View view) {
        // For example, kePrefix "abc" and id 42 give "/abc/lecture/detail/42". A null prefix is
        // formatted as the text "null".
        String uri = String.format("/%s/lecture/detail/%s", lecture.kePrefix, lecture.id);
        Router.getInstance().open(getContext(), uri);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
