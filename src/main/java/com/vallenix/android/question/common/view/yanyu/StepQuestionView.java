/*
 * Renders a tree of choice steps into a flow layout. Each step becomes a title followed by one
 * button per option, and the next step is reached through the nextStep of the chosen option (or of
 * the alternate option in modes 2 and 3), with a divider between steps. The Step and Option
 * objects hold all selection state and also serve as view tags, so their views can be found,
 * restyled and removed. In mode 0 a tap updates Step.selected, prunes the old branch, renders and
 * scrolls to the new one, and reports the answer through the listener. setData must run before any
 * of this, since it supplies the root, mode and listener.
 */
package com.vallenix.android.question.common.view.yanyu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.fragment.MultiStepNestQuestionFragment;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DensityUtils2;
import unnamed.ListUtils;
import unnamed.QuestionViewFactory;
import unnamed.TextIndentUtils;

/** 非填空的多步题目 */
public class StepQuestionView extends FbFlowLayout {
    /**
     * Root of the step tree. Rendering, selection lookup and getAnswer all start here.
     */
    private Step rootStep;
    /**
     * Display mode. Only 0 lets taps change the selection. Modes 0 and 1 render the chain along
     * selected options, modes 2 and 3 along alternate options, and applyOptionStyle colors options
     * differently for each.
     */
    private int mode;
    private MultiStepNestQuestionFragment.AnswerUpdateListener listener;

    /**
     * Separator placed between consecutive steps. renderSteps and selectOption recognise it by its
     * type, which is how trailing separators are found and stripped.
     */
    static class DividerWithHeight extends View {
        private Paint mPaint;

        public DividerWithHeight(Context context) {
            super(context);
            initPaint();
        }

        public DividerWithHeight(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        public DividerWithHeight(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initPaint();
        }

        private void initPaint() {
            mPaint = new Paint();
            mPaint.setColor(getResources().getColor(R.color.new_divider_gray));
            mPaint.setStrokeWidth(DensityUtils2.dpToPx(0.5f));
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int left = getPaddingLeft();
            int right = left + getMeasuredWidth() - getPaddingRight();
            // The line is drawn across the middle of the view's height. createDivider gives the
            // view 50dp, so with no padding the line sits 25dp from the top.
            float y = getPaddingTop() + getMeasuredHeight() / 2;

            canvas.drawLine(left, y, right, y, mPaint);
        }
    }

    public StepQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StepQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepQuestionView(Context context) {
        super(context);
    }

    /**
     * Discards all existing child views and rebuilds from the tree, so any state that must survive
     * has to live in the Step objects.
     */
    public void setData(Step rootStep, int mode, MultiStepNestQuestionFragment.AnswerUpdateListener listener) {
        this.rootStep = rootStep;
        this.mode = mode;
        this.listener = listener;

        setHorizontalSpacing(DensityUtils2.dpToPx(10f));
        removeAllViews();

        renderSteps(this.rootStep);
    }

    /** 获取当前的答案 */
    public BlankFillingAnswer getAnswer() {
        // Walks the selected path from the root through getNextStep, whatever the mode, adding one
        // entry per visited step. Example: root selected [1], whose option 1 leads to a step with
        // selected [2, 0], gives {"1", "0,2"}. The walk stops there because that step has two
        // selections.
        Step current = rootStep;
        List<String> result = new ArrayList<>();

        while (current != null) {
            String text = current.getAnswerText();
            result.add(text);
            current = current.getNextStep();
        }

        return new BlankFillingAnswer(result.toArray(new String[0]));
    }

    /**
     * Appends a step chain to the end of the layout. For each step it adds a divider if needed,
     * the title and one view per option, then moves on. A step whose followed index list does not
     * hold exactly one in-range index ends the chain.
     */
    private void renderSteps(Step step) {
        Step currentStep = step;
        while (currentStep != null) {
            // 两个题干之间用分割线隔开
            if (getChildCount() > 0
                    && !(getChildAt(getChildCount() - 1) instanceof DividerWithHeight)) {
                // A divider goes only between steps. It is never added first in an empty layout,
                // and never twice when the last child is already a divider.
                addView(createDivider());
            }
            addView(createStepTitle(currentStep));
            for (int i = 0; i < currentStep.options.size(); i++) {
                // 生成选项 & 选中的选项给予背景色
                Option optionView = currentStep.options.get(i);
                // The selected and alternate flags come from the step's index lists, so restored
                // state is drawn as soon as the view is built.
                View childView = createOptionView(optionView,
                        currentStep.selected.contains(i),
                        currentStep.alternate.contains(i));

                childView.setOnClickListener(
                        v -> {
                            onOptionClick(v);
                        });
                addView(childView);
            }
            if (this.mode == 0 || this.mode == 1) {
                currentStep = currentStep.getNextStep();
            } else if (this.mode == 2 || this.mode == 3) {
                currentStep = currentStep.getAlternateStep();
            }
        }
    }

