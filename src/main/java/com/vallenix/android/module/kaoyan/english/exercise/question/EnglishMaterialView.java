/*
 * Shows a reading passage with answer blanks for an English question suite. A main UBB view holds
 * the passage. An optional extra block has a sticky duplicate that appears once scrolling passes
 * the block. setContent loads the text, selection and mark support and blank-click forwarding,
 * then fills answers through renderAnswers. Each blank is matched to a question by show index and
 * gets the correct answer, the user's choice coloured right or wrong, or an unanswered label. All
 * three UBB views are filled the same way, so the sticky copy mirrors the inline block.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.ubb.UbbView;

import java.util.List;
import java.util.Locale;

import unnamed.ChoiceAnswerUtils;
import unnamed.CollectionUtils2;
import unnamed.ElementView;
import unnamed.ExerciseUtils;
import unnamed.InputBlankElement;
import unnamed.InputRender;
import unnamed.OptionSolutionView;
import unnamed.QuestionUtils;
import unnamed.UbbMarkController;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

public class EnglishMaterialView extends FbFrameLayout {
    private UbbView mainUbbView;
    private UbbView extraUbbView;
    private UbbView extraStickUbbView;

    public EnglishMaterialView(Context context) {
        this(context, null);
    }

    public EnglishMaterialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnglishMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated once here, and the three UBB views are resolved from it for later
        // calls.
        ViewUtils.inflateView(this, R.layout.kaoyan_english_exercise_material_view);
        mainUbbView = findViewById(R.id.material_ubb);
        extraUbbView = findViewById(R.id.material_extra);
        extraStickUbbView = findViewById(R.id.material_extra_stick);
    }

    public void setContent(QuestionSuite suite,
                           boolean showResult,
                           boolean showCorrect,
                           ValueMapper<Integer, Answer> answerMapper,
                           String source,
                           String ubbContent,
                           String extraUbbContent,
                           UbbView.SelectionDelegate selectionDelegate,
                           ValueConsumer<Integer> elementClickListener) {
        // Empty passage text returns before anything changes, leaving the source label, tip and
        // answers as they were.
        if (CollectionUtils2.isEmpty(ubbContent)) {
            return;
        }

        // Each call hides the question tip, so setQuestionTip must come after setContent for a tip
        // to show.
        new ViewBinder(this)
                .setText(R.id.source, String.format(Locale.getDefault(), "来源：%s", source))
                .setVisibility(R.id.question_tip, View.GONE);

        mainUbbView.setUbb(ubbContent);
        // Text selection is enabled only when a delegate is given.
        mainUbbView.setSelectable(selectionDelegate != null);
        mainUbbView.setDelegate(selectionDelegate);
        // Saved marks are restored only when the delegate is a UbbMarkController that has a mark
        // source.
        if (selectionDelegate != null && selectionDelegate instanceof UbbMarkController) {
            UbbMarkController.MarkSource markSource  = ((UbbMarkController) selectionDelegate).getMarkSource();
            if (markSource != null) {
                mainUbbView.setMarkList(markSource.getMarks());
            }
        }

        bindElementClick(mainUbbView, elementClickListener);

        if (CollectionUtils2.isEmpty(extraUbbContent)) {
            // Both extra views are GONE here, so fillAnswerState skips them.
            extraUbbView.setVisibility(View.GONE);
            extraStickUbbView.setVisibility(View.GONE);
        } else {
            extraUbbView.setVisibility(View.VISIBLE);
            // The sticky copy is INVISIBLE rather than GONE, so it still receives answer state and
            // can appear already filled.
            extraStickUbbView.setVisibility(View.INVISIBLE);

            extraUbbView.setUbb(extraUbbContent);
            extraStickUbbView.setUbb(extraUbbContent);

            bindElementClick(extraUbbView, elementClickListener);
            bindElementClick(extraStickUbbView, elementClickListener);

            NestedScrollView scrollView = findViewById(R.id.material_scroll_view);
            // The scroll listener is only installed when there is extra content; a later call
            // replaces it.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Show the sticky copy once the extra content has scrolled past the top
                    if (scrollView.getScrollY() > extraUbbView.getTop()) {
                        extraStickUbbView.setVisibility(View.VISIBLE);
                    } else {
                        extraStickUbbView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        // A null suite leaves the blanks exactly as the UBB text renders them.
        if (suite != null) {
            renderAnswers(suite, showResult, showCorrect, answerMapper);
        }
    }

    public void setQuestionTip(String tip, View.OnClickListener onClickListener) {
        // An empty tip hides the tip view, but the click listener is set either way.
        new ViewBinder(this)
                .setVisibility(R.id.question_tip, CollectionUtils2.isEmpty(tip) ? View.GONE : View.VISIBLE)
                .setOnClickListener(R.id.question_tip, onClickListener);
    }

    public void renderAnswers(QuestionSuite suite,
                              boolean showResult,
                              boolean showCorrect,
                              ValueMapper<Integer, Answer> answerMapper) {

        // The extra and sticky views get identical state, and fillAnswerState skips whichever ones
        // are GONE.
        fillAnswerState(mainUbbView, answerMapper, suite, showResult, showCorrect);
        fillAnswerState(extraUbbView, answerMapper, suite, showResult, showCorrect);
        fillAnswerState(extraStickUbbView, answerMapper, suite, showResult, showCorrect);
    }

    private void bindElementClick(UbbView ubbView, ValueConsumer<Integer> clickConsumer) {
        // Without a consumer no element listener is set, so blank taps fall through to the view's
        // default handling.
        if (ubbView == null || clickConsumer == null) {
            return;
        }
        ubbView.setElementClickListener((view, x, y) -> onElementClicked(clickConsumer, view, x, y));
    }

    private static boolean onElementClicked(ValueConsumer<Integer> consumer, ElementView elementView, int x, int y) {
        // Only input blanks are claimed and forwarded with their blank index; returning false
        // leaves other elements to the view.
        if (elementView.getElement() instanceof InputBlankElement) {
            consumer.accept(((InputBlankElement) elementView.getElement()).getBlankAttributes().getIndex());
            return true;
        }
        return false;
    }

    private void fillAnswerState(UbbView ubbView,
                                 ValueMapper<Integer, Answer> mapper,
                                 QuestionSuite questionSuite,
                                 boolean showResult,
                                 boolean showCorrect) {
        // GONE views are skipped, but INVISIBLE ones are still filled.
        if (ubbView == null || ubbView.getVisibility() == View.GONE) {
            return;
        }
        // The flag comes from the first question's module type being 1 and only gates the
        // unanswered label. The suite must hold at least one question, or get(0) throws.
        boolean notAnswered = QuestionUtils.getModuleType(questionSuite.getQuestions().get(0)) == 1;
        // Each render's element is cast to InputBlankElement, so every InputRender here must wrap
        // a blank.
        List<InputRender> renders = ubbView.getElements(InputRender.class);

        for (int i = 0; i < renders.size(); i++) {
            InputBlankElement blankElement = (InputBlankElement) renders.get(i).getElement();
            EnglishQuestion question = null;
            // A linear search matches the blank's index to a question's show index; blanks with no
            // matching question keep their current text.
            for (EnglishQuestion q : questionSuite.getQuestions()) {
                if (q.getShowIndex() == blankElement.getBlankAttributes().getIndex()) {
                    question = q;
                    break;
                }
            }
            if (question == null) {
                continue;
            }

            // The mapper is keyed by the question id narrowed to int, and a null mapper treats
            // every blank as having no answer.
            Answer userAnswer = mapper != null ? mapper.apply((int) question.id) : null;
            String content = "";
            String[] options = OptionSolutionView.getOptionsFromAccessories(question.accessories);

            // With showCorrect and a choice-type correct answer, the blank shows the correct
            // labels in black and skips the user's answer entirely. For example, indexes 0 and 2
            // produce the two labels joined by a comma.
            if (showCorrect) {
                if (question.getCorrectAnswer() instanceof ChoiceAnswer) {
                    int[] indexes = ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) question.getCorrectAnswer()).getChoice());
                    StringBuilder builder = new StringBuilder();
                    for (int index : indexes) {
                        // Each parsed index must be within the options array read from the
                        // question's accessories.
                        String prefix = ExerciseUtils.getQuestionLabel(questionSuite, index, options[index]);
                        if (builder.length() > 0) {
                            prefix = "," + prefix;
                        }
                        builder.append(prefix);
                    }
                    content = builder.toString();

                    blankElement.setText(content);

                    blankElement.getBlankAttributes().setColor(ubbView.getResources().getColor(R.color.fb_black));
                    blankElement.getBlankAttributes().setNumBgColor(ubbView.getResources().getColor(R.color.fb_white));
                    blankElement.getBlankAttributes().setNumBorderColor(ubbView.getResources().getColor(R.color.fb_blue));
                    continue;
                }
            }

            if (userAnswer instanceof ChoiceAnswer) {
                int[] indexes = ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) userAnswer).getChoice());
                // Labels are written unless the result view, the type-1 flag and an empty
                // selection all hold. For example, showResult true, flag true and no indexes fall
                // to the unanswered label, while showResult false always writes labels, even an
                // empty string.
                if (!(showResult && notAnswered) || !CollectionUtils2.isEmpty(indexes)) {
                    StringBuilder builder = new StringBuilder();
                    for (int index : indexes) {
                        String prefix = ExerciseUtils.getQuestionLabel(questionSuite, index, options[index]);
                        if (builder.length() > 0) {
                            prefix = "," + prefix;
                        }
                        builder.append(prefix);
                    }

                    // Right or wrong colouring is applied only in result mode; otherwise the blank
                    // keeps its existing text colour.
                    if (showResult) {
                        boolean isCorrect = isAnswerCorrect(userAnswer, question.getCorrectAnswer());
                        blankElement.getBlankAttributes().setColor(
                                ubbView.getResources().getColor(
                                        isCorrect ? R.color.kaoyan_wordbase_option_correct :
                                                R.color.kaoyan_wordbase_option_wrong));
                    }

                    content = builder.toString();

                    blankElement.setText(content);

                    blankElement.getBlankAttributes().setNumBgColor(ubbView.getResources().getColor(R.color.fb_white));
                    blankElement.getBlankAttributes().setNumBorderColor(ubbView.getResources().getColor(R.color.fb_blue));
                    continue;
                } else {
                    blankElement.setText("未作答");
                    // The unanswered label is drawn smaller and gray so it is distinguishable from
                    // a chosen option.
                    blankElement.getBlankAttributes().setSize(6);
                    blankElement.getBlankAttributes().setColor(ubbView.getResources().getColor(R.color.fb_gray));
                    continue;
                }
            }

            // This covers a blank whose question has no answer object at all; with any non-choice
            // answer the blank is left untouched.
            if (showResult && notAnswered && userAnswer == null) {
                blankElement.setText("未作答");
                blankElement.getBlankAttributes().setSize(6);
                blankElement.getBlankAttributes().setColor(ubbView.getResources().getColor(R.color.fb_gray));
            }
        }

        // postInvalidate schedules the redraw after the blank texts and colours change.
        ubbView.postInvalidate();
    }

    private static boolean isAnswerCorrect(Answer userAnswer, Answer correctAnswer) {
        // An answer counts as correct only when both sides are ChoiceAnswer and compareChoices
        // returns 1.
        return (userAnswer instanceof  ChoiceAnswer) && (correctAnswer instanceof  ChoiceAnswer) &&
                ChoiceAnswerUtils.compareChoices((ChoiceAnswer) userAnswer, (ChoiceAnswer) correctAnswer) == 1;
    }
}
