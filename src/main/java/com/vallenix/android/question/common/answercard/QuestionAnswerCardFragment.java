/*
 * Shows the answer card for an exercise in progress, either as a sliding overlay or embedded at
 * full size in a parent. Subclasses pass the embedded flag through createArguments. They must call
 * postSetup once cardData and exerciseController are ready. postSetup defers bindData to the
 * recycler's queue, which builds the grid adapter, observes answer changes on exerciseController
 * and, for a floating card, slides it in. A floating card also registers a back-press listener
 * that hides it, and onDestroy removes that listener; the static confirmSubmit either submits at
 * once or asks first.
 */
package com.vallenix.android.question.common.answercard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AnswerCardAdapter;
import unnamed.AnswerCardBuilder;
import unnamed.BaseAnswerCardAdapter;
import unnamed.CollectViewModel;
import unnamed.ConstraintSetBuilder;
import unnamed.EventTracker;
import unnamed.ExerciseAnswerSheetHost;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseHost;
import unnamed.ExerciseTypeUtils;
import unnamed.FragmentNavigator;
import unnamed.StringUtils2;
import unnamed.ViewBinder;

/**
 * 显示答题卡的Fragment
 */
public abstract class QuestionAnswerCardFragment extends FbFragment {

    /**
     * Key for the embedded flag in arguments and saved state; createContentView and
     * onActivityCreated both read it.
     */
    private static final String KEY_EMBEDDED = "key.fragment.embedded";

    @BindView(R.id.content_container)
    ViewGroup sceneRoot;
    @BindView(R.id.answer_card_recycler)
    protected RecyclerView recyclerView;
    @BindView(R.id.answer_card_submit)
    protected TextView submitView;
    @BindView(R.id.content_group)
    ConstraintLayout contentGroup;

    /**
     * Card content handed to the adapter; subclasses set it before postSetup runs bindData.
     */
    protected CollectViewModel cardData;
    protected boolean embedded = false;
    /**
     * Set only when not embedded, so onDestroy unregisters only what onActivityCreated registered.
     */
    protected FbActivity.BackPressListener backListener;
    /**
     * Source of the answer map and of submission; when still null on a floating card,
     * onActivityCreated takes it from the nearest ExerciseAnswerSheetHost.
     */
    public ExerciseDataSource2 exerciseController;

