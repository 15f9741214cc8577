/*
 * Renders the solution view for a question with two blanks and a user answer that matches only the
 * first one, then checks the style and text of each parsed input element.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The solution page of a blank-filling question shows each of the user's blanks in place, marked
 * right only when it is exactly the reference blank at the same index.
 */
@RunWith(RobolectricTestRunner.class)
public class BlankFillingSolutionTest {

    @Test
    public void marksEachBlankAgainstTheReferenceAndShowsTheUsersText() {
        Context context = RuntimeEnvironment.getApplication();
        Question question = new Question();
        question.type = 80;
        // The content holds two iblank input tags with indexes 0 and 1, so parsing "input" below
        // must give exactly two elements, in this order.
        question.content = "[p]甲[input=type:iblank,index:0][/input]乙[input=type:iblank,index:1][/input][/p]";
        question.correctAnswer = new BlankFillingAnswer(new String[]{"春", "秋"});
        Solution solution = new Solution(question, new PureSolution());

        // Against the reference {"春", "秋"}: index 0 matches exactly and index 1 does not, so the
        // expected styles are CORRECT and then WRONG, and each blank shows the user's own text
        // rather than the reference text.
        BlankFillingAnswer userAnswer = new BlankFillingAnswer(new String[]{"春", "冬"});
        // The test casts the returned view to UbbView, so createBlankFillingView has to return one
        // for this question.
        UbbView view = (UbbView) new YanyuSolutionItem(context, solution, userAnswer)
                .createBlankFillingView(context, solution, userAnswer);

        List<UbbElement> blanks = view.parse("input");
        assertEquals(2, blanks.size());
        assertEquals(BlankStyle.CORRECT, ((InputBlankElement) blanks.get(0)).getBlankStyle());
        assertEquals("春", blanks.get(0).getText());
        assertEquals(BlankStyle.WRONG, ((InputBlankElement) blanks.get(1)).getBlankStyle());
        assertEquals("冬", blanks.get(1).getText());
    }
}
