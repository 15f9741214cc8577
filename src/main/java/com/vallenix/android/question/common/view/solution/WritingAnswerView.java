/*
 * Renders a written answer and its marking as cards stacked vertically. showAnswer clears the
 * view, then adds an answer card and, when the analysis has suggestions, a card of numbered
 * suggestions. buildUbbText puts a coloured, numbered badge after each suggestion's character
 * range in the answer text and fills a MarkInfo list for the same ranges, and the answer UbbView
 * shows both. Tapping a badge uses its number to look up the suggestion and shows it in a popup.
 * Badge numbers, suggestion-card numbering and list positions all follow the order of
 * suggestionLabels.
 */
package com.vallenix.android.question.common.view.solution;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.WritingAnalysis;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.ui.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ViewUtils;
import unnamed.CircledTextBlock;
import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.CollectionUtils3;
import unnamed.ContextUtils2;
import unnamed.DensityUtils2;
import unnamed.ElementView;
import unnamed.NumberElement;

public class WritingAnswerView extends FbLinearLayout {

    // 点评类型 -> 标记颜色
    private static Map<Integer, Integer> suggestionColors = new HashMap<>();

    static {
        suggestionColors.put(2, 0xFF430F);
        suggestionColors.put(1, 0x3C7CFC);
        suggestionColors.put(3, 0x4DD5BA);
    }

    public WritingAnswerView(Context context) {
        this(context, null);
    }

    public WritingAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WritingAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Can be called again, because removeAllViews drops the earlier cards first. A null analysis,
     * or one without suggestions, gives the answer card alone.
     */
    public void showAnswer(Question question, WritingAnswer writingAnswer, WritingAnalysis writingAnalysis) {
        removeAllViews();
        // 显示我的作答
        int topOffset = DensityUtils2.dp2px(15.0F);
        View answerCard = createAnswerCard(question, writingAnswer, writingAnalysis);
        addView(answerCard);
        ViewUtils.setMargins(answerCard, 0, topOffset, 0, 0);

        List<WritingAnalysis.Suggestion> suggestions = writingAnalysis == null ? null : writingAnalysis.suggestionLabels;
        if (!CollectionUtils2.isEmpty(suggestions)) {
            // 详细点评
            View suggestionCard = createSuggestionCard(question, writingAnalysis);
            addView(suggestionCard);
            ViewUtils.setMargins(suggestionCard, 0, topOffset, 0, 0);
        }
    }

