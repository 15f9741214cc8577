/*
 * Shows the worked solutions of one exercise, either for every question or only for a filtered
 * subset. On creation it reuses an exercise already held by the activity-scoped
 * ExerciseViewModel2; otherwise it shows a dialog, loads the exercise and waits for submitState.
 * initSolutionView then builds the question id list, picks a single-question or paged
 * SolutionBrowser from the sheet type, restores the last browsed index, and wires analytics and
 * view models. Other components reach the exercise data, answers, page count and page changes
 * through the ExerciseDataHost methods. A touch filter removes the keypoint tip once a tap lands
 * while the tip image is fully on screen.
 */
package com.vallenix.android.gwy.question.exercise.solution;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.BaseQuestion;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.solution.view.PagerExerciseSolutionView;
import com.vallenix.android.gwy.question.exercise.solution.view.SingleQuestionExerciseSolutionView;
import com.vallenix.android.question.common.answercard.SolutionAnswerCardFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.DensityUtils2;
import unnamed.AnswerProvider;
import unnamed.EventTracker;
import unnamed.ExerciseData;
import unnamed.ExerciseDataHost;
import unnamed.ExerciseLimitViewModel;
import unnamed.ExerciseViewModel2;
import unnamed.MemberStateCache;
import unnamed.NoteViewModel;
import unnamed.PageTracker;
import unnamed.PreferenceUtils;
import unnamed.QuestionAnalytics;
import unnamed.QuestionEpisodeLoader;
import unnamed.SolutionBrowser;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class ExerciseSolutionActivity extends BaseActivity implements ExerciseDataHost {

    /**
     * Largest finger movement, in pixels, that still counts as a tap; 3 dp is about 9 px on a 3x
     * density screen.
     */
    private static final int tapSlop = DensityUtils2.dp2px(3.0F);

    @BindView(R.id.solution_view_pager)
    ViewPager viewPager;
    @PathVariable
    long exerciseId;
    @PathVariable
    String tiCourse;
    @RequestParam
    boolean onlyError;
    @RequestParam
    String token;
    /**
     * -1 means no starting question was requested, so initSolutionView restores the saved position
     * instead.
     */
    @RequestParam
    int index = -1;
    ExerciseViewModel2 viewModel;

    /**
     * Keyed by tiCourse in onCreate, so each course gets its own instance within this activity.
     */
    NoteViewModel answerViewModel;
    /**
     * Assigned only in initSolutionView, so the 2001 result handler relies on that having run
     * first.
     */
    ExerciseLimitViewModel errorFeedbackViewModel;
    /**
     * Assigned only in initSolutionView, so the 2002 result handler relies on that having run
     * first.
     */
    MemberStateCache noteViewModel;
    QuestionEpisodeLoader sharedViewModel;
    private SolutionBrowser solutionView;

    private long touchDownTime;
    private float[] touchDownPosition = new float[2];

    /**
     * Watches every touch without consuming it, because super always receives the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            touchDownPosition[0] = event.getRawX();
            touchDownPosition[1] = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw screen coordinates are used, so taps are measured the same way whatever view
            // lies under the finger.
            float xDistance = event.getRawX() - touchDownPosition[0];
            float yDistance = event.getRawY() - touchDownPosition[1];
            // Counts as a tap only if it lasts under 200 ms and moves less than tapSlop; for
            // example, dx 4 and dy 3 give a distance of 5, which passes when tapSlop is 9.
            boolean tapGesture = System.currentTimeMillis() - touchDownTime < 200
                    && Math.sqrt(xDistance * xDistance + yDistance * yDistance) < tapSlop;
            if (tapGesture) {
                FrameLayout container = findViewById(R.id.keypoint_tip_container);
                View img = findViewById(R.id.keypoint_tip_img);
                View tri = findViewById(R.id.keypoint_tip_triangle);
                // The tip views may be absent or already removed, so a missing view just skips the
                // removal.
                if (container != null && img != null && tri != null) {
                    int[] location = new int[2];
                    img.getLocationOnScreen(location);
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int screenHeight = dm.heightPixels;
                    // Removes the tip only while its image lies fully inside the screen
                    // vertically, so a tap does not dismiss a tip the user cannot see.
                    if (0 < location[1] && location[1] + img.getHeight() < screenHeight) {
                        container.removeView(img);
                        container.removeView(tri);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // The view models come from the activity's ViewModelProviders, so they outlive
        // configuration changes and an already loaded exercise is reused below.
        sharedViewModel = ViewModelProviders.of(this).get(QuestionEpisodeLoader.class);
        this.answerViewModel = ViewModelProviders.of(getSelf()).get(tiCourse, NoteViewModel.class);
        viewModel = ViewModelProviders.of(this).get(ExerciseViewModel2.class);
        if (viewModel.exercise != null) {
            initSolutionView();
        } else {
            // While loading, closing this dialog ends the activity, so the user cannot reach an
            // empty solution screen.
            getDialogManager().show(this, "", new BaseDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
            viewModel.submitState.observe(this, ExerciseSolutionActivity.this::handleLoadResult);
            viewModel.loadExercise(tiCourse, exerciseId, token);
        }
        PageTracker.addCurrentPageExtra("course", getTag());
        PageTracker.addCurrentPageExtra("exercise_id", exerciseId);
        // Logs one of three labels: question-number entry when an index was passed, otherwise the
        // wrong-only or the full solution mode.
        EventTracker.logEvent(10013019L, index < 0 ? onlyError ? "错题解析" : "全部解析" : "题号");
    }

    /**
     * A state of 1 is the only success value; any other value shows a failure toast and closes the
     * screen.
     */
    private void handleLoadResult(Integer state) {
        if (1 == state) {
            initSolutionView();
            getDialogManager().dismiss();
        } else {
            ToastUtils.showShort(R.string.load_data_fail);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2000 returns from the note editor, which puts the question id as an int extra;
        // only a positive id triggers a reload of that one question's data.
        if (2000 == requestCode) {
            if (RESULT_OK != resultCode) {
                return;
            }
            long questionId = data.getIntExtra("key.question.id", 0);
            if (questionId > 0) {
                answerViewModel.requestOne(questionId);
            }
        } else if (2001 == requestCode) {
            errorFeedbackViewModel.fetchExerciseLimit();
        } else if (2002 == requestCode) {
            noteViewModel.requestMemberState(getTag());
        }
    }

    /**
     * Runs once the exercise exists, either immediately in onCreate or after a successful load.
     */
    private void initSolutionView() {
        if (viewModel.exercise == null) {
            return;
        }
        // Type 0 is used when the exercise has no sheet.
        int sheetType = 0;
        if (viewModel.exercise.getSheet() != null) {
            sheetType = viewModel.exercise.getSheet().getType();
        }
        if (SingleQuestionExerciseSolutionView.isSpecialType(sheetType)) {
            solutionView = new SingleQuestionExerciseSolutionView(this);
        } else {
            solutionView = new PagerExerciseSolutionView(this);
        }
        List<Long> questionIds = getQuestionIdList();
        answerViewModel.setApiPrefix(getTag());
        answerViewModel.setKeys(questionIds);
        errorFeedbackViewModel = ViewModelProviders.of(this).get(ExerciseLimitViewModel.class);
        noteViewModel = ViewModelProviders.of(this).get(MemberStateCache.class);

        // With no requested index, the saved browse position for this course, exercise and mode is
        // used, clamped to the last question; for example, a saved 12 with 10 questions gives 9,
        // and an empty list gives -1.
        if (index < 0) {
            index = PreferenceUtils.getValue("module_gwy_question",
                    SolutionBrowser.buildBrowseKey(tiCourse, exerciseId, onlyError), 0);
            if (index >= questionIds.size()) {
                index = questionIds.size() - 1;
            }
        }
        // The pager is set up before loadSolutions so the analytics listener is in place for the
        // initial page.
        setupPager(questionIds, index);
        solutionView.loadSolutions(tiCourse, viewModel, index, questionIds);
    }

    private void setupPager(List<Long> questionIds, int index) {
        // Passes a lookup so analytics can fetch each solution by question id from the view model.
        QuestionAnalytics.initViewModel(this, viewModel.getExercise(), true,
                questionId -> getQuestion(questionId));
        QuestionAnalytics.reportSwipeAnalysis(this, viewPager, tiCourse, index, questionIds);
    }

    private BaseQuestion getQuestion(Long aLong) {
        return viewModel.getSolution(aLong);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.solution_exercise_activity;
    }

    @Override
    public List<Long> getQuestionIdList() {
        if (!onlyError) {
            return viewModel.getQuestionIds();
        }
        List<Long> questionIds = new ArrayList<>();
        for (long questionId : viewModel.getQuestionIds()) {
            boolean qRight;
            qRight = SolutionAnswerCardFragment.isAnswerEqual(viewModel.getUserAnswer(questionId),
                    viewModel.getSolution(questionId).correctAnswer);
            if (qRight) {
                questionIds.add(questionId);
            }
        }
        return questionIds;
    }

    /**
     * Both this and getCount forward to solutionView, which exists only after initSolutionView.
     */
    @Override
    public void setCount(int selectPosition) {
        solutionView.onPageChanged(selectPosition);
    }

    @Override
    public int getCount() {
        return solutionView.getCount();
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    /**
     * This and getAnswerProvider return the same view model, which serves both roles.
     */
    @Override
    public ExerciseData getExerciseData() {
        return viewModel;
    }

    @Override
    public AnswerProvider getAnswerProvider() {
        return viewModel;
    }

    @Override
    public String getPageId() {
        return "practice.explanation";
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

}
