/*
 * Builds a graphic answer view for three solution types, chosen by solution.type, and returns null
 * whenever the answers or the needed accessory do not fit. Type 74 binds both answers to a
 * TranslationReasoningAnswerView built from accessory 108. Types 75 and 76 draw from the SVG in
 * accessory 109 and get a legend below it through wrapWithLegend. Any other type yields null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.accessory.SingleSVGAccessory;
import com.vallenix.android.business.question.data.accessory.TranslationReasoningSVGAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.business.question.data.answer.SymmetryLineAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.graphics.OddLinesQuestionView;
import com.vallenix.android.question.common.view.graphics.SymmetryLineQuestionView;
import com.vallenix.android.question.common.view.solution.TranslationReasoningAnswerView;

public class SolutionAnswerRender extends SolutionItem {
    private final Answer answer;
    private final Context context;
    private final Solution solution;

    public SolutionAnswerRender(Context context, Solution solution, Answer answer) {
        this.context = context;
        this.solution = solution;
        this.answer = answer;
    }

    @Override
    public View createView() {
        switch (this.solution.type) {
            case 74:
                // Type 74 needs a user answer that is null or a BlankFillingAnswer, and a correct
                // answer of that type; a null user answer is passed through to bind.
                if (this.answer == null || (this.answer instanceof BlankFillingAnswer)) {
                    if (this.solution.correctAnswer instanceof BlankFillingAnswer) {
                        TranslationReasoningAnswerView view = new TranslationReasoningAnswerView(this.context);
                        // Without accessory 108 there is nothing to draw, so no view is returned.
                        TranslationReasoningSVGAccessory accessory = (TranslationReasoningSVGAccessory) AccessoryUtils.findAccessoryByType(this.solution.accessories, 108);
                        if (accessory == null) {
                            return null;
                        }
                        view.bind(accessory, (BlankFillingAnswer) this.answer, (BlankFillingAnswer) this.solution.correctAnswer);
                        return view;
                    }
                    return null;
                }
                return null;
            case 75:
                // A user answer of any other type is treated as absent.
                SymmetryLineAnswer answer = this.answer instanceof SymmetryLineAnswer ? (SymmetryLineAnswer) this.answer : null;
                // With no user answer, a blank answer is made whose missed lines are all the
                // correct lines, so every correct line is shown as missed.
                if (answer == null && (this.solution.correctAnswer instanceof SymmetryLineAnswer)) {
                    answer = new SymmetryLineAnswer();
                    answer.setMissed(((SymmetryLineAnswer) this.solution.correctAnswer).getLines());
                }
                if (answer == null) {
                    return null;
                }
                SingleSVGAccessory accessory2 = (SingleSVGAccessory) AccessoryUtils.findAccessoryByType(this.solution.getAccessories(), 109);
                if (accessory2 == null) {
                    return null;
                }
                String svg = accessory2.getSvg();
                SymmetryLineQuestionView symmetryView = new SymmetryLineQuestionView(this.context);
                symmetryView.setAnswer(svg, answer);
                return wrapWithLegend(this.context, symmetryView);
            case 76:
                // Type 76 needs a ChoiceAnswer as the correct answer and a user answer that is
                // null or a ChoiceAnswer; a null user answer reaches setAnswers as null.
                if (!(this.solution.correctAnswer instanceof ChoiceAnswer) || (this.answer != null && !(this.answer instanceof ChoiceAnswer))) {
                    return null;
                }
                SingleSVGAccessory accessory3 = (SingleSVGAccessory) AccessoryUtils.findAccessoryByType(this.solution.getAccessories(), 109);
                if (accessory3 == null) {
                    return null;
                }
                String svg2 = accessory3.getSvg();
                ChoiceAnswer choiceAnswer = (ChoiceAnswer) this.answer;
                OddLinesQuestionView oddLinesView = new OddLinesQuestionView(this.context);
                oddLinesView.setAnswers(svg2, choiceAnswer, (ChoiceAnswer) this.solution.correctAnswer);
                return wrapWithLegend(this.context, oddLinesView);
            default:
                return null;
        }
    }

    /**
     * Stacks the view above the inflated legend layout. Because the legend is attached to the
     * LinearLayout, the container is returned, not the legend.
     */
    private static View wrapWithLegend(Context context, View view) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(view);
        LayoutInflater.from(context).inflate(R.layout.solution_answer_state_legend, linearLayout, true);
        return linearLayout;
    }
}
