/*
 * One episode row that can be reused through render. Each render sets its title, its formatted
 * start time and the episode it opens.
 */
package com.vallenix.android.ke.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.TeacherEpisode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.RouteNavigator;

/**
 * One episode of a teacher's list: its title and start time. A tap opens the episode.
 */
public class TeacherEpisodeView extends LinearLayout {
    private final TextView titleView;
    private final TextView timeView;

    public TeacherEpisodeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.adapter_teacher_episode, this, true);
        titleView = findViewById(R.id.teacher_episode_title);
        timeView = findViewById(R.id.teacher_episode_time);
    }

    public void render(TeacherEpisode episode, String kePrefix) {
        titleView.setText(episode.getTitle());
        // getStartTime is taken as epoch milliseconds and shown as "yyyy-MM-dd HH:mm" in the
        // device's locale and time zone.
        timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(episode.getStartTime())));
        // Each render replaces the listener, so a reused row opens its latest episode. The context
        // must be an Activity, or the cast fails on tap.
        setOnClickListener(v -> RouteNavigator.openEpisode((Activity) getContext(), kePrefix, episode));
    }
}
