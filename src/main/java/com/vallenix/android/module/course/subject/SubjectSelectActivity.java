/*
 * Runs the screen where a user picks subjects. Fragments for subjects, course sets and quizzes are
 * stacked in one container with a back stack and shared-element transitions. A choice becomes a
 * FavoriteQuiz in FavoriteQuizViewModel; related quizzes are then fetched and offered in a yes/no
 * dialog. Leaving with unsaved changes asks the user to save, and a successful save either starts
 * home or finishes with RESULT_OK.
 */
package com.vallenix.android.module.course.subject;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.module.course.R;
import com.vallenix.android.module.course.TikuApi;
import com.vallenix.android.module.course.subject.courseset.CourseSetSelectFragment;
import com.vallenix.android.module.course.subject.quiz.QuizSelectFragment;
import com.vallenix.android.module.course.subject.subject.SubjectSelectFragment;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppRuntime;
import unnamed.CollectionUtils2;
import unnamed.FavoriteQuizViewModel;
import unnamed.SubjectPickerListener;
import unnamed.ViewTextUtils;
import unnamed.WindowUtils;
import androidx.lifecycle.ViewModelProviders;

public class SubjectSelectActivity extends BaseActivity implements SubjectPickerListener {

    /**
     * Request parameter read only by onLoadingChanged, where it picks between starting home and
     * returning RESULT_OK.
     */
    @RequestParam
    boolean gotoHome;

    @BindView(R.id.container)
    FrameLayout container;

    private FavoriteQuizViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.course_select_subject_activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity, so favorites chosen so far outlive a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(FavoriteQuizViewModel.class);