    private void onOptionClick(View v) {
        // Only mode 0 changes the selection. In other modes the tap is only passed to the
        // analytics helper.
        if (this.mode == 0) {
            selectOption((Option) v.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Finds the step that owns the tapped option by reference, searching only the steps on the
     * current selected path from the root. It then updates that step's selection and the views
     * below it.
     */
    private void selectOption(Option option) {
        if (this.mode != 0) {
            return;
        }
        Step currentStep = rootStep;
        while (currentStep != null) {
            for (int i = 0; i < currentStep.options.size(); i++) {
                if (currentStep.options.get(i) == option) {
                    if (currentStep.isMultiSelect()) {
                        // Boxing i makes this List.remove(Object), which removes the value i
                        // rather than the element at position i. The boolean result tells whether
                        // the option was selected, so this single call toggles it.
                        boolean unSelected = currentStep.selected.remove(new Integer(i));
                        if (!unSelected) {
                            currentStep.selected.add(i);
                        }
                        // Multi-select steps only toggle and restyle. Their follow-up steps are
                        // not re-rendered, and the listener is told the answer is not finished.
                        applyOptionStyle(findViewWithTag(option), !unSelected, false);
                        if (listener != null) {
                            listener.updateAnswer(getAnswer(), false);
                        }
                        return;
                    }
                    // Tapping the option a single-select step already has chosen changes nothing
                    // and sends no update.
                    if (currentStep.selected.contains(i)) {
                        return;
                    }
                    // The previous choice's whole branch has its selections cleared and its views
                    // removed before the new branch is drawn.
                    if (ListUtils.isNotEmpty(currentStep.selected)) {
                        Option old = currentStep.options.get(currentStep.selected.get(0));
                        clearStep(old.nextStep);
                        applyOptionStyle(findViewWithTag(old), false, false);
                    }

                    // reset last divider
                    while (getChildCount() > 0
                            && getChildAt(getChildCount() - 1) instanceof DividerWithHeight) {
                        // The cleared branch sat at the end of the layout, but its dividers carry
                        // no tag and survive clearStep. Stripping all trailing dividers lets
                        // renderSteps add exactly one before the new branch.
                        removeView(getChildAt(getChildCount() - 1));
                    }

                    currentStep.selected.clear();
                    currentStep.selected.add(i);

                    Option selected = currentStep.options.get(i);
                    applyOptionStyle(findViewWithTag(selected), true, false);

                    // Child count before the new branch is rendered. Child prevChildCount - 1 is
                    // the last view that existed before, and the scroll targets its bottom.
                    int prevChildCount = getChildCount();
                    renderSteps(selected.nextStep);
                    // check before scroll
                    if (selected.nextStep != null) {
                        applyLineGravity(prevChildCount);
                    }

                    if (listener != null) {
                        // The second argument is true when the chosen option has no nextStep,
                        // meaning the path has reached a leaf.
                        listener.updateAnswer(getAnswer(), selected.nextStep == null);
                    }
                    return;
                }
            }
            currentStep = currentStep.getNextStep();
        }
    }

    /** 滚动到指定 view 顶部 */
    public void applyLineGravity(final int lastGravityChildAt) {
        // The target's position is read only when the delayed task runs, 30 ms later, not at call
        // time.
        ScrollView scrollView = QuestionViewFactory.findScrollParent(this);
        // 延迟 30ms 后滑动
        postDelayed(() -> scrollToChildAt(lastGravityChildAt, scrollView), 30);
    }

    private void scrollToChildAt(final int lastGravityChildAt, ScrollView scrollView) {
        // An index of 0 or less means nothing preceded the new content, so the scroll goes to the
        // top. Example: lastGravityChildAt 7 scrolls to the bottom edge of child 6.
        if (lastGravityChildAt <= 0) {
            scrollView.smoothScrollTo(scrollView.getScrollX(), 0);
            return;
        }
        View target = getChildAt(lastGravityChildAt - 1);
        if (target != null) {
            scrollView.smoothScrollTo(scrollView.getScrollX(), target.getBottom());
        }
    }

    /** 清除该题干及其所有子题干的选择和视图 */
    private void clearStep(Step step) {
        // Recurses into the branch of every option, not only the selected one, so any rendered
        // descendant is removed. Views are matched through their Step and Option tags by identity,
        // since neither class overrides equals.
        if (step == null) {
            return;
        }
        step.selected.clear();

        removeView(findViewWithTag(step));
        for (Option option : step.options) {
            removeView(findViewWithTag(option));
            clearStep(option.nextStep);
        }
    }

    /** 生成题干，并以 step 作为 view 的 tag */
    private TextView createStepTitle(Step step) {
        TextView title = new TextView(getContext());
        title.setTextSize(18); // sp
        title.setText(
                new SpanUtils()
                        .append((step.isMultiSelect() ? "(多选题) " : "(单选题) "))
                        .setForegroundColor(getResources().getColor(R.color.fb_blue))
                        .append(step.title)
                        .setForegroundColor(getResources().getColor(R.color.fb_black))
                        .create());
        title.setPadding(0, 0, 0, DensityUtils2.dpToPx(5f));
        // clearStep uses this Step tag to find and remove the title.
        title.setTag(step);

        FbFlowLayout.LayoutParams params =
                new FbFlowLayout.LayoutParams(
                        FbFlowLayout.LayoutParams.MATCH_PARENT,
                        FbFlowLayout.LayoutParams.WRAP_CONTENT);
        // Zero spacing, full width and breakLine put every title on a line of its own.
        params.horizontalSpacing = 0;
        params.breakLine = true;
        title.setLayoutParams(params);

        return title;
    }

    /**
     * 生成option实体
     *
     * @param option 数据源
     * @param selected 是否被选中
     * @param alternate 是否为(标准答案)选项 true => 标准答案
     */
    private View createOptionView(Option option, boolean selected, boolean alternate) {
        // Short options (type 1007) share rows in the flow layout, while long ones take a full
        // line each.
        int layoutId =
                option.isShort()
                        ? R.layout.question_multi_step_nest_question_option_short
                        : R.layout.question_multi_step_nest_question_option_long;
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // The Option tag links the view back to its data for click handling, restyling and
        // removal.
        view.setTag(option);

        RoundCornerButton optionButton = view.findViewById(R.id.option_button);
        optionButton.setText(option.text);
        if (option.isShort()) {
            view.setLayoutParams(
                    new FbFlowLayout.LayoutParams(
                            FbFlowLayout.LayoutParams.WRAP_CONTENT,
                            FbFlowLayout.LayoutParams.WRAP_CONTENT));

            // 设置选项的最小宽度，使得短选项简单粗暴地平均占三个格子
            int optionHorizontalSpaceNumber = 3;
            float parentHorizontalPadding = 50f;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Example: on a 1080 px wide screen where dpToPx(50f) returns 150, minWidth = (1080 -
            // 150) / 3 = 310 px. Integer division drops any remainder.
            int minWidth =
                    (dm.widthPixels - DensityUtils2.dpToPx(parentHorizontalPadding))
                            / optionHorizontalSpaceNumber;
            optionButton.setMinWidth(minWidth);
        } else {
            FbFlowLayout.LayoutParams params =
                    new FbFlowLayout.LayoutParams(
                            FbFlowLayout.LayoutParams.MATCH_PARENT,
                            FbFlowLayout.LayoutParams.WRAP_CONTENT);
            params.breakLine = true;
            view.setLayoutParams(params);
            TextIndentUtils.setHangingIndent(optionButton, "A. ");
        }
        applyOptionStyle(view, selected, alternate);
        return view;
    }

    /** 长短选项的背景色，边色等状态处理 */
    private void applyOptionStyle(View view, boolean selected, boolean alternate) {
        // Starts from neutral defaults, with a thinner border for short options, and overrides
        // them per mode; highlighted states remove the border by setting its width to 0. The view
        // must carry an Option tag and contain both option_button and omit_icon.
        RoundCornerButton optionButton = view.findViewById(R.id.option_button);
        RoundCornerButton omitIcon = view.findViewById(R.id.omit_icon);
        boolean isShort = ((Option) view.getTag()).isShort();
        int textColor = 0xFF2BC8A0;
        int bgColor = 0xFFFFFFFF;
        int borderColor = isShort ? 0xFFDEE2EA : 0xFFF2F2F5;
        int borderWidth = DensityUtils2.dpToPx(isShort ? 0.5f : 1f);
        omitIcon.setVisibility(View.GONE);

        switch (mode) {
            // Mode 0 gives the selected option the filled highlight and leaves the others as plain
            // text.
            case 0:
                if (selected) {
                    textColor = 0xFFFFFFFF;
                    bgColor = 0xFF3C7CFC;
                } else {
                    textColor = 0xFF3C464F;
                }
                break;
            // Mode 1 compares the user's choice with the alternate flag. Selected and alternate
            // gets the correct style, selected alone gets the wrong style.
            case 1:
                if (selected && alternate) {
                    // 选对
                    if (isShort) {
                        textColor = 0xFFFFFFFF;
                        bgColor = 0xFF2BC8A0;
                    } else {
                        textColor = 0xFF2BC8A0;
                        bgColor = 0xFFF0FAF8;
                    }
                    borderWidth = 0;
                } else if (selected) {
                    // 选错
                    if (isShort) {
                        textColor = 0xFFFFFFFF;
                        bgColor = 0xFFFF5A5F;
                    } else {
                        textColor = 0xFFFF5A5F;
                        bgColor = 0xFFFAF0F0;
                    }
                    borderWidth = 0;
                } else {
                    textColor = 0xFF3C464F;
                }
                break;
            // Mode 2 highlights only the alternate options and ignores the selection.
            case 2:
                if (alternate) {
                    if (isShort) {
                        textColor = 0xFFFFFFFF;
                        bgColor = 0xFF2BC8A0;
                    } else {
                        textColor = 0xFF2BC8A0;
                        bgColor = 0xFFF0FAF8;
                    }
                    borderWidth = 0;
                } else {
                    textColor = 0xFF3C464F;
                }
                break;
            case 3:
                // In mode 3, an alternate option the user did not select keeps the initial default
                // colors and shows the omit icon instead of a highlight.
                if (alternate && !selected) {
                    // 漏选
                    omitIcon.setVisibility(View.VISIBLE);
                } else if (alternate) {
                    if (isShort) {
                        textColor = 0xFFFFFFFF;
                        bgColor = 0xFF2BC8A0;
                    } else {
                        textColor = 0xFF2BC8A0;
                        bgColor = 0xFFF0FAF8;
                    }
                    borderWidth = 0;
                } else if (selected) {
                    if (isShort) {
                        textColor = 0xFFFFFFFF;
                        bgColor = 0xFFFF5A5F;
                    } else {
                        textColor = 0xFFFF5A5F;
                        bgColor = 0xFFFAF0F0;
                    }
                    borderWidth = 0;
                } else {
                    textColor = 0xFF3C464F;
                }
                break;
            // Any other mode renders plain text.
            default:
                textColor = 0xFF3C464F;
                break;
        }

        optionButton.setTextColor(textColor);
        optionButton.withBackgroundColor(bgColor);
        optionButton.withBorderColor(borderColor);
        optionButton.withBorderWidth(borderWidth);
    }

    /**
     * The divider spans the full width at 50dp tall and always starts a new line.
     */
    private DividerWithHeight createDivider() {
        DividerWithHeight divider = new DividerWithHeight(getContext());
        LayoutParams params =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT, DensityUtils2.dpToPx(50f));
        params.breakLine = true;
        divider.setLayoutParams(params);
        return divider;
    }

    /** 树状选项 */
    public static class Step {
        /** 1 为多选 */
        public int type;

        /**
         * Indices into options that the user chose. getAnswerText sorts this list in place.
         */
        public List<Integer> selected = new ArrayList<>();
        /**
         * Indices of the options marked as the standard answer. They drive the styling in modes 1
         * to 3 and getAlternateStep.
         */
        public List<Integer> alternate = new ArrayList<>();

        public String title;
        public List<Option> options = new ArrayList<>();

        public boolean isMultiSelect() {
            return this.type == 1;
        }

        /** 获取当前题干的用户回答文字 */
        public String getAnswerText() {
            // Sorting mutates selected, so later readers see ascending order. Example: [2, 0]
            // yields "0,2", and an empty list yields an empty string.
            Collections.sort(selected);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selected.size(); i++) {
                builder.append(selected.get(i));
                if (i < selected.size() - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }

        public Step getNextStep() {
            return findStep(selected, options);
        }

        public Step getAlternateStep() {
            return findStep(alternate, options);
        }

        /**
         * Returns a follow-up step only when exactly one index is present and it lies within
         * options. Several indices, none, or an out-of-range index all return null and end the
         * chain. Example: [1] gives options.get(1).nextStep, while [0, 1] gives null.
         */
        private static Step findStep(List<Integer> optionIndexes, List<Option> options) {
            if (optionIndexes == null || options == null) {
                return null;
            }
            if (optionIndexes.size() != 1) {
                return null;
            }
            if (optionIndexes.get(0) < 0 || optionIndexes.get(0) >= options.size()) {
                return null;
            }
            return options.get(optionIndexes.get(0)).nextStep;
        }
    }

    public static class Option {

        // type 为 1007 时为短选项
        public int type;

        public String text;

        /**
         * Step shown after this option is chosen. Null marks the end of the path.
         */
        public Step nextStep;

        public boolean isShort() {
            return this.type == 1007;
        }
    }
}
