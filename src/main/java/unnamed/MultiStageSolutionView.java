/*
 * Renders the solution of a multi-stage option question, types 85 and 86, as a vertical stack: an
 * optional question description with a divider, then the answers. The runtime type of the correct
 * answer picks the answer view. An AnswerSet goes to a grouped option view; anything else is
 * treated as a StageAnswer. createStageAnswerView is static, so other code can build the same
 * user-versus-correct layout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.accessory.MultiStageOptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.AnswerSet;
import com.vallenix.android.business.question.data.answer.StageAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.MultiStageOptionGroupView;
import com.vallenix.android.question.common.view.MultiStageOptionView;
import com.vallenix.android.question.common.view.QuestionDescPanel;

public class MultiStageSolutionView extends SolutionItem {
    private final Context context;
    private final Solution solution;
    private final Answer answer;

    public MultiStageSolutionView(Context context, Solution solution, Answer answer) {
        this.context = context;
        this.solution = solution;
        this.answer = answer;
    }

    @Override
    public View createView() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // The description panel and its 10dp divider appear only when the solution has content.
        if (!CollectionUtils2.isEmpty(solution.getContent())) {
            QuestionDescPanel descPanel = new QuestionDescPanel(context);
            descPanel.showQuestion(solution, null, null);
            descPanel.setPadding(DensityUtils2.dpToPx(15), DensityUtils2.dpToPx(17), DensityUtils2.dpToPx(15), DensityUtils2.dpToPx(20));
            ViewUtils.addViewMatchWidth(container, descPanel);

            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.fb_catskill_white));
            ViewUtils.addViewMatchWidth(container, line);
            ViewUtils.setHeight(line, DensityUtils2.dpToPx(10));
        }

        // Accessory type 113 supplies the stage options to both branches below.
        MultiStageOptionAccessory accessory = (MultiStageOptionAccessory) AccessoryUtils
                .getAccessory(solution.getAccessories(), 113);

        if (solution.getCorrectAnswer() instanceof AnswerSet) {
            MultiStageOptionGroupView optionGroupView = new MultiStageOptionGroupView(container.getContext());
            ViewUtils.addViewMatchWidth(container, optionGroupView);
            // The user's answer must also be an AnswerSet here, since it is cast without a check.
            optionGroupView.buildOptions(accessory, (AnswerSet) answer, (AnswerSet) solution.getCorrectAnswer(), true);
        } else {
            // In this branch both answers must be StageAnswer instances for the casts to succeed.
            StageAnswer stageAnswer = (StageAnswer) answer;
            StageAnswer correctAnswer = (StageAnswer) solution.getCorrectAnswer();
            View answerView = createStageAnswerView(context, accessory, stageAnswer, correctAnswer);
            ViewUtils.addViewMatchWidth(container, answerView);
        }

        return container;
    }

    public static View createStageAnswerView(Context context, MultiStageOptionAccessory accessory, StageAnswer answer,
                                             StageAnswer correctAnswer) {
        View answerView = LayoutInflater.from(context)
                .inflate(R.layout.solution_multi_stage_answer_view, null, false);
        MultiStageOptionView userAnswerView = answerView.findViewById(R.id.user_answer);
        // The user view compares the given answer with the correct one. The second view passes the
        // correct answer twice, so it shows the correct answer matched against itself.
        userAnswerView.showAnswers(accessory, answer, correctAnswer, true);

        MultiStageOptionView correctAnswerView = answerView.findViewById(R.id.correct_answer);
        correctAnswerView.showAnswers(accessory, correctAnswer, correctAnswer, true);
        return answerView;
    }

    public static boolean isMultiStageType(int type) {
        return type == 85 ||
                type == 86;
    }
}
