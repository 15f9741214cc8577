/*
 * Connects ExamLectureViewHolder's single lecture view field to the view with that id in the
 * inflated item, and clears it on unbind.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.lecture.LectureContentView;

import butterknife.internal.Utils;

public class ExamLectureViewHolder_ViewBinding implements Unbinder {
    private ExamLectureViewHolder target;

    public ExamLectureViewHolder_ViewBinding(ExamLectureViewHolder target, View source) {
        this.target = target;

        // Fails at construction if the id is absent or is not a LectureContentView, rather than at
        // the first bind.
        target.lectureView = Utils.findRequiredViewAsType(source, R.id.lecture_view, "field 'lectureView'", LectureContentView.class);
    }

    @Override
    public void unbind() {
        ExamLectureViewHolder target = this.target;
        // Only the first unbind succeeds, since target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lectureView = null;
    }
}
