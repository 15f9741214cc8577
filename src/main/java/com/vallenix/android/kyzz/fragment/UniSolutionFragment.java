/*
 * Builds one solution page from data it pulls through a SolutionFragmentDelegate, keyed by the
 * page's "arrayIndex" argument. afterViewsInflate connects the panels to the shared scroll view
 * and wires their delegates. It then either renders at once or shows the loading text and asks for
 * the data; onBroadcast renders the page when a matching "got.question" arrives. render fills the
 * material, the question, the options and the solution in that order, then restores the scroll
 * offset that onPause last reported for the same material. The solution field marks a rendered
 * page, and the note, media and option calls do nothing until it is set.
 */
package com.vallenix.android.kyzz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.broadcast.intent.GotQuestion;
import com.vallenix.android.common.font.FontPlugin;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.ChoiceAnswer;
import com.vallenix.android.kyzz.data.OptionAccessory;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.data.RichOptionAccessory;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.fragment.base.BaseCourseFragment;
import com.vallenix.android.kyzz.service.MediaPlayerControl;
import com.vallenix.android.kyzz.ui.question.MaterialPanel;
import com.vallenix.android.kyzz.ui.question.OptionPanel;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;
import com.vallenix.android.kyzz.ui.question.SolutionView;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.ShuffleUtils;

import unnamed.BroadcastRegistry;
import unnamed.ChoiceAnswerUtils;

/**
 * One page of a solution screen: the question of the page's "arrayIndex" with its material,
 * its options marked with the user's and the correct answers, and the solution below. The screen
 * hands the data in through the delegate; a solution not fetched yet is asked for and the page
 * renders when its "got.question" broadcast comes.
 */
public class UniSolutionFragment extends BaseCourseFragment implements BroadcastRegistry.BroadcastListener {

    /**
     * What a solution page asks of its screen. The screen attaches it with setDelegate after it
     * makes the page and again after the page is restored.
     */
    public static abstract class SolutionFragmentDelegate {
        public abstract int getExerciseId();

        /** Whether the correct options are marked (not while the solution is collapsed). */
        public abstract boolean shouldMarkCorrectOption(int arrayIndex);

        /**
         * Defaults to no shuffling; when overridden to return true, renderOptions reorders the
         * options and both answer index sets through ShuffleUtils.
         */
        public boolean needShuffleOption() {
            return false;
        }

        /**
         * The page only renders once a "got.question" broadcast with this array index arrives, so
         * this request must end with one, and getSolution must then return non-null.
         */
        public abstract void getSolutionAsync(int arrayIndex);

        /** null while the solution is not fetched yet. */
        public abstract QuestionWithSolution getSolution(int arrayIndex);

        public abstract int getQuestionId(int arrayIndex);

        public abstract boolean isOptional(int arrayIndex);

        public abstract QuestionPanel.Mode getQuestionPanelMode(int arrayIndex);

        public abstract String getTitle();

        public abstract int getTotalQuestionIndexCount();

        public abstract boolean showQuestionSource();

        public abstract boolean showShortSource();

        public abstract boolean isSolutionCollapse(int arrayIndex);

        public abstract int getQuestionIndex(int arrayIndex);

        public abstract void onToggleSolutionView(int arrayIndex, boolean expand);

        public abstract boolean showUserAnswer();

        public boolean showUserTime() {
            return false;
        }

        public abstract UserAnswer getUserAnswer(int arrayIndex);

        /** {height, scrollY} the material of that hash code last had. */
        public abstract int[] getPrevMaterialUi(int materialHashCode);

        /**
         * Called from onPause with the scroll view's height and scroll offset, keyed by the
         * material's hashCode; render reads it back through getPrevMaterialUi and uses only the
         * scrollY at index 1.
         */
        public abstract void onMaterialUiChanged(int materialHashCode, int height, int scrollY);

        public abstract String getStatPage();

        /** The audio player; null while it is not bound yet. */
        public MediaPlayerControl getMediaPlayerControl() {
            return null;
        }

        /** Whether audio may play now; false holds it until the screen says so. */
        public boolean checkMediaPlayState() {
            return true;
        }
    }

    /**
     * These fields are filled by BaseFragment's injection from the inflated layout before
     * afterViewsInflate runs, so they are non-null from then on.
     */
    @ViewId(R.id.scroll_view)
    private ScrollView scrollView;
    @ViewId(R.id.material_panel)
    private MaterialPanel materialPanel;
    @ViewId(R.id.question_panel)
    private QuestionPanel questionPanel;
    @ViewId(R.id.container_option)
    private ViewGroup optionContainer;
    @ViewId(R.id.solution_view)
    private SolutionView solutionView;
    @ViewId(R.id.text_loading)
    private TextView loadingView;

    private SolutionFragmentDelegate delegate;
    /**
     * Null until render runs; onRollIn, doPlayMedia, onPause, the note broadcast and the solution
     * view callbacks check it to skip work on a page that has not rendered.
     */
    private QuestionWithSolution solution;

