/*
 * Shows the analysis screen for VIP users, opened for a single lesson by its path ID. It sets the
 * title without the switch toggle and shows one JamAnalysisFragment in the content container. When
 * the fragment reports its detail, it builds a one-item teacher header and the comment entry from
 * that detail.
 */
package com.vallenix.android.gwy.mkjxk.analysis;

import android.os.Bundle;

import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLesson;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentNavigator;

public class JamAnalysisForVipActivity extends JamAnalysisBaseActivity {

    @PathVariable
    int jamAnalysisLessonId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initFragment();
    }

    private void initTitle() {
        setTitleStyle(R.string.mkds_jam_vip_analysis, false);
    }

    private void initFragment() {
        JamAnalysisFragment fragment = JamAnalysisFragment.newInstance(jamAnalysisLessonId);
        // The callback is set before the fragment is shown, so the header and comment entry appear
        // only after the detail loads.
        fragment.setDetailCallback(this::onDetailLoaded);
        FragmentNavigator.showFragment(getSupportFragmentManager(), fragment, R.id.content_container, R.anim.pop_in_bottom_up, false);
    }

    private void onDetailLoaded(JamAnalysisLessonDetail detail) {
        // No selection callback is passed, since there is only one page to select.
        showTeacherTop(toLessonList(detail), null);
        showCommentEntry(detail.userComment);
    }

    /**
     * Wraps the detail as a single lesson so the shared showTeacherTop can render it. Only the ID,
     * subject, teacher and lesson type are copied.
     */
    private List<JamAnalysisLesson> toLessonList(JamAnalysisLessonDetail detail) {
        List<JamAnalysisLesson> ret = new ArrayList<>();
        JamAnalysisLesson lesson = new JamAnalysisLesson();
        lesson.userJamAnalysisLessonId = detail.userJamAnalysisLessonId;
        lesson.subject = detail.subject;
        lesson.teacher = detail.teacher;
        lesson.lessonType = detail.lessonType;
        ret.add(lesson);
        return ret;
    }
}
