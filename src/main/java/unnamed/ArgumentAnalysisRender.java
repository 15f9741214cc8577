/*
 * Builds a read-only view that compares a user's argument-analysis answer with the correct one.
 * createView looks up the accessory of type 111 and indexes both answers with StepIndex. It then
 * calls addOptionSection twice: first for the user's index, checked against the correct index to
 * pick correct or wrong colours, then for the correct index alone with neutral styling.
 * StepIndex.parse must run before any lookup, since its four maps start empty and are filled only
 * there. Step positions in an answer line up by index with the accessory's step list, and every
 * lookup relies on that.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.accessory.AnalysisArgumentAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;
import com.vallenix.android.ui.RoundCornerButton;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class ArgumentAnalysisRender extends SolutionItem {
    private final Activity activity;
    private final Solution solution;
    private final ArgumentAnswer answer;

    // Groups the steps of an argument answer by option and by source stage.
    static class StepIndex {
        /**
         * Maps an option index to the positions of the type-1005 steps filed under it, in answer
         * order; an option with no steps has no key.
         */
        public final Map<Integer, List<Integer>> optionStepIndexes;
        /**
         * Maps the source stage of a type-1006 step to that step's position; a later step with the
         * same stage overwrites an earlier one.
         */
        public final Map<Integer, Integer> stepIndexBySource;
        /**
         * Maps the position of a type-1005 step to the second index in its choice list, when there
         * is one.
         */
        public final Map<Integer, Integer> choiceByStep;
        /**
         * Maps the position of a type-1006 step to its single choice index, stored only when it is
         * not negative.
         */
        public final Map<Integer, Integer> optionByStep;

        /**
         * The constructor is private, so only the enclosing class creates indexes.
         */
        private StepIndex() {
            this.optionStepIndexes = new HashMap();
            this.stepIndexBySource = new HashMap();
            this.choiceByStep = new HashMap();
            this.optionByStep = new HashMap();
        }

        /**
         * Walks the answers by position i and reads accessory step i for its type, so the
         * accessory must hold at least as many steps as the answer has entries. A null answer
         * leaves every map empty, and steps of any type other than 1005 or 1006 are skipped.
         * Example: if answer 0 holds choice indexes [2, 1] and step 0 has type 1005,
         * optionStepIndexes becomes {2: [0]} and choiceByStep becomes {0: 1}.
         */
        public void parse(ArgumentAnswer answer, AnalysisArgumentAccessory accessory) {
            if (answer == null) {
                return;
            }
            List<Answer> answers = answer.getAnswers();
            for (int i = 0; i < answers.size(); i++) {
                AnalysisArgumentAccessory.Step handleCase = accessory.getStepStrengths().get(i);
                switch (handleCase.getStepType()) {
                    case 1005:
                        List<Integer> values = AnswerParser.getChoiceIndexes(answers.get(i));
                        if (values.size() > 0) {
                            // The first index names the option this step is filed under.
                            int optionIndex = values.get(0).intValue();
                            List<Integer> list = this.optionStepIndexes.get(optionIndex);
                            if (list == null) {
                                list = new LinkedList<>();
                                this.optionStepIndexes.put(optionIndex, list);
                            }
                            list.add(i);
                        }
                        if (values.size() > 1) {
                            int choice = values.get(1).intValue();
                            this.choiceByStep.put(i, choice);
                            break;
                        } else {
                            break;
                        }
                    case 1006:
                        // A type-1006 step is keyed by the accessory's source stage, so
                        // getStepText can later find it from an option index.
                        int sourceHighMultiStage = handleCase.getSourceHighMultiStage();
                        this.stepIndexBySource.put(Integer.valueOf(sourceHighMultiStage), i);
                        int index = AnswerParser.getChoiceIndex(answers.get(i));
                        // A negative index is not stored, so getStepText treats the step as
                        // unanswered.
                        if (index >= 0) {
                            this.optionByStep.put(i, Integer.valueOf(index));
                            break;
                        } else {
                            break;
                        }
                }
            }
        }

        /**
         * Returns null when the option has no option list, and the fixed unanswered text when the
         * step has no recorded second choice. Otherwise it returns the name of the option at that
         * choice, or null when the choice lies outside the list. Example: with a two-item list,
         * choice 1 gives the second item's name and choice 2 gives null.
         */
        public String getChoiceText(int stepIndex, AnalysisArgumentAccessory.Options options) {
            if (CollectionUtils2.isEmpty(options.getOptions())) {
                return null;
            }
            if (!this.choiceByStep.containsKey(stepIndex)) {
                return "未作答";
            }
            int choice = this.choiceByStep.get(stepIndex);
            return (choice < 0 || options == null || CollectionUtils2.isEmpty(options.getOptions()) || choice >= options.getOptions().size()) ? null : options.getOptions().get(choice).getName();
        }

        /**
         * Takes an option index, finds the type-1006 step whose source stage equals it, and turns
         * that step's stored choice into a letter through ChoiceAnswerUtils. If either lookup is
         * missing, it returns the fixed unanswered text.
         */
        public String getStepText(int option) {
            if (!this.stepIndexBySource.containsKey(option)) {
                return "未作答";
            }
            int stepIndex = this.stepIndexBySource.get(option);
            if (!this.optionByStep.containsKey(stepIndex)) {
                return "未作答";
            }
            Integer num = this.optionByStep.get(stepIndex);
            // A stored value of 100 gives a separate fixed text instead of a letter.
            return (num != null && num == 100) ? "无法选择" : ChoiceAnswerUtils.toLetter(num.intValue());
        }
    }

    public ArgumentAnalysisRender(Activity activity, Solution solution, ArgumentAnswer answer) {
        this.activity = activity;
        this.solution = solution;
        this.answer = answer;
    }

    @Override
    public View createView() {
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The accessory of type 111 supplies the option list and the step list that both indexes
        // and both sections read.
        AnalysisArgumentAccessory accessory = (AnalysisArgumentAccessory) AccessoryUtils.getAccessory(this.solution.getAccessories(), 111);
        // This local holds the correct answer and hides the field of the same name, which holds
        // the user's answer.
        ArgumentAnswer answer = (ArgumentAnswer) this.solution.correctAnswer;
        // Both indexes are built before any view is added, because the user section compares
        // against the correct one.
        final StepIndex stepIndex = new StepIndex();
        stepIndex.parse(answer, accessory);
        StepIndex userStepIndex = new StepIndex();
        userStepIndex.parse(this.answer, accessory);
        ViewUtils.addViewMatchWidth(linearLayout, createTextView("你的答案"));
        // The user's section passes the correct index as expected, which turns on correct and
        // wrong colouring.
        addOptionSection(linearLayout, userStepIndex, stepIndex, accessory);
        // A 10dp strip in the page background colour separates the two sections.
        View view = new View(this.activity);
        view.setBackgroundColor(ColorResolver.getColor(R.color.page_bg));
        ViewUtils.addViewMatchWidth(linearLayout, view);
        ViewUtils.setHeight(view, DimenUtils.dpToPx(10));
        ViewUtils.addViewMatchWidth(linearLayout, createTextView("正确答案"));
        // With no expected index, the correct section draws every item in neutral black or the NOP
        // style.
        addOptionSection(linearLayout, stepIndex, null, accessory);
        return linearLayout;
    }

    /**
     * For each accessory option in order, adds a bold header, one row per step filed under that
     * option in stepIndex, an optional strongest-sentence line, and a divider between options.
     * When expected is null nothing is marked; otherwise each part is coloured by comparing
     * stepIndex with expected.
     */
    private void addOptionSection(ViewGroup viewGroup, StepIndex stepIndex, StepIndex expected, AnalysisArgumentAccessory accessory) {
        for (int i = 0; i < accessory.getOptions().size(); i = i + 1) {
            AnalysisArgumentAccessory.Options options = accessory.getOptions().get(i);
            List<Integer> list = stepIndex.optionStepIndexes.get(i);
            // The header numbers options from 1, so option index 0 is shown as 1.
            final SpanUtils pattern = new SpanUtils().append(String.format("%s.具有%s作用的表述及其方法：", i + 1, options.getName()));
            final SpanUtils pattern_str = new SpanUtils().append(String.format("其中%s作用最强的句子：", options.getName()));
            // When no steps are filed under the option, a fixed text is appended and coloured. It
            // gets the incorrect colour if expected has steps there, the correct colour if
            // expected has none either, and black when there is no expected index.
            if (CollectionUtils2.isEmpty(list)) {
                pattern.append("无");
                pattern.setForegroundColor(expected == null ? ColorResolver.getColor(R.color.fb_black) : CollectionUtils2.isNotEmpty(expected.optionStepIndexes.get(Integer.valueOf(i))) ? ColorResolver.getColor(R.color.option_solution_bg_incorrect) : ColorResolver.getColor(R.color.option_solution_bg_correct));
            }
            View view = createBoldView(pattern.create());
            ViewUtils.addViewMatchWidth(viewGroup, view);
            // A missing expected entry becomes an empty list, so the contains check below needs no
            // null test.
            List<Integer> list2 = expected == null ? null : expected.optionStepIndexes.get(i);
            List<Integer> expectedSteps = list2 == null ? Collections.<Integer>emptyList() : list2;
            if (CollectionUtils2.isNotEmpty(list)) {
                for (Integer num : list) {
                    int intValue = num.intValue();
                    AnalysisArgumentAccessory.Step step = accessory.getStepStrengths().get(intValue);
                    BlankStyle optionStyle;
                    BlankStyle flagStyle;
                    // Placement and choice are judged separately. Example: the user files a step
                    // under option 0 with choice 1, and the correct answer files it under option 0
                    // with choice 2; the step gets a CORRECT option style and a WRONG flag style.
                    // A step filed under an option where the correct answer does not place it is
                    // WRONG on both.
                    if (expected == null) {
                        optionStyle = BlankStyle.NOP;
                        flagStyle = BlankStyle.NOP;
                    } else if (expectedSteps.contains(Integer.valueOf(intValue))) {
                        optionStyle = BlankStyle.CORRECT;
                        // TextUtils.equals counts two null texts as equal.
                        flagStyle = TextUtils.equals(stepIndex.getChoiceText(intValue, options), expected.getChoiceText(intValue, options)) ? BlankStyle.CORRECT : BlankStyle.WRONG;
                    } else {
                        optionStyle = BlankStyle.WRONG;
                        flagStyle = BlankStyle.WRONG;
                    }
                    view = createStepItem(viewGroup, step, stepIndex.getChoiceText(intValue, options), optionStyle, flagStyle);
                    ViewUtils.addViewMatchWidth(viewGroup, view);
                }
            }
            // Copied into a final local so the lambda below can use it.
            final int optionIndex = i;
            // The strongest-sentence line appears only when some type-1006 step has a source stage
            // equal to this option index. The Observable runs synchronously over the list, and
            // blockingGet returns the boolean.
            if (Observable.fromIterable(accessory.getStepStrengths()).filter(step -> isSourceStep(step)).any(step -> matchesSource(optionIndex, step)).blockingGet()) {
                String stepText = stepIndex.getStepText(i);
                // The colour compares the two step texts, so two unanswered placeholders also
                // count as correct.
                int color = expected == null ? ColorResolver.getColor(R.color.fb_black) : TextUtils.equals(stepText, expected.getStepText(i)) ? ColorResolver.getColor(R.color.option_solution_bg_correct) : ColorResolver.getColor(R.color.option_solution_bg_incorrect);
                if (!TextUtils.isEmpty(stepText)) {
                    pattern_str.append(stepText).setForegroundColor(color);
                }
                view = createBoldView(pattern_str.create());
                ViewUtils.addViewMatchWidth(viewGroup, view);
                view.setPadding(view.getPaddingLeft(), DimenUtils.dpToPx(15), view.getPaddingRight(), DimenUtils.dpToPx(20));
            }
            // view holds the last row added for this option. Its bottom padding becomes 20dp after
            // the last option and 0 otherwise, replacing the bottom padding set just above.
            boolean isLast = i >= accessory.getOptions().size() - 1;
            if (isLast) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), DimenUtils.dpToPx(20));
            } else {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
            }
            // The 1px divider goes only between options, never after the last one.
            if (!isLast) {
                View divider = new View(this.activity);
                divider.setBackgroundColor(ColorResolver.getColor(R.color.fb_divider_gray));
                ViewUtils.addViewMatchWidth(viewGroup, divider);
                ViewUtils.setHeight(divider, 1);
                ViewUtils.setMargins(divider, DimenUtils.dpToPx(15), DimenUtils.dpToPx(28), DimenUtils.dpToPx(15), DimenUtils.dpToPx(20));
            }
        }
    }

    /**
     * Both predicates declare Exception so they match RxJava's Predicate interface, whose test
     * method may throw.
     */
    private static boolean isSourceStep(AnalysisArgumentAccessory.Step step) throws Exception {
        return step.getStepType() == 1006;
    }

    private static boolean matchesSource(int options, AnalysisArgumentAccessory.Step step) throws Exception {
        return step.getSourceHighMultiStage() == options;
    }

    /**
     * Only solution type 83 is handled by this render.
     */
    public static boolean isEligibleType(int type) {
        return type == 83;
    }

    /**
     * Creates a gray 18sp section header with 20dp top padding.
     */
    private View createTextView(String text) {
        TextView textView = new TextView(this.activity);
        textView.setText(text);
        textView.setTextColor(ColorResolver.getColor(R.color.text_gray));
        textView.setTextSize(18.0f);
        textView.setPadding(DimenUtils.dpToPx(15), DimenUtils.dpToPx(20), DimenUtils.dpToPx(15), DimenUtils.dpToPx(15));
        return textView;
    }

    /**
     * Creates bold 16sp black text padded only at the sides; callers set any vertical padding.
     */
    private View createBoldView(CharSequence option) {
        TextView textView = new TextView(this.activity);
        textView.setTextSize(16.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(ColorResolver.getColor(R.color.fb_black));
        textView.setText(option);
        textView.setPadding(DimenUtils.dpToPx(15), 0, DimenUtils.dpToPx(15), 0);
        return textView;
    }

    /**
     * Inflates one step row: the rounded button shows the step's depict text, and the flag shows
     * the choice text.
     */
    private View createStepItem(ViewGroup viewGroup, AnalysisArgumentAccessory.Step step, String choiceText, BlankStyle optionStyle, BlankStyle flagStyle) {
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.question_annaysis_argument_option_step_item, viewGroup, false);
        TextView textView = (TextView) itemView.findViewById(R.id.flag);
        // A null or empty choice text hides the flag. A NOP flag style keeps the
        // layout's own background.
        if (TextUtils.isEmpty(choiceText)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(choiceText);
            switch (flagStyle) {
                case CORRECT:
                    textView.setBackground(createRoundedBackground(ColorResolver.getColor(R.color.option_solution_bg_correct)));
                    break;
                case WRONG:
                    textView.setBackground(createRoundedBackground(ColorResolver.getColor(R.color.option_solution_bg_incorrect)));
                    break;
            }
        }
        RoundCornerButton roundCornerButton = (RoundCornerButton) itemView.findViewById(R.id.option);
        roundCornerButton.setTextSize(14.0f);
        roundCornerButton.setTypeface(Typeface.DEFAULT_BOLD);
        roundCornerButton.withBorderWidth(0).withRadius(DimenUtils.dpToPx(8));
        roundCornerButton.setText(step.getDepict());
        // CORRECT and WRONG use fixed background colours with the matching text colour. NOP and
        // any other style use the page background and leave the button's text colour unchanged.
        switch (optionStyle) {
            case CORRECT:
                roundCornerButton.withBackgroundColor(-984328);
                roundCornerButton.setTextColor(ColorResolver.getColor(R.color.option_solution_bg_correct));
                break;
            case WRONG:
                roundCornerButton.withBackgroundColor(-331536);
                roundCornerButton.setTextColor(ColorResolver.getColor(R.color.option_solution_bg_incorrect));
                break;
            default:
                roundCornerButton.withBackgroundColor(ColorResolver.getColor(R.color.page_bg));
                break;
        }
        itemView.setPadding(DimenUtils.dpToPx(15), DimenUtils.dpToPx(4), DimenUtils.dpToPx(15), 0);
        return itemView;
    }

    /**
     * Builds a new drawable on each call, so each flag gets its own background object.
     */
    private static Drawable createRoundedBackground(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The corner radius gives a rounded rectangle.
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(DimenUtils.dpToPx(10));
        return gradientDrawable;
    }
}