        // This runs only on first creation, because after recreation the fragment manager restores
        // its stack and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            SubjectSelectFragment subjectFragment = new SubjectSelectFragment();
            subjectFragment.setBackListener(this);
            // The first fragment also goes on the back stack, so an entry count of 1 means only it
            // is showing; onBackPressed relies on this.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, subjectFragment)
                    .addToBackStack(SubjectSelectFragment.class.getSimpleName())
                    .commit();
        }
    }

    /**
     * Fragments restored after the activity is recreated come back without their listener, so it
     * is set again as each one attaches.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SubjectSelectFragment) {
            ((SubjectSelectFragment) fragment).setBackListener(this);
        } else if (fragment instanceof CourseSetSelectFragment) {
            ((CourseSetSelectFragment) fragment).setBackListener(this);
        } else if (fragment instanceof QuizSelectFragment) {
            ((QuizSelectFragment) fragment).setBackListener(this);
        }
    }

    @Override
    public void onClose() {
        // Closing goes through onBackPressed so that the unsaved-changes check still applies.
        onBackPressed();
    }

    @Override
    public void onSubjectSelected(View currentView, Subject model) {
        WindowUtils.hideSoftInput(getWindow());
        // The view's text, or an empty string, serves as the transition name; the same name is
        // given to the new fragment so the shared element can match.
        String transitionName = ViewTextUtils.getTextOrEmpty(currentView);
        CourseSetSelectFragment fragment = CourseSetSelectFragment.newInstance(model, transitionName);
        fragment.setBackListener(this);
        getSupportFragmentManager().beginTransaction()
                .addSharedElement(currentView, transitionName)
                .replace(R.id.container, fragment)
                .addToBackStack(CourseSetSelectFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onSubjectLongPress(View currentView, Subject model) {
        // Assumes the subject's AppItem and CourseSet are set. A course set with a single quiz
        // skips the quiz screen and is chosen at once with no quiz.
        if (model.getAppItemVO().getCourseSet().isMultiQuiz()) {
            String transitionName = ViewTextUtils.getTextOrEmpty(currentView);
            QuizSelectFragment subjectFragment = QuizSelectFragment.newInstance(model, transitionName);
            subjectFragment.setBackListener(this);
            getSupportFragmentManager().beginTransaction()
                    .addSharedElement(currentView, transitionName)
                    .replace(R.id.container, subjectFragment)
                    .addToBackStack(QuizSelectFragment.class.getSimpleName())
                    .commit();
        } else {
            onQuizChosen(model, null);
        }
    }

    @Override
    public void onQuizChosen(Subject subject, Quiz quiz) {
        // The quiz may be null when a whole course set was chosen; the course set, secondary
        // course set and icon come from the subject's AppItem.
        FavoriteQuiz favoriteQuiz = new FavoriteQuiz(
                subject.getAppItemVO().getCourseSet(),
                quiz,
                subject.getAppItemVO().getKeCourseSet(),
                subject.getAppItemVO().getIcon()
        );
        // A direct choice is added with true, while quizzes accepted from the related dialog are
        // added with false.
        viewModel.addFavoriteQuiz(favoriteQuiz, true);
        // The lookup is asynchronous, so the related dialog can appear after the pops below have
        // already changed the screen.
        loadRelatedQuizzes(favoriteQuiz);
        // popBackStackImmediate runs at once, so the second pop sees the stack already shortened;
        // when a quiz was chosen, one more entry is removed than when only a course set was.
        getSupportFragmentManager().popBackStackImmediate();
        if (quiz != null) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void loadRelatedQuizzes(final FavoriteQuiz favoriteQuiz) {
        TikuApi.getInstance()
                .getRelatedQuiz(
                        favoriteQuiz.getCourseSet().getPrefix(),
                        favoriteQuiz.getQuizId()
                )
                .subscribe(new ApiObserver<List<RelatedQuiz>>(SubjectSelectActivity.this) {
                    @Override
                    public void onData(List<RelatedQuiz> data) {
                        // An empty answer ends the flow with no dialog.
                        if (CollectionUtils2.isEmpty(data)) {
                            return;
                        }
                        showRelatedSubjectDialog(data, favoriteQuiz);
                    }
                });
    }

    private void showRelatedSubjectDialog(List<RelatedQuiz> data, FavoriteQuiz chosenQuiz) {
        final List<FavoriteQuiz> newQuizzes = new LinkedList<>();

        // Each related quiz becomes a FavoriteQuiz that carries only the course-set id and name
        // plus the quiz; any the view model already holds are dropped, so the dialog offers only
        // new ones.
        for (RelatedQuiz relatedQuiz : data) {
            CourseSet courseSet = new CourseSet();
            courseSet.setId(relatedQuiz.courseSetId);
            courseSet.setName(relatedQuiz.courseSetName);
            FavoriteQuiz quiz = new FavoriteQuiz(courseSet, new Quiz(relatedQuiz.quizId, relatedQuiz.quizName), null, null);
            if (!viewModel.containsFavoriteQuiz(quiz)) {
                newQuizzes.add(quiz);
            }
        }

        if (CollectionUtils2.isEmpty(newQuizzes)) {
            return;
        }

        String currentName;
        // Without a quiz the label is the course-set name; with one it is courseSetName-quizName.
        if (chosenQuiz.getQuiz() == null) {
            currentName = chosenQuiz.getCourseSet().getName();
        } else {
            currentName = chosenQuiz.getCourseSet().getName() + "-" + chosenQuiz.getQuiz().getName();
        }
        // namesBuilder gets bare course-set names, and relatedNames wraps each in corner brackets
        // with -quizName when that name is non-empty. Both add a full-width comma after each item.
        StringBuilder namesBuilder = new StringBuilder();
        StringBuilder relatedNames = new StringBuilder();
        for (FavoriteQuiz quiz : newQuizzes) {
            namesBuilder.append(quiz.getCourseSet().getName()).append("，");
            relatedNames.append("「")
                    .append(quiz.getCourseSet().getName());
            if (quiz.getQuiz() != null && !TextUtils.isEmpty(quiz.getQuiz().getName())) {
                relatedNames.append("-").append(quiz.getQuiz().getName());
            }
            relatedNames.append("」");
            relatedNames.append("，");
        }
        // newQuizzes is known to be non-empty here, so each builder ends in one comma to drop. For
        // example, related A and B with quiz q give A，B and 「A」，「B-q」.
        namesBuilder.deleteCharAt(namesBuilder.length() - 1);
        relatedNames.deleteCharAt(relatedNames.length() - 1);
        new AlertDialog.Builder(getSelf())
                .dialogManager(dialogManager)
                .message(String.format("%s考试同时考察%s，是否需要帮您添加%s科目呢？", currentName, namesBuilder, relatedNames))
                .setNegativeTextRes(R.string.no)
                .setPositiveTextRes(R.string.yes)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Only a positive answer adds the offered quizzes; a negative answer
                        // leaves the favorites unchanged.
                        for (FavoriteQuiz quiz : newQuizzes) {
                            viewModel.addFavoriteQuiz(quiz, false);
                        }
                    }

                    @Override
                    public void onNegative() {
                        // nop
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onLoadingChanged(boolean success) {
        dialogManager.dismiss();
        if (success) {
            if (gotoHome) {
                AppRuntime.getInstance().onActivityStart(this);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry left, a default back would pop the first fragment and leave an empty
        // container, so the activity either asks about unsaved changes or finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (viewModel.hasUnsavedChanges()) {
                confirmLeave();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void confirmLeave() {
        // The dialog is cancelable, so dismissing it keeps the user here without saving or
        // leaving.
        new AlertDialog.Builder(this)
                .dialogManager(dialogManager)
                .cancelable(true)
                .message("您的设置还没有保存，建议点击保存后离开")
                .negativeText("离开")
                .positiveText("保存")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The loading dialog opened here is closed by onLoadingChanged once the
                        // save reports its result.
                        dialogManager.showLoading(getSelf(), "");
                        viewModel.saveFavoriteQuizzes(this::onSaveResult);
                    }

                    private void onSaveResult(Boolean ok) {
                        onLoadingChanged(ok);
                    }

                    @Override
                    public void onNegative() {
                        // Leaving finishes the activity without saving the pending changes.
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.enableImmersive(getWindow());
        WindowUtils.setLightStatusBar(getWindow());
        // Content shows under the immersive status bar.
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public String getPageId() {
        // Fixed page id for this screen.
        return "course.edit";
    }
}
