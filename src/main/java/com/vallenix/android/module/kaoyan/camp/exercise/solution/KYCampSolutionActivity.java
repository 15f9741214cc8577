/*
 * Shows a swipeable page of solutions for one exercise, either for every question or only for
 * those answered wrongly. onCreate disables the toolbar buttons and gets the exercise view model.
 * It then builds the pages at once, or loads the exercise and calls initContent when the index
 * live data reports 1. initContent sets up favorite, note, limit and member-state view models
 * keyed by the course and question ids, wires the toolbar, installs the pager adapter and restores
 * the last viewed page from preferences. Each page change stores the position and rebinds the
 * favorite icon, while onActivityResult refreshes one view model chosen by request code.
 */
package com.vallenix.android.module.kaoyan.camp.exercise.solution;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.question.common.answercard.SolutionAnswerCardFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectViewModel;
import unnamed.ExerciseData;
import unnamed.ExerciseHost;
import unnamed.ExerciseDataHost;
import unnamed.ExerciseLimitViewModel;
import unnamed.ExerciseStateHost;
import unnamed.ExerciseViewModel2;
import unnamed.AnswerProvider;
import unnamed.FavoriteHelper;
import unnamed.FragmentNavigator;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.MemberStateCache;
import unnamed.NoteViewModel;
import unnamed.PagerPageChangeListener;
import unnamed.PreferenceUtils;
import unnamed.ThemedPopupBase;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;

/**
 * Implements the host interfaces so child fragments can read the question ids, move between pages
 * and reach the shared exercise view model.
 */
public class KYCampSolutionActivity extends BaseActivity implements ExerciseDataHost, ExerciseHost, ExerciseStateHost {

    @BindView(R.id.question_bar_answercard)
    ImageView answerCardView;

    @BindView(R.id.question_bar_download)
    View barDownload;
    CollectViewModel favoriteViewModel;

    @BindView(R.id.question_bar_favorite)
    ImageView favoriteView;
    NoteViewModel noteViewModel;

    @PathVariable
    String tiCourse;

    @PathVariable
    long exerciseId;

    @RequestParam
    boolean onlyError;

    @RequestParam
    int from;

    @RequestParam
    String token;

    @RequestParam
    boolean supportTxyVideo;
    ExerciseViewModel2 exerciseData;
    ExerciseLimitViewModel errorReportViewModel;
    MemberStateCache courseViewModel;

    @BindView(R.id.question_bar_more)
    ImageView moreView;

    @BindView(R.id.solution_view_pager)
    ViewPager viewPager;

    @RequestParam
    int index = -1;

