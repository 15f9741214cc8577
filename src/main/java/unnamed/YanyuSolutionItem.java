/*
 * Builds the solution view for four question types, identified by the codes 77 to 80, stacking
 * parts in a vertical LinearLayout. Depending on type, it adds the question text, a type-specific
 * answer view, and a row with the correct answer, which is hidden when there is no answer text.
 * createSolutionView and createBlankFillingView style each blank in parsed UBB content as correct,
 * wrong or neutral by comparing the user's answer with solution.correctAnswer. isSupportedType
 * accepts the same four codes the switch handles; any other type yields an empty layout.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.accessory.StepQuoteAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.business.question.data.answer.EnumAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.yanyu.WordClassifyQuestionView;
import com.vallenix.android.question.common.view.yanyu.WordWeightQuestionView;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YanyuSolutionItem extends SolutionItem {

    private final Context context;
    private final Solution solution;
    private final Answer answer;

    public YanyuSolutionItem(Context context, Solution solution, Answer answer) {
        this.context = context;
        this.solution = solution;
        this.answer = answer;
    }

    @Override
    public View createView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Any other type adds nothing, so an empty LinearLayout is returned.
        switch (solution.getType()) {
            // Word weight: question text, then the choice view, then the correct choice text built
            // from option accessory 101. createWordWeightView returns null when that accessory is
            // missing or has fewer than two options.
            case 79: {
                addQuestionContent(linearLayout, solution);
                View questionView = createWordWeightView(context, solution, answer);
                ViewUtils.addViewMatchWidth(linearLayout, questionView);
                OptionAccessory wordWeightAccessory = (OptionAccessory) AccessoryUtils.findAccessoryByType(solution.getAccessories(), 101);
                CharSequence wordWeightCorrect = WordWeightQuestionView.getChoiceText(wordWeightAccessory, solution.correctAnswer instanceof ChoiceAnswer ? (ChoiceAnswer) solution.correctAnswer : null);
                addCorrectAnswers(linearLayout, wordWeightCorrect);
            }
            break;
            // Word classification shows no correct-answer row.
            case 78:
                addQuestionContent(linearLayout, solution);
                View wordClassView = createWordClassifyView(context, solution, answer);
                ViewUtils.addViewMatchWidth(linearLayout, wordClassView);
                break;
            // Blank filling has no separate question text; it is part of the solution content
            // rendered by createBlankFillingView.
            case 80: {
                View blankFillingView = createBlankFillingView(context, solution, answer);
                ViewUtils.addViewMatchWidth(linearLayout, blankFillingView);
                blankFillingView.setPadding(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(25));
                // Correct blanks are joined with spaces: {"a", "b"} becomes "a b". Any other
                // answer type passes null, which hides the answer text.
                if (solution.correctAnswer instanceof BlankFillingAnswer) {
                    String[] blanks = ((BlankFillingAnswer) solution.correctAnswer).getBlanks();
                    String blankStr = StringUtils.join(blanks, ' ');
                    addCorrectAnswers(linearLayout, blankStr);
                } else {
                    addCorrectAnswers(linearLayout, null);
                }
            }
            break;
            case 77:
                // For enum blanks, blank ids are looked up in two sets: the user's blanks and the
                // correct blanks.
                Set<String> solutionAnswerBlanks = new HashSet<>();
                if (answer instanceof EnumAnswer) {
                    if (EmptyUtils.isNotEmpty(((EnumAnswer) answer).getBlanks())) {
                        solutionAnswerBlanks.addAll(Arrays.asList(((EnumAnswer) answer).getBlanks()));
                    }
                }
                Set<String> correctAnswerBlanks = new HashSet<>();
                if (solution.correctAnswer instanceof EnumAnswer) {
                    if (EmptyUtils.isNotEmpty(((EnumAnswer) solution.correctAnswer).getBlanks())) {
                        correctAnswerBlanks.addAll(Arrays.asList(((EnumAnswer) solution.correctAnswer).getBlanks()));
                    }
                }
                // First rendering: a blank in both sets is CORRECT, one in the user's set only is
                // WRONG, and the rest are NOP. For example, user {1, 2} and correct {1, 3} give 1
                // CORRECT, 2 WRONG and 3 NOP.
                View blankEnum = createSolutionView(context, solution, blankStr -> {
                    // 答对了
                    if (solutionAnswerBlanks.contains(blankStr) && correctAnswerBlanks.contains(blankStr)) {
                        return BlankStyle.CORRECT;
                    }
                    // 答错了
                    else if (correctAnswerBlanks.contains(blankStr)) {
                        return BlankStyle.NOP;
                    } else {
                        return solutionAnswerBlanks.contains(blankStr) ? BlankStyle.WRONG : BlankStyle.NOP;
                    }
                });
                ViewUtils.addViewMatchWidth(linearLayout, blankEnum);
                blankEnum.setPadding(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(25));
                // The quote text from accessory 107 is added below the answer view only when it is
                // non-empty, in a muted colour with extra line spacing.
                StepQuoteAccessory quoteAccessory = (StepQuoteAccessory) AccessoryUtils.getAccessory(solution.getAccessories(), 107);
                if (quoteAccessory != null && !TextUtils.isEmpty(quoteAccessory.content)) {
                    UbbView content = QuestionViewFactory.createUbbView(linearLayout.getContext());
                    content.setUbb(quoteAccessory.content);
                    content.setTextColor(0xFFA4A8B4);
                    content.setTextSize(DensityUtils.spToPx(15));
                    content.setLineSpacing(DensityUtils.dpToPx(6));
                    content.setPadding(DensityUtils.dpToPx(15), 0, DensityUtils.dpToPx(15), DensityUtils.dpToPx(25));
                    ViewUtils.addViewMatchWidth(linearLayout, content);
                }
                // 没有正确答案，不展示
                addCorrectAnswers(linearLayout, null);
                // Second rendering of the same content marks only the correct blanks, so the right
                // answers can be compared with the user's.
                View correctView = createSolutionView(context, solution, blankStr -> {
                    if (correctAnswerBlanks.contains(blankStr)) {
                        return BlankStyle.CORRECT;
                    } else {
                        return BlankStyle.NOP;
                    }
                });
                ViewUtils.addViewMatchWidth(linearLayout, correctView);
                correctView.setPadding(DensityUtils.dpToPx(15), DensityUtils.dpToPx(8), DensityUtils.dpToPx(15), 0);
                break;
        }

        return linearLayout;
    }

    /**
     * Skipped when the content is empty; the padding is set after the view is added.
     */
    private void addQuestionContent(ViewGroup group, Question question) {
        if (!TextUtils.isEmpty(question.getContent())) {
            UbbView content = QuestionViewFactory.createUbbView(group.getContext());
            content.setUbb(question.getContent());
            ViewUtils.addViewMatchWidth(group, content);
            content.setPadding(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), 0);
        }
    }

    private void addCorrectAnswers(ViewGroup group, CharSequence correctAnswer) {
        // Inflated against the group for its layout params but not attached (false), because
        // ViewUtils.addViewMatchWidth adds it afterwards.
        View answersView = LayoutInflater.from(context).inflate(R.layout.solution_yanyu_answer_vew, group, false);
        new ViewBinder(answersView)
                .setVisible(R.id.correct_answers, EmptyUtils.isNotEmpty(correctAnswer))
                .setText(R.id.correct_answers, correctAnswer);
        ViewUtils.addViewMatchWidth(group, answersView);
    }

    /**
     * Every "fblank" element is cast to FillBlankElement and styled with the value the provider
     * returns for that blank's id.
     */
    private View createSolutionView(Context context, Solution solution, ValueMapper<String, BlankStyle> blankStyleProvider) {
        UbbView ubbView = QuestionViewFactory.createUbbView(context);
        ubbView.setUbb(solution.getContent());
        List<UbbElement> blanks = ubbView.parse("fblank");
        for (UbbElement e : blanks) {
            FillBlankElement blankElement = (FillBlankElement) e;
            blankElement.setBlankStyle(blankStyleProvider.apply(blankElement.getBlankAttributes().getId()));
        }
        return ubbView;
    }

    /**
     * Returns the plain content when there are no correct blanks. Otherwise only "input" blanks
     * with attributes, type 2 and a non-negative index are styled, and each index picks a blank
     * from both answers.
     */
    public View createBlankFillingView(Context context, Solution solution, Answer answer) {
        UbbView ubbView = QuestionViewFactory.createUbbView(context);
        ubbView.setUbb(solution.getContent());
        BlankFillingAnswer myAnswer = answer instanceof BlankFillingAnswer ? (BlankFillingAnswer) answer : null;
        BlankFillingAnswer correctAnswer = solution.correctAnswer instanceof BlankFillingAnswer ? (BlankFillingAnswer) solution.correctAnswer : null;
        if (correctAnswer == null || EmptyUtils.isEmpty(correctAnswer.getBlanks())) {
            return ubbView;
        }
        List<UbbElement> blankElements = ubbView.parse("input");
        for (UbbElement element : blankElements) {
            if (!(element instanceof InputBlankElement)) {
                continue;
            }
            InputBlankElement inputBlankElement = (InputBlankElement) element;
            if (inputBlankElement.getBlankAttributes() == null ||
                    inputBlankElement.getBlankAttributes().getType() != 2 ||
                    inputBlankElement.getBlankAttributes().getIndex() < 0) {
                continue;
            }
            int refId = inputBlankElement.getBlankAttributes().getIndex();
            // A missing user answer, or a user answer with too few blanks, gives null for that
            // index.
            String myBlank = (myAnswer != null
                    && EmptyUtils.isNotEmpty(myAnswer.getBlanks())
                    && myAnswer.getBlanks().length > refId) ? myAnswer.getBlanks()[refId] : null;
            String correctBlank = correctAnswer.getBlanks().length > refId ? correctAnswer.getBlanks()[refId] : null;

            // CORRECT only when the two blanks are equal and the correct one is non-empty. With
            // correct {"a", "b"} and user {"a"}: index 0 is CORRECT, and index 1 is WRONG with no
            // text.
            if (TextUtils.equals(myBlank, correctBlank)
                    && !TextUtils.isEmpty(correctBlank)
            ) {
                inputBlankElement.setBlankStyle(BlankStyle.CORRECT);
            } else {
                inputBlankElement.setBlankStyle(BlankStyle.WRONG);
            }
            // The blank shows the user's own text, whatever its style.
            inputBlankElement.setText(myBlank);
        }
        return ubbView;
    }

    /**
     * Returns null when accessory 101 is missing or has fewer than two options; answers that are
     * not ChoiceAnswer are passed as null.
     */
    public View createWordWeightView(Context context, Solution solution, Answer answer) {
        WordWeightQuestionView questionView = new WordWeightQuestionView(context);
        OptionAccessory optionAccessory = (OptionAccessory) AccessoryUtils.findAccessoryByType(solution.getAccessories(), 101);
        if (optionAccessory == null || EmptyUtils.isEmpty(optionAccessory.getOptions())
                || optionAccessory.getOptions().length < 2) {
            return null;
        }
        questionView.bindAccessory(optionAccessory,
                answer instanceof ChoiceAnswer ? (ChoiceAnswer) answer : null,
                solution.correctAnswer instanceof ChoiceAnswer ? (ChoiceAnswer) solution.correctAnswer : null);
        return questionView;
    }

    /**
     * Both answers are cast to BlankFillingAnswer without a check, so each must be that type or
     * null. Returns null when option accessory 101 is missing or has no options.
     */
    public View createWordClassifyView(Context context, Solution solution, Answer answer) {
        WordClassifyQuestionView questionView = new WordClassifyQuestionView(context);
        OptionAccessory optionAccessory = (OptionAccessory) AccessoryUtils.findAccessoryByType(solution.getAccessories(), 101);
        if (optionAccessory == null || EmptyUtils.isEmpty(optionAccessory.getOptions())) {
            return null;
        }
        questionView.setData(Arrays.asList(optionAccessory.getOptions()),
                (BlankFillingAnswer) answer,
                (BlankFillingAnswer) solution.correctAnswer);
        return questionView;
    }

    /**
     * Matches the four cases handled in createView.
     */
    public static boolean isSupportedType(int type) {
        return type == 79
                || type == 78
                || type == 80
                || type == 77;
    }
}
