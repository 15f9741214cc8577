/*
 * Shows a writing question as a description panel, a spacer and a titled section with the user's
 * current text, and opens a separate input fragment for editing. fillContent builds these views
 * and stores the answer section in answerBox. onActivityCreated then observes the answer store for
 * questionId and pushes each update into answerBox, so fillContent must have run before the first
 * answer arrives. setContentVisible records whether editing is allowed and shows or hides the
 * input bar. fillContent reapplies the recorded state because the call may come before the bar is
 * bound.
 */
package com.vallenix.android.question.common.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.PluginAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AccessoryUtils;
import unnamed.ChainedRender;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.DimenUtils;
import unnamed.ExerciseHost;
import unnamed.FragmentNavigator;
import unnamed.QuestionDescHelper;
import unnamed.QuestionViewFactory;
import unnamed.UbbMarkController;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

public class KeyWordWritingFragment extends BaseQuestionFragment {

    public static boolean isKeyWordWritingQuestion(Question question) {
        // Matches only question type 90.
        return question.getType() == 90;
    }

    public static BaseQuestionFragment newInstance(long questionId, String tiCourse) {
        BaseQuestionFragment fragment = new KeyWordWritingFragment();
        fragment.setArguments(BaseQuestionFragment.createArguments(questionId, tiCourse));
        return fragment;
    }

    /**
     * Assigned in fillContent and replaced on each call; showAnswer dereferences it, so it must be
     * set before any answer is shown.
     */
    private AnswerView answerBox;

    @BindView(R.id.question_input_bar)
    protected View inputBar;
    @BindView(R.id.input_status)
    protected TextView inputStatusView;
    @BindView(R.id.writing_fragment_content)
    LinearLayout rootView;