    /**
     * A missing or blank answer gives a card holding only the empty-state text. Otherwise the card
     * shows the marked-up answer, the score line when an analysis exists, and the comment when it
     * is non-empty. Either way the card is returned expanded.
     */
    public View createAnswerCard(Question question, WritingAnswer writingAnswer, WritingAnalysis writingAnalysis) {
        ExpandableCardView answerCard = new ExpandableCardView(getContext());
        View answerContent;
        String answerText = writingAnswer == null ? "" : writingAnswer.getAnswer();
        if (CollectionUtils2.isEmpty(answerText)) {
            // The root of this layout must itself be a TextView, because the next line casts it.
            // Since it is inflated with no parent, the root's layout_* attributes are not applied.
            answerContent = LayoutInflater.from(getContext()).inflate(R.layout.solution_writing_empty, null);
            ((TextView)answerContent).setText("没有作答");
        } else {
            answerContent = LayoutInflater.from(getContext()).inflate(R.layout.solution_writing_answer, null);

            UbbView answerView = answerContent.findViewById(R.id.solution_writing_answer);
            answerView.setTextColor(getResources().getColor(R.color.fb_black));

            List<MarkInfo> marks = new ArrayList<>();
            // marks starts empty, and buildUbbText adds one entry per suggestion in list order.
            String content = buildUbbText(answerText, writingAnalysis == null ? null : writingAnalysis.suggestionLabels, marks);
            answerView.setUbb(content);
            // 高亮标签
            answerView.setMarkList(marks);
            // 点亮事件
            answerView.setElementClickListener((elementView, position1, position2) -> {
                return onMarkClicked(writingAnalysis, answerView, elementView, position1, position2);
            });

            // 获得的分数
            TextView scoreMine = answerContent.findViewById(R.id.solution_writing_score_mine);
            // 总得分
            TextView scoreTotal = answerContent.findViewById(R.id.solution_writing_score_total);
            if (writingAnalysis == null) {
                answerContent.findViewById(R.id.solution_writing_score_area).setVisibility(View.GONE);
            } else {
                // Both values are floored before display, so a score of 17.8 with fullMark 25.0
                // shows as "17" and "/25分".
                scoreMine.setText("" + (int)Math.floor(writingAnalysis.score));
                scoreTotal.setText(String.format("/%s分", (int)Math.floor(writingAnalysis.fullMark)));
            }

            View tips = answerContent.findViewById(R.id.solution_writing_comment_tip);
            TextView comment = answerContent.findViewById(R.id.solution_writing_comment);
            String txtComment = writingAnalysis == null ? null : writingAnalysis.comment;
            if (CollectionUtils2.isEmpty(txtComment)) {
                tips.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
            } else {
                tips.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);
                comment.setText(txtComment);
            }
        }
        answerCard.setContent(answerContent);
        answerCard.setTitle("我的作答");
        answerCard.expand();
        return answerCard;
    }

    /**
     * Only circled badges react; any other element returns false untouched. The badge text is the
     * 1-based number that buildUbbText wrote, so badge "3" reads suggestionLabels.get(2).
     * buildUbbText writes badges only when there are suggestions, which requires a non-null
     * analysis.
     */
    private boolean onMarkClicked(WritingAnalysis writingAnalysis, UbbView answerView, ElementView elementView, int position1, int position2) {
        // 显示提示框
        if (!(elementView instanceof CircledTextBlock)) {
            return false;
        }
        int index = Integer.valueOf(((NumberElement)elementView.getElement()).getText());
        TextView contentTxt = new TextView(getContext());
        contentTxt.setTextColor(0xFFFFFFFF);
        contentTxt.setTextSize(16);
        WritingAnalysis.Suggestion s = writingAnalysis.suggestionLabels.get(index - 1);
        SpannableString ss = new SpannableString(String.format("%s：%s", s.title, s.suggestion));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The separator is a single full-width colon, so title length plus one covers the title
        // and the colon. For example, a two-character title bolds characters 0 up to but not
        // including 3.
        ss.setSpan(styleSpan, 0, s.title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTxt.setText(ss);
        PopupMenu popupMenu = new PopupMenu(ContextUtils2.getActivity(this));
        popupMenu.setContent(contentTxt);
        // The background is ARGB with alpha 0xE5, so it is nearly opaque. The popup is anchored to
        // the screen rects that the badge occupies.
        popupMenu.setBgColor(0xE51F272F);
        popupMenu.showAtRects(answerView.getRectsOf(elementView));
        return true;
    }

    /**
     * Returns null when the analysis or its list is empty. showAnswer only calls it with a
     * non-empty list.
     */
    private View createSuggestionCard(Question question, WritingAnalysis writingAnalysis) {
        if (CollectionUtils3.isEmpty(writingAnalysis)) {
            return null;
        }
        if (CollectionUtils2.isEmpty(writingAnalysis.suggestionLabels)) {
            return null;
        }

        ExpandableCardView suggestionCard = new ExpandableCardView(getContext());
        int topOffset = DensityUtils2.dp2px(15.0F);
        LinearLayout suggestionContainer = new LinearLayout(getContext());
        suggestionContainer.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < writingAnalysis.suggestionLabels.size(); ++i) {
            WritingAnalysis.Suggestion suggestion = writingAnalysis.suggestionLabels.get(i);
            // Passes the 0-based position, and the item adds one, so each item's number matches
            // the badge of the same suggestion.
            View suggestionItem = createSuggestionItem(i, suggestion);
            suggestionContainer.addView(suggestionItem);
            ViewUtils.setMargins(suggestionItem, 0, topOffset, 0, 0);
        }
        suggestionCard.setContent(suggestionContainer);
        suggestionCard.setTitle("详细点评");
        suggestionCard.expand();
        return suggestionCard;
    }

    private View createSuggestionItem(int index, WritingAnalysis.Suggestion suggestion) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.solution_writing_suggestion_item, null);
        String strTitle = String.format("%s. %s", ChineseNumberFormatter.format(index + 1), suggestion.title);
        TextView title = view.findViewById(R.id.solution_writting_suggestion_item_title);
        title.setText(strTitle);

        TextView suggestionTxt = view.findViewById(R.id.solution_writting_suggestion_item_suggestion);
        if (CollectionUtils2.isEmpty(suggestion.suggestion)) {
            suggestionTxt.setVisibility(View.GONE);
        } else {
            suggestionTxt.setVisibility(View.VISIBLE);
            suggestionTxt.setText(suggestion.suggestion);
        }

        TextView explainTxt = view.findViewById(R.id.solution_writting_suggestion_item_explain);
        if (CollectionUtils2.isEmpty(suggestion.explains)) {
            explainTxt.setVisibility(View.GONE);
        } else {
            explainTxt.setVisibility(View.VISIBLE);
            explainTxt.setText(trimTrailingNewline(suggestion.explains));
        }
        return view;
    }

    /**
     * Strips every trailing '\n', recursing once per newline, so "a\n\n" gives "a". A '\r' or
     * trailing space stays, and an empty string comes back unchanged.
     */
    private static String trimTrailingNewline(String s) {
        int len = s.length();
        if (len > 0 && s.charAt(len-1) == '\n') {
            s = trimTrailingNewline(s.substring(0, len - 1));
        }
        return s;
    }

    /**
     * With no suggestions the answer is copied as it is. Otherwise each suggestion copies the gap
     * before its range, then the range, then its badge, and the last suggestion also copies the
     * tail. Offsets must be ascending, non-overlapping and within the answer, or substring throws
     * or text repeats. For example, "ABCDEFG" with one type-1 suggestion over 2..4 gives
     * "[p]ABCD[num=id:1,background-color:#3c7cfc]1[/num]EFG[/p]". Passing null for marks skips
     * building them.
     */
    public static String buildUbbText(String answerText, List<WritingAnalysis.Suggestion> suggestions, List<MarkInfo> marks) {
        StringBuffer ubbBuilder = new StringBuffer();
        ubbBuilder.append("[p]");
        if (CollectionUtils2.isEmpty(suggestions)) {
            ubbBuilder.append(answerText);
        } else {
            int lastPos = 0;
            for (int i = 0; i < suggestions.size(); ++i) {
                WritingAnalysis.Suggestion suggestion = suggestions.get(i);
                if (lastPos < suggestion.startCharOffset) {
                    ubbBuilder.append(answerText.substring(lastPos, suggestion.startCharOffset));
                }
                ubbBuilder.append(answerText.substring(suggestion.startCharOffset, suggestion.endCharOffset));
                // A type with no entry in the map takes type 3's colour.
                int color = suggestionColors.get(3);
                if (suggestionColors.containsKey(suggestion.type)) {
                    color = suggestionColors.get(suggestion.type);
                }
                // %x prints lowercase hex with no padding. Each colour in the map has six
                // significant digits, so this yields a full #rrggbb.
                ubbBuilder.append(String.format("[num=id:%s,background-color:#%x]%s[/num]", i + 1, color, i + 1));

                if (marks != null) {
                    // The mark reuses the suggestion's offsets into the plain answer text, not
                    // positions in the UBB string, which grows with every badge.
                    MarkInfo markInfo = new MarkInfo(suggestion.startCharOffset, suggestion.endCharOffset);
                    markInfo.index = i + 1;
                    // The map holds bare RGB values, so adding 0x19000000 sets a low alpha byte.
                    // For example, 0x3C7CFC becomes 0x193C7CFC, a faint tint behind the text. The
                    // renderer draws a mark in the colour its index holds.
                    markInfo.index = color + 0x19000000;
                    marks.add(markInfo);
                }
                // Only the last suggestion copies the text after its range, and it copies nothing
                // when the range ends at the end of the answer.
                if (i == suggestions.size() - 1 && suggestion.endCharOffset < answerText.length()) {
                    ubbBuilder.append(answerText.substring(suggestion.endCharOffset, answerText.length()));
                }
                lastPos = suggestion.endCharOffset;
            }
        }
        ubbBuilder.append("[/p]");
        return ubbBuilder.toString();
    }


}
