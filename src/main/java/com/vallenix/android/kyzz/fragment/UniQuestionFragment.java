/*
 * Renders a question page from data that its QuestionFragmentDelegate supplies. afterViewsInflate
 * either renders the question at once or shows a loading text and asks for it; onBroadcast then
 * renders it when the matching "got.question" broadcast arrives. render fills the material,
 * question and option panels, and renderOptions may shuffle the shown options with a permutation
 * and maps the choices both ways, so that the delegate gets choices in the original option order.
 * Each choice change is reported through reportAnswer, and comparing reportedChoices with
 * currentChoices lets onAnswerPause send only an answer that has not been reported yet. onPause
 * saves the material's scroll state, and render restores it.
 */
package com.vallenix.android.kyzz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.broadcast.intent.GotQuestion;
import com.vallenix.android.common.font.FontPlugin;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Answer;
import com.vallenix.android.kyzz.data.ChoiceAnswer;
import com.vallenix.android.kyzz.data.OptionAccessory;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.data.RichOptionAccessory;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.fragment.base.BaseQuestionFragment;
import com.vallenix.android.kyzz.logic.ExerciseWrapper;
import com.vallenix.android.kyzz.ui.question.MaterialPanel;
import com.vallenix.android.kyzz.ui.question.OptionPanel;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.ShuffleUtils;

import java.util.Arrays;

import unnamed.BroadcastRegistry;
import unnamed.ChoiceAnswerUtils;

/**
 * One page of the question screen: the question of the page's "arrayIndex" with its material and
 * its options to answer. Each change of the chosen options goes to the screen as the question's
 * answer. A question not fetched yet is asked for and the page renders when its "got.question"
 * broadcast comes.
 */
public class UniQuestionFragment extends BaseQuestionFragment<Question> implements BroadcastRegistry.BroadcastListener {

    /** What a question page asks of its screen; attached again after the page is restored. */
    public static abstract class QuestionFragmentDelegate {
        /**
         * afterViewsInflate reads the delegate at once, so it must be set before the view is
         * built.
         */
        public void delegate(UniQuestionFragment fragment) {
            fragment.delegate = this;
        }

        /** The user's answer to the question at arrayIndex changed. */
        public abstract void onAnswerChanged(int arrayIndex, Answer answer);

        public abstract int getCurrentArrayIndex();

        /** null while the question is not fetched yet. */
        public abstract Question getQuestion(int arrayIndex);

        public abstract void getQuestionAsync(int arrayIndex);

        /**
         * Off by default; when on, renderOptions shows the options in the order that ShuffleUtils
         * derives from the exercise id and the question.
         */
        public boolean needShuffleOption() {
            return false;
        }

        public abstract ExerciseWrapper getExerciseWrapper();

        public abstract boolean showShortSource();

        public abstract boolean isOptional(int arrayIndex);

        /** {height, scrollY} the material of that hash code last had. */
        public abstract int[] getPrevMaterialUi(int materialHashCode);

        public abstract void onMaterialUiChanged(int materialHashCode, int height, int scrollY);
    }

    public static UniQuestionFragment newInstance(int arrayIndex, int exerciseId, QuestionFragmentDelegate delegate) {
        UniQuestionFragment fragment = new UniQuestionFragment();
        fragment.setArguments(newArguments(arrayIndex, exerciseId));
        delegate.delegate(fragment);
        return fragment;
    }

    @ViewId(R.id.scroll_view)
    private ScrollView scrollView;
    @ViewId(R.id.material_panel)
    private MaterialPanel materialPanel;
    @ViewId(R.id.question_panel)
    private QuestionPanel questionPanel;
    @ViewId(R.id.container_option)
    private ViewGroup optionContainer;
    @ViewId(R.id.text_loading)
    private TextView loadingView;

