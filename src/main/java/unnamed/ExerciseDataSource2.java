/*
 * Contract between the exercise screens and their data holder: the question list and lookups, the
 * user's answers and their submission, timing, collected and flagged marks, option states and the
 * progress listener. The three default methods route to answerQuestion and getUserAnswers, so
 * implementations need no separate code for them.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.logic.IAnswerSync;
import com.vallenix.android.question.common.logic.IExerciseTimer;
import com.vallenix.android.question.common.view.OptionButton;

import java.util.List;

public interface ExerciseDataSource2 {
    Exercise getExercise2();

    AnswerSheet getAnswerSheet();

    IAnswerSync getAnswerSync();

    void submit2();

    MutableLiveData<ApiResult> getAnswerStatesLive();

    Question getQuestionById(long questionId);

    Question getQuestionAt(int index);

    int getQuestionCount();

    List<Question> getQuestions();

    List<Long> getQuestionIds();

    boolean isCollected(long questionId);

    AnswerStore getUserAnswers();

    IExerciseTimer getTimer();

    void setTimer(IExerciseTimer timer);

    void answerQuestion(long questionId, Answer answer);

    void setOptionStates(long questionId, OptionButton.QuestionState[] states);

    OptionButton.QuestionState[] getOptionStates(long questionId);

    int getQuestionIndex(long questionId);

    int getIndexInSheet(long questionId);

    MutableLiveData<ApiResult> getStateHolder();

    boolean isFlagged(long questionId);

    /**
     * In ExerciseDataManager a true flag creates the listener on first use, while false returns
     * whatever exists, which may be null.
     */
    ProgressListener2 getSheet(boolean isFill);

    void setCollected(long questionId, boolean collect);

    boolean isAllAnswered();

    /* The question pages save answers and read the store under these names too. */

    default void updateAnswer(long questionId, Answer answer) {
        // Same path as saveAnswer below: the answer is stored and synced through answerQuestion.
        answerQuestion(questionId, answer);
    }

    default void saveAnswer(long questionId, Answer answer) {
        answerQuestion(questionId, answer);
    }

    default AnswerStore getAnswerStore() {
        return getUserAnswers();
    }
}
