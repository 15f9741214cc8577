/*
 * A vertical layout that renders one question's solution as a stack of SolutionItem views. render
 * stores the display and select filters, clears the layout and asks buildSolutionViews for items.
 * It then adds each item's view in order and finally notifies the complete listener. The item list
 * always starts with one question-part renderer picked by solution type, may add a score item, and
 * adds the detailed solution cards unless simple rendering is requested.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.question.common.data.Solution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArgumentAnalysisRender;
import unnamed.Pausable;
import unnamed.PickArgumentSolutionRender;
import unnamed.QuestionTypes2;
import unnamed.QuestionViewFactory;
import unnamed.SolutionCardFactory;
import unnamed.SolutionItem;
import unnamed.YanyuSolutionItem;
import unnamed.SolutionStatisticsItem;
import unnamed.ContextUtils2;
import unnamed.ViewUtils;
import unnamed.ValueMapper;

/**
 * The view uses itself as the content container, so render replaces all of its children.
 */
public class EnglishSolutionView extends FbLinearLayout {
    private LinearLayout contentLayout;

    private List<Integer> typeList = new ArrayList<>();
    private List<Pausable> viewList = new ArrayList<>();
    private BaseSolutionFragment.OnCompleteListener completeListener;
    /**
     * Maps an item kind to a provider; key 5 is consulted for the score item, and when it yields
     * one, the default statistics item is not added.
     */
    private Map<Integer, BaseSolutionFragment.SolutionExtraProvider> typeRenderers = new HashMap<>();

    /**
     * Filters on Question passed through to SolutionCardFactory.buildQuestionCards; they are kept
     * in fields because buildSolutionViews reads them from there.
     */
    private ValueMapper<Question, Boolean> displayFilter;

    private ValueMapper<Question, Boolean> selectFilter;

    public EnglishSolutionView(Context context) {
        this(context, null);
    }

    public EnglishSolutionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnglishSolutionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // contentLayout points at this view, so every add and removeAllViews works on the view
        // itself.
        this.contentLayout = this;
    }

    /**
     * Each call clears the old children first, so rendering the same view twice does not duplicate
     * content. The complete listener, when set, is called after all views are added.
     */
    public void render(Fragment fragment,
                       String course,
                       Solution solution,
                       UserAnswer answer,
                       Object analysisResult,
                       boolean simple,
                       boolean isPracticeType,
                       ValueMapper<Question, Boolean> displayFilter,
                       ValueMapper<Question, Boolean> selectFilter) {
        this.displayFilter = displayFilter;
        this.selectFilter = selectFilter;
        contentLayout.removeAllViews();

        List<SolutionItem> items = buildSolutionViews(fragment, course, viewList, contentLayout,
                solution, answer, analysisResult, simple, isPracticeType);
        appendViews(contentLayout, items);

        if (completeListener != null) {
            completeListener.onComplete(contentLayout);
        }
    }

    /**
     * Items whose createView returns null are skipped. A view with its own layout params keeps
     * them; others are added at match-parent width. The decorator runs only after the view is
     * attached.
     */
    private static void appendViews(LinearLayout parent, List<SolutionItem> solutionItems) {
        for (SolutionItem item : solutionItems) {
            View view = item.createView();
            if (view == null) {
                continue;
            }

            if (view.getLayoutParams() != null) {
                parent.addView(view, view.getLayoutParams());
            } else {
                ViewUtils.addViewMatchWidth(parent, view);
            }

            if (item.getDecorator() != null) {
                item.getDecorator().decorate(view);
            }
        }
    }

    /**
     * Returns the items in display order: question part, optional score item, then solution cards
     * when simple is false.
     */
    private List<SolutionItem> buildSolutionViews(Fragment fragment,
                                                  String course,
                                                  List<Pausable> viewList,
                                                  LinearLayout parent,
                                                  Solution solution,
                                                  UserAnswer answer,
                                                  Object analysisResult,
                                                  boolean simple,
                                                  boolean isPracticeType) {
        List<SolutionItem> items = new ArrayList<>();
        ScrollView scrollView = QuestionViewFactory.findScrollParent(parent);
        SolutionItem scoreItem = null;
        BaseActivity activity = null;
        Answer answerItem = answer != null ? answer.getAnswer() : null;
        Activity currentActivity = ContextUtils2.getActivity(this);
        // Items need a BaseActivity; any other context yields an empty list, so render then leaves
        // the layout empty.
        if (!(currentActivity instanceof BaseActivity)) {
            return items;
        }
        activity = (BaseActivity) currentActivity;
        // The type checks run in a fixed order and only the first match adds its renderer. The
        // answer is cast to ArgumentAnswer for the two argument renderers, while a null user
        // answer passes through as null.
        if (ArgumentAnalysisRender.isEligibleType(solution.getType())) {
            items.add(new ArgumentAnalysisRender(activity, solution, ((ArgumentAnswer) answerItem)));
        } else if (PickArgumentSolutionRender.isPickArgumentType(solution.getType())) {
            items.add(new PickArgumentSolutionRender(activity, solution, ((ArgumentAnswer) answerItem)));
        } else if (YanyuSolutionItem.isSupportedType(solution.getType())) {
            items.add(new YanyuSolutionItem(activity, solution, answerItem));
        } else {
            items.addAll(SolutionCardFactory.buildQuestionCards(activity, solution, analysisResult,
                    scrollView, answerItem, displayFilter, selectFilter));
        }
        if(typeRenderers.containsKey(5)){
            scoreItem = typeRenderers.get(5).create(course, solution, answer);
        }
        // The default statistics item is added only when no key-5 item exists and the type is
        // neither writing nor one of the two argument types. A writing solution without a key-5
        // renderer therefore gets no score item.
        if (!QuestionTypes2.isWritingType(solution.getType())
                && !ArgumentAnalysisRender.isEligibleType(solution.getType())
                && !PickArgumentSolutionRender.isPickArgumentType(solution.getType())
                && scoreItem == null) {

            scoreItem = new SolutionStatisticsItem(activity, fragment, course, solution, answer);
        }
        if (scoreItem != null) {
            items.add(scoreItem);
        }
        // Simple mode stops before the detailed solution cards.
        if (simple) {
            return items;
        }

        List<SolutionItem> solutionCards = SolutionCardFactory.buildSolutionCards(fragment, course, solution,
                scrollView, viewList, typeList, isPracticeType);
        items.addAll(solutionCards);

        return items;
    }
}
