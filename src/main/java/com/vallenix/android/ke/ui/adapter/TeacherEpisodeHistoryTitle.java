/*
 * A fixed title row, inflated from its layout into this FrameLayout.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.vallenix.android.ke.R;

/**
 * The title row above a teacher's past episodes.
 */
public class TeacherEpisodeHistoryTitle extends FrameLayout {

    public TeacherEpisodeHistoryTitle(Context context) {
        super(context);
        // attachToRoot true adds the inflated layout as this view's child.
        LayoutInflater.from(context).inflate(R.layout.ke_teacher_episode_history_title, this, true);
    }
}
