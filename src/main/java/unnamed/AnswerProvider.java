package unnamed;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.data.Solution;
import androidx.lifecycle.MutableLiveData;

/**
 * Looks up, per question id, the solution (directly or as LiveData), the user's answer and an
 * untyped analysis object, and can clear an answer.
 */
public interface AnswerProvider {

    Solution getSolution(long questionId);

    MutableLiveData<Solution> observeSolution(long questionId);

    UserAnswer getUserAnswer(long questionId);

    Object getAnalysis(long questionId);

    void clearAnswer(long questionId);
}
