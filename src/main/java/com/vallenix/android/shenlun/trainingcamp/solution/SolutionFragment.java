/*
 * Shows one question's worked solution as a vertical stack of blocks inside a LinearLayout. The
 * question id, index title and course prefix arrive as arguments. onActivityCreated takes the
 * solution from an activity-scoped SolutionViewModel, drawing at once if it is already loaded and
 * otherwise waiting for a successful load event. Each render clears the layout, asks
 * SolutionViewUtils for the inner container and fills it in a fixed order: header, content,
 * accessories, answer comparison or the user's own answer, notes, analysis, reference and
 * demonstration sections, keypoints and source. Note editor blocks are kept so that page pause and
 * resume can be passed on to them.
 */
package com.vallenix.android.shenlun.trainingcamp.solution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.fragment.BaseQuestionFragment;
import com.vallenix.android.question.common.fragment.KeypointFragment;
import com.vallenix.android.question.common.ui.shenlun.my_answer.ShenlunMyAnswerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AccessoryUtils;
import unnamed.LifecycleAware;
import unnamed.AnswerCompareBlock;
import unnamed.ScoreBlock;
import unnamed.NoteCommentBlock;
import unnamed.SectionBlock;
import unnamed.AccessoriesBlock;
import unnamed.ContentBlock;
import unnamed.QuestionHeaderBlock;
import unnamed.SolutionBlock;
import unnamed.ViewSupplier;
import unnamed.KeypointsView;
import unnamed.SourceView;
import unnamed.NoteEditorBlock;
import unnamed.RichTextView;
import unnamed.QuestionTypes;
import unnamed.ViewMarginUtils;
import unnamed.HtmlCache;
import unnamed.SolutionViewUtils;
import unnamed.ApiResult;
import unnamed.ThemeResources;
import unnamed.SolutionViewModel;
import unnamed.FragmentNavigator;
import androidx.lifecycle.ViewModelProviders;
import unnamed.CollectionUtils;
import unnamed.DimenUtils;
import unnamed.ToastUtils;

/**
 * Implements LifecycleAware so that a host can forward page pause and resume; the fragment relays
 * both to childFragments.
 */
public class SolutionFragment extends FbFragment implements LifecycleAware {
    /**
     * Filled from the arguments bundle in onActivityCreated; a questionId of 0 or less stops
     * rendering.
     */
    protected String coursePrefix;
    protected long questionId;
    protected String questionIndexTitle;
    /**
     * Scoped to the activity through ViewModelProviders.of, so a solution the activity's model
     * already holds is reused here.
     */
    private SolutionViewModel solutionViewModel;
    /**
     * The root view from createContentView; renderSolution empties it before each render.
     */
    private LinearLayout contentLayout;
    /**
     * Receives each NoteEditorBlock built during a render and is cleared at the start of the next
     * render, so pause and resume reach only the blocks currently shown.
     */
    private List<LifecycleAware> childFragments = new ArrayList();

    public SolutionFragment() {
    }

    /**
     * Builds the bundle with BaseQuestionFragment.createArguments and adds the course prefix under
     * "ti.course.prefix", the key that onActivityCreated reads back.
     */
    public static SolutionFragment newInstance(String coursePrefix, long questionId, String questionIndexTitle) {
        SolutionFragment fragment = new SolutionFragment();
        Bundle arguments = BaseQuestionFragment.createArguments(questionId, questionIndexTitle);
        arguments.putString("ti.course.prefix", coursePrefix);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts as an empty LinearLayout; blocks are added only once a solution is available, so
        // the page is blank until then.
        this.contentLayout = new LinearLayout(container.getContext());
        return this.contentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When arguments exist they replace the saved state, so the values given to newInstance
        // win over anything restored.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            savedInstanceState = arguments;
        }

        if (savedInstanceState != null) {
            this.coursePrefix = savedInstanceState.getString("ti.course.prefix");
            this.questionId = savedInstanceState.getLong("key.question.id");
            this.questionIndexTitle = savedInstanceState.getString("key.question.index.title");
        }

