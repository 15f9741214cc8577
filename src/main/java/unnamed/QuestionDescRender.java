/*
 * Builds the question-stem view shown on the solution page. createView fills a QuestionDescPanel
 * in one of three modes, keeping marks under a key derived from solutionId. It then writes the
 * user's blank answers into the stem for certain question types. Last, it adds an optional header
 * from the "questionDesc" label accessory and, when a type-107 quote accessory has content, wraps
 * the panel in a vertical layout below the quote and a divider. setTextSize and setUseSolution
 * only affect a createView call made after them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.StepQuoteAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.FillingCommutativeAnswer;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.FputElement;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.List;

public class QuestionDescRender extends ContentItem {
    Context context;
    Solution solution;
    String content;
    Answer answer;
    int type;
    long solutionId;
    int textSize;
    ScrollView scrollView;
    /**
     * Defaults to true, so the stem is rendered with type-aware logic unless the caller turns it
     * off.
     */
    boolean useSolution = true;

    private QuestionDescRender(Context context, long solutionId, int type, String content, Answer answer, ScrollView scrollView) {
        this.context = context;
        this.type = type;
        this.solutionId = solutionId;
        this.content = content;
        this.answer = answer;
        this.scrollView = scrollView;
    }

    public QuestionDescRender(Context context, Solution solution, Answer answer, ScrollView scrollView) {
        this(context, solution.id, solution.type, solution.content, answer, scrollView);
        this.solution = solution;
    }

    public QuestionDescRender setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public QuestionDescRender setUseSolution(boolean useSolution) {
        this.useSolution = useSolution;
        return this;
    }

    @Override
    public View createView() {
        int margin = DensityUtils2.dp2px(15.0F);
        QuestionDescPanel ubbView = new QuestionDescPanel(context);
        // Zero, the default, keeps the panel's own text size.
        if (textSize > 0) {
            ubbView.setTextSize(textSize);
        }

        // The context is cast to Activity, so this view must be built from an Activity context.
        UbbMarkController ubbMarkController = new UbbMarkController((Activity) context, new UbbMarkController.StoredMarkSource(QuestionDescPanel.getDescKey(solutionId)));

        // The full solution is preferred. Without one, type and content drive the rendering. With
        // useSolution off, the raw content is shown with an empty first argument.
        if (useSolution && solution != null) {
            ubbView.showQuestion(solution, ubbMarkController, scrollView);
        } else if (useSolution) {
            ubbView.showByType(type, content, ubbMarkController, scrollView);
        } else {
            ubbView.showContent("", content, ubbMarkController, scrollView);
        }

        switch (type) {
            // Type 72 styles each user blank by an exact match with the correct blank at the same
            // index. Both casts assume blank-filling answers, and solution must be set.
            case 72:
                BlankFillingAnswer correctAnswer = (BlankFillingAnswer) this.solution.getCorrectAnswer();
                BlankFillingAnswer userAnswer = (BlankFillingAnswer) answer;
                BlankFillAnswerItem.fillBlanks(ubbView.getUbbView(), userAnswer != null ? userAnswer.getBlanks() : null, integer -> styleForBlank(correctAnswer, userAnswer, integer));
                break;
            // Type 81 takes its per-blank verdicts from the answer's own results array, not from a
            // comparison with the correct answer.
            case 81: {
                FillingCommutativeAnswer fc = (FillingCommutativeAnswer) answer;
                BlankFillAnswerItem.fillBlanks(ubbView.getUbbView(), fc != null ? fc.getBlanks() : null, integer -> styleForCommutative(fc, integer));
                break;
            }
            // These types copy the user's blanks into the stem's input elements in order, up to
            // the shorter of the two lists. Empty entries are skipped. Example: 3 inputs and
            // blanks {"a","","c"} fill inputs 0 and 2 with FOCUS style and leave input 1 as it
            // was.
            case 61:
            case 89:
            case 1042: {
                String[] blanks = null;
                if (answer instanceof BlankFillingAnswer) {
                    blanks = ((BlankFillingAnswer) answer).getBlanks();
                } else if (answer instanceof FillingCommutativeAnswer) {
                    blanks = ((FillingCommutativeAnswer) answer).getBlanks();
                }

                if (CollectionUtils2.isEmpty(blanks)) {
                    break;
                }

                UbbView ubbView1 = ubbView.getUbbView();
                ubbView1.getElements(InputRender.class);

                List<InputRender> inputRenderList = ubbView1.getElements(InputRender.class);
                if (CollectionUtils2.isNotEmpty(blanks) && CollectionUtils2.isNotEmpty(inputRenderList)) {
                    int limit = Math.min(inputRenderList.size(), blanks.length);
                    for (int i = 0; i < limit; i++) {
                        if (!CollectionUtils2.isEmpty(blanks[i])) {
                            UbbElement ele = inputRenderList.get(i).getElement();
                            ele.setText(blanks[i]);
                            ((InputBlankElement) ele).setBlankStyle(BlankStyle.FOCUS);
                        }
                    }

                    // The elements were changed in place, so the view is invalidated to redraw
                    // them.
                    ubbView1.invalidate();
                }
                break;
            }
        }
        ubbView.setLayoutParams(createMargins(margin, margin, margin, 0));

        LabelContentAccessory descrip = AccessoryUtils.findLabelAccessory(solution.getAccessories(), "questionDesc");
        if (descrip != null && CollectionUtils2.isNotEmpty(descrip.getContent())) {
            ubbView.setHeaderUbb(descrip.getContent());
        }

        // Without quote content the panel itself is returned. Otherwise a layout holding the
        // quote, a divider and the panel is returned.
        StepQuoteAccessory quote = (StepQuoteAccessory) AccessoryUtils.findAccessoryByType(solution.getAccessories(), 107);
        if (quote == null || CollectionUtils2.isEmpty(quote.content)) {
            return ubbView;
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        UbbView quoteView = QuestionViewFactory.createUbbView(context);
        linearLayout.addView(quoteView, createMargins(margin, margin, margin, 0));
        View splitter = new View(context);
        splitter.setBackgroundColor(0xffd5d9e0);
        LinearLayout.LayoutParams splitterLp = createMargins(0, margin, 0, margin);
        // The divider is one pixel tall, with margin-sized space above and below it.
        splitterLp.height = 1;
        linearLayout.addView(splitter, splitterLp);

        quoteView.setVisibility(View.VISIBLE);
        quoteView.setUbb(quote.content);

        linearLayout.addView(ubbView, createMargins(margin, 0, margin, 0));
        return linearLayout;
    }

    /**
     * A result of 1 at the blank's index means CORRECT. A missing answer, missing results or an
     * index past the array all yield WRONG.
     */
    private static FputElement.Style styleForCommutative(FillingCommutativeAnswer answer, Integer integer) {
        if (answer == null || CollectionUtils2.isEmpty(answer.getResults()) || integer >= answer.getResults().length) {
            return FputElement.Style.WRONG;
        }

        return answer.getResults()[integer] == 1 ? FputElement.Style.CORRECT : FputElement.Style.WRONG;
    }

    /**
     * Any missing answer, missing blank array or index out of range gives WRONG. Otherwise
     * TextUtils.equals decides, so two null entries at the same index count as CORRECT.
     */
    private static FputElement.Style styleForBlank(BlankFillingAnswer correctAnswer, BlankFillingAnswer userAnswer, Integer integer) {
        if (correctAnswer == null ||
                userAnswer == null ||
                correctAnswer.getBlanks() == null ||
                userAnswer.getBlanks() == null ||
                correctAnswer.getBlanks().length <= integer ||
                userAnswer.getBlanks().length <= integer) {
            return FputElement.Style.WRONG;
        }

        return TextUtils.equals(correctAnswer.getBlanks()[integer], userAnswer.getBlanks()[integer]) ?
                FputElement.Style.CORRECT : FputElement.Style.WRONG;
    }

    /**
     * Width MATCH_PARENT, height WRAP_CONTENT.
     */
    private static LinearLayout.LayoutParams createMargins(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        return lp;
    }
}
