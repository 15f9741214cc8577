/*
 * Holds a lecture card in a RecyclerView list: the constructor inflates the lecture item layout
 * and binds its content view, and bindLecture hands each lecture to that view.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.lecture.LectureContentView;

public class ExamLectureViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.lecture_view)
    LectureContentView lectureView;

    public ExamLectureViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_exam_lecture, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bindLecture(Lecture lecture) {
        // The lecture is passed on unchecked, with no null guard here.
        lectureView.bind(lecture);
    }
}