    /**
     * Set through QuestionFragmentDelegate.delegate, not held in the arguments.
     */
    private QuestionFragmentDelegate delegate;
    /**
     * Null until render runs; onAnswerPause, onPause and the broadcasts check it to tell whether
     * the page has rendered.
     */
    private Question question;
    /** Shown position of each original option; empty when the options keep their order. */
    private int[] perm = new int[0];
    /** The chosen options (original order) the screen was last told of. */
    private int[] reportedChoices;
    /** The chosen options (original order) on the page now. */
    private int[] currentChoices;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kyzz_fragment_question, container, false);
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        questionPanel.setScrollView(scrollView);
        materialPanel.setScrollView(scrollView);
        // The question panel's delegate only passes showShortSource on to this page's delegate.
        new QuestionPanel.QuestionPanelDelegate() {
            @Override
            public boolean showShortSource() {
                return delegate.showShortSource();
            }
        }.delegate(questionPanel);
        // A null question is still being fetched: the loading text replaces the scroll view until
        // the got.question broadcast renders the page.
        Question got = delegate.getQuestion(getArrayIndex());
        if (got == null) {
            loadingView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            delegate.getQuestionAsync(getArrayIndex());
        } else {
            render(got);
        }
    }

    @Override
    protected void render(Question question) {
        this.question = question;
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        final int arrayIndex = getArrayIndex();
        final int courseId = getCourseId();
        final int exerciseId = getExerciseId();
        ExerciseWrapper wrapper = delegate.getExerciseWrapper();

        if (question.getMaterial() != null) {
            materialPanel.setVisibility(View.VISIBLE);
            materialPanel.render(courseId, exerciseId, question, QuestionPanel.Mode.QUESTION);
            // The saved UI is keyed by the material's hash code, so pages whose materials have
            // equal hash codes share one scroll position.
            final int[] prev = delegate.getPrevMaterialUi(question.getMaterial().hashCode());
            // The scroll is posted so that it runs after layout, when the content is tall enough
            // to reach prev[1], the saved scrollY.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, prev[1]);
                }
            });
        } else {
            materialPanel.setVisibility(View.GONE);
        }
        // The question's number and the total come from the wrapper's original index and count,
        // not from this page's arrayIndex.
        questionPanel.render(courseId, exerciseId, question, wrapper.getExercise().getSheet().getName(),
                wrapper.getOriginalQuestionIndex(arrayIndex), wrapper.getOriginalQuestionCount(),
                QuestionPanel.Mode.QUESTION, delegate.isOptional(arrayIndex));
        renderOptions(courseId, exerciseId, wrapper.getUserAnswer(arrayIndex));
        // The user's font size is applied after rendering so that the new views take it.
        int size = FontPlugin.getInstance().getSize();
        questionPanel.adjustFontSize(size);
        materialPanel.adjustFontSize(size);
    }

    private void renderOptions(int courseId, int exerciseId, UserAnswer userAnswer) {
        optionContainer.removeAllViews();
        String[] options = getOptions(question);
        OptionPanel optionPanel = OptionPanel.newInstance(getActivity(), question.getType());
        // With no panel for the type, or with no options on a type other than true/false, the
        // option area stays empty and the choice fields keep their old values.
        if (optionPanel == null || (options == null && !QuestionUtils.isTrueOrFalseType(question.getType()))) {
            return;
        }
        // A true/false question without options gets two null labels, so its panel has two
        // choices.
        if (options == null) {
            options = new String[2];
        }
        currentChoices = null;
        // Only a choice answer can be restored; any other kind of answer starts the page with
        // nothing chosen.
        if (userAnswer != null && userAnswer.getAnswer() instanceof ChoiceAnswer) {
            currentChoices = ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) userAnswer.getAnswer()).getChoice());
        }
        // The restored answer counts as already reported, so onAnswerPause sends nothing until the
        // user changes it.
        reportedChoices = currentChoices;
        int[] shownChoices = currentChoices;
        if (delegate.needShuffleOption()) {
            // perm[i] is the shown position of original option i: with perm {2,0,1}, option 0 is
            // shown third, option 1 first and option 2 second.
            perm = ShuffleUtils.shuffleQuestion(exerciseId, question);
            // A permutation whose length differs from the number of options is dropped, and the
            // options keep their original order.
            if (perm.length == options.length) {
                String[] shown = new String[options.length];
                for (int i = 0; i < perm.length; i++) {
                    shown[perm[i]] = options[i];
                }
                options = shown;
                // The saved choices are mapped into shown positions as well, so that the panel
                // marks the options the user picked.
                shownChoices = ShuffleUtils.shuffleAnswerInts(currentChoices, perm);
            } else {
                perm = new int[0];
            }
        }
        new OptionPanel.OptionPanelDelegate() {
            @Override
            public void onAnswerChange(int[] answers) {
                // The panel reports shown positions; these are mapped back to the original order
                // before they are kept and reported.
                currentChoices = perm.length > 0 ? ShuffleUtils.restoreAnswerInts(answers, perm) : answers;
                reportAnswer();
            }
        }.delegate(optionPanel);
        optionContainer.addView(optionPanel);
        optionPanel.render(courseId, exerciseId, question.getId(), options, shownChoices, false, null);
        optionPanel.setScrollView(scrollView);
        optionPanel.adjustFontSize(FontPlugin.getInstance().getSize());
    }

    private void reportAnswer() {
        // Marks the answer as reported before the delegate is told, which keeps onAnswerPause from
        // sending it a second time.
        reportedChoices = currentChoices;
        // When nothing is chosen, an empty choice is reported rather than null.
        delegate.onAnswerChanged(getArrayIndex(),
                new ChoiceAnswer(currentChoices == null ? new int[0] : currentChoices));
    }

    private static String[] getOptions(Question question) {
        // Plain options are preferred; rich options are used only when there are no plain ones,
        // and null means the question has neither.
        OptionAccessory option = QuestionUtils.getAccessory(question.getAccessories(), OptionAccessory.class);
        if (option != null) {
            return option.getOptions();
        }
        RichOptionAccessory richOption = QuestionUtils.getAccessory(question.getAccessories(), RichOptionAccessory.class);
        return richOption == null ? null : richOption.getOptions();
    }

    /**
     * The page is about to be covered or left: an answer on it the screen was not told of yet
     * goes to the screen now.
     */
    public void onAnswerPause() {
        // Arrays.equals treats two nulls as equal, so a page that was never answered sends
        // nothing.
        if (question != null && !Arrays.equals(reportedChoices, currentChoices)) {
            reportAnswer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a page with material saves its height and scroll position, under the same hash code
        // that render reads back.
        if (question != null && question.getMaterial() != null) {
            delegate.onMaterialUiChanged(question.getMaterial().hashCode(), scrollView.getHeight(), scrollView.getScrollY());
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("got.question", this)
                .addReceiver("update.text.size", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("got.question".equals(intent.getAction())) {
            // Every page receives every got.question broadcast; only a page that has not rendered
            // yet, whose index matches and whose view exists, renders.
            if (question == null && new GotQuestion(intent).getArrayIndex() == getArrayIndex() && getView() != null) {
                Question got = delegate.getQuestion(getArrayIndex());
                if (got != null) {
                    render(got);
                }
            }
        } else if ("update.text.size".equals(intent.getAction())) {
            if (question != null) {
                int size = FontPlugin.getInstance().getSize();
                questionPanel.adjustFontSize(size);
                materialPanel.adjustFontSize(size);
                // The option panel, when there is one, is the container's only child, since
                // renderOptions clears the container before adding it.
                if (optionContainer.getChildCount() > 0) {
                    ((OptionPanel) optionContainer.getChildAt(0)).adjustFontSize(size);
                }
            }
        } else {
            // Other actions go to the receivers of the base class.
            super.onBroadcast(intent);
        }
    }
}
