/*
 * Renders a solution's correct fill-in answer. createView inflates the answer layout and loads the
 * solution's UBB content into its UbbView. It then writes the correct blank texts into the fill-in
 * elements parsed from that content. The short constructor pulls the blank texts from the
 * solution's correct answer; the long one takes them from the caller. fillBlanks is
 * package-visible and takes a style mapper, so other items can reuse the same filling step with
 * their own per-blank styles.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.FillingCommutativeAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.FputElement;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.List;

public class BlankFillAnswerItem extends SolutionItem {
    private final String[] blanks;
    Context context;
    Solution solution;
    ScrollView scrollView;

    public BlankFillAnswerItem(Context context, Solution solution, ScrollView scrollView) {
        // The blanks come from the solution's correct answer. When neither answer shape matches,
        // the array is null.
        this(context, getCorrectBlanks(solution), solution, scrollView);
    }
    public BlankFillAnswerItem(Context context, String[] blanks, Solution solution, ScrollView scrollView) {
        this.solution = solution;
        this.context = context;
        this.scrollView = scrollView;
        this.blanks = blanks;
    }

    @Override
    public View createView() {
        // Passing scrollView as the parent with attachToRoot false gives the root its layout
        // params without attaching it. The caller adds the returned view.
        View answerItemView = LayoutInflater.from(context).inflate(R.layout.solution_step_fill_answer, scrollView, false);
        UbbView ubbView = answerItemView.findViewById(R.id.correct_answer_ubb);
        ubbView.setLatexStyle(LatexElement.Style.SOLUTION);
        ubbView.setTextColor(context.getResources().getColor(R.color.question_content_text_color));
        ubbView.setUbb(solution.content);
        ubbView.setSelectable(true);
        ubbView.setScrollView(scrollView);
        // This must follow setUbb, because fillBlanks asks the view to parse the content it
        // already holds for fput elements.
        fillBlanks(ubbView, blanks, BlankFillAnswerItem::getBlankStyle);
        return answerItemView;
    }

    /**
     * Every blank gets the idle style; the index is ignored.
     */
    private static FputElement.Style getBlankStyle(Integer id) {
        return FputElement.Style.IDLE;
    }

    private static String[] getCorrectBlanks(Solution solution) {
        // type 81 carries a commutative filling answer
        if (solution.type == 81) {
            FillingCommutativeAnswer answer = (FillingCommutativeAnswer) solution.correctAnswer;
            return answer != null ? answer.getCorrectAnswer() : null;
        }
        else if (solution.correctAnswer instanceof BlankFillingAnswer) {
            return ((BlankFillingAnswer) solution.correctAnswer).getBlanks();
        }
        return null;
    }

    static void fillBlanks(UbbView ubbView, String[] blanks, ValueMapper<Integer, FputElement.Style> blankMapper) {
        if (CollectionUtils2.isEmpty(blanks)) {
            return;
        }
        List<UbbElement> elements = ubbView.parse("fput");
        // Pairs the i-th parsed element with blanks[i] and stops at the shorter list, so 3
        // elements and 2 blanks leave the third unfilled. An element that is not an FputElement
        // still uses up its index.
        for (int i = 0; i < elements.size() && i < blanks.length; i++) {
            UbbElement element = elements.get(i);
            if (element instanceof FputElement) {
                ((FputElement) element).setText(blanks[i]);
                ((FputElement) element).style = blankMapper.apply(i);
            }
        }
    }
}
