/*
 * Question activity that keeps a FlagViewModel for the view-mode flag and puts a video button into
 * the exercise bar. It shows a single-question view for subjective sheet types and a pager with
 * its own answer-card adapter for all others. Opening a report ends the activity with RESULT_OK. A
 * "video.force.submit" broadcast submits the exercise, or closes the activity when view mode is
 * set.
 */
package com.vallenix.android.gwy.question.exercise.ketang;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.question.QuestionActivity;
import com.vallenix.android.gwy.question.exercise.question.view.PagerExerciseView;
import com.vallenix.android.gwy.question.exercise.question.view.SingleQuestionExerciseView;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RoundCornerButton;

import unnamed.BroadcastRegistry;
import unnamed.DensityUtils2;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseFragmentAdapter;
import unnamed.ExerciseViewBinder;
import unnamed.ExerciseViewModel;
import unnamed.FlagViewModel;
import unnamed.KeTangAnswerCardAdapter;
import androidx.lifecycle.ViewModelProviders;

public class KeTangQuestionActivity extends QuestionActivity {
    /**
     * Injected as a request parameter; used in onCreate to seed the FlagViewModel and in
     * onVideoForceSubmit to choose between submitting and closing.
     */
    @RequestParam
    private boolean isViewMode;

    @Override
    public boolean isSubmitted2() {
        // Always false, whatever the exercise state.
        return false;
    }

    @BindView(R.id.question_bar)
    ExerciseBar exerciseBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FlagViewModel is registered with this activity as its owner, so
        // KeTangAnswerCardFragment's lookup through ViewModelProviders.of(getActivity()) gets this
        // instance with the flag set here.
        createViewModel(isViewMode);
        exerciseBar.setupCustomView(KeTangQuestionActivity::setupVideoButton);
    }

    protected FlagViewModel createViewModel(boolean viewMode) {
        return ViewModelProviders.of(this, new FlagViewModel.FlagViewModelFactory(viewMode))
                .get(FlagViewModel.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.question_activity;
    }

    public static void setupVideoButton(FrameLayout container) {
        // Existing children are removed, so the video button is the only child of the container.
        container.removeAllViews();
        RoundCornerButton videoButton = new RoundCornerButton(container.getContext());
        videoButton.withBackgroundColor(container.getResources().getColor(R.color.ketang_video_icon))
            .withRadius(DensityUtils2.dp2px(15))
            .setTextColor(container.getResources().getColor(R.color.fb_blue));
        videoButton.setText("视频");
        videoButton.setTextSize(14);
        videoButton.setTypeface(Typeface.DEFAULT_BOLD);
        // Padding is 27 dp at the start, where the back drawable sits, and 14 dp at the end; the
        // text is aligned to the end.
        videoButton.setPadding(DensityUtils2.dp2px(27), 0, DensityUtils2.dp2px(14), 0);
        videoButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        videoButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exercise_bar_ketang_back, 0, 0, 0);
        // Only margin-type params are changed: the start margin becomes 0 and the container width
        // 70 dp, while the button inside is 85 dp wide and aligned to the end.
        if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.leftMargin = 0;
            params.width = DensityUtils2.dp2px(70);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils2.dp2px(85), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END;
        container.addView(videoButton, lp);
    }

    @Override
    public ExerciseViewBinder createExerciseView(Exercise exercise) {
        // The sheet type falls back to 0 when the exercise or its sheet is null.
        boolean subjective = SingleQuestionExerciseView.isSubjectiveType(exercise != null && exercise.getSheet() != null ?
                exercise.getSheet().getType() : 0);
        return subjective ? new SingleQuestionExerciseView(this)
                : new PagerExerciseView(this, KeTangQuestionActivity::showPurchaseDialog, downloadEnable) {
            @Override
            public ExerciseFragmentAdapter createAdapter(ExerciseDataSource2 dataSource) {
                return new KeTangAnswerCardAdapter(getSupportFragmentManager(), dataSource);
            }
        };
    }

    /**
     * Always returns a new answer card with viewMode false.
     */
    private static Fragment showPurchaseDialog() {
        return KeTangAnswerCardFragment.newInstance(false);
    }

    @Override
    public void openReport(String prefix, Exercise exercise) {
        ToastUtils.showShort("提交成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds one receiver to the registry that the parent class builds.
        return super.createBroadcastRegistry().addReceiver("video.force.submit", this::onVideoForceSubmit);
    }

    private void onVideoForceSubmit(Intent intent) {
        // The action is checked again, so intents with any other action are ignored.
        if (TextUtils.equals(intent.getAction(),
                "video.force.submit")) {
            ToastUtils.showShort("老师开始收卷");
            // Outside view mode, the submission goes through the activity-scoped
            // ExerciseViewModel; in view mode the activity just closes with RESULT_OK.
            if (!isViewMode) {
                ViewModelProviders.of(this).get(ExerciseViewModel.class).submit2();
            }
            else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
