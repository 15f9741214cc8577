/*
 * Records the start of an exercise for analytics, then sets up the question view model with a
 * lookup from question id to question.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.question.data.BaseQuestion;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;

import java.util.List;

public class ExerciseDataInitializer {
    public static void initExercise(FragmentActivity activity, Exercise exercise,
                                    List<ShenlunQuestion> questions) {
        // Intent extras and user answers fall back to null when the intent or the exercise is
        // missing.
        QuestionAnalytics.trackStartExercise(activity, exercise,
                activity.getIntent() != null ? activity.getIntent().getExtras() : null,
                exercise != null ? exercise.getUserAnswers() : null);
        QuestionAnalytics.initViewModel(activity, exercise, false,
                input -> findQuestion(questions, input));
    }

    private static BaseQuestion findQuestion(List<ShenlunQuestion> questions, Long input) {
        // Linear scan that returns the first question with a matching id, or null when the list is
        // null, empty or has no match.
        if (CollectionUtils2.isEmpty(questions)) {
            return null;
        }
        for (BaseQuestion question : questions) {
            if (question.getId() == input) {
                return question;
            }
        }
        return null;
    }
}
