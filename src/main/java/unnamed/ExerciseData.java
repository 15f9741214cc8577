/*
 * Read access to one exercise: sheet, question ids, per-question solution, answer and analysis,
 * and the current index as LiveData.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.data.Solution;

import java.util.List;
import androidx.lifecycle.MutableLiveData;

public interface ExerciseData {
    Solution getSolution(long questionId);

    Exercise getExercise();
    UserAnswer getUserAnswer(long questionId);
    List<Long> getQuestionIds();
    MutableLiveData<Integer> getIndexLiveData();
    Object getAnalysis(long questionId);
}
