/*
 * Keeps the link state in an int array indexed by left element and redraws from it. bind and
 * render both fill the columns through setup; taps update the array and the selection in
 * onItemClick; refresh recolors the left texts and invalidates; dispatchDraw then draws one line
 * per valid link. toLinks and toAnswer convert between the array and an AnswerSet, so while
 * answering the array, not an answer object, is the working state.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.accessory.LinkUpAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.AnswerSet;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils2;
import unnamed.ValueConsumer;

/**
 * Link-up question: the accessory's left and right elements in two columns, with a line for each
 * link. In answer mode a tap on a left element and then on a right one links them; every change
 * is reported as an AnswerSet holding one detail per linked left element, keyed by its index, whose
 * answer is a ChoiceAnswer of the right index. In solution mode the links are drawn green where the
 * reference answer has the same link and red where it does not.
 */
public class LinkUpView extends LinearLayout {

    /**
     * Colors are ARGB ints with full alpha; COLOR_SELECTED serves both the highlighted left text
     * and every line drawn while answering.
     */
    private static final int COLOR_IDLE = 0xFF3C464F;
    private static final int COLOR_SELECTED = 0xFF3C7CFC;
    private static final int COLOR_CORRECT = 0xFF2BC07C;
    private static final int COLOR_WRONG = 0xFFFF5A5A;

    private final LinearLayout leftColumn;
    private final LinearLayout rightColumn;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** links[i] is the right index linked to left element i, or -1. */
    private int[] links = new int[0];
    /** The reference links in solution mode, or null while answering. */
    private int[] referenceLinks;
    /**
     * The left element that was tapped and waits for a right tap, or -1 when none is picked.
     */
    private int selectedLeft = -1;
    private ValueConsumer<Answer> answerConsumer;

    public LinkUpView(Context context) {
        this(context, null);
    }

