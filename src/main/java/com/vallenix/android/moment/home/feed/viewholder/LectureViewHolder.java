/*
 * Feed row for a lecture, made of a content view and an actions view. bind hands the lecture to
 * both children and passes the filter only to the actions view. The row keeps no state of its own
 * between binds.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.lecture.LectureActionsView;
import com.vallenix.android.moment.lecture.LectureContentView;

import unnamed.LectureFilter;

public class LectureViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.lecture_content_view)
    LectureContentView lectureContentView;
    @BindView(R.id.lecture_actions_view)
    LectureActionsView lectureActionsView;

    public LectureViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_lecture_item_view, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(Lecture lecture, LectureFilter filter) {
        lectureContentView.bind(lecture);
        lectureActionsView.bind(lecture, filter);
    }
}
