/*
 * Hosts the paper guide's subject picker, turns a chosen subject and quiz into a favorite, and
 * then jumps to the course's paper group page. The activity and PaperSubjectSelectFragment share
 * one FavoriteQuizViewModel scoped to the activity. Picking a subject replaces the picker with
 * CourseSetSelectFragment, and a long press on a multi-quiz subject shows QuizSelectFragment
 * instead. A single-quiz long press ends in onQuizChosen, which saves the favorite; the save
 * callback then triggers loadCourses, which fetches the course list and opens the paper group
 * route in a fresh task.
 */
package com.vallenix.android.module.gwy.guide.paper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.module.course.subject.Subject;
import com.vallenix.android.module.course.subject.courseset.CourseSetSelectFragment;
import com.vallenix.android.module.course.subject.quiz.QuizSelectFragment;
import com.vallenix.android.module.gwy.guide.R;
import com.vallenix.android.module.gwy.guide.TikuApi;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.CourseManager;
import unnamed.CourseSetManager;
import unnamed.FavoriteQuizViewModel;
import unnamed.Router;
import unnamed.SubjectPickerListener;
import unnamed.ViewTextUtils;
import unnamed.WindowUtils;
import androidx.lifecycle.ViewModelProviders;
import com.blankj.utilcode.util.StringUtils;

public class PaperCourseSelectActivity extends BaseActivity implements SubjectPickerListener {

    /**
     * Set in onQuizChosen; loadCourses reads its prefix and quiz id, and does nothing while this
     * is still null.
     */
    private FavoriteQuiz favoriteQuiz;
    private FavoriteQuizViewModel viewModel;

    @RequestParam
    String courseSetPrefix = CourseSetManager.getInstance().getCurrentPrefix();

    @Override
    public int getLayoutResId() {
        return R.layout.course_select_subject_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this activity, so PaperSubjectSelectFragment gets this same instance through
        // getActivity().
        viewModel = ViewModelProviders.of(this).get(FavoriteQuizViewModel.class);
        viewModel.setPrefix(courseSetPrefix);
        // After recreation the fragment manager restores the existing back stack, so adding the
        // picker again would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        PaperSubjectSelectFragment fragment = new PaperSubjectSelectFragment();
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(PaperSubjectSelectFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Fragments restored after the activity is recreated come back without their listener, so it
     * is set again as each one attaches.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof PaperSubjectSelectFragment) {
            ((PaperSubjectSelectFragment) fragment).setListener(this);
        } else if (fragment instanceof CourseSetSelectFragment) {
            ((CourseSetSelectFragment) fragment).setBackListener(this);
        } else if (fragment instanceof QuizSelectFragment) {
            ((QuizSelectFragment) fragment).setBackListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means only the initial subject picker remains; popping it would leave an
        // empty container, so the activity finishes instead. Deeper fragments are popped normally.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    @Override
    public void onSubjectSelected(View container, Subject subject) {
        WindowUtils.setLightStatusBar(getWindow());
        // The container's text serves as the shared-element transition name, and the new fragment
        // receives the same name so the transition can match.
        final String transitionName = ViewTextUtils.getTextOrEmpty(container);
        CourseSetSelectFragment fragment = CourseSetSelectFragment
                .newInstance(subject, transitionName);
        fragment.setBackListener(this);
        getSupportFragmentManager().beginTransaction()
                .addSharedElement(container, transitionName)
                .replace(com.vallenix.android.module.course.R.id.container, fragment)
                .addToBackStack(CourseSetSelectFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onSubjectLongPress(View container, Subject subject) {
        // Only multi-quiz course sets need a quiz picker; otherwise the subject is chosen directly
        // with a null quiz.
        if (subject.getAppItemVO().getCourseSet().isMultiQuiz()) {
            final String transitionName = ViewTextUtils.getTextOrEmpty(container);
            QuizSelectFragment fragment = QuizSelectFragment
                    .newInstance(subject, transitionName);
            fragment.setBackListener(this);
            getSupportFragmentManager().beginTransaction()
                    .addSharedElement(container, transitionName)
                    .replace(com.vallenix.android.module.course.R.id.container, fragment)
                    .addToBackStack(QuizSelectFragment.class.getSimpleName())
                    .commit();
        } else {
            onQuizChosen(subject, null);
        }
    }

    @Override
    public void onQuizChosen(Subject subject, Quiz quiz) {
        // The progress dialog stays up through the save and the course request, until
        // disposeSubscription in loadCourses dismisses it.
        dialogManager.showProgress(getSelf(), "");
        favoriteQuiz = new FavoriteQuiz(subject.getAppItemVO().getCourseSet(), quiz, subject.getAppItemVO().getKeCourseSet(),
                subject.getAppItemVO().getIcon());
        viewModel.addFavoriteQuiz(favoriteQuiz, false);
        // The callback's boolean is ignored, so each call to onLoadingChanged triggers
        // loadCourses.
        viewModel.saveFavoriteQuizzes(this::onLoadingChanged);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        loadCourses();
    }

    private void loadCourses() {
        if (favoriteQuiz == null) {
            return;
        }
        TikuApi.create().getCourseList(favoriteQuiz.getCourseSet().getPrefix(), favoriteQuiz.getQuizId())
                .subscribe(new ApiObserverNew<List<CourseWithConfig>>(this) {
                    @Override
                    public void onData(List<CourseWithConfig> courseWithConfigs) {
                        // The first course's prefix picks the target; an empty list gives null,
                        // which falls through to the fallback below.
                        String prefix = courseWithConfigs.isEmpty() ? null : courseWithConfigs.get(0).getPrefix();
                        if (StringUtils.isEmpty((CharSequence) prefix)) {
                            // 前缀为空时使用当前课程前缀兜底
                            prefix = CourseManager.getInstance().getCurrentPrefix();
                        }
                        // With prefix abc this opens /abc/paper/group; NEW_TASK together with
                        // CLEAR_TASK clears the current task, so the guide screens are not left
                        // beneath the new page.
                        Router.getInstance().open(getSelf(),
                                String.format("/%s/paper/group",
                                        prefix),
                                0,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // On failure only a toast is shown; the user stays on the current fragment
                        // and can pick again.
                        ToastUtils.showShort(R.string.load_data_fail);
                    }

                    @Override
                    public void disposeSubscription() {
                        // Dismisses the progress dialog shown in onQuizChosen.
                        dialogManager.dismissProgress();
                    }
                });
    }

    @Override
    public void initStatusBar() {
        WindowUtils.enableImmersive(getWindow());
        WindowUtils.setLightStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public String getPageId() {
        return "newuser.gotopaper.choosetest";
    }
}
