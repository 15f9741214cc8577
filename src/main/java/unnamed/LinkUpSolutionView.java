/*
 * Renders the answer of a link-up question, type 84. One LinkUpView shows the user's answer
 * checked against the correct one, and another shows the correct answer against itself. Both read
 * the same accessory, type 112, from the solution.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.business.question.data.accessory.LinkUpAccessory;
import com.vallenix.android.business.question.data.answer.AnswerSet;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.LinkUpView;

public class LinkUpSolutionView extends SolutionItem {
    private final Context context;
    private final Solution solution;
    private final AnswerSet answerSet;

    public LinkUpSolutionView(Context context, Solution solution, AnswerSet answerSet) {
        this.context = context;
        this.solution = solution;
        this.answerSet = answerSet;
    }

    @Override
    public View createView() {
        View answerView = LayoutInflater.from(context)
                .inflate(R.layout.solution_linkup_answer_view, null, false);

        LinkUpAccessory linkUpAccessory = (LinkUpAccessory) AccessoryUtils.getAccessory(solution.getAccessories(), 112);
        // The correct answer must be an AnswerSet; the cast fails for any other answer type.
        AnswerSet correctAnswer = (AnswerSet) solution.getCorrectAnswer();

        LinkUpView userAnswerView = answerView.findViewById(R.id.user_answer);
        userAnswerView.render(linkUpAccessory, answerSet, correctAnswer);

        LinkUpView correctAnswerView = answerView.findViewById(R.id.correct_answer);
        // Passing the correct answer as both arguments makes every pairing in this view match.
        correctAnswerView.render(linkUpAccessory, correctAnswer, correctAnswer);

        return answerView;
    }

    public static boolean isLinkUpType(int type){
        return type == 84;
    }
}
