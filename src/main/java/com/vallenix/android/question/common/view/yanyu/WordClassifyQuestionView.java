/*
 * Lets the user sort each word in a list into one of three classes by tapping a class button,
 * storing the choices in firstAnswers. When a reference answer is supplied, it goes into
 * secondAnswers and is shown against those choices. setData restores both maps from
 * BlankFillingAnswer blanks aligned by position, builds one button per word and picks the current
 * word. A class tap records the choice, restyles the buttons, reports all choices through the
 * answer callback and, 500 ms later, moves to the next word or signals finish.
 */
package com.vallenix.android.question.common.view.yanyu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.graphics.AnswerState;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.ColorResolver;
import unnamed.DensityUtils2;
import unnamed.ValueConsumer;

/** 词语分类题目 */
public class WordClassifyQuestionView extends FbFrameLayout {
    /**
     * Words in display order. Their positions line up with the positions of the answer blanks.
     */
    private List<String> words;
    /** key: word, value: WordClass */
    private final Map<String, WordClass> firstAnswers = new HashMap<>();

    /**
     * Filled from the reference answer passed to setData. Any entry switches the view into result
     * display and blocks further classification.
     */
    private final Map<String, WordClass> secondAnswers = new HashMap<>();
    /**
     * Word whose class the three class buttons currently show and edit.
     */
    private String currentWord;
    private ValueConsumer<BlankFillingAnswer> answerCallback;
    private ValueConsumer<Boolean> finishCallback;

    private RoundCornerButton goodButton;
    private RoundCornerButton badButton;
    private RoundCornerButton neutralButton;

    /**
     * The three classes, with the numeric codes used in answer blanks. Declaration order differs
     * from code order, so of() matches codes rather than using the ordinal.
     */
    enum WordClass {
        good(1),
        bad(3),
        notGoodNotBad(2);

        public final int value;

        WordClass(int value) {
            this.value = value;
        }

        /**
         * Parses a blank such as "3" to bad. Unknown text or null gives null.
         */
        static WordClass of(String value) {
            for (WordClass mark : values()) {
                if (TextUtils.equals(value, String.valueOf(mark.value))) {
                    return mark;
                }
            }
            return null;
        }
    }

    public WordClassifyQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WordClassifyQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordClassifyQuestionView(Context context) {
        super(context);
    }

    private View.OnClickListener createWordClickListener(WordClass value) {
        return v -> {
            onWordClassClicked(value, v);
        };
    }