    public LinkUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        rightColumn = new LinearLayout(context);
        rightColumn.setOrientation(VERTICAL);
        addView(leftColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        View gap = new View(context);
        // A fixed 60dp spacer between the columns leaves room for the lines; its 1 px height only
        // keeps it in the row.
        addView(gap, new LayoutParams(DensityUtils2.dp(60), 1));
        addView(rightColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        linePaint.setStrokeWidth(DensityUtils2.dp(2));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** Answer mode: shows the saved answer and reports each change to answerConsumer. */
    public void bind(LinkUpAccessory accessory, AnswerSet answer, ValueConsumer<Answer> answerConsumer) {
        this.answerConsumer = answerConsumer;
        this.referenceLinks = null;
        setup(accessory, answer);
    }

    /** Solution mode: shows answer's links against correctAnswer; taps do nothing. */
    public void render(LinkUpAccessory accessory, AnswerSet answer, AnswerSet correctAnswer) {
        this.answerConsumer = null;
        // The reference array is sized by the left column, so index i in both arrays means the
        // same left element.
        int count = accessory == null || accessory.getLeftElements() == null ? 0 : accessory.getLeftElements().size();
        this.referenceLinks = toLinks(correctAnswer, count);
        setup(accessory, answer);
    }

    private void setup(LinkUpAccessory accessory, AnswerSet answer) {
        List<String> left = accessory == null || accessory.getLeftElements() == null
                ? new ArrayList<>() : accessory.getLeftElements();
        List<String> right = accessory == null || accessory.getRightElements() == null
                ? new ArrayList<>() : accessory.getRightElements();
        // Rebuilding links from the answer drops any earlier state, and the selection is cleared
        // because the columns are rebuilt.
        links = toLinks(answer, left.size());
        selectedLeft = -1;
        fillColumn(leftColumn, left, true);
        fillColumn(rightColumn, right, false);
        refresh();
    }

    private void fillColumn(LinearLayout column, List<String> elements, boolean isLeft) {
        column.removeAllViews();
        for (int i = 0; i < elements.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(elements.get(i));
            item.setGravity(Gravity.CENTER);
            int padding = DensityUtils2.dp(10);
            item.setPadding(padding, padding, padding, padding);
            final int index = i;
            // The lambda captures the final copy of i, so each item reports its own position;
            // isLeft tells onItemClick which column was tapped.
            item.setOnClickListener(v -> onItemClick(isLeft, index));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtils2.dp(15);
            column.addView(item, params);
        }
    }

    private void onItemClick(boolean isLeft, int index) {
        // With no consumer, as in solution mode, taps neither select nor link.
        if (answerConsumer == null) {
            return;
        }
        if (isLeft) {
            // Tapping the selected left element again unselects it, and tapping another one moves
            // the selection. A right tap with no left selection only refreshes.
            selectedLeft = selectedLeft == index ? -1 : index;
        } else if (selectedLeft >= 0) {
            // A right element is linked to one left element at a time.
            for (int i = 0; i < links.length; i++) {
                if (links[i] == index) {
                    links[i] = -1;
                }
            }
            // For example, with links {2, -1, 0}, left 1 selected and right 2 tapped, left 0 loses
            // 2 and the result is {-1, 2, 0}.
            links[selectedLeft] = index;
            selectedLeft = -1;
            // The whole link set is reported as a fresh AnswerSet after each new link; left taps
            // only change the selection and report nothing.
            answerConsumer.accept(toAnswer(links));
        }
        refresh();
    }

    private void refresh() {
        // Only the left texts are recolored; the invalidate below makes dispatchDraw redraw the
        // lines.
        for (int i = 0; i < leftColumn.getChildCount(); i++) {
            ((TextView) leftColumn.getChildAt(i)).setTextColor(i == selectedLeft ? COLOR_SELECTED : COLOR_IDLE);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after super puts the lines over the children. Both bounds skip entries beyond
        // the built columns, such as a saved right index past the right column.
        for (int i = 0; i < links.length && i < leftColumn.getChildCount(); i++) {
            int j = links[i];
            if (j < 0 || j >= rightColumn.getChildCount()) {
                continue;
            }
            View from = leftColumn.getChildAt(i);
            View to = rightColumn.getChildAt(j);
            if (referenceLinks == null) {
                linePaint.setColor(COLOR_SELECTED);
            } else {
                // For example, with reference {1, 0} and answer {1, 2}, the line from left 0 is
                // green and the line from left 1 is red.
                linePaint.setColor(i < referenceLinks.length && referenceLinks[i] == j ? COLOR_CORRECT : COLOR_WRONG);
            }
            // Child positions are relative to their column, so the column's offset is added to get
            // this view's coordinates; each line runs from a left item's right edge to a right
            // item's left edge, at their vertical centers.
            float startX = leftColumn.getLeft() + from.getRight();
            float startY = leftColumn.getTop() + (from.getTop() + from.getBottom()) / 2f;
            float endX = rightColumn.getLeft() + to.getLeft();
            float endY = rightColumn.getTop() + (to.getTop() + to.getBottom()) / 2f;
            canvas.drawLine(startX, startY, endX, endY, linePaint);
        }
    }

    private static int[] toLinks(AnswerSet answer, int count) {
        // Every entry starts at -1, so a left element that the answer does not mention counts as
        // unlinked.
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = -1;
        }
        if (answer == null || answer.getAnswerDetails() == null) {
            return result;
        }
        for (AnswerSet.AnswerDetail detail : answer.getAnswerDetails()) {
            if (detail == null || !(detail.getAnswer() instanceof ChoiceAnswer)) {
                continue;
            }
            int left;
            try {
                // Keys hold the left index as decimal text, as toAnswer writes them; a key that is
                // not a number is skipped.
                left = Integer.parseInt(detail.getKey());
            } catch (NumberFormatException e) {
                continue;
            }
            int[] right = ((ChoiceAnswer) detail.getAnswer()).getChoiceArr();
            // Only the first choice counts, and keys outside 0 to count-1 or empty choices are
            // dropped; the right index is not range-checked here, since dispatchDraw skips it.
            if (left >= 0 && left < count && right.length > 0) {
                result[left] = right[0];
            }
        }
        return result;
    }

    private static AnswerSet toAnswer(int[] links) {
        List<AnswerSet.AnswerDetail> details = new ArrayList<>();
        for (int i = 0; i < links.length; i++) {
            // Unlinked entries are left out, so {-1, 2, 0} gives key "1" with choice [2] and key
            // "2" with choice [0]; with no links the set holds an empty list, not null.
            if (links[i] < 0) {
                continue;
            }
            AnswerSet.AnswerDetail detail = new AnswerSet.AnswerDetail();
            detail.setKey(String.valueOf(i));
            detail.setAnswer(new ChoiceAnswer(new int[]{links[i]}));
            details.add(detail);
        }
        AnswerSet answerSet = new AnswerSet();
        answerSet.setAnswerDetails(details);
        return answerSet;
    }
}
