/*
 * Chooses the question-index marker for the solution view. A null solution, a null answer or an
 * unanswered answer gives no-answer mode. An answered question is right only when a correct answer
 * exists and answer.isCorrect accepts it, and wrong otherwise.
 */
package unnamed;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.QuestionIndexView;

public class SolutionIndexModes {

    public static QuestionIndexView.Mode getIndexMode(Solution solution, Answer answer) {
        if (solution == null) {
            return QuestionIndexView.Mode.SOLUTION_NO_ANSWER;
        }

        return getIndexMode(solution.type, answer, solution.correctAnswer);
    }

    public static QuestionIndexView.Mode getIndexMode(int type, Answer answer, Answer correctAnswer) {
        QuestionIndexView.Mode indexMode = QuestionIndexView.Mode.SOLUTION_NO_ANSWER;
        if (answer == null || !answer.isAnswered()) {
            return indexMode;
        }

        return correctAnswer != null && answer.isCorrect(correctAnswer) ? QuestionIndexView.Mode.SOLUTION_RIGHT
                : QuestionIndexView.Mode.SOLUTION_WRONG;
    }
}
