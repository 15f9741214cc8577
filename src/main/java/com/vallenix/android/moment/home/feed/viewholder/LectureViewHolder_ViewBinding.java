/*
 * Binds the lecture content and actions views of LectureViewHolder from its inflated layout and
 * releases them on unbind. Each lookup throws if the id is missing or the view has another type.
 * As a result, a layout that drops either id fails when the holder is built rather than on first
 * use.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.lecture.LectureActionsView;
import com.vallenix.android.moment.lecture.LectureContentView;

import butterknife.internal.Utils;

public class LectureViewHolder_ViewBinding implements Unbinder {
    private LectureViewHolder target;

    public LectureViewHolder_ViewBinding(LectureViewHolder target, View source) {
        this.target = target;

        target.lectureContentView = Utils.findRequiredViewAsType(source, R.id.lecture_content_view, "field 'lectureContentView'", LectureContentView.class);
        target.lectureActionsView = Utils.findRequiredViewAsType(source, R.id.lecture_actions_view, "field 'lectureActionsView'", LectureActionsView.class);
    }

    @Override
    public void unbind() {
        LectureViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lectureContentView = null;
        target.lectureActionsView = null;
    }
}