        // A non-positive id shows a warning and leaves the page empty; no view model is fetched
        // and no observer is registered.
        if (this.questionId <= 0L) {
            ToastUtils.showWarning("Illegal solution id");
        } else {
            this.solutionViewModel = ViewModelProviders.of(this.getActivity()).get(SolutionViewModel.class);
            // A solution the view model already holds is drawn immediately; otherwise the fragment
            // observes load events, tied to its own lifecycle, and draws when one succeeds.
            Solution solution = this.solutionViewModel.getSolution(this.questionId);
            if (solution != null) {
                this.renderSolution(solution);
            } else {
                this.solutionViewModel.getSolutionEvents().observe(this, (event) -> {
                    this.handleSolutionUpdate(event);
                });
            }

        }
    }

    /**
     * Ignores failed events. On success the solution is read from the view model by id, not from
     * the event, and nothing happens if this question is still absent. A repeated success redraws
     * from scratch because renderSolution clears first.
     */
    private void handleSolutionUpdate(ApiResult event) {
        if (event.isSuccess()) {
            Solution solution = this.solutionViewModel.getSolution(this.questionId);
            if (solution != null) {
                this.renderSolution(solution);
            }
        }

    }

    @Override
    public void onPagePause() {
        // Passes the pause to every note editor block of the current render, in the order they
        // were added.
        Iterator iterator = this.childFragments.iterator();

        while(iterator.hasNext()) {
            LifecycleAware child = (LifecycleAware)iterator.next();
            child.onPagePause();
        }

    }

    @Override
    public void onPageResume() {
        Iterator iterator = this.childFragments.iterator();

        while(iterator.hasNext()) {
            LifecycleAware child = (LifecycleAware)iterator.next();
            child.onPageResume();
        }

    }

    private void renderSolution(Solution solution) {
        // Clearing views and children first makes a second render replace the first instead of
        // stacking on top of it.
        this.contentLayout.removeAllViews();
        this.childFragments.clear();
        // The helper builds the enclosing container and calls back with the LinearLayout that
        // receives the blocks.
        SolutionViewUtils.setupSolutionContainer(this, this.contentLayout, solution, false, (layout) -> {
            this.renderSolutionLayout(solution, layout);
        });
    }

    private void renderSolutionLayout(Solution solution, LinearLayout layout) {
        // Answer and analysis may both be null; the blocks below test analysis before using it and
        // take answer as given.
        Answer answer = this.solutionViewModel.getAnswer(solution.id);
        QuestionAnalysis analysis = this.solutionViewModel.getQuestionAnalysis(solution.id);
        this.addSolutionBlocks(layout, solution, answer, analysis);
    }

    private void addSolutionBlocks(LinearLayout layout, final Solution solution, Answer answer, final QuestionAnalysis analysis) {
        List blocks = new ArrayList();
        // Margins are multiples of a 5dp unit converted to pixels: small is 2, medium 3 and large
        // 5 units. With a unit of 10px they come to 20, 30 and 50px.
        final int unit = DimenUtils.dp2px(5.0F);
        final int smallMargin = unit * 2;
        final int mediumMargin = unit * 3;
        final int largeMargin = unit * 5;
        // The enclosing ScrollView is handed to the content and rich text views.
        ScrollView scrollView = SolutionViewUtils.findScrollView(layout);
        // The header's answer state is derived from the question type, the user's answer and the
        // correct answer.
        blocks.add((new QuestionHeaderBlock(this.getActivity(), this.questionIndexTitle, this.solutionViewModel.getExerciseInfo(), this.solutionViewModel.getQuestionInfo(solution.id), false, false, QuestionHeaderBlock.resolveAnswerState(solution.type, answer, solution.correctAnswer), null)));
        // Each decorator is stored with its block and applied only after the built view has been
        // added to the layout.
        blocks.add(((new ContentBlock(this.getActivity(), solution.id, solution.type, solution.content, answer, scrollView)).setDecorator((view) -> {
            applyHorizontalMargins(mediumMargin, smallMargin, view);
        })));
        blocks.add(((new AccessoriesBlock(this.getActivity(), solution.type, solution.accessories, answer, solution.correctAnswer)).setDecorator((view) -> {
            applyAllMargins(mediumMargin, view);
        })));
        // Types that are neither subjective nor type 1042 get a 7dp divider, an answer comparison
        // and, when analysis exists, a score. Every other type instead gets the user's answer
        // section, and only when analysis exists.
        if (!QuestionTypes.isSubjectiveType(solution.type) && 1042 != solution.type) {
            blocks.add(((new ViewSupplier() {
                @Override
                public View buildView() {
                    View divider = new View(SolutionFragment.this.getContext());
                    divider.setBackgroundResource(ThemeResources.color.page_bg);
                    return divider;
                }
            }).setDecorator((view) -> {
                applyTopMargin(largeMargin, view);
            })));
            // Reads the answer from the view model again instead of using the answer parameter;
            // both come from getAnswer with the same id.
            blocks.add(((new AnswerCompareBlock(this.getContext(), solution.type, this.solutionViewModel.getAnswer(solution.id), solution.correctAnswer)).setDecorator((view) -> {
                applyMarginsWithBottom(mediumMargin, largeMargin, unit, view);
            })));
            if (analysis != null) {
                blocks.add(((new ScoreBlock(this.getContext(), (float)analysis.dPresetScore, (float)analysis.score)).setDecorator((view) -> {
                    // Sets the right margin to medium and the bottom margin to small, with no left
                    // or top margin.
                    applyLeftTopMargin(mediumMargin, smallMargin, view);
                })));
            }
        } else if (analysis != null) {
            blocks.add((new SectionBlock(this.getContext(), false, "我的答案", new ViewSupplier() {
                @Override
                public View buildView() {
                    ShenlunMyAnswerView answerView = new ShenlunMyAnswerView(SolutionFragment.this.getContext());
                    answerView.setAnalysis(analysis);
                    return answerView;
                }
            }, null)));
        }

        // The note editor is wrapped by the comment block for display and also kept in
        // childFragments so it receives page pause and resume.
        NoteEditorBlock noteEditorBlock = new NoteEditorBlock(this.getActivity(), this, this.coursePrefix, solution.id);
        blocks.add(new NoteCommentBlock(this.getActivity(), this, noteEditorBlock));
        this.childFragments.add(noteEditorBlock);
        // The analysis section is skipped when the text is empty or equals exactly "[p]略[/p]"; any
        // other value, even one with extra whitespace, is shown.
        if (!CollectionUtils.isEmptyText(solution.solution) && !"[p]略[/p]".equals(solution.solution)) {
            // Each rich text view gets its own cache key built from the solution id, so id 42
            // gives "42_solution"; the reference and demonstration sections use "_ckda" and
            // "_dtys" the same way.
            HtmlCache solutionCache = new HtmlCache(this.getActivity(), new HtmlCache.Key(String.format("%s_solution", solution.id)));
            blocks.add((new SectionBlock(this.getContext(), false, "解析", new RichTextView(this.getContext(), solution.solution, solutionCache, scrollView), null)));
        }

        // An accessory adds a section only when it is found under the given name and has non-empty
        // content; the accessory variable is reused for the second lookup.
        LabelContentAccessory accessory = AccessoryUtils.findAccessory(solution.solutionAccessories, "reference");
        HtmlCache accessoryCache;
        if (accessory != null && !CollectionUtils.isEmptyText(accessory.getContent())) {
            accessoryCache = new HtmlCache(this.getActivity(), new HtmlCache.Key(String.format("%s_ckda", solution.id)));
            blocks.add((new SectionBlock(this.getContext(), false, "参考答案", new RichTextView(this.getContext(), accessory.getContent(), accessoryCache, scrollView), null)));
        }

        accessory = AccessoryUtils.findAccessory(solution.solutionAccessories, "demonstrate");
        if (accessory != null && !CollectionUtils.isEmptyText(accessory.getContent())) {
            accessoryCache = new HtmlCache(this.getActivity(), new HtmlCache.Key(String.format("%s_dtys", solution.id)));
            blocks.add((new SectionBlock(this.getContext(), false, "答题演示", new RichTextView(this.getContext(), accessory.getContent(), accessoryCache, scrollView), null)));
        }

        // The keypoint and source sections are added for every solution; tapping a keypoint goes
        // through openKeypoint.
        blocks.add(new SectionBlock(this.getContext(), false, "考点", new KeypointsView(this.getContext(), solution.keypoints, (keypoint) -> {
            this.openKeypoint(keypoint);
        }), null));
        blocks.add(new SectionBlock(this.getContext(), false, "来源", new SourceView(this.getContext(), solution.source), null));
        // Blocks are built in list order, which is their on-screen order; a block whose buildView
        // returns null is left out and its decorator never runs.
        Iterator iterator = blocks.iterator();

        while(iterator.hasNext()) {
            SolutionBlock block = (SolutionBlock)iterator.next();
            View view = block.buildView();
            if (view != null) {
                ViewMarginUtils.addChild(layout, view);
                if (block.getDecorator() != null) {
                    block.getDecorator().decorate(view);
                }
            }
        }

    }

    /**
     * Left and right get the same value, top gets its own and bottom is zero.
     */
    private static void applyHorizontalMargins(int horizontal, int top, View view) {
        ViewMarginUtils.setMargins(view, horizontal, top, horizontal, 0);
    }

    /**
     * Left, top and right share one value; bottom is zero.
     */
    private static void applyAllMargins(int margin, View view) {
        ViewMarginUtils.setMargins(view, margin, margin, margin, 0);
    }

    /**
     * Fixes the view's height at 7dp as well as setting its top margin; only the divider uses it.
     */
    private static void applyTopMargin(int top, View view) {
        ViewMarginUtils.setHeight(view, DimenUtils.dp2px(7.0F));
        ViewMarginUtils.setMargins(view, 0, top, 0, 0);
    }

    /**
     * Left and right share one value, while top and bottom are set separately.
     */
    private static void applyMarginsWithBottom(int horizontal, int top, int bottom, View view) {
        ViewMarginUtils.setMargins(view, horizontal, top, horizontal, bottom);
    }

    /**
     * Sets the right margin to first and the bottom margin to second; left and top are zero.
     */
    private static void applyLeftTopMargin(int first, int second, View view) {
        ViewMarginUtils.setMargins(view, 0, 0, first, second);
    }

    /**
     * Shows a KeypointFragment for the tapped keypoint's id and this course prefix in the
     * activity's android.R.id.content container; getActivity() must be non-null when the tap
     * arrives.
     */
    private void openKeypoint(IdName keypoint) {
        FragmentNavigator.showFragment(this.getActivity().getSupportFragmentManager(), KeypointFragment.newInstance(this.coursePrefix, keypoint.getId()), android.R.id.content, 0, false);
    }
}
