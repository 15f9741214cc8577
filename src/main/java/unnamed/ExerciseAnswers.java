package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The answer-sheet rows of an exercise entered by hand: choice and judge questions take options,
 * blank questions take text; other types can't be entered here.
 */
public final class ExerciseAnswers {

    private ExerciseAnswers() {
    }

    static boolean isChoice(int type) {
        return QuestionTypes.isChoiceType(type) || QuestionTypes.isJudgeType(type);
    }

    static boolean isSupported(Question question) {
        return question != null && (isChoice(question.type) || QuestionTypes.isBlankType(question.type));
    }

    /**
     * One row per sheet question, in sheet order. A supported question without an answer gets an
     * empty one, put into the exercise's answers, so what the rows fill in is what gets submitted.
     */
    public static List<AnswerItem> buildAnswerItems(Exercise exercise, Map<Long, Question> questionMap,
                                                    Map<Long, Integer> optionMap) {
        List<AnswerItem> items = new ArrayList<>();
        int[] ids = exercise.sheet.questionIds;
        for (int i = 0; ids != null && i < ids.length; i++) {
            long questionId = ids[i];
            Question question = questionMap.get(questionId);
            int type = question == null ? 0 : question.type;
            UserAnswer userAnswer = exercise.userAnswers.get(questionId);
            Answer answer = userAnswer == null ? null : userAnswer.answer;
            if (isSupported(question) && answer == null) {
                answer = isChoice(type) ? new ChoiceAnswer("") : new BlankFillingAnswer(new String[]{""});
                userAnswer = new UserAnswer(type, questionId, i);
                userAnswer.answer = answer;
                exercise.userAnswers.put(questionId, userAnswer);
            }
            Integer optionCount = optionMap.get(questionId);
            items.add(new AnswerItem(i, type, optionCount == null ? 0 : optionCount, answer));
        }
        return items;
    }

    /** True when every supported question of the sheet has a finished answer. */
    public static boolean isAllAnswered(Sheet sheet, Map<Long, UserAnswer> userAnswers, Map<Long, Question> questionMap) {
        for (int id : sheet.questionIds) {
            if (!isSupported(questionMap.get((long) id))) {
                continue;
            }
            UserAnswer userAnswer = userAnswers.get((long) id);
            if (userAnswer == null || !userAnswer.isDone()) {
                return false;
            }
        }
        return true;
    }
}