    /**
     * Builds the bundle a subclass instance should receive; true makes the card fill its parent
     * and ignore backdrop taps and back presses.
     */
    public static Bundle createArguments(boolean embedded) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_EMBEDDED, embedded);
        return bundle;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Giving the parent a click listener makes it consume taps, so they do not fall through to
        // views behind the card.
        parent.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        embedded = getArguments() != null && getArguments().getBoolean(KEY_EMBEDDED, false);
        View rootView = inflater.inflate(R.layout.question_answer_card_fragment, parent, false);
        // Tapping the backdrop container dismisses only a floating card, while the close button
        // dismisses in both modes.
        new ViewBinder(rootView).onClick(R.id.content_container, view -> {
            if (!embedded) {
                dismissCard();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }).onClick(R.id.close, view -> {
            dismissCard();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments take priority and saved state is read only when there are none; if neither
        // holds the key, the flag keeps the value set in createContentView.
        Bundle restoreBundle = getArguments();
        if (restoreBundle == null) {
            restoreBundle = savedInstanceState;
        }
        if (restoreBundle != null && restoreBundle.containsKey(KEY_EMBEDDED)) {
            this.embedded = restoreBundle.getBoolean(KEY_EMBEDDED);
        }
        // Embedded mode stretches the content group to the parent and hides the title bar. It also
        // re-pins the recycler to the top at full width and height with no top margin, so the grid
        // uses the whole space.
        if (embedded) {
            contentGroup.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            new ViewBinder(contentGroup).setVisible(R.id.title_group, false);
            ConstraintSetBuilder builder = new ConstraintSetBuilder();
            builder.clone(contentGroup);
            builder.connect(R.id.answer_card_recycler, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            builder.constrainWidth(R.id.answer_card_recycler, ViewGroup.LayoutParams.MATCH_PARENT);
            builder.constrainHeight(R.id.answer_card_recycler, ViewGroup.LayoutParams.MATCH_PARENT);
            builder.applyTo(contentGroup);
            if (recyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams()).topMargin = 0;
            }
        } else if (exerciseController == null) {
            ExerciseAnswerSheetHost host = ExerciseHost.findAncestor(this, ExerciseAnswerSheetHost.class);
            exerciseController = host != null ? host.getAnswerSheet() : null;
        }
        // Only a floating card takes over the back key; handleBack returns true so the press is
        // consumed once the slide-out starts.
        if (!embedded) {
            backListener = this::handleBack;
            delegate.addBackPressListener(backListener);
        }
        // Logs the card-shown event with the answering source tag; the solution card logs the same
        // event id with its own tag.
        EventTracker.logEvent(10030024L, new Object[]{"source", "答题过程"});
    }

    private boolean handleBack() {
        dismissCard();
        return true;
    }

    private void dismissCard() {
        AnswerCardBuilder.hideWithSlide(this, sceneRoot, contentGroup);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backListener != null) {
            delegate.removeBackPressListener(backListener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Call only after cardData and exerciseController are set; posting delays binding until the
     * recycler runs its queued callbacks.
     */
    protected final void postSetup() {
        recyclerView.post(this::bindData);
    }

    /**
     * Installs the grid, whose adapter factory receives an accent color, then redraws the list on
     * every answer change. The slide-in runs only for a floating card, but the content group is
     * made visible in both modes.
     */
    private void bindData() {
        AnswerCardBuilder.setupCardGrid(recyclerView, this::createAnswerItem);
        exerciseController.getUserAnswers().getChangeLiveData().observe(this, this::onSheetChanged);
        if (!embedded) {
            AnswerCardBuilder.showWithSlide(sceneRoot, contentGroup, recyclerView);
        }
        contentGroup.setVisibility(View.VISIBLE);
    }

    private BaseAnswerCardAdapter createAnswerItem(Integer accentColor) {
        return new AnswerCardAdapter(
                AnswerCardAdapter.buildCardList(exerciseController, cardData, accentColor.intValue()),
                this::onSubmitted);
    }

    /**
     * Receives the value from a tapped card item. A floating card first removes itself with the
     * exit animation, then the value goes to the nearest ExerciseHost through setCount, if one is
     * found.
     */
    private void onSubmitted(Integer customAnswer) {
        if (!embedded) {
            FragmentNavigator.removeFragment(this, R.anim.pop_out_up_down);
        }
        ExerciseHost host = ExerciseHost.findAncestor(this, ExerciseHost.class);
        if (host != null) {
            host.setCount(customAnswer);
        }
        EventTracker.logEvent(10030025L, new Object[]{"source", "答题过程"});
    }

    /**
     * The Boolean payload is not used; every change redraws all cells.
     */
    private void onSheetChanged(Boolean submitted) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Submits at once when every question has an answer. Otherwise, on a writing or essay sheet,
     * any WritingAnswer with blank text stops submission with an info dialog; in all other cases a
     * confirmation dialog calls submit2 only on the positive button. For example, a writing sheet
     * with one empty WritingAnswer never reaches submit2 here.
     */
    protected static void confirmSubmit(final FbActivity activity, final ExerciseDataSource2 dataSource) {
        if (dataSource.isAllAnswered()) {
            dataSource.submit2();
            return;
        }

        Exercise exercise = dataSource.getExercise2();
        boolean existWriting = exercise != null && exercise.getSheet() != null
                && (ExerciseTypeUtils.isWritingType(exercise.getSheet().getType())
                || ExerciseTypeUtils.isEssayType(exercise.getSheet().getType()));
        if (existWriting) {
            // The first blank writing answer ends the method, so at most one dialog is shown.
            for (UserAnswer userAnswer : dataSource.getUserAnswers().getAnswerMap().values()) {
                if (userAnswer.getAnswer() instanceof WritingAnswer) {
                    if (StringUtils2.isBlank(((WritingAnswer)userAnswer.getAnswer()).answer)) {
                        new AlertDialog.Builder(activity)
                                .dialogManager(activity.getDialogManager())
                                .message("你有未作答的题目，老师无法为你批改。请检查并作答后重新提交。")
                                .positiveText("我知道了")
                                .negativeText(null)
                                .build().show();
                        // Returning here skips the confirmation dialog below, so submit2 is not
                        // called on this path.
                        return;
                    }
                }
            }
        }
        new AlertDialog.Builder(activity)
                .dialogManager(activity.getDialogManager())
                .message("你还有题目未完成，确定交卷吗？")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        dataSource.submit2();
                    }
                }).build().show();
    }
}
