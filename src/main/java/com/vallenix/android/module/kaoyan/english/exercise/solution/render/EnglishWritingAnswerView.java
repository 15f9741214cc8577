/*
 * Renders a student's writing answer as stacked expandable cards: an answer card and, when the
 * analysis has suggestion labels, a detailed-review card. For the answer card, buildUbbText turns
 * the answer into UBB markup with a numbered circle after each suggested span. It also fills a
 * MarkInfo list that highlights those spans. Tapping a circle maps its number back to the
 * suggestion and shows it in a popup over the circle. The static suggestionColors map, keyed by
 * suggestion type, supplies the color for both the circle background and the highlight.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution.render;

import com.blankj.utilcode.util.ObjectUtils;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.WritingAnalysis;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NumberElement;
import unnamed.CircledTextBlock;
import unnamed.ElementView;
import unnamed.ContextUtils2;
import unnamed.ViewUtils;
import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;

public class EnglishWritingAnswerView extends FbLinearLayout {
    /**
     * Maps a suggestion type to a 24-bit RGB value with no alpha byte. Types missing from the map
     * use the entry for type 3.
     */
    private static Map<Integer, Integer> suggestionColors = new HashMap<>();
    static {
        suggestionColors.put(2, 0xff430f);
        suggestionColors.put(1, 0x3c7cfc);
        suggestionColors.put(3, 0x4dd5ba);
    }

    public EnglishWritingAnswerView(Context context) {
        this(context, null);
    }

    public EnglishWritingAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnglishWritingAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void showAnswer(Question question, WritingAnswer answer, WritingAnalysis analysis) {
        // Clears the previous cards, so calling this again replaces them instead of appending.
        removeAllViews();

        // A 15dp top margin is applied to each card after it is added.
        int cardSpace = DensityUtils2.dpToPx(15.0f);
        View answerCardView = createAnswerCard(question, answer, analysis);
        addView(answerCardView);
        ViewUtils.setMargins(answerCardView, 0, cardSpace, 0, 0);

        // The suggestion card is added only when the analysis exists and has labels, so the null
        // returns of createSuggestionCard never reach addView here.
        List<WritingAnalysis.Suggestion> suggestions = analysis != null ? analysis.suggestionLabels : null;
        if (!CollectionUtils2.isEmpty(suggestions)) {
            View suggestionsCardView = createSuggestionCard(question, analysis);
            addView(suggestionsCardView);
            ViewUtils.setMargins(suggestionsCardView, 0, cardSpace, 0, 0);
        }
    }

    public View createAnswerCard(Question question, WritingAnswer answer, WritingAnalysis analysis) {
        EnglishExpandableCardView cardView = new EnglishExpandableCardView(getContext());
        View contentView;
        // A null answer is treated as empty text and shows the fixed no-answer placeholder instead
        // of the UBB view.
        String answerContent = answer != null ? answer.getAnswer() : "";
        int textSize = (int) getResources().getDimension(R.dimen.kyyy_exercise_solution_text_size);

        if (CollectionUtils2.isEmpty(answerContent)) {
            contentView = LayoutInflater.from(getContext())
                    .inflate(R.layout.solution_writing_empty, null);
            TextView emptyView = (TextView) contentView;
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            emptyView.setText("没有作答");
        } else {
            contentView = LayoutInflater.from(getContext())
                    .inflate(R.layout.kaoyan_english_exercise_solution_writing_answer, null);
            UbbView answerView = contentView.findViewById(R.id.solution_writing_answer);
            answerView.setTextSize(textSize);
            answerView.setTextColor(getResources().getColor(R.color.fb_black));

            // buildUbbText fills this list as a side effect, with one MarkInfo per suggestion, and
            // it is handed to the UBB view after setUbb.
            ArrayList<MarkInfo> markList = new ArrayList<>();
            answerView.setUbb(buildUbbText(answerContent, analysis == null ? null : analysis.suggestionLabels,
                    markList));
            answerView.setMarkList(markList);
            // The click callback receives the analysis captured here, and onSuggestionClick
            // indexes its suggestionLabels by the tapped number.
            answerView.setElementClickListener((view, mark, clickType) -> onSuggestionClick(analysis, answerView,
                    view, mark, clickType));

            View commentTipsView = contentView.findViewById(R.id.solution_writing_comment_tip);
            TextView commentView = contentView.findViewById(R.id.solution_writing_comment);
            String comment = analysis != null ? analysis.comment : null;
            if (CollectionUtils2.isEmpty(comment)) {
                commentTipsView.setVisibility(GONE);
                commentView.setVisibility(GONE);
            } else {
                commentTipsView.setVisibility(VISIBLE);
                commentView.setVisibility(VISIBLE);
                commentView.setText(comment);
            }
        }
        cardView.setContent(contentView);
        cardView.setTitle("我的作答");

        // The score title is added only when there is an analysis. Both numbers are floored, so a
        // score of 17.5 out of a fullMark of 20.0 shows 17 and 20.
        if (analysis != null) {
            View customTitleView = ViewUtils.inflateView(cardView,
                    R.layout.kaoyan_english_exercise_writing_score_view,
                    false);
            TextView scoreTextView = customTitleView.findViewById(R.id.writing_score);
            scoreTextView.setText(String.format(" (得分%d/%d)",
                    (int) Math.floor(analysis.score),
                    (int) Math.floor(analysis.fullMark)));
            cardView.setTitleCustomView(customTitleView);
        }
        // Cards start expanded. No ExpandListener is set, so expand only shows the content and
        // sets the arrow.
        cardView.expand();
        return cardView;
    }

    private boolean onSuggestionClick(WritingAnalysis analysis, UbbView ubbView, ElementView clickedElement,
                                      int x, int y) {
        // Only taps on the numbered circles are handled; any other element returns false.
        if (!(clickedElement instanceof CircledTextBlock)) {
            return false;
        }

        NumberElement element = (NumberElement) clickedElement.getElement();
        // The element id is the 1-based number written by buildUbbText, so number 1 maps to
        // suggestionLabels index 0.
        int suggestionIndex = Integer.valueOf(element.getElementId());

        TextView suggestionTextView = new TextView(getContext());
        suggestionTextView.setTextColor(0xffffffff);
        suggestionTextView.setTextSize(16.0f);
        WritingAnalysis.Suggestion suggestion = analysis.suggestionLabels.get(suggestionIndex - 1);
        SpannableString ss = new SpannableString(String.format("%s：%s", suggestion.title, suggestion.suggestion));
        // Bolds the title together with the one-character full-width colon after it; a 7-character
        // title gives a span from 0 to 8.
        ss.setSpan(new StyleSpan(Typeface.BOLD),
                0, suggestion.title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        suggestionTextView.setText(ss);

        PopupMenu popupMenu = new PopupMenu(ContextUtils2.findActivity(this));
        popupMenu.setContent(suggestionTextView);
        popupMenu.setBgColor(0xe51f272f);
        // The popup is anchored to the screen rectangles that the UBB view reports for the tapped
        // circle.
        popupMenu.showAtRects(ubbView.getRectsOf(clickedElement));
        return true;
    }

    private View createSuggestionCard(Question question, WritingAnalysis analysis) {
        // Returns null for a missing analysis or empty labels. The caller in showAnswer checks the
        // labels before calling.
        if (ObjectUtils.isEmpty(analysis)) {
            return null;
        }
        List<WritingAnalysis.Suggestion> suggestions = analysis.suggestionLabels;
        if (CollectionUtils2.isEmpty(suggestions)) {
            return null;
        }
        EnglishExpandableCardView cardView = new EnglishExpandableCardView(getContext());
        int spaceBetweenItems = DensityUtils2.dpToPx(15.0f);
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(VERTICAL);
        for (int i = 0; i < analysis.suggestionLabels.size(); i++) {
            View itemView = createSuggestionItem(i, suggestions.get(i));
            contentView.addView(itemView);
            // Only items after the first get a 15dp top gap, so the list starts flush with the
            // card content.
            if (i > 0) {
                ViewUtils.setMargins(itemView, 0, spaceBetweenItems, 0, 0);
            }
        }
        cardView.setContent(contentView);
        cardView.setTitle("详细点评");
        cardView.expand();
        return cardView;
    }

    private View createSuggestionItem(int index, WritingAnalysis.Suggestion suggestion) {
        View itemView = LayoutInflater.from(getContext())
                .inflate(R.layout.kaoyan_english_exercise_solution_writing_suggestion_item, null);
        // Numbering is 1-based, e.g. index = 0 is shown as item one.
        String title = String.format("%s. %s", ChineseNumberFormatter.format(index + 1), suggestion.title);
        ((TextView) itemView.findViewById(R.id.solution_writting_suggestion_item_title)).setText(title);

        TextView suggestionView = itemView.findViewById(R.id.solution_writting_suggestion_item_suggestion);
        // Each optional text view is hidden when its text is empty, so a suggestion with only a
        // title shows just the title line.
        if (CollectionUtils2.isEmpty(suggestion.suggestion)) {
            suggestionView.setVisibility(GONE);
        } else {
            suggestionView.setVisibility(VISIBLE);
            suggestionView.setText(suggestion.suggestion);
        }

        TextView explainView = itemView.findViewById(R.id.solution_writting_suggestion_item_explain);
        if (CollectionUtils2.isEmpty(suggestion.explains)) {
            explainView.setVisibility(GONE);
        } else {
            explainView.setVisibility(VISIBLE);
            // Trailing newlines are cut so the explanation does not end in blank lines.
            explainView.setText(stripTrailingNewline(suggestion.explains));
        }

        return itemView;
    }

    private static String stripTrailingNewline(String text) {
        // Removes trailing '\n' characters one per recursive call and leaves any other character
        // alone: "a\n\n" gives "a", "a\r\n" gives "a\r", and "" comes back unchanged. The caller
        // passes only non-empty text.
        if (text.isEmpty() || text.charAt(text.length() - 1) != '\n') {
            return text;
        }
        return stripTrailingNewline(text.substring(0, text.length() - 1));
    }

    /**
     * Wraps the answer in a [p] paragraph, and with no suggestions the answer goes in unchanged.
     * Otherwise the suggestions are walked in list order. Each offset must lie within the answer
     * with start not above end, or substring throws.
     */
    public static String buildUbbText(String answer, List<WritingAnalysis.Suggestion> suggestions, List<MarkInfo> markList) {
        StringBuffer sb = new StringBuffer();
        sb.append("[p]");
        if (CollectionUtils2.isEmpty(suggestions)) {
            sb.append(answer);
        } else {
            // cur marks how far the answer has been copied. For answer "abcdefghij" with spans
            // [2,4) and [6,8), the output reads ab, cd, circle 1, ef, gh, circle 2, ij.
            int cur = 0;
            for (int i = 0; i < suggestions.size(); i++) {
                WritingAnalysis.Suggestion value = suggestions.get(i);
                // Copies the gap between the previous span's end and this span's start. A start at
                // or before cur adds no gap.
                if (cur < value.startCharOffset) {
                    sb.append(answer.substring(cur, value.startCharOffset));
                }
                sb.append(answer.substring(value.startCharOffset, value.endCharOffset));
                int suggestionColor;
                if (suggestionColors.containsKey(value.type)) {
                    suggestionColor = suggestionColors.get(value.type);
                } else {
                    suggestionColor = suggestionColors.get(3);
                }
                // The color is written as hex digits through %x. The circle's id and its visible
                // label are both i + 1, which onSuggestionClick relies on.
                sb.append(String.format(
                        "[num=id:%s,color:#ffffff,background-color:#%x]%s[/num]",
                        i + 1, suggestionColor, i + 1));
                // markList may be null when only the markup is wanted.
                if (markList != null) {
                    MarkInfo mark = new MarkInfo(value.startCharOffset, value.endCharOffset);
                    mark.type = i + 1;
                    // mark background: the suggestion color with a translucent alpha
                    mark.index = 0x19000000 + suggestionColor;
                    markList.add(mark);
                }
                // The text past a span's end is appended only after the last suggestion. For
                // example, a final span ending at 8 in a 10-character answer adds characters 8 and
                // 9.
                if (i == suggestions.size() - 1 && value.endCharOffset < answer.length()) {
                    sb.append(answer.substring(value.endCharOffset, answer.length()));
                }
                cur = value.endCharOffset;
            }
        }
        sb.append("[/p]");
        return sb.toString();
    }

}