    private void onWordClassClicked(WordClass value, View v) {
        boolean answerIsOver = CollectionUtils2.isNotEmpty(secondAnswers);
        // Taps are ignored, apart from analytics, when no word is current or a reference answer is
        // being shown.
        if (TextUtils.isEmpty(currentWord) || answerIsOver) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        firstAnswers.put(currentWord, value);
        updateClassButtons(value, null);
        notifyAnswerChanged();

        // After 500 ms advanceToNextWord reads currentWord. If another word was tapped in the
        // meantime, it advances from that word.
        if (CollectionUtils2.isNotEmpty(words)) {
            // 延迟后切换到下一个词语
            v.postDelayed(
                    () -> {
                        advanceToNextWord();
                    },
                    500);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void advanceToNextWord() {
        // indexOf finds the first occurrence, so with repeated words the next index comes from the
        // first copy. Example: words [a, b, c] with c current give nextIndex 3, which is past the
        // end and fires finishCallback(true).
        int currentIndex = words.indexOf(currentWord);
        int nextIndex = currentIndex + 1;
        if (nextIndex < words.size()) {
            String nextWord = words.get(nextIndex);
            selectWord(nextWord);
        } else {
            if (finishCallback != null) {
                finishCallback.accept(true);
            }
        }
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Inflates the class buttons into this layout and wires each one once with its fixed
        // class.
        inflater.inflate(R.layout.question_word_classify_question, this);

        goodButton = findViewById(R.id.good_word);
        badButton = findViewById(R.id.bad_word);
        neutralButton = findViewById(R.id.not_good_not_bad_word);

        goodButton.setOnClickListener(createWordClickListener(WordClass.good));

        badButton.setOnClickListener(createWordClickListener(WordClass.bad));

        neutralButton.setOnClickListener(createWordClickListener(WordClass.notGoodNotBad));
    }

    public void setOnAnswerChangeCallback(ValueConsumer<BlankFillingAnswer> callback) {
        this.answerCallback = callback;
    }

    public void setOnAnswerFinishCallback(ValueConsumer<Boolean> callback) {
        this.finishCallback = callback;
    }

    public void setData(
            List<String> words, BlankFillingAnswer alreadyClickAnswer, BlankFillingAnswer answer) {
        // An empty or null word list leaves the view and both maps untouched.
        if (CollectionUtils2.isEmpty(words)) {
            return;
        }

        this.words = words;
        restoreAnswers(firstAnswers, words, alreadyClickAnswer);
        restoreAnswers(secondAnswers, words, answer);

        // 过滤掉已点击的所有词语分类，找到第一个未点击词语
        currentWord = words.get(0);
        // Example: with no reference answer and words [a, b, c] where only a is classified, b
        // becomes current. If every word is classified, or a reference answer is given, a stays
        // current.
        if (answer == null) {
            for (String word : words) {
                if (firstAnswers.get(word) == null) {
                    currentWord = word;
                    break;
                }
            }
        }

        ViewGroup wordsContainer = findViewById(R.id.words);
        wordsContainer.removeAllViews();
        for (String word : words) {
            RoundCornerButton wordButton = new RoundCornerButton(getContext());
            styleWordButton(word, wordButton);
            wordsContainer.addView(wordButton);
            // Tapping a word makes it current so it can be reclassified.
            wordButton.setOnClickListener(v -> onWordButtonClicked(word, v));
        }

        selectWord(currentWord);
    }

    private void onWordButtonClicked(String word, View v) {
        selectWord(word);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Restyles every word button using the word that styleWordButton stored as its tag. It then
     * shows the current word's classes on the class buttons.
     */
    private void selectWord(String word) {
        currentWord = word;
        ViewGroup wordsContainer = findViewById(R.id.words);
        for (int i = 0; i < wordsContainer.getChildCount(); i++) {
            RoundCornerButton wordButton = (RoundCornerButton) wordsContainer.getChildAt(i);
            styleWordButton((String) wordButton.getTag(), wordButton);
        }
        updateClassButtons(firstAnswers.get(word), secondAnswers.get(word));
    }

    /**
     * Rebuilds the map from blanks aligned with words by index, stopping at the shorter of the
     * two. A blank that is not a known code is skipped, leaving that word unclassified. Example:
     * words [a, b] with blanks ["1", "x"] give {a: good}.
     */
    private void restoreAnswers(
            Map<String, WordClass> answers, List<String> words, BlankFillingAnswer answer) {
        answers.clear();
        if (answer == null || !CollectionUtils2.isNotEmpty(answer.getBlanks())) {
            return;
        }
        for (int i = 0; i < words.size() && i < answer.getBlanks().length; i++) {
            WordClass mark = WordClass.of(answer.getBlanks()[i]);
            if (mark != null) {
                answers.put(words.get(i), mark);
            }
        }
    }

    private void updateClassButtons(WordClass firstValue, WordClass secondValue) {
        applyButtonState(goodButton, resolveButtonState(firstValue, secondValue, WordClass.good));
        applyButtonState(badButton, resolveButtonState(firstValue, secondValue, WordClass.bad));
        applyButtonState(
                neutralButton,
                resolveButtonState(firstValue, secondValue, WordClass.notGoodNotBad));
    }

    /**
     * Without a reference class, only the user's choice shows as selected. With one, the reference
     * button shows correct if the user chose any class and incorrect if not, and a differing user
     * choice shows incorrect. Example: user bad, reference good gives good correct, bad incorrect
     * and neutral unselected.
     */
    private AnswerState resolveButtonState(
            WordClass firstValue, WordClass secondValue, WordClass value) {
        if (secondValue == null) {
            return firstValue == value ? AnswerState.selected : AnswerState.unselected;
        } else {
            if (secondValue == value) {
                return firstValue == null ? AnswerState.incorrect : AnswerState.correct;
            }
            return firstValue == value ? AnswerState.incorrect : AnswerState.unselected;
        }
    }

    private void applyButtonState(RoundCornerButton button, AnswerState state) {
        int textColor;
        int stroke = 0xffdee2ea;
        // A fill of 0 is a fully transparent color int, so unselected buttons show only a border.
        int fill = 0;

        switch (state) {
            case selected:
                // Highlighted states use one color for both border and fill, with white text.
                fill = stroke = getResources().getColor(R.color.fb_blue);
                break;
            case correct:
                fill = stroke = getResources().getColor(R.color.option_solution_bg_correct);
                break;
            case incorrect:
                fill = stroke = getResources().getColor(R.color.option_solution_bg_incorrect);
                break;
            default:
                break;
        }

        textColor =
                ColorResolver.getColor(
                        state == AnswerState.unselected ? R.color.fb_black : R.color.fb_white);

        button.withBorderColor(stroke).withBackgroundColor(fill).setTextColor(textColor);
        button.postInvalidate();
    }

    private void styleWordButton(String word, RoundCornerButton button) {
        boolean isCurrent = TextUtils.equals(word, currentWord);
        // Color priority is the current word first, then words classified while answering, then
        // correct or incorrect once a result is shown. All other words stay black.
        boolean firstOnlySelected =
                CollectionUtils2.isEmpty(secondAnswers) && firstAnswers.get(word) != null;
        boolean answerOver =
                CollectionUtils2.isNotEmpty(secondAnswers) && firstAnswers.get(word) != null;
        boolean correct =
                isSameClass(firstAnswers.get(word), secondAnswers.get(word));

        int textColor = ColorResolver.getColor(R.color.fb_black);
        if (isCurrent) {
            textColor = ColorResolver.getColor(R.color.fb_blue);
        } else if (firstOnlySelected) {
            textColor = 0xffdee2ea;
        } else if (answerOver) {
            textColor =
                    getResources()
                            .getColor(
                                    correct
                                            ? R.color.option_solution_bg_correct
                                            : R.color.option_solution_bg_incorrect);
        }

        // The non-current border width is 1 raw pixel, not a dp value.
        button.withBorderColor(textColor)
                .withBorderWidth(isCurrent ? DensityUtils2.dpToPx(1.5f) : 1)
                .withRadius(DensityUtils2.dpToPx(20f))
                .setTextColor(textColor);
        button.setTypeface(isCurrent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        button.setPadding(
                DensityUtils2.dpToPx(13.5f),
                DensityUtils2.dpToPx(11f),
                DensityUtils2.dpToPx(13.5f),
                DensityUtils2.dpToPx(11f));
        button.setText(word);
        // selectWord reads this tag back to restyle the button.
        button.setTag(word);
    }

    /**
     * Builds one blank per word in list order from firstAnswers, empty for unclassified words. For
     * example, [good, none, bad] becomes ["1", "", "3"]. Nothing is sent unless both a callback
     * and words are set.
     */
    private void notifyAnswerChanged() {
        if (answerCallback != null && words != null) {
            String[] answer = new String[words.size()];
            for (int i = 0; i < words.size(); i++) {
                WordClass mark = firstAnswers.get(words.get(i));
                answer[i] = mark != null ? String.valueOf(mark.value) : "";
            }

            BlankFillingAnswer callbackAnswer = new BlankFillingAnswer();
            callbackAnswer.setBlanks(answer);
            answerCallback.accept(callbackAnswer);
        }
    }

    /**
     * Compares enum identity, so two nulls count as the same class.
     */
    private boolean isSameClass(WordClass mark1, WordClass mark2) {
        return mark1 == mark2;
    }
}