    /**
     * The last value passed to setContentVisible, kept so fillContent can apply it once the views
     * exist; false until first set.
     */
    private boolean editable;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.question_common_writing_fragment, viewGroup, false);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // The bar starts hidden and stays hidden until setContentVisible(true); the speech and
        // camera buttons inside it are hidden as well.
        inputBar.setVisibility(View.GONE);
        new ViewBinder(inputBar)
                .setVisible(R.id.input_speech, false)
                .setVisible(R.id.input_camera, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each answer the store emits for this question is shown through showAnswer; this fragment
        // is passed as the observation owner.
        questionController.getAnswerStore().forQuestion(questionId)
                .observe(this, this::showAnswer);
    }

    private void showAnswer(Answer answer) {
        answerBox.setAnswer(getActivity(), answer);
    }

    @Override
    protected LinearLayout getContentLayout() {
        return rootView;
    }

    @Override
    protected void fillContent(LinearLayout contentLayout, Question question, Answer answer) {
        // Only an FbLinearLayout gets the rounded divider renderer, built from an anti-aliased
        // paint, the divider color and 12dp; any other layout is filled without it.
        if (contentLayout instanceof FbLinearLayout) {
            ((FbLinearLayout) contentLayout).setSpaceRender(new FbLinearLayout.RoundedDividerRenderer(
                    new Paint(Paint.ANTI_ALIAS_FLAG), contentLayout.getResources().getColor(R.color.question_solution_divider),
                    DensityUtils2.dp(12))
            );
        }
        // Marks are read through a stored source keyed by this question's description key from
        // QuestionDescPanel.
        UbbMarkController markController = new UbbMarkController(
                getActivity(), new UbbMarkController.StoredMarkSource(
                QuestionDescPanel.getExerciseDescKey(question.id)
        )
        );
        QuestionDescPanel descPanel = new QuestionDescPanel(getContext());
        QuestionDescHelper.fromFragment(this).bindPanel(descPanel, question);
        descPanel.showQuestion(question, markController, QuestionViewFactory.findScrollParent(contentLayout));
        ViewUtils.addViewMatchWidth(contentLayout, descPanel);
        // The panel gets 20dp padding at the sides and bottom and none on top.
        descPanel.setPadding(DimenUtils.dp(20), DimenUtils.dp(0),
                DimenUtils.dp(20), DimenUtils.dp(20));

        // A 10dp spacer between the description and the answer section; updateVisibility shows it
        // only while the answer section's view is visible.
        Space spaceLayout = new Space(contentLayout.getContext());
        ViewUtils.addViewMatchWidth(contentLayout, spaceLayout);
        ViewUtils.setHeight(spaceLayout, DimenUtils.dp(10));

        answerBox = new AnswerView(contentLayout.getContext());
        ChainedRender.ListenableSectionRender chainedRender = new ChainedRender.ListenableSectionRender(
                getContext(), "我的作答", answerBox
        );
        ViewUtils.addViewMatchWidth(contentLayout, chainedRender.createView());

        // The spacer follows the answer section's render state through updateVisibility.
        answerBox.onStateChanged(view -> updateVisibility(spaceLayout, view), false);
        answerBox.setAnswer(getActivity(), answer);
        inputBar.setOnClickListener(v -> onInputBarClick(question, v));

        // Reapplies the recorded editable state now that the input bar is bound.
        setContentVisible(this.editable);
    }

    private static void updateVisibility(View spaceLayout, View view) {
        // A null view or any visibility other than VISIBLE hides the spacer; otherwise the spacer
        // is shown.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            spaceLayout.setVisibility(View.GONE);
        } else {
            spaceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onInputBarClick(Question question, View v) {
        // The config passed to the input fragment; only the OCR flag and the length limit are set
        // here.
        BaseInputFragment.InputConfig config = new BaseInputFragment.InputConfig();
        config.enableOrcInput = false;
        config.enableOrcInput = false;
        PluginAccessory accessory = (PluginAccessory) AccessoryUtils.getAccessory(question.getAccessories(), 115);

        // The limit comes from the accessory of type 115; without that accessory the limit is 0.
        config.editMaxCount = (accessory == null) ? 0 : accessory.getMaxLength();
        // Opens the input fragment over android.R.id.content. The activity must implement
        // ExerciseHost, or the cast throws ClassCastException; its tag is passed along with
        // questionId.
        FragmentNavigator.showFragment(getFragmentManager(),
                BaseInputFragment.newInstance(
                        ((ExerciseHost) getActivity()).getTag(),
                        questionId,
                        config
                ),
                android.R.id.content, 0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void setContentVisible(boolean visible) {
        // Recorded before the null check, so the value survives until fillContent applies it.
        this.editable = visible;
        if (inputBar == null) {
            return;
        }
        if (!visible) {
            inputBar.setVisibility(View.GONE);
        } else {
            // When editing is allowed, the bar is enabled and shown, and its status text is set to
            // the edit label.
            inputBar.setEnabled(true);
            inputBar.setVisibility(View.VISIBLE);
            inputStatusView.setText("编辑答案");
        }
    }

    /**
     * A section renderer that owns one FrameLayout and fills it with the answer text; createView
     * returns that same container every time.
     */
    static class AnswerView extends ChainedRender {

        private final FrameLayout container;

        private AnswerView(Context context) {
            container = new FrameLayout(context);
        }

        public void setAnswer(Context context, Answer answer) {
            // Without a context nothing is rendered and no result is reported.
            if (context == null) {
                return;
            }
            // A non-writing answer, including null, and a writing answer with empty text both
            // report a null view as the render result.
            if (!(answer instanceof WritingAnswer)) {
                notifyRenderEnd((View) null);
                return;
            }
            WritingAnswer writingAnswer = (WritingAnswer) answer;
            if (CollectionUtils2.isEmpty(writingAnswer.getAnswer())) {
                notifyRenderEnd((View) null);
                return;
            }

            TextView textView = QuestionViewFactory.createTextView(context);
            textView.setText(writingAnswer.getAnswer());

            // Clearing first keeps a single text view in the container when setAnswer runs again
            // for each answer update.
            container.removeAllViews();
            container.addView(textView);

            notifyRenderEnd(container);
        }

        @Override
        public View createView() {
            return container;
        }

        @Override
        public void renderContent() {
        }
    }
}