    @RequestParam
    boolean hideSolution;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download button is never shown on this screen.
        this.barDownload.setVisibility(View.GONE);
        // Both buttons stay disabled until the exercise is available; initContent re-enables the
        // answer card.
        this.answerCardView.setEnabled(false);
        this.favoriteView.setEnabled(false);
        // Called for its side effect: it fills the exerciseData field, which is still null until
        // here and is dereferenced on the next line.
        getAnswerProvider();
        if (this.exerciseData.getExercise() != null) {
            initContent();
        } else {
            // Build the pages once the exercise has been loaded.
            this.exerciseData.getIndexLiveData().observe(this, result -> onLoadResult(result));
            this.exerciseData.loadExercise(this.tiCourse, this.exerciseId, this.token);
        }
    }

    /**
     * Only an Integer equal to 1 builds the content; any other value or type is ignored, so the
     * observer may fire repeatedly without effect.
     */
    private void onLoadResult(Object result) {
        if (result instanceof Integer) {
            Integer num = (Integer) result;
            if (1 != num.intValue()) {
                return;
            } else {
                initContent();
            }
        }
    }

    /**
     * Each request code triggers one refresh: 2000 reloads the note for the returned question,
     * 2001 refetches the exercise limit and 2002 requests the member state for this course.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The question id arrives as an int extra. A missing id reads as
        // 0 and is ignored, like any non-positive id.
        if (2000 == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The int extra is widened to long to match the id type used by the note view model.
            long intExtra = data.getIntExtra("key.question.id", 0);
            if (intExtra <= 0) {
                return;
            }
            this.noteViewModel.requestOne(intExtra);
        } else if (2001 == requestCode) {
            this.errorReportViewModel.fetchExerciseLimit();
        } else if (2002 == requestCode) {
            this.courseViewModel.requestMemberState(getTag());
        }
    }

    /**
     * Needs a loaded exercise, since it reads the sheet name and the question ids. Calling it
     * twice would add the page-change listeners a second time.
     */
    private void initContent() {
        CollectViewModel collectViewModel = ViewModelProviders.of(getSelf()).get(CollectViewModel.class);
        this.favoriteViewModel = collectViewModel;
        collectViewModel.setApiPrefix(getTag());
        // The favorite and note keys use the same list as the pager, so in error-only mode they
        // cover just the wrongly answered questions.
        this.favoriteViewModel.setKeys(getQuestionIdList());
        NoteViewModel noteViewModel = ViewModelProviders.of(getSelf()).get(NoteViewModel.class);
        this.noteViewModel = noteViewModel;
        noteViewModel.setApiPrefix(getTag());
        this.noteViewModel.setKeys(getQuestionIdList());
        this.errorReportViewModel = ViewModelProviders.of(this).get(ExerciseLimitViewModel.class);
        this.courseViewModel = ViewModelProviders.of(this).get(MemberStateCache.class);
        this.answerCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KYCampSolutionActivity.this.showAnswerCard(view);
            }
        });
        this.answerCardView.setEnabled(true);
        this.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KYCampSolutionActivity.this.showMoreMenu(view);
            }
        });
        // Pager positions map one to one onto indexes of getQuestionIdList, which the selection
        // listener below relies on.
        this.viewPager.setAdapter(new SolutionPagerAdapter(getSupportFragmentManager(), this.tiCourse, getQuestionIdList(), this.exerciseData.getExercise().sheet.name, this.supportTxyVideo, this.hideSolution));
        this.viewPager.addOnPageChangeListener(new PagerPageChangeListener(this.viewPager));
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The key includes the error-only flag, so the full and the filtered view each
                // remember their own page.
                PreferenceUtils.putValue("module_gwy_question", KYCampSolutionActivity.this.getSolutionIndexKey(), Integer.valueOf(position));
                FavoriteHelper.bindFavorite(KYCampSolutionActivity.this.favoriteViewModel, KYCampSolutionActivity.this.favoriteView, KYCampSolutionActivity.this.getQuestionIdList().get(position), KYCampSolutionActivity.this.getSelf());
            }
        });
        // Without an explicit index, resume at the last viewed page.
        if (this.index < 0) {
            // Stored pages past the end are clamped, for example a stored 12 with 10 questions
            // gives index 9.
            int storedIndex = PreferenceUtils.getValue("module_gwy_question", getSolutionIndexKey(), (Integer) 0).intValue();
            this.index = storedIndex;
            if (storedIndex >= getQuestionIdList().size()) {
                this.index = getQuestionIdList().size() - 1;
            }
        }
        // Staying on page 0 fires no selection event, so bind the favorite state here.
        if (this.index == 0 && CollectionUtils2.isNotEmpty(getQuestionIdList())) {
            FavoriteHelper.bindFavorite(this.favoriteViewModel, this.favoriteView, getQuestionIdList().get(0), getSelf());
        } else {
            this.viewPager.setCurrentItem(this.index);
        }
    }

    private void showAnswerCard(View view) {
        // The answer card is laid over the whole content area and receives the error-only flag, so
        // it lists the same questions as the pager.
        FragmentNavigator.showFragment(getSupportFragmentManager(), SolutionAnswerCardFragment.newInstance(this.onlyError), android.R.id.content, R.anim.pop_in_bottom_up, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showMoreMenu(View view) {
        // The menu drops down 6 dp below the more button.
        new ThemedPopupBase.SolutionMoreMenu().showMenu(getSelf()).showAsDropDown(this.moreView, 0, DensityUtils2.dpToPx(6.0f));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setupStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyStatusBarMode(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.solution_exercise_activity;
    }

    /**
     * In error-only mode a new list is built on every call. For ids [11, 12, 13] where 11 is
     * correct, 12 is unanswered and 13 is wrong, the result is [13].
     */
    @Override
    public List<Long> getQuestionIdList() {
        if (!this.onlyError) {
            return this.exerciseData.getQuestionIds();
        }
        // Keep only the questions that were answered wrongly.
        List<Long> wrongQuestionIds = new ArrayList<>();
        for (Long id : this.exerciseData.getQuestionIds()) {
            long questionId = id.longValue();
            Answer answer = this.exerciseData.getAnswer(questionId);
            // Skips questions with no answer, with no answer given, or whose answer matches the
            // solution's correct answer.
            if (answer == null || !answer.isAnswered() || answer.isCorrect(this.exerciseData.getSolution(questionId).correctAnswer)) {
                continue;
            }
            wrongQuestionIds.add(Long.valueOf(questionId));
        }
        return wrongQuestionIds;
    }

    /**
     * Moves the pager to the given page and ignores positions outside the adapter's range.
     */
    @Override
    public void setCount(int position) {
        if (position >= 0 && position < this.viewPager.getAdapter().getCount()) {
            this.viewPager.setCurrentItem(position);
        }
    }

    /**
     * Returns the current page index rather than a number of items.
     */
    @Override
    public int getCount() {
        return this.viewPager.getCurrentItem();
    }

    /**
     * The course value serves as the API prefix for the view models and as part of the preference
     * key.
     */
    @Override
    public String getTag() {
        return this.tiCourse;
    }

    /**
     * Creates one BaseSolutionFragment per question id, passing the course, sheet name and display
     * flags along unchanged.
     */
    public static class SolutionPagerAdapter extends FragmentStatePagerAdapter {
        List<Long> exerciseIds;
        private final boolean hideSolution;
        String sheetName;
        String tiCourse;
        boolean supportTxyVideo;

        @Override
        public int getCount() {
            return this.exerciseIds.size();
        }

        public SolutionPagerAdapter(FragmentManager fragmentManager, String tiCourse, List<Long> questionIds, String sheetName, boolean supportTxyVideo, boolean hideSolution) {
            super(fragmentManager);
            // The list is stored by reference, not copied; when CollectionUtils2 reports it empty,
            // the fresh empty list is kept instead.
            this.exerciseIds = new ArrayList<>();
            this.tiCourse = tiCourse;
            this.sheetName = sheetName;
            this.supportTxyVideo = supportTxyVideo;
            this.hideSolution = hideSolution;
            if (!CollectionUtils2.isEmpty(questionIds)) {
                this.exerciseIds = questionIds;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A negative position yields a plain FbFragment instead of a solution page.
            if (position >= 0) {
                return BaseSolutionFragment.newInstance(this.tiCourse, this.exerciseIds.get(position).longValue(), this.sheetName, this.supportTxyVideo, this.hideSolution);
            }
            return new FbFragment();
        }
    }

    /**
     * Makes the position per user, course, exercise and filter, for example user 7, course "abc",
     * exercise 42 and not error-only give "7_abc_browse.solution.index_exercise_42_false".
     */
    private String getSolutionIndexKey() {
        return String.format("%s_%s_%s_exercise_%s_%s", Integer.valueOf(UserSession.getInstance().getUserId()), getTag(), "browse.solution.index", Long.valueOf(this.exerciseId), Boolean.valueOf(this.onlyError));
    }

    /**
     * Both provider getters lazily fetch the same activity-scoped view model into the shared
     * field, so whichever runs first creates it.
     */
    @Override
    public AnswerProvider getAnswerProvider() {
        if (this.exerciseData == null) {
            this.exerciseData = ViewModelProviders.of(this).get(ExerciseViewModel2.class);
        }
        return this.exerciseData;
    }

    @Override
    public ExerciseData getExerciseData() {
        if (this.exerciseData == null) {
            this.exerciseData = ViewModelProviders.of(this).get(ExerciseViewModel2.class);
        }
        return this.exerciseData;
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }
}