    /**
     * Must be called before the view is created, because afterViewsInflate and render dereference
     * delegate without a null check.
     */
    public void setDelegate(SolutionFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    private int getArrayIndex() {
        // Read on every call rather than cached; a missing key reads as 0 under Bundle.getInt.
        return getArguments().getInt("arrayIndex");
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kyzz_fragment_solution, container, false);
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        // The panels scroll inside the same ScrollView, and the option panel gets it later in
        // renderOptions, so all content scrolls as one page.
        questionPanel.setScrollView(scrollView);
        materialPanel.setScrollView(scrollView);
        // The anonymous QuestionPanelDelegate attaches itself to questionPanel through delegate()
        // and forwards showShortSource to this page's delegate.
        new QuestionPanel.QuestionPanelDelegate() {
            @Override
            public boolean showShortSource() {
                return delegate.showShortSource();
            }
        }.delegate(questionPanel);
        solutionView.setDelegate(solutionViewDelegate);
        QuestionWithSolution got = delegate.getSolution(getArrayIndex());
        // A solution that is not fetched yet hides the scroll view behind the loading text until
        // onBroadcast calls render.
        if (got == null) {
            loadingView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            delegate.getSolutionAsync(getArrayIndex());
        } else {
            render(got);
        }
    }

    private void render(QuestionWithSolution question) {
        // Stored first so that callbacks arriving during the panel renders already see a rendered
        // page.
        this.solution = question;
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        final int arrayIndex = getArrayIndex();
        final int courseId = getCourseId();
        final int exerciseId = delegate.getExerciseId();
        QuestionPanel.Mode mode = delegate.getQuestionPanelMode(arrayIndex);

        if (question.getMaterial() != null) {
            materialPanel.setVisibility(View.VISIBLE);
            materialPanel.render(courseId, exerciseId, question, mode);
        } else {
            materialPanel.setVisibility(View.GONE);
        }
        questionPanel.render(courseId, exerciseId, question, delegate.getTitle(),
                delegate.getQuestionIndex(arrayIndex), delegate.getTotalQuestionIndexCount(), mode,
                delegate.isOptional(arrayIndex));
        renderOptions(courseId, exerciseId, question);
        solutionView.render(courseId, question);
        // Applied after renderOptions, so the freshly created option panel gets the current size
        // as well.
        adjustFontSize(FontPlugin.getInstance().getSize());

        if (question.getMaterial() != null) {
            // Posted so the scroll runs after the new content is laid out; prev[1] is the scrollY
            // that onPause saved, and the height at index 0 is not used here.
            final int[] prev = delegate.getPrevMaterialUi(question.getMaterial().hashCode());
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, prev[1]);
                }
            });
        }
    }

    private void renderOptions(int courseId, int exerciseId, QuestionWithSolution question) {
        // Clearing first lets onExpand re-render without stacking a second option panel;
        // non-choice questions or questions without options end with an empty container.
        optionContainer.removeAllViews();
        String[] options = getOptions(question);
        if (!QuestionUtils.isChoiceType(question.getType()) || options == null) {
            return;
        }
        int arrayIndex = getArrayIndex();
        int[] userAnswers = null;
        UserAnswer userAnswer = question.getUserAnswer();
        // userAnswers stays null unless the answer is a ChoiceAnswer, and the option panel then
        // shows no user choice.
        if (userAnswer != null && userAnswer.getAnswer() instanceof ChoiceAnswer) {
            userAnswers = ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) userAnswer.getAnswer()).getChoice());
        }
        int[] correct = null;
        // correct stays null while shouldMarkCorrectOption is false, for example while collapsed,
        // so no option is marked; onExpand calls this method again to add the marks.
        if (delegate.shouldMarkCorrectOption(arrayIndex) && question.getCorrectAnswer() instanceof ChoiceAnswer) {
            correct = ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) question.getCorrectAnswer()).getChoice());
        }
        if (delegate.needShuffleOption()) {
            // perm[i] is the shown position of original option i, so with options {A,B,C} and perm
            // {2,0,1} the shown array becomes {B,C,A}. The answer indexes are remapped with the
            // same perm so the marks follow their options. A length mismatch keeps the original
            // order.
            int[] perm = ShuffleUtils.shuffleQuestion(exerciseId, question);
            if (perm.length == options.length) {
                String[] shown = new String[options.length];
                for (int i = 0; i < perm.length; i++) {
                    shown[perm[i]] = options[i];
                }
                options = shown;
                userAnswers = ShuffleUtils.shuffleAnswerInts(userAnswers, perm);
                correct = ShuffleUtils.shuffleAnswerInts(correct, perm);
            }
        }
        OptionPanel optionPanel = OptionPanel.newInstance(getActivity(), question.getType());
        optionContainer.addView(optionPanel);
        optionPanel.render(courseId, exerciseId, question.getId(), options, userAnswers, true, correct);
        optionPanel.setScrollView(scrollView);
    }

    private static String[] getOptions(QuestionWithSolution question) {
        // A plain OptionAccessory takes precedence; the rich one is used only when no plain one
        // exists, and null with neither ends renderOptions early.
        OptionAccessory option = QuestionUtils.getAccessory(question.getAccessories(), OptionAccessory.class);
        if (option != null) {
            return option.getOptions();
        }
        RichOptionAccessory richOption = QuestionUtils.getAccessory(question.getAccessories(), RichOptionAccessory.class);
        return richOption == null ? null : richOption.getOptions();
    }

    private void adjustFontSize(int size) {
        // Broadcasts can arrive while the fragment has no view, and the panels must not be touched
        // then.
        if (getView() == null) {
            return;
        }
        questionPanel.adjustFontSize(size);
        materialPanel.adjustFontSize(size);
        solutionView.adjustFontSize(size);
        // Only the first child is resized, which covers the single panel renderOptions adds, and
        // only when it implements ITextResizable.
        if (optionContainer.getChildCount() > 0 && optionContainer.getChildAt(0) instanceof ITextResizable) {
            ((ITextResizable) optionContainer.getChildAt(0)).adjustFontSize(size);
        }
    }

    /** The page comes into view: its audio takes the player. */
    public void onRollIn() {
        if (solution != null) {
            // The player is fetched again on each roll-in because the delegate returns null until
            // it is bound.
            solutionView.setMediaPlayerControl(delegate.getMediaPlayerControl());
            solutionView.onRollIn();
        }
    }

    /** Plays the page's audio (the user confirmed playing without wifi). */
    public void doPlayMedia() {
        if (solution != null) {
            solutionView.doPlayMedia();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a rendered page with material reports its height and scroll offset, so render on a
        // later page can restore the offset.
        if (solution != null && solution.getMaterial() != null) {
            delegate.onMaterialUiChanged(solution.getMaterial().hashCode(), scrollView.getHeight(), scrollView.getScrollY());
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds three actions to the receivers of the base registry; onBroadcast hands any other
        // action to super.
        return super.createBroadcastRegistry()
                .addReceiver("got.question", this)
                .addReceiver("update.note", this)
                .addReceiver("update.text.size", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("got.question".equals(intent.getAction())) {
            // Ignores broadcasts for other indices, for pages that have already rendered and for
            // pages without a view; a null result from getSolution leaves the loading text shown.
            if (solution == null && new GotQuestion(intent).getArrayIndex() == getArrayIndex() && getView() != null) {
                QuestionWithSolution got = delegate.getSolution(getArrayIndex());
                if (got != null) {
                    render(got);
                }
            }
        } else if ("update.note".equals(intent.getAction())) {
            if (solution != null) {
                // The note is reloaded from local storage by course and question id and replaces
                // only the note part of the solution view.
                solutionView.renderNote(getQuestionLogic().getNoteFromLocal(getCourseId(), solution.getId()));
            }
        } else if ("update.text.size".equals(intent.getAction())) {
            adjustFontSize(FontPlugin.getInstance().getSize());
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Reads delegate and solution at callback time, so a delegate set after construction, or a
     * solution rendered later, is the one used.
     */
    private final SolutionView.SolutionViewDelegate solutionViewDelegate = new SolutionView.SolutionViewDelegate() {
        @Override
        public void onLawClick(LawAccessory lawAccessory) {
        }

        @Override
        public void onCollapse() {
            // Only reports the state; options keep any correct marks until renderOptions runs
            // again.
            delegate.onToggleSolutionView(getArrayIndex(), false);
        }

        @Override
        public void onExpand() {
            delegate.onToggleSolutionView(getArrayIndex(), true);
            if (solution != null) {
                // Rebuilt after the delegate learns of the expand, so shouldMarkCorrectOption is
                // asked again and the correct options can now be marked.
                renderOptions(getCourseId(), delegate.getExerciseId(), solution);
            }
        }

        @Override
        public boolean showUserAnswer() {
            return delegate.showUserAnswer();
        }

        @Override
        public boolean showUserTime() {
            return delegate.showUserTime();
        }

        @Override
        public boolean showQuestionSource() {
            return delegate.showQuestionSource();
        }

        @Override
        public void onKeypointClick(IdName keypoint) {
        }

        @Override
        public void onTagClick(IdName tag) {
        }

        @Override
        public boolean isSolutionCollapse() {
            return delegate.isSolutionCollapse(getArrayIndex());
        }

        @Override
        public MediaPlayerControl getMediaPlayerControl() {
            return delegate.getMediaPlayerControl();
        }

        @Override
        public boolean checkMediaPlayState() {
            return delegate.checkMediaPlayState();
        }

        @Override
        public void onEditNoteClick() {
            if (solution != null) {
                // Opens note editing for this course and question; it needs a rendered page for
                // the question id.
                ActivityUtils.toNoteEdit(getActivity(), getCourseId(), solution.getId(), null);
            }
        }
    };
}
