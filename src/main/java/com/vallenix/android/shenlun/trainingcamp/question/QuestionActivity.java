/*
 * Hosts a mixed training-camp exercise reached through the route path, paging its questions in a
 * ViewPager backed by an activity-scoped TrainingCampViewModel that the question fragments and
 * answer card fetch as well. On creation it either builds pages from an exercise already in the
 * view model or fetches one first; building pages wires the toolbar, the timer and the submitter.
 * A successful submit clears the scratch caches, finishes with RESULT_OK and opens the report
 * route.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.question.common.activity.NormalQuestionActivity;
import com.vallenix.android.question.common.ui.shenlun.font.ShenlunAdjustFontSizeFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.BaseExerciseViewModel;
import unnamed.CampInitializer;
import unnamed.ExerciseHelper;
import unnamed.FragmentNavigator;
import unnamed.PageIndicatorListener;
import unnamed.QuestionHost;
import unnamed.QuestionPagerAdapter;
import unnamed.Router;
import unnamed.ApiResult;
import unnamed.ThemeResources;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;
import unnamed.TrainingCampViewModel;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

@Route("/{tiCourse}/exercise/mix/{exerciseId}")
public class QuestionActivity extends NormalQuestionActivity implements QuestionHost {

    /**
     * Filled from the route: productId from a request parameter, tiCourse and exerciseId from the
     * path segments.
     */
    @RequestParam
    long productId;
    @PathVariable
    String tiCourse;
    @PathVariable
    long exerciseId;
    /**
     * These views are package-private so QuestionActivity_ViewBinding, in the same package, can
     * assign them.
     */
    @BindView(ThemeResources.id.question_bar_scratch)
    ImageView scratchView;
    @BindView(ThemeResources.id.question_bar_answercard)
    View answerCardView;
    @BindView(ThemeResources.id.question_bar_time)
    View timerBar;
    @BindView(ThemeResources.id.question_bar_time_text)
    TextView timerView;
    @BindView(ThemeResources.id.question_bar_more)
    View moreView;
    @BindView(ThemeResources.id.question_view_pager)
    ViewPager viewPager;

    /**
     * Null until initPages runs, so setCurrentPage and the page listener depend on the pages
     * having been built.
     */
    QuestionPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CampInitializer.init(this);

        viewModel = ViewModelProviders.of(this).get(TrainingCampViewModel.class);
        viewModel.getSubmitState().observe(this, this::onSubmitResult);
        // An exercise already held by the view model, for example after the activity is recreated,
        // skips the fetch.
        if (viewModel.getExercise() != null) {
            initPages();
        } else {
            loadExercise();
        }
    }

    private void onSubmitResult(ApiResult event) {
        // State 0 shows the loading dialog and returns early; any other state falls through to the
        // dismiss at the end.
        if (event.getState() == 0) {
            loadingDialog().show(getHostActivity(), "");
            return;
        }
        if (event.isSuccess()) {
            Exercise exercise = viewModel.getExercise();
            if (exercise.sheet != null && exercise.sheet.questionIds != null) {
                // Clears the scratch cache of every question on the sheet, using the same key
                // format as onScratchClick; a missing sheet or id list skips this step.
                for (int questionId : exercise.sheet.questionIds) {
                    ScratchFragment.ScratchCache.getInstance().clear(buildCacheKey(exercise.getId(), questionId));
                }
            }

            getHostActivity().setResult(Activity.RESULT_OK);
            getHostActivity().finish();
            // Opens the report; for example, tiCourse x, productId 5 and exerciseId 42 give
            // /x/mix/report/5/42.
            Router.getInstance().open(getHostActivity(),
                    String.format("/%s/mix/report/%s/%s", tiCourse, productId, exerciseId));
        } else if (event.isFailure()) {
            ToastUtils.show(ThemeResources.string.load_data_fail);
        }
        loadingDialog().dismiss();
    }

    private void loadExercise() {
        loadingHelper.show(this, "");
        // The observer is registered before the fetch starts; a failed load shows a toast and
        // closes the activity.
        viewModel.getExerciseState().observe(this, this::onLoadResult);
        ((TrainingCampViewModel) viewModel).fetchExercise(tiCourse, productId, exerciseId);
    }

    private void onLoadResult(ApiResult event) {
        if (event.isSuccess()) {
            initPages();
        } else if (event.isFailure()) {
            ToastUtils.show(ThemeResources.string.load_data_fail);
            finish();
        }
        loadingHelper.dismiss();
    }

    @Override
    public void setupWindow() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    private void initPages() {
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(),
                viewModel.getPositions(), viewModel.getExercise().sheet.name);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageIndicatorListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Disables the answer card and scratch buttons on the final page; with 5 pages,
                // only position 4 does so.
                boolean last = position == pagerAdapter.getCount() - 1;
                answerCardView.setEnabled(!last);
                scratchView.setEnabled(!last);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs the current submit event through onSubmitResult once, directly, in addition to the
        // observer registered in onCreate.
        onSubmitResult(TrainingCampViewModel.getSubmitEvent(viewModel));
        viewModel.getTimerState().getTimeValue().observe(this, this::updateTimer);
        scratchView.setOnClickListener(this::onScratchClick);
        answerCardView.setOnClickListener(this::onAnswerCardClick);
        timerBar.setOnClickListener(this::onTimerClick);
        moreView.setOnClickListener(this::onMoreClick);
        // The timer is bound after its observer is attached, and it starts from calculateUsedTime
        // rather than from zero.
        viewModel.getTimerState().bind(calculateUsedTime(viewModel));
        viewModel.getSubmitter().start();
    }

    private void updateTimer(Integer seconds) {
        timerView.setText(TimeFormatter.formatSeconds(seconds));
    }

    private void onScratchClick(View v) {
        // The question on the current page selects the scratch pad, which is keyed by exercise and
        // question.
        long questionId = viewModel.getQuestionAt(getCurrentPage()).id;
        FragmentNavigator.replace(getSupportFragmentManager(),
                ScratchFragment.newInstance(buildCacheKey(exerciseId, questionId), true),
                android.R.id.content,
                ThemeResources.anim.pop_in_bottom_up,
                false);
    }

    private void onAnswerCardClick(View v) {
        FragmentNavigator.replace(getSupportFragmentManager(),
                new AnswerCardFragment(),
                android.R.id.content,
                ThemeResources.anim.pop_in_bottom_up,
                false);
    }

    private void onTimerClick(View v) {
        ExerciseHelper.submitExercise(getHostActivity(), loadingHelper, viewModel);
    }

    private void onMoreClick(View v) {
        dialogNavigator.show(ShenlunAdjustFontSizeFragment.class);
    }

    /**
     * Takes the larger of the total time computed from the saved answers and the exercise's
     * elapsed time; for example, 75 and 60 give 75.
     */
    private int calculateUsedTime(BaseExerciseViewModel viewModel) {
        return Math.max(
                Exercise.calculateAnswerTotalTime(viewModel.getAnswers().getAnswerMap().values()),
                viewModel.getExercise().getElapsedTime());
    }


    /**
     * For example, exercise 42 and question 7 give shenlun_camp_42_7; opening and clearing a
     * scratch pad both rely on this exact format.
     */
    private static String buildCacheKey(long exerciseId, long questionId) {
        return String.format("shenlun_camp_%s_%s", exerciseId, questionId);
    }

    @Override
    public boolean isAnswerCardEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return ThemeResources.layout.shenlun_camp_question_activity;
    }

    @Override
    public List<Long> getQuestionIds() {
        return viewModel.getQuestionIds();
    }

    @Override
    public String getTiCourse() {
        return tiCourse;
    }

    @Override
    public void setCurrentPage(int page) {
        // Out-of-range pages are ignored; with 5 pages, a request for 5 or -1 does nothing.
        if (page < 0 || page >= pagerAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(page);
    }

    @Override
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }
}
