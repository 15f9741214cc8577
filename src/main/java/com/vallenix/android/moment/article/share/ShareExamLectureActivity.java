/*
 * Shares an exam lecture: the lecture received as a request parameter is shown in a
 * LectureContentView on the share screen, and its id is written into the post request.
 */
package com.vallenix.android.moment.article.share;

import android.view.View;

import com.vallenix.android.moment.lecture.Lecture;
import com.vallenix.android.moment.lecture.LectureContentView;
import com.vallenix.android.moment.post.create.PostRequest;
import com.vallenix.android.router.annotation.RequestParam;

public class ShareExamLectureActivity extends BaseSpecialShareActivity {
    @RequestParam
    private Lecture lecture;

    @Override
    public void fillRequest(PostRequest postRequest) {
        // Only the lecture id goes into the request; the rest of the lecture is used just for
        // display.
        postRequest.setLectureId(this.lecture.id);
    }

    @Override
    public View getSpecialContentView() {
        LectureContentView lectureContentView = new LectureContentView(this);
        lectureContentView.bind(this.lecture);
        return lectureContentView;
    }
}
