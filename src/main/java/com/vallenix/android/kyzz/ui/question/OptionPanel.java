/*
 * Builds a vertical list of OptionItem views for a choice question and keeps the user's excluded
 * options in ExerciseLogic, keyed by exercise id and question id. newInstance picks the concrete
 * subclass from the question type. Subclasses supply the option kind, text normalization and
 * answer reading, and report changes through the OptionPanelDelegate attached by its delegate
 * method. render must run before setScrollView, getUbbViews or adjustFontSize, because it creates
 * the optionItems list they iterate. Exclusions are read when an enabled panel renders and are
 * written back by saveExcludes.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.kyzz.logic.ExerciseLogic;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.UniAnswerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Option's panel:
 *      options for single, multiple, uncertain and true-or-false choice questions.
 *
 * The excluded options are loaded and saved here, while the checked answers are not managed in OptionPanel.
 *
 */
public abstract class OptionPanel extends FbLinearLayout implements ITextResizable {

    /**
     * Callback holder; delegate(op) attaches this instance to the panel so subclasses can report
     * answer changes through onAnswerChange.
     */
    public abstract static class OptionPanelDelegate {

        public void delegate(OptionPanel op) {
            op.delegate = this;
        }

        /**
         * call back that user changed answers
         */
        public abstract void onAnswerChange(int[] answers);
    }

    protected OptionPanelDelegate delegate;
    /**
     * True when the panel accepts input; it is the inverse of the disable flag passed to render
     * and gates saveExcludes.
     */
    protected boolean mEnabled;
    private List<OptionItem> optionItems;
    private int questionId;
    private int exerciseId;

    /**
     * Returns null for any type that is not single, multi, uncertain or type 5, so callers must
     * handle a missing panel.
     */
    public static OptionPanel newInstance(Context context, int questionType) {
        if (QuestionUtils.isSingleChoiceType(questionType)) {
            return new SingleOptionPanel(context);
        } else if (QuestionUtils.isMultiChoiceType(questionType) || QuestionUtils.isUncertainChoiceType(questionType)) {
            return new MultiOptionPanel(context);
        } else if (questionType == 5) {
            return new TrueOrFalseOptionPanel(context);
        } else {
            return null;
        }
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
    }

    public OptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionPanel(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the panel never intercepts, so each touch goes on to the option
        // items.
        return false;
    }

    public void setScrollView(ScrollView scrollView) {
        for (OptionItem optionItem : optionItems) {
            optionItem.getContentView().setScrollView(scrollView);
        }
    }

    /**
     *
     * @param options The options.
     * @param userAnswers The user's answers.
     * @param disable If disabled to choose.
     * @param correctOptionIndices The correct answers.
     */
    public void render(int courseId, int exerciseId, int questionId, String[] options,
                       int[] userAnswers, boolean disable, int[] correctOptionIndices) {
        // Each render starts over: old views are removed and a new optionItems list replaces the
        // previous one.
        this.removeAllViews();
        this.exerciseId = exerciseId;
        this.questionId = questionId;
        mEnabled = disable == false;
        optionItems = new ArrayList<OptionItem>();

        // When the user's answers equal the correct indices element by element, the solution view
        // shows no user marks at all. With no correct indices this stays false.
        boolean userAllCorrect = false;
        if(correctOptionIndices != null){
            userAllCorrect = Arrays.equals(correctOptionIndices,userAnswers);
        }

        // If disabled, don't get the excludes.
        Set<Integer> excludedAnswers = disable ? null : ExerciseLogic.getInstance().getExcludeAnswers(exerciseId, questionId);
        for (int i = 0; i < options.length; i++) {
            String opt = !ArrayUtils.isEmpty(options) ? options[i].trim() : "";
            opt = normalizeOptionText(i, opt);

            OptionItem itemView = new OptionItem(getContext());
            optionItems.add(itemView);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            initView(itemView, i, disable);
            addView(itemView, layoutParams);

            boolean userChecked = ArrayUtils.contains(userAnswers, i);
            if(disable){
                boolean optionIsCorrect = ArrayUtils.contains(correctOptionIndices,i);
                // Example: correct {0,2} and user {0,2} make userAllCorrect true, so options 0 and
                // 2 render as plain correct. With user {0,1}, option 0 is marked half-correct and
                // option 1 wrong.
                boolean realUserChecked = userAllCorrect ? false : userChecked;
                itemView.renderSolution(getOptionType(), courseId, opt, i, realUserChecked, optionIsCorrect);
            }
            else{
                // excludedAnswers is null only when disable is true, so this branch always has the
                // set.
                boolean excluded = excludedAnswers.contains(i);
                itemView.render(getOptionType(), courseId, opt, i, userChecked, excluded);
            }
        }
    }

    /**
     * The tag holds the option index and getExcludes casts it back to Integer, so overrides should
     * keep setting it.
     */
    protected void initView(OptionItem view, int optionIndex, boolean disable){
        view.setTag(optionIndex);
    }

    protected abstract String normalizeOptionText(int index, String option);

    protected abstract OptionItem.OptionType getOptionType();
    protected abstract int[] getAnswers(OptionItem optionItem);

    /**
     * Does nothing on a disabled panel, so a solution view never overwrites stored exclusions.
     */
    protected void saveExcludes() {
        if (mEnabled) {
            ExerciseLogic.getInstance().setExcludeAnswers(exerciseId, questionId, getExcludes());
        }
    }

    // The excludes.
    private int[] getExcludes() {
        // Walks the child views rather than optionItems, collects the tag index of each item that
        // reports itself excluded, and passes the resulting array through
        // UniAnswerUtils.normalize.
        List<Integer> checkedList = new ArrayList<Integer>();
        OptionItem itemView;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OptionItem) {
                itemView = (OptionItem) child;
                if (itemView.isExcluded()) {
                    Integer tag = (Integer) itemView.getTag();
                    checkedList.add(tag);
                }
            }
        }
        int[] answers = CollectionUtils.toIntArray(checkedList);
        return UniAnswerUtils.normalize(answers);
    }

    public List<UniUbbView> getUbbViews(){
        final List<UniUbbView> ubbs = new LinkedList<UniUbbView>();
        for(OptionItem item : optionItems){
            ubbs.add(item.getContentView());
        }
        return ubbs;
    }

    @Override
    public void adjustFontSize(int size) {
        for (OptionItem item : optionItems){
            item.adjustFontSize(size);
        }
    }
}
