/*
 * Base class for fragments that show one question inside an exercise. onActivityCreated reads the
 * question id and index title from arguments built by createArguments. It then finds the
 * answer-sheet data source through an ancestor host and observes a QuestionViewModel for that
 * question. Each loaded question is built by QuestionViewBuilder into the subclass's content
 * layout, and the subclass's fillContent adds the answer area with the stored answer. Pause and
 * resume are forwarded to the child Pausable callbacks held in childCallbacks.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.view.analysishint.AnalysisHintUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnswerPopup;
import unnamed.DebugLogger;
import unnamed.ExerciseAnswerSheetHost;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseHost;
import unnamed.Pausable;
import unnamed.QuestionViewBuilder;
import unnamed.QuestionViewFactory;
import unnamed.QuestionViewModel;
import unnamed.Router;
import unnamed.SubjectFilter2;
import unnamed.ViewUtils;

public abstract class BaseQuestionFragment extends FbFragment implements Pausable {
    protected long questionId;
    protected String questionIndexTitle;
    protected ExerciseDataSource2 questionController;

    protected abstract void fillContent(LinearLayout parent, @NonNull Question question, Answer answer);

    protected abstract void setContentVisible(boolean visible);

    protected abstract LinearLayout getContentLayout();

    /**
     * Children to pause and resume along with this fragment. The list is emptied each time the
     * question is rendered again.
     */
    private List<Pausable> childCallbacks = new ArrayList<>();

    public static Bundle createArguments(long questionId, String questionIndexTitle) {
        Bundle arguments = new Bundle();
        arguments.putLong("key.question.id", questionId);
        arguments.putString("key.question.index.title", questionIndexTitle);
        return arguments;
    }

    @Nullable
    public static ExerciseDataSource2 findQuestionController(@NonNull Fragment fragment) {
        // Searches the fragment's ancestors for an answer-sheet host. If none is found, it logs a
        // debug report naming the activity class and returns null.
        ExerciseAnswerSheetHost controllerOwner = ExerciseHost.findAncestor(fragment, ExerciseAnswerSheetHost.class);
        if (controllerOwner == null) {
            DebugLogger.DEFAULT_INSTANCE.reportDebug("question.common", String.format("IExerciseQuestionOwner is empty, activity:%s ",
                    fragment.getActivity().getClass().toString()));
            return null;
        }
        return controllerOwner.getAnswerSheet();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments() != null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            questionId = bundle.getLong("key.question.id");
            questionIndexTitle = bundle.getString("key.question.index.title");
        }
        // A missing id reads as 0, since getLong defaults to zero. Any id of zero or less shows a
        // toast and stops setup.
        if (questionId <= 0) {
            ToastUtils.showLong("Illegal question id");
            return;
        }
        Router.getInstance().injectBundle(bundle, this);
        questionController = getQuestionController();
        // With no data source, the fragment stays empty and nothing is observed.
        if (questionController == null) {
            return;
        }
        Question question = questionController.getQuestionById(questionId);
        ExerciseHost exerciseHost = ExerciseHost.findAncestor(this, ExerciseHost.class);
        // The view model is obtained with the activity, the exercise, the host tag (or null) and
        // the question. Every question it emits is rendered again through onQuestionLoaded.
        QuestionViewModel.obtain(this.getActivity(), this.questionController.getExercise2(),
                exerciseHost != null ? exerciseHost.getTag() : null, questionId, question)
                .observe(this, this::onQuestionLoaded);
    }


    protected void onQuestionLoaded(Question question) {
        // Renders with an empty MaterialViewFactory. Subclasses can call renderQuestion with their
        // own callback.
        renderQuestion(question, new QuestionViewFactory.MaterialViewFactory() {
        });
    }

    protected void renderQuestion(Question question, QuestionViewFactory.MaterialViewFactory materialCallback) {
        // Skips rendering while the fragment is detached from its activity.
        if (this.isDetached()) {
            return;
        }
        LinearLayout contentLayout = this.getContentLayout();
        ExerciseAnswerSheetHost callback = ExerciseHost.findAncestor(this, ExerciseAnswerSheetHost.class);
        // Answers are editable only when an answer-sheet host exists and its tag is allowed for
        // the exercise's sheet. A missing exercise passes a null sheet.
        boolean editable = callback != null && SubjectFilter2.isAllowedForSheet(callback.getTag(), questionController.getExercise2() == null ? null : questionController.getExercise2().getSheet());
        this.childCallbacks.clear();
        // Flagged questions render collapsed. The renderer callback fills in the answer area for
        // the built view. Old content is removed only after the new view has been created.
        View view = new QuestionViewBuilder()
                .setQuestion(question)
                .setCollapsed(this.questionController.isFlagged(question.id))
                .setEditable(editable)
                .setRenderer((parent, sourceView) -> this.onQuestionViewCreated(question, parent, sourceView))
                .setCallback(materialCallback)
                .build(contentLayout.getContext())
                .createView(contentLayout.getContext());
        contentLayout.removeAllViews();
        ViewUtils.addViewMatchParent(contentLayout, view);
    }

    private void onQuestionViewCreated(Question question, LinearLayout contentLayout, View stemView) {
        fillContent(contentLayout, question, this.questionController.getUserAnswers().getAnswer(question.id));
        // The analysis guide shows only when the page is visible to the user and still attached to
        // an activity.
        if (this.getUserVisibleHint() && this.getActivity() != null) {
            AnalysisHintUtils.showGuideInGroup(this.getContentLayout(), new AnswerPopup(this.getActivity()));
        }
    }

    @Nullable
    protected ExerciseDataSource2 getQuestionController() {
        return findQuestionController(this);
    }

    /**
     * Returns null while the activity is finishing or destroyed. Otherwise a parent fragment
     * acting as host takes priority over the activity.
     */
    protected ExerciseHost findParentCallback() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return null;
        }
        if (getParentFragment() instanceof ExerciseHost) {
            return (ExerciseHost) getParentFragment();
        }
        if (getActivity() instanceof ExerciseHost) {
            return (ExerciseHost) getActivity();
        }
        return null;
    }

    public void notifyVisibilityChanged(boolean visible) {
        setContentVisible(visible);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && this.getActivity() != null) {
            AnalysisHintUtils.showGuideInGroup(this.getContentLayout(), new AnswerPopup(this.getActivity()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment pauses every registered child as well.
        pause();
    }

    @Override
    public void pause() {
        for (Pausable callback : childCallbacks) {
            callback.pause();
        }
    }

    @Override
    public void resume() {
        for (Pausable callback : childCallbacks) {
            callback.resume();
        }
    }
}
