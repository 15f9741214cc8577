/*
 * Shows a writing question: its description panel, a "my answer" section that displays the stored
 * writing text, and an input bar that opens a full-screen input fragment for editing. The answer
 * panel is refreshed from the answer store's LiveData, observed from onActivityCreated, and is
 * also filled once when fillContent runs. onContentReady hides the input bar, fillContent shows it
 * again with its click handler, and setContentVisible enables or disables it.
 */
package com.vallenix.android.question.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.WritingAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import unnamed.AccessoryUtils;
import unnamed.ChainedRender;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.ExerciseHost;
import unnamed.FragmentNavigator;
import unnamed.QuestionDescHelper;
import unnamed.QuestionTypes;
import unnamed.QuestionViewFactory;
import unnamed.SolutionItem;
import unnamed.SolutionLayoutHelper;
import unnamed.UbbMarkController;

public class BaseWritingFragment extends BaseQuestionFragment {

    /**
     * These fields are filled by view binding from the layout inflated in createContentView.
     */
    @BindView(R.id.writing_fragment_content)
    LinearLayout rootView;

    @BindView(R.id.question_input_bar)
    protected View inputBar;
    @BindView(R.id.input_status)
    protected TextView inputStatusView;

    /**
     * Null until fillContent runs, so answer updates that arrive earlier are skipped.
     */
    private WritingAnswerPanel answerPanel;

    public static boolean isWritingType(Question question) {
        return QuestionTypes.isWritingType(question.getType());
    }

    public static BaseWritingFragment newInstance(final long questionId, final String course) {
        BaseWritingFragment fragment = new BaseWritingFragment();
        fragment.setArguments(createArguments(questionId, course));
        return fragment;
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        View frameLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_common_writing_fragment, parent, false);
        return frameLayout;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        inputBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observing with the fragment as lifecycle owner stops the updates once the fragment is
        // destroyed.
        questionController.getAnswerStore().getAnswerLiveData(questionId).observe(this, answer -> this.onAnswerChanged(answer));
    }

    private void onAnswerChanged(Answer answer) {
        if (answerPanel != null) {
            answerPanel.showAnswer(getActivity(), answer);
        }
    }

    @Override
    protected LinearLayout getContentLayout() {
        return rootView;
    }

    @Override
    protected void fillContent(final LinearLayout container, final Question question, final Answer answer) {
        // SolutionLayoutHelper adds the items in list order: the description panel first, then the
        // answer section.
        List items = new LinkedList<>();
        items.add(new SolutionItem() {
            @Override
            public View createView() {
                UbbMarkController markController =
                        new UbbMarkController(
                                BaseWritingFragment.this.getActivity(),
                                new UbbMarkController.StoredMarkSource(
                                        QuestionDescPanel.getExerciseDescKey(question.id)));
                QuestionDescPanel questionPanel = new QuestionDescPanel(BaseWritingFragment.this.getContext());
                QuestionDescHelper.fromFragment(BaseWritingFragment.this).bindPanel(questionPanel, question);
                questionPanel.showQuestion(question, markController, QuestionViewFactory.findScrollParent(container));
                return questionPanel;
            }
        }.setDecorator(view -> applyPadding(view)));

        answerPanel = new WritingAnswerPanel(container.getContext());
        // The section is titled "my answer" and uses no extra spacing; its content comes from
        // answerPanel, which notifies when rendering ends.
        items.add(
                new ChainedRender.ListenableSectionRender(getContext(), "我的作答", answerPanel)
                        .setNoSpace(true)
        );

        SolutionLayoutHelper.addItems(container, items);

        answerPanel.showAnswer(getActivity(), answer);

        inputBar.setVisibility(View.VISIBLE);
        inputStatusView.setText("编辑答案");
        inputBar.setOnClickListener(view -> this.onInputClick(question, view));
    }

    /**
     * Pads 20dp on the left, right and bottom, with no top padding.
     */
    private static void applyPadding(View view) {
        view.setPadding(DimenUtils.dp2px(20), DimenUtils.dp2px(0), DimenUtils.dp2px(20), DimenUtils.dp2px(20));
    }

    /**
     * Enables speech and OCR input and sets the word limit from the accessory of type 182, using 0
     * when that accessory is absent. The activity must implement ExerciseHost, because it is cast
     * without a check to get the tag for the input fragment, which is shown over
     * android.R.id.content.
     */
    private void onInputClick(Question question, View view) {
        BaseInputFragment.InputConfig inputConfig = new BaseInputFragment.InputConfig();
        inputConfig.enableSpeechInput = true;
        inputConfig.enableOrcInput = true;
        WritingAccessory writingAccessory =
                (WritingAccessory) AccessoryUtils.findAccessoryByType(question.accessories,
                        182);
        if (writingAccessory == null) {
            inputConfig.editMaxCount = 0;
        } else {
            inputConfig.editMaxCount = writingAccessory.wordCount;
        }

        FragmentNavigator.showFragment(
                getFragmentManager(),
                BaseInputFragment.newInstance(
                        ((ExerciseHost) getActivity()).getTag(),
                        questionId,
                        inputConfig),
                android.R.id.content,
                0,
                false);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void setContentVisible(boolean controlVisible) {
        inputBar.setEnabled(controlVisible);
    }

    /**
     * Its single FrameLayout is the section view. showAnswer swaps in a text view and notifies the
     * render end with the container, or with null when there is no writing text to show.
     */
    static class WritingAnswerPanel extends ChainedRender {
        private final FrameLayout container;

        private WritingAnswerPanel(Context context) {
            container = new FrameLayout(context);
        }

        public void showAnswer(Context context, Answer answer) {
            // With no context, the method returns without notifying the section at all.
            if (context == null) { return; }
            if (!(answer instanceof WritingAnswer)) {
                notifyRenderEnd((View) null);
                return;
            }
            WritingAnswer writingAnswer = (WritingAnswer) answer;
            if (CollectionUtils2.isEmpty(writingAnswer.getAnswer())) {
                notifyRenderEnd((View) null);
                return;
            }
            TextView answerView = QuestionViewFactory.createTextView(context);
            answerView.setText(writingAnswer.getAnswer());
            container.removeAllViews();
            container.addView(answerView);

            notifyRenderEnd(container);
        }

        @Override
        public View createView() {
            return container;
        }

        /**
         * Left empty because rendering is driven by showAnswer, not by this callback.
         */
        @Override
        public void renderContent() {

        }
    }
}
